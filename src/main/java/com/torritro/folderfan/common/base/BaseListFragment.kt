package com.torritro.folderfan.common.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.adapter.AdapterItem
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.common.widget.CircleIndicatorDecoration
import javax.inject.Inject

/**
 * A fragment showing a list (R.layout.fragment_list: recycler_view inside refresh_layout, with
 * progress_bar, and a banner ad slot ad_container beside the list in orientation_refresh_layout)
 * through [itemAdapter], whose managers [createItemManagers] gives.
 */
abstract class BaseListFragment : BaseFragment(R.layout.fragment_list) {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    val itemAdapter: HolderAdapter by lazy { HolderAdapter(createItemManagers()) }

    abstract fun createItemManagers(): List<ViewHolderManager>

    /** The list's layout manager; null leaves it to the subclass to set one later. */
    open fun createLayoutManager(): RecyclerView.LayoutManager? = LinearLayoutManager(context)

    fun createCircleIndicatorDecoration(context: Context) = CircleIndicatorDecoration(context)

    /** The list's banner ad for the ad unit, put in the ad slot; hidden until it is to be shown. */
    fun createAdView(@StringRes adUnitId: Int) = AdView(requireContext()).apply {
        this.adUnitId = getString(adUnitId)
        visibility = View.GONE
        requireView().findViewById<ViewGroup>(R.id.ad_container).addView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            createLayoutManager()?.let { layoutManager = it }
            adapter = itemAdapter
        }
    }

    /** Shows an item's value as the text of its row (a TextView). */
    class ItemViewHolder(view: View) : ViewHolderManager.BaseViewHolder<AdapterItem<*>>(view) {
        override fun bind(item: AdapterItem<*>) {
            (itemView as TextView).text = item.value as? CharSequence ?: item.value.toString()
        }
    }
}
