/*
 * Holds one place picked in the location settings as an immutable value: optional coordinates, a
 * required name, and an optional place id, country code and postal code. Equality, hash code and
 * string form use all six fields, so two instances with the same values compare equal and hash
 * alike. The second constructor takes a bit mask that nulls selected optional arguments and then
 * calls the main constructor. The companion object has no members of its own, but it is the
 * receiver for the empty-address factory in AddressUtilsKt.
 */
package com.torritro.folderfan.presenter.settings.location;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Address {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final Double latitude;

    private final Double longitude;

    private final String name;

    private final String placeId;

    private final String countryCode;

    private final String postalCode;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Only name is checked, and the Kotlin intrinsic throws at once if it is null; the coordinates
     * and the other three strings may be null.
     */
    public Address(Double d, Double d2, String str, String str2, String str3, String str4) {
        Intrinsics.checkParameterIsNotNull(str, "name");
        this.latitude = d;
        this.longitude = d2;
        this.name = str;
        this.placeId = str2;
        this.countryCode = str3;
        this.postalCode = str4;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPlaceId() {
        return this.placeId;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    /** The text that shows this place to the user. */
    public final String displayText() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once; otherwise every field must match, with
        // Intrinsics.areEqual treating two nulls as equal and comparing Doubles with equals.
        if (this != obj) {
            if (obj instanceof Address) {
                Address address = (Address) obj;
                if (Intrinsics.areEqual((Object) this.latitude, (Object) address.latitude) && Intrinsics.areEqual((Object) this.longitude, (Object) address.longitude) && Intrinsics.areEqual((Object) this.name, (Object) address.name) && Intrinsics.areEqual((Object) this.placeId, (Object) address.placeId) && Intrinsics.areEqual((Object) this.countryCode, (Object) address.countryCode) && Intrinsics.areEqual((Object) this.postalCode, (Object) address.postalCode)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Double d = this.latitude;
        int i = 0;
        // Folds the fields in declaration order with multiplier 31, and a null field counts as 0.
        // For example, name "A" (hash 65) with every other field null gives 65*31^3 = 1936415.
        int hashCode = (d != null ? d.hashCode() : 0) * 31;
        Double d2 = this.longitude;
        int hashCode2 = (hashCode + (d2 != null ? d2.hashCode() : 0)) * 31;
        String str = this.name;
        int hashCode3 = (hashCode2 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.placeId;
        int hashCode4 = (hashCode3 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.countryCode;
        int hashCode5 = (hashCode4 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.postalCode;
        if (str4 != null) {
            i = str4.hashCode();
        }
        return hashCode5 + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Address(latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", placeId=");
        sb.append(this.placeId);
        sb.append(", countryCode=");
        sb.append(this.countryCode);
        sb.append(", postalCode=");
        sb.append(this.postalCode);
        sb.append(")");
        return sb.toString();
    }

    // Each set bit of the mask replaces the matching optional argument with null
    public Address(Double d, Double d2, String str, String str2, String str3, String str4, int i, DefaultConstructorMarker marker) {
        // The mask value 4 is not tested, so name always passes through. For example, mask 56 =
        // 8+16+32 nulls placeId, countryCode and postalCode but keeps both coordinates.
        this((i & 1) != 0 ? null : d, (i & 2) != 0 ? null : d2, str, (i & 8) != 0 ? null : str2, (i & 16) != 0 ? null : str3, (i & 32) != 0 ? null : str4);
    }
}
