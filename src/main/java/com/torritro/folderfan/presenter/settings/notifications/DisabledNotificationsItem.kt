package com.torritro.folderfan.presenter.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.BaseViewHolder
import io.reactivex.processors.FlowableProcessor

/** The row shown while the system blocks the app's notifications; a tap goes to [openSettings]. */
class DisabledNotificationsItem(private val openSettings: FlowableProcessor<Any>) : BaseAdapterItem {

    override fun adapterId() = 1L

    override fun matches(item: BaseAdapterItem) = item is DisabledNotificationsItem

    override fun same(item: BaseAdapterItem) = matches(item)

    object Delegate : ViewHolderManager {
        override fun matches(item: BaseAdapterItem) = item is DisabledNotificationsItem

        override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            object : BaseViewHolder<DisabledNotificationsItem>(inflater.inflate(R.layout.item_title, parent, false)) {
                override fun bind(item: DisabledNotificationsItem) {
                    (itemView as TextView).setText(R.string.notification_settings_disabled)
                    itemView.setOnClickListener { item.openSettings.onNext(Unit) }
                }
            }
    }
}
