// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads <= 19.x): the callback the
// project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
