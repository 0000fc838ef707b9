/*
 * Adapter delegate that renders shop notification rows: it claims only ShopNotificationItem
 * entries, inflates the item_notification layout, and wraps it in a holder. On bind, the holder
 * shows the shop name and subscribed state on a switch. It then subscribes to later toggles of
 * that switch and forwards each new value to the bound item's emitSubscription. The subscription
 * is handed to the base holder through setDisposables.
 */
package com.torritro.folderfan.presenter.settings.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.torritro.allefolders.R;
import com.torritro.folderfan.ViewIds;
import com.torritro.folderfan.common.BaseViewHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationItemDelegate implements com.jacekmarchwicki.universaladapter.ViewHolderManager {
    @Override
    public boolean matches(com.jacekmarchwicki.universaladapter.BaseAdapterItem baseAdapterItem) {
        Intrinsics.checkParameterIsNotNull(baseAdapterItem, "baseAdapterItem");
        // Returns false for every item type other than ShopNotificationItem.
        return baseAdapterItem instanceof ShopNotificationItem;
    }

    @Override
    public com.jacekmarchwicki.universaladapter.ViewHolderManager.BaseViewHolder<?> createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false so the adapter attaches the row itself, while the parent still
        // supplies the layout params.
        View inflate = layoutInflater.inflate(R.layout.item_notification, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou\u2026ification, parent, false)");
        return new NotificationViewHolder(inflate);
    }

    static final class NotificationViewHolder extends com.torritro.folderfan.common.BaseViewHolder<ShopNotificationItem> {

        /**
         * A new consumer is made on every bind, so each toggle reaches the item bound at that time
         * and not an earlier one shown in the same holder.
         */
        static final class SubscriptionConsumer implements Consumer<Boolean> {
            final ShopNotificationItem item;

            SubscriptionConsumer(ShopNotificationItem shopNotificationItem) {
                this.item = shopNotificationItem;
            }

            @Override
            public final void accept(Boolean bool) {
                ShopNotificationItem shopNotificationItem = this.item;
                Intrinsics.checkExpressionValueIsNotNull(bool, "newValue");
                shopNotificationItem.emitSubscription(bool.booleanValue());
            }
        }

        public NotificationViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ShopNotificationItem shopNotificationItem) {
            Intrinsics.checkParameterIsNotNull(shopNotificationItem, "item");
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            SwitchCompat switchCompat = (SwitchCompat) view.findViewById(ViewIds.notification_item_switch);
            switchCompat.setText(shopNotificationItem.getShopName());
            // The checked state is set before the subscription exists, so this programmatic change
            // does not call emitSubscription.
            switchCompat.setChecked(shopNotificationItem.isSubscribed());
            Disposable[] disposables = new Disposable[1];
            View view2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
            // skip(1) ignores the initial checked state emitted on subscription
            disposables[0] = com.jakewharton.rxbinding2.widget.RxCompoundButton.checkedChanges((SwitchCompat) view2.findViewById(ViewIds.notification_item_switch)).skip(1).subscribe(new SubscriptionConsumer(shopNotificationItem));
            // Hands this bind's single subscription to the base class, which holds the disposables
            // for this holder.
            setDisposables(new CompositeDisposable(disposables));
        }
    }
}
