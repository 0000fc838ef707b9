package com.torritro.folderfan.features.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.categories.presenter.adapteritems.CategoryAdapterItem
import com.torritro.folderfan.categories.presenter.adapteritems.StaticCategoryAdapterItem
import com.torritro.folderfan.common.FolderSection

/**
 * Shows the tiles of the categories grid: a server category by its name, and the new offers and
 * favourites tiles with the cover of their newest brochure or their placeholder. A tap opens it.
 */
class CategoryTileViewHolderManager : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = item is CategoryAdapterItem || item is StaticCategoryAdapterItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            TileViewHolder(inflater.inflate(R.layout.item_category, parent, false))

    class TileViewHolder(view: View) : ViewHolderManager.BaseViewHolder<BaseAdapterItem>(view) {
        private val image: SimpleDraweeView = view.findViewById(R.id.category_image)
        private val placeholder: FrameLayout = view.findViewById(R.id.category_placeholder)
        private val name: TextView = view.findViewById(R.id.category_name)

        override fun bind(item: BaseAdapterItem) {
            placeholder.removeAllViews()
            if (item is CategoryAdapterItem) {
                name.text = item.category.name
                image.setImageURI(null as String?)
                itemView.setOnClickListener { item.open() }
            } else if (item is StaticCategoryAdapterItem) {
                name.setText(if (item.category == FolderSection.NEW_OFFERS) R.string.drawer_offers else R.string.drawer_favorites)
                image.setImageURI(item.categoryRecentImageUrl)
                item.placeholder?.let { LayoutInflater.from(itemView.context).inflate(it, placeholder, true) }
                itemView.setOnClickListener { item.open() }
            }
        }
    }
}
