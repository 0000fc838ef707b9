/*
 * Maps each kind of permission request to the Android permission strings it needs and a request
 * code, and checks whether those permissions are granted. TRACKING is the only constant with
 * permissions; its list adds ACCESS_BACKGROUND_LOCATION on Android Q and later, since the array is
 * chosen once when the enum loads. fromKey and resolve both send the keys they recognise to
 * TRACKING, and the two check methods split the list into background and foreground parts by
 * whether a name contains "BACKGROUND".
 */
package app.core.model;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public enum PermissionType {

    TRACKING(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        }
            : new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        },
        20001
    ),

    GDPR(new String[]{}, -4137834),

    LOCATION(new String[]{}, -4137834);

    private final String[] permissions;
    private final int requestCode;

    PermissionType(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Both "tracking" and "gdpr" give TRACKING; any other string gives null.
     */
    public static PermissionType fromKey(String key) {
        switch (key) {
            case "tracking":
            case "gdpr": return TRACKING;
        }
        return null;
    }

    /**
     * The default set holds TRACKING alone, in a fresh array on each call.
     */
    public static PermissionType[] defaults() {
        return new PermissionType[]{ TRACKING };
    }

    /**
     * Every non-null input, LOCATION included through the default branch, resolves to TRACKING;
     * null stays null.
     */
    public static PermissionType resolve(PermissionType key) {
        if (key == null) {
            return null;
        }

        switch (key) {
            default:
            case GDPR:
            case TRACKING: return TRACKING;
        }
    }

    /**
     * Returns true only if every non-background permission is granted; a type with an empty list,
     * such as GDPR, yields true. For TRACKING this covers coarse and fine location on every
     * version.
     */
    public boolean hasForegroundPermissions(Context context) {
        boolean hasPermissions = true;
        for (String permission : permissions) {
            if (!permission.contains("BACKGROUND")) {
                CyrifenLogger.log("SDK_FLOW", "Checking permission " + permission);
                // The &= keeps the result false once any checked permission is denied; the second
                // checkSelfPermission call only feeds the log.
                hasPermissions &= (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                CyrifenLogger.log("SDK_FLOW", "Granted?: " + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
            }
        }
        return hasPermissions;
    }

    /**
     * Same scheme for names containing "BACKGROUND"; before Q the TRACKING list has none, so this
     * returns true without checking anything.
     */
    public boolean hasBackgroundPermissions(Context context) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (permission.contains("BACKGROUND")) {
                CyrifenLogger.log("SDK_FLOW", "Checking background permission: " + permission);
                hasPermission &= (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                CyrifenLogger.log("SDK_FLOW", "Granted?: " + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
            }
        }
        return hasPermission;
    }
}
