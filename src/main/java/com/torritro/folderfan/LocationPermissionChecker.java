package com.torritro.folderfan;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Checks fine location each time a() is called, and the result is never cached.
 */
final class LocationPermissionChecker extends k.z.d.k_2 implements k.z.c.a<Boolean> {
    final Context context;

    @Override
    public Boolean a() {
        return hasLocationPermission();
    }

    public final boolean hasLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    LocationPermissionChecker(Context context) {
        super(0);
        this.context = context;
    }
}
