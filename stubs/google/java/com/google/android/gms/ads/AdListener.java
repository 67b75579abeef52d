// Stand-in for the Google Mobile Ads SDK class AdListener, written for this project; not the real SDK.
package com.google.android.gms.ads;

/** Ad lifecycle events; every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdSwipeGestureClicked() {
    }
}
