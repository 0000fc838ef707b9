package com.torritro.folderfan.presenter.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.torritro.allefolders.R
import com.torritro.folderfan.common.BaseViewHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.FlowableProcessor

/** The general alert switch; a toggle sends the wanted state to [subject]. */
class GeneralNotificationItem(
    private val subject: FlowableProcessor<Boolean>,
    private val initiallyChecked: Boolean
) : BaseAdapterItem {

    override fun adapterId() = 0L

    override fun matches(item: BaseAdapterItem) = item is GeneralNotificationItem

    override fun same(item: BaseAdapterItem) = item is GeneralNotificationItem && item.initiallyChecked == initiallyChecked

    /** Shows the item as a switch (the layout of the shop switches). */
    object Delegate : ViewHolderManager {
        override fun matches(item: BaseAdapterItem) = item is GeneralNotificationItem

        override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            object : BaseViewHolder<GeneralNotificationItem>(inflater.inflate(R.layout.item_notification, parent, false)) {
                override fun bind(item: GeneralNotificationItem) {
                    val switch = itemView.findViewById<SwitchCompat>(R.id.notification_item_switch)
                    switch.setText(R.string.notification_settings_general)
                    switch.isChecked = item.initiallyChecked
                    setDisposables(CompositeDisposable(RxCompoundButton.checkedChanges(switch).skip(1).subscribe { item.subject.onNext(it) }))
                }
            }
    }
}
