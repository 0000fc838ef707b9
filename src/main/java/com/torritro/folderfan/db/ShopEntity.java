package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A favourite shop kept on the device (table favoriteshop of ClipboardMigration). */
@Entity(tableName = "favoriteshop", indices = {@Index(value = "shop_id", unique = true)})
public class ShopEntity {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "shop_id")
    final String shopId;

    public ShopEntity(@NonNull String shopId) {
        this.shopId = shopId;
    }

    @NonNull
    public String getShopId() {
        return shopId;
    }
}
