package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cut-out saved from a brochure page (table clipboardelement of ClipboardMigration): the image
 * file, the brochure it was cut from with its validity (epoch millis) and the shop's name.
 */
@Entity(tableName = "clipboardelement")
public class ClipboardElement {
    @NonNull
    @ColumnInfo(name = "clip_path")
    public final String clipPath;
    @ColumnInfo(name = "brochure_id")
    public final String brochureId;
    @NonNull
    @ColumnInfo(name = "brochure_name")
    public final String brochureName;
    @ColumnInfo(name = "brochure_active_from")
    public final long activeFrom;
    @ColumnInfo(name = "brochure_expire_after")
    public final long expireAfter;
    @ColumnInfo(name = "shop_name")
    public final String shopName;
    @PrimaryKey(autoGenerate = true)
    public final long id;

    public ClipboardElement(@NonNull String clipPath, String brochureId, @NonNull String brochureName, long activeFrom,
                            long expireAfter, String shopName, long id) {
        this.clipPath = clipPath;
        this.brochureId = brochureId;
        this.brochureName = brochureName;
        this.activeFrom = activeFrom;
        this.expireAfter = expireAfter;
        this.shopName = shopName;
        this.id = id;
    }
}
