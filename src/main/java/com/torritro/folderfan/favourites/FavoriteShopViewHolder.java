package com.torritro.folderfan.favourites;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torritro.folderfan.ViewIds;

import f.e.b.c_2;

import k.z.d.Intrinsics;

/**
 * Binds a shop's logo, name and favourite toggle. All state is read from the item on each bind, so
 * a recycled holder keeps nothing from its previous item.
 */
public class FavoriteShopViewHolder extends c_2.a<FavoriteShopAdapterItem> {
    public FavoriteShopViewHolder(View itemView) {
        super(itemView);
        Intrinsics.b(itemView, "itemView");
    }

    @Override
    public void a(final FavoriteShopAdapterItem item) {
        Intrinsics.b(item, "item");
        com.facebook.i0.d.b builder = com.facebook.i0.b.a.c_2.c().a(item.getShop().getIconUrl());
        builder.a(true);
        ((com.facebook.i0.b.a.e_2)builder).b(true);
        com.facebook.i0.d.a controller = ((com.facebook.i0.b.a.e_2)builder).build();
        View view = this.itemView;
        Intrinsics.a(view, "itemView");
        com.facebook.drawee.view.c_2 logo = (SimpleDraweeView)view.findViewById(ViewIds.logo);
        Intrinsics.a(logo, "itemView.logo");
        logo.setController(controller);
        view = this.itemView;
        Intrinsics.a(view, "itemView");
        TextView shopName = (AppCompatTextView)view.findViewById(ViewIds.shop_name);
        Intrinsics.a(shopName, "itemView.shop_name");
        shopName.setText(item.getShop().getName());
        view = this.itemView;
        Intrinsics.a(view, "itemView");
        ImageButton favouriteButton = (ImageButton)view.findViewById(ViewIds.favourite_button);
        Intrinsics.a(favouriteButton, "itemView.favourite_button");
        favouriteButton.setSelected(item.isSelected());
        view = this.itemView;
        Intrinsics.a(view, "itemView");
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
                Intrinsics.a(holderView, "itemView");
                ImageButton button = (ImageButton)holderView.findViewById(ViewIds.favourite_button);
                Intrinsics.a(button, "itemView.favourite_button");
                button.setSelected(item.isSelected());
                // The item is emitted only after its flag has flipped, so subscribers read the new
                // selected value.
                item.getOnFavouriteSelectionChanged().onNext(item);
            }
        });
        clickTarget.setOnClickListener(listener);
    }
}
