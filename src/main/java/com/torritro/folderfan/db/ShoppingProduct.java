package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A product on a shopping list. Deleting the list deletes its products. The last eight fields
 * describe a clipping saved from a brochure and stay null for typed-in products.
 */
@Entity(foreignKeys = @ForeignKey(entity = ShoppingList.class, parentColumns = "id", childColumns = "listId",
        onDelete = ForeignKey.CASCADE), indices = @Index("listId"))
public class ShoppingProduct {
    @PrimaryKey(autoGenerate = true)
    final long id;
    @NonNull
    final String name;
    final long listId;
    final boolean purchased;
    final ShoppingProductQuantity quantityType;
    final double quantity;
    final File imageFile;
    final String brochureName;
    final Date startDate;
    final Date endDate;
    final String publisher;
    final String largeBrochureImageUrl;
    final String mediumBrochureImageUrl;
    final String smallBrochureImageUrl;

    public ShoppingProduct(long id, @NonNull String name, long listId, boolean purchased, ShoppingProductQuantity quantityType,
                           double quantity, File imageFile, String brochureName, Date startDate, Date endDate, String publisher,
                           String largeBrochureImageUrl, String mediumBrochureImageUrl, String smallBrochureImageUrl) {
        this.id = id;
        this.name = name;
        this.listId = listId;
        this.purchased = purchased;
        this.quantityType = quantityType;
        this.quantity = quantity;
        this.imageFile = imageFile;
        this.brochureName = brochureName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.publisher = publisher;
        this.largeBrochureImageUrl = largeBrochureImageUrl;
        this.mediumBrochureImageUrl = mediumBrochureImageUrl;
        this.smallBrochureImageUrl = smallBrochureImageUrl;
    }

    /**
     * Kotlin's default-argument form: each set bit of mask (bit i for parameter i) gives that
     * parameter its default, 0, false or null. name and listId have none.
     */
    @Ignore
    public ShoppingProduct(long id, String name, long listId, boolean purchased, ShoppingProductQuantity quantityType,
                           double quantity, File imageFile, String brochureName, Date startDate, Date endDate, String publisher,
                           String largeBrochureImageUrl, String mediumBrochureImageUrl, String smallBrochureImageUrl,
                           int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : id, name, listId, (mask & 8) == 0 && purchased, (mask & 16) != 0 ? null : quantityType,
                (mask & 32) != 0 ? 0.0 : quantity, (mask & 64) != 0 ? null : imageFile,
                (mask & 128) != 0 ? null : brochureName, (mask & 256) != 0 ? null : startDate,
                (mask & 512) != 0 ? null : endDate, (mask & 1024) != 0 ? null : publisher,
                (mask & 2048) != 0 ? null : largeBrochureImageUrl, (mask & 4096) != 0 ? null : mediumBrochureImageUrl,
                (mask & 8192) != 0 ? null : smallBrochureImageUrl);
    }

    /** Kotlin's copy with defaults: each set bit of mask keeps that field of p. */
    public static ShoppingProduct copy$default(ShoppingProduct p, long id, String name, long listId, boolean purchased,
                                               ShoppingProductQuantity quantityType, double quantity, File imageFile,
                                               String brochureName, Date startDate, Date endDate, String publisher,
                                               String largeBrochureImageUrl, String mediumBrochureImageUrl,
                                               String smallBrochureImageUrl, int mask, Object marker) {
        return new ShoppingProduct((mask & 1) != 0 ? p.id : id, (mask & 2) != 0 ? p.name : name,
                (mask & 4) != 0 ? p.listId : listId, (mask & 8) != 0 ? p.purchased : purchased,
                (mask & 16) != 0 ? p.quantityType : quantityType, (mask & 32) != 0 ? p.quantity : quantity,
                (mask & 64) != 0 ? p.imageFile : imageFile, (mask & 128) != 0 ? p.brochureName : brochureName,
                (mask & 256) != 0 ? p.startDate : startDate, (mask & 512) != 0 ? p.endDate : endDate,
                (mask & 1024) != 0 ? p.publisher : publisher,
                (mask & 2048) != 0 ? p.largeBrochureImageUrl : largeBrochureImageUrl,
                (mask & 4096) != 0 ? p.mediumBrochureImageUrl : mediumBrochureImageUrl,
                (mask & 8192) != 0 ? p.smallBrochureImageUrl : smallBrochureImageUrl);
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public ShoppingProductQuantity getQuantityType() {
        return quantityType;
    }

    public double getQuantity() {
        return quantity;
    }

    public File getImageFile() {
        return imageFile;
    }

    /** Equal when every field is equal, so an edit can tell whether anything changed. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShoppingProduct)) return false;
        ShoppingProduct p = (ShoppingProduct) o;
        return id == p.id && name.equals(p.name) && listId == p.listId && purchased == p.purchased
                && Objects.equals(quantityType, p.quantityType) && Double.compare(quantity, p.quantity) == 0
                && Objects.equals(imageFile, p.imageFile) && Objects.equals(brochureName, p.brochureName)
                && Objects.equals(startDate, p.startDate) && Objects.equals(endDate, p.endDate)
                && Objects.equals(publisher, p.publisher) && Objects.equals(largeBrochureImageUrl, p.largeBrochureImageUrl)
                && Objects.equals(mediumBrochureImageUrl, p.mediumBrochureImageUrl)
                && Objects.equals(smallBrochureImageUrl, p.smallBrochureImageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, listId, quantity);
    }
}
