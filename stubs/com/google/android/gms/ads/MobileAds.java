// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads <= 19.x, whose
// initialize(Context, String) the project calls; the served 25.x does not resolve): it keeps the
// app id and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
