package com.torritro.folderfan.presenter.settings.location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.PlacePrediction
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.common.rx.showErrorSnackbar
import javax.inject.Inject

/**
 * Where the user sets the place the app shows brochures for: type a place, pick one of the
 * found places. Picking stores it and ends with LOCATION_SELECTED; leaving while no address is
 * set ends with LOCATION_EMPTY.
 */
class LocationActivity : BaseActivity() {

    @Inject
    lateinit var presenter: LocationPresenter

    private var places = emptyList<PlacePrediction>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.location_title)
        }

        val search = findViewById<EditText>(R.id.location_search)
        val noResults = findViewById<View>(R.id.location_no_results)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.location_results).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ -> presenter.pick(places[position]) }
        }

        disposables.addAll(
                RxTextView.textChanges(search).skipInitialValue()
                        .subscribe { presenter.search(it.toString()) },

                presenter.places.subscribe { result ->
                    result.fold({ showErrorSnackbar(R.string.network_error) }) { found ->
                        places = found
                        adapter.clear()
                        adapter.addAll(found.map { it.description })
                        // Texts too short to search find nothing, and say nothing about it.
                        noResults.visibility = if (found.isEmpty() && search.length() >= 3) View.VISIBLE else View.GONE
                    }
                },

                presenter.picked.subscribe { result ->
                    result.fold({ showErrorSnackbar(R.string.network_error) }) {
                        setResult(LocationResult2.LOCATION_SELECTED.resultCode)
                        finish()
                    }
                }
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        if (!presenter.hasAddress()) {
            setResult(LocationResult2.LOCATION_EMPTY.resultCode)
        }
        super.onBackPressed()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, LocationActivity::class.java)
    }
}
