package com.torritro.folderfan.presenter.brochure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.common.base.BaseActivity

/**
 * Shows one brochure: BrochureViewFragment in R.id.content under a toolbar with the fragment's
 * title and favourite action. The open source travels as the extra BrochureSubjects reads.
 */
class BrochureViewActivity : BaseActivity(), BrochureHostActivity {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brochure_view)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun setTitle(title: String, subtitle: String) {
        toolbar.title = title
        toolbar.subtitle = subtitle
    }

    override fun setCounterVisible(visible: Boolean) {
    }

    /** Fullscreen hides the toolbar, so the page gets the whole screen. */
    override fun setFullscreenMode(fullscreen: Boolean) {
        toolbar.visibility = if (fullscreen) View.GONE else View.VISIBLE
    }

    override fun setFavouriteVisible(visible: Boolean) {
        toolbar.menu.findItem(R.id.action_favorite)?.isVisible = visible
    }

    companion object {
        const val EXTRA_BROCHURE_ID = "meta/xtra-brochure-id"
        const val EXTRA_PAGE_ID = "meta/xtra-brochure-page-id"
        const val EXTRA_SOURCE = "meta/xtra-brochure_source"

        @JvmStatic
        fun createIntent(context: Context, brochureId: String, pageId: String, source: BrochureOpenSource): Intent =
            Intent(context, BrochureViewActivity::class.java)
                .putExtra(EXTRA_BROCHURE_ID, brochureId)
                .putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_SOURCE, source)

        operator fun get(activity: Activity, brochureId: String, pageId: String, source: BrochureOpenSource) =
            createIntent(activity, brochureId, pageId, source)
    }
}
