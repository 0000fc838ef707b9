package com.torritro.folderfan.presenter.brochure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.common.rx.showSnackBar
import com.torritro.folderfan.common.tracking.ShareIntents

/**
 * Shows one brochure: BrochureViewFragment in R.id.content under a toolbar with the fragment's
 * title and favourite action, and a menu that opens the page thumbnails, shares the brochure and
 * saves the part of the page in view. The open source travels as the extra BrochureSubjects reads.
 */
class BrochureViewActivity : BaseActivity(), BrochureHostActivity {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brochure_view)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportFragmentManager.registerFragmentLifecycleCallbacks(shareAndCutResults, false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, BrochureViewFragment.newInstance(
                    intent.getStringExtra(EXTRA_BROCHURE_ID) ?: "", intent.getStringExtra(EXTRA_PAGE_ID) ?: ""))
                .commit()
        }
    }

    private val fragment get() = supportFragmentManager.findFragmentById(R.id.content) as? BrochureViewFragment

    /** Each shown brochure's shares and cut-outs, while its view lives. */
    private val shareAndCutResults = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            val presenter = (f as? BrochureViewFragment)?.presenter ?: return
            f.disposables.addAll(
                presenter.shareDetailsObservable.subscribe { details ->
                    startActivity(Intent.createChooser(ShareIntents.INSTANCE.createShareIntent(
                        getString(R.string.brochure_share_text, details.shopName, details.pageNumber)), null))
                },
                presenter.cutUriObservable.subscribe { f.showSnackBar(f.view, R.string.brochure_cut_saved) }
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.brochure_view, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_thumbnails)?.isVisible = counterVisible
        menu.findItem(R.id.action_cut)?.isVisible = counterVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_thumbnails -> fragment?.toggleDrawer()
            R.id.action_share -> fragment?.presenter?.sharePublisher?.onNext(Unit)
            R.id.action_cut -> fragment?.presenter?.cutPublisher?.onNext(Unit)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun setTitle(title: String, subtitle: String) {
        toolbar.title = title
        toolbar.subtitle = subtitle
    }

    private var counterVisible = false

    /** Pages are jumped to and cut out only while a page of the brochure is in view. */
    override fun setCounterVisible(visible: Boolean) {
        counterVisible = visible
        invalidateOptionsMenu()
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
