/*
 * Static helpers for Address and location mode: a test for the blank address, a factory that
 * builds one, and a check for device-location mode.
 */
package com.torritro.folderfan.presenter.settings.location;

import com.torritro.folderfan.prefs.LocationMode;

import kotlin.jvm.internal.Intrinsics;

public final class AddressUtilsKt {
    public static final boolean isEmpty(Address address) {
        Intrinsics.checkParameterIsNotNull(address, "$this$isEmpty");
        // Blank means both coordinates equal 0.0 and name is empty. A null coordinate or a
        // non-empty name makes it non-blank, and the other three fields are ignored.
        return Intrinsics.areEqual(address.getLatitude(), 0.0d) && Intrinsics.areEqual(address.getLongitude(), 0.0d) && address.getName().length() == 0;
    }

    public static final Address empty(Address.Companion companion) {
        Intrinsics.checkParameterIsNotNull(companion, "$this$empty");
        Double valueOf = Double.valueOf(0.0d);
        // Mask 56 leaves placeId, countryCode and postalCode null, so the result passes isEmpty.
        return new Address(valueOf, valueOf, "", null, null, null, 56, null);
    }

    public static final boolean isDeviceLocation(LocationMode locationMode) {
        return locationMode == LocationMode.DEVICE_LOCATION;
    }
}
