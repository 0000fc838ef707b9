package com.torritro.folderfan.presenter.brochure

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Page
import com.torritro.folderfan.common.ThumborUrlBuilder
import com.torritro.folderfan.common.adapter.AdapterItem
import org.reactivestreams.Subscriber

/** Shows a page thumbnail with its number in the thumbnail drawer; a tap jumps to that page. */
class ThumbnailItem(private val thumbor: ThumborUrlBuilder) : ViewHolderManager {

    data class Thumbnail(val page: Page, val number: Int, val clicks: Subscriber<Page>) : AdapterItem<String>(page.id)

    override fun matches(item: BaseAdapterItem) = item is Thumbnail

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
        object : ViewHolderManager.BaseViewHolder<Thumbnail>(inflater.inflate(R.layout.item_thumbnail, parent, false)) {
            override fun bind(item: Thumbnail) {
                itemView.findViewById<SimpleDraweeView>(R.id.thumbnail_image)
                    .setImageURI(thumbor.scaledUri(item.page.imageUrl, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT), null)
                itemView.findViewById<TextView>(R.id.thumbnail_number).text = item.number.toString()
                itemView.setOnClickListener { item.clicks.onNext(item.page) }
            }
        }

    private companion object {
        const val THUMBNAIL_WIDTH = 200
        const val THUMBNAIL_HEIGHT = 300
    }
}
