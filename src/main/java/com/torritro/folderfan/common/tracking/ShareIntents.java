/*
 * Builds intents and returns them without starting them, so callers must pass them to
 * startActivity. The exception is shareByEmail, which launches a chooser itself from the given
 * activity. The shared INSTANCE holds no state.
 */
package com.torritro.folderfan.common.tracking;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.core.app.ShareCompat;

/**
 * Creates [Intent]s, which facilitate sharing content over Android.
 * */
public final class ShareIntents {
    /**
     * ACTION_SEND with text/plain lets any app that accepts plain text receive shareText.
     */
    public final Intent createShareIntent(String shareText) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * Builds a "google.navigation:q=lat,lng" URI, e.g. latitude 52.1 and longitude 5.1 give
     * "google.navigation:q=52.1,5.1". The intent is pinned to the Maps package, so starting it
     * throws ActivityNotFoundException when that app is missing.
     */
    public final Intent createNavigationIntent(Location destination) {
        Uri googleMapsNavigationUri = Uri.parse("google." + "navigation:q="
                + destination.getLatitude() + ',' + destination.getLongitude());
        Intent intent = new Intent("android.intent.action.VIEW", googleMapsNavigationUri)
                .setPackage("com.google.android.apps.maps");
        return intent;
    }

    public final Intent createViewIntent(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        return intent;
    }

    public final Intent createEmailIntent(String emailTo, String text, String emailSubject) {
        // SENDTO with a mailto URI limits handlers to email apps; fromParts encodes the address as
        // the scheme-specific part.
        Uri uri = Uri.fromParts("mailto", emailTo, (String) null);
        Intent it = (new Intent("android.intent.action.SENDTO", uri))
                .putExtra("android.intent.extra.SUBJECT", emailSubject)
                .putExtra("android.intent.extra.TEXT", text);
        return it;
    }

    /**
     * The message/rfc822 type narrows the chooser to email clients, and startChooser opens it at
     * once.
     */
    public final void shareByEmail(Activity activity, String[] emailTo, String emailSubject) {
        ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .setEmailTo(emailTo)
                .setSubject(emailSubject)
                .startChooser();
    }

    private ShareIntents() {
    }

    public static final ShareIntents INSTANCE;

    static {
        INSTANCE = new ShareIntents();
    }
}
