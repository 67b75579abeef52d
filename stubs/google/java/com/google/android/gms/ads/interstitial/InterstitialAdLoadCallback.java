// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback, written for this
// project; not the real SDK.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Answer of InterstitialAd.load; every method does nothing unless overridden. */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
