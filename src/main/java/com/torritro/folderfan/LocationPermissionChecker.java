package com.torritro.folderfan;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Checks fine location each time invoke() is called, and the result is never cached.
 */
final class LocationPermissionChecker extends Lambda<Boolean> implements Function0<Boolean> {
    final Context context;

    @Override
    public Boolean invoke() {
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
