package com.torritro.folderfan.favourites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.ViewIds;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the subscribe dialog for one shop or for several. Button clicks are observed only between
 * show and dismiss.
 */
public final class ShopSubscriptionDialog {
    public static final ShopSubscriptionDialog INSTANCE = new ShopSubscriptionDialog();

    private ShopSubscriptionDialog() {}

    public static AlertDialog createDialog$default(ShopSubscriptionDialog subscriptionDialog, Context context, String shopName, kotlin.jvm.functions.Function0 positiveAction, int mask, Object object) {
        // Bit 2 of the mask means no shop name was given. A mask of 2 passes null, so the
        // multi-shop texts are used; a mask of 0 keeps the caller's name.
        if ((mask & 2) != 0) {
            shopName = (String)null;
        }

        return subscriptionDialog.createDialog(context, shopName, positiveAction);
    }

    /** The dialog for several shops: the form Kotlin callers use when they leave the shop name out. */
    public static AlertDialog createDialog(Context context, kotlin.jvm.functions.Function0<Unit> positiveAction) {
        return createDialog$default(INSTANCE, context, null, positiveAction, 2, null);
    }

    public static AlertDialog createDialog(Context context, final String shopName, final kotlin.jvm.functions.Function0<Unit> positiveAction) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(positiveAction, "positiveAction");
        final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_fav_shop_subscription, null, false);
        Intrinsics.checkExpressionValueIsNotNull(layout, "layout");
        TextView textView = (TextView)layout.findViewById(ViewIds.shop_subscription_dialog_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "layout.shop_subscription_dialog_title");
        CharSequence title;
        // A null or empty name both select the multi-shop title, and the message below uses the
        // same test, so title and message always agree.
        if (!(shopName == null || shopName.length() == 0)) {
            title = (CharSequence)context.getResources().getString(R.string.shop_subscription_title_format, shopName);
        } else {
            title = (CharSequence)context.getResources().getString(R.string.shop_subscription_multiple_title);
        }

        textView.setText(title);
        textView = (TextView)layout.findViewById(ViewIds.shop_subscription_dialog_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "layout.shop_subscription_dialog_text");
        String message;
        if (!(shopName == null || shopName.length() == 0)) {
            message = context.getResources().getString(R.string.shop_subscription_message_format, shopName);
        } else {
            message = context.getResources().getString(R.string.shop_subscription_multiple_message);
        }

        textView.setText((CharSequence)message);
        final AlertDialog dialog = (new AlertDialog.Builder(context)).setView(layout).create();
        final CompositeDisposable disposables = new CompositeDisposable();
        // Click subscriptions are made on show and not at creation, so they exist only while the
        // dialog is visible. Showing the dialog again subscribes afresh.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                CompositeDisposable compositeDisposable = disposables;
                Disposable[] subscriptions = new Disposable[2];
                View view = layout;
                Intrinsics.checkExpressionValueIsNotNull(view, "layout");
                Observable clicks = com.jakewharton.rxbinding2.view.RxView.clicks((View)((TextView)view.findViewById(ViewIds.shop_subscription_negative_text)));
                Consumer dismissConsumer = (Consumer)(new Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        dialog.dismiss();
                    }
                });
                subscriptions[0] = clicks.subscribe(dismissConsumer);
                view = layout;
                Intrinsics.checkExpressionValueIsNotNull(view, "layout");
                clicks = com.jakewharton.rxbinding2.view.RxView.clicks((View)((TextView)view.findViewById(ViewIds.shop_subscription_positive_text)));
                subscriptions[1] = clicks.subscribe((Consumer)(new Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        // The action runs before the dismiss, so it still runs while the dialog
                        // and its subscriptions are in place.
                        positiveAction.invoke();
                        dialog.dismiss();
                    }
                }));
                compositeDisposable.addAll(subscriptions);
            }
        });
        // Dismiss and show share one container instance, so whatever the show listener added is
        // handed back here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                disposables.clear();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }
}
