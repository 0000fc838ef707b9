package com.torritro.folderfan.presenter.brochure.landscape

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.common.adapter.AdapterItem
import org.reactivestreams.Subscriber
import javax.inject.Inject

/** The page after the last one: brochures like this one, each opened by a tap. */
class SimilarBrochuresHolderManager @Inject constructor() : ViewHolderManager {

    data class Item(val brochures: List<Brochure>, val clicks: Subscriber<Brochure>) :
        AdapterItem<List<String>>(brochures.map { it.id })

    override fun matches(item: BaseAdapterItem) = item is Item

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
        object : ViewHolderManager.BaseViewHolder<Item>(inflater.inflate(R.layout.item_similar_brochures, parent, false)) {
            override fun bind(item: Item) {
                val list = itemView.findViewById<LinearLayout>(R.id.similar_brochures)
                list.removeAllViews()
                item.brochures.forEach { brochure ->
                    list.addView(inflater.inflate(R.layout.item_similar_brochure, list, false).apply {
                        findViewById<SimpleDraweeView>(R.id.similar_brochure_cover).setImageURI(brochure.cover.imageUrl)
                        findViewById<TextView>(R.id.similar_brochure_name).text = brochure.shop.name
                        setOnClickListener { item.clicks.onNext(brochure) }
                    })
                }
            }
        }
}
