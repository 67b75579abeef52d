// Stand-in for the Google Mobile Ads SDK class MobileAds, written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point. */
public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: the stand-ins need no initialisation. */
    public static void initialize(Context context) {
    }
}
