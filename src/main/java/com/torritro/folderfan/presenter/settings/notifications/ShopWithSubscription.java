/*
 * Immutable value pairing a shop's id and name with whether the user is subscribed to it. Both
 * strings are required and are checked for null in the constructor. Equality, hash code and string
 * form use all three fields, so two entries for the same shop that differ only in subscription
 * state are unequal.
 */
package com.torritro.folderfan.presenter.settings.notifications;

import kotlin.jvm.internal.Intrinsics;

public final class ShopWithSubscription {
    private final String shopId;
    private final String shopName;
    private final boolean isSubscribed;

    public ShopWithSubscription(String shopId, String shopName, boolean isSubscribed) {
        Intrinsics.checkParameterIsNotNull(shopId, "shopId");
        Intrinsics.checkParameterIsNotNull(shopName, "shopName");
        this.shopId = shopId;
        this.shopName = shopName;
        this.isSubscribed = isSubscribed;
    }

    public final String getShopId() {
        return this.shopId;
    }

    public final String getShopName() {
        return this.shopName;
    }

    public final boolean isSubscribed() {
        return this.isSubscribed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ShopWithSubscription) {
                ShopWithSubscription shopWithSubscription = (ShopWithSubscription) obj;
                // Strings are compared with the null-tolerant areEqual and the flag with ==;
                // identity has already returned true above.
                if (Intrinsics.areEqual((Object) this.shopId, (Object) shopWithSubscription.shopId) && Intrinsics.areEqual((Object) this.shopName, (Object) shopWithSubscription.shopName) && this.isSubscribed == shopWithSubscription.isSubscribed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.shopId;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.shopName;
        if (str2 != null) {
            i = str2.hashCode();
        }
        int i2 = (hashCode + i) * 31;
        boolean z = this.isSubscribed;
        // The flag adds 1 when true and 0 when false. For example, shopId "a" (97) and shopName
        // "b" (98) give (97*31+98)*31 = 96255, or 96256 when subscribed.
        return i2 + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShopWithSubscription(shopId=");
        sb.append(this.shopId);
        sb.append(", shopName=");
        sb.append(this.shopName);
        sb.append(", isSubscribed=");
        sb.append(this.isSubscribed);
        sb.append(")");
        return sb.toString();
    }
}
