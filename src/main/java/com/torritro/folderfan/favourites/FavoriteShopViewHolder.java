package com.torritro.folderfan.favourites;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torritro.folderfan.ViewIds;

import com.jacekmarchwicki.universaladapter.ViewHolderManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a shop's logo, name and favourite toggle. All state is read from the item on each bind, so
 * a recycled holder keeps nothing from its previous item.
 */
public class FavoriteShopViewHolder extends ViewHolderManager.BaseViewHolder<FavoriteShopAdapterItem> {
    public FavoriteShopViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    @Override
    public void bind(final FavoriteShopAdapterItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        com.facebook.drawee.controller.AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(item.getShop().getIconUrl());
        builder.setAutoPlayAnimations(true);
        ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)builder).setTapToRetryEnabled(true);
        com.facebook.drawee.interfaces.DraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)builder).build();
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        com.facebook.drawee.view.DraweeView logo = (SimpleDraweeView)view.findViewById(ViewIds.logo);
        Intrinsics.checkExpressionValueIsNotNull(logo, "itemView.logo");
        logo.setController(controller);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView shopName = (AppCompatTextView)view.findViewById(ViewIds.shop_name);
        Intrinsics.checkExpressionValueIsNotNull(shopName, "itemView.shop_name");
        shopName.setText(item.getShop().getName());
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ImageButton favouriteButton = (ImageButton)view.findViewById(ViewIds.favourite_button);
        Intrinsics.checkExpressionValueIsNotNull(favouriteButton, "itemView.favourite_button");
        favouriteButton.setSelected(item.isSelected());
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        // A new listener replaces the old one on every bind, so a recycled row never reports
        // clicks for an earlier item.
        ImageButton clickTarget = (ImageButton)view.findViewById(ViewIds.favourite_button);
        View.OnClickListener listener = (View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The flag flips and the button is updated directly, without a rebind, so the row
                // reflects the toggle at once.
                item.setSelected(item.isSelected() ^ true);
                View holderView = FavoriteShopViewHolder.this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(holderView, "itemView");
                ImageButton button = (ImageButton)holderView.findViewById(ViewIds.favourite_button);
                Intrinsics.checkExpressionValueIsNotNull(button, "itemView.favourite_button");
                button.setSelected(item.isSelected());
                // The item is emitted only after its flag has flipped, so subscribers read the new
                // selected value.
                item.getOnFavouriteSelectionChanged().onNext(item);
            }
        });
        clickTarget.setOnClickListener(listener);
    }
}
