// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, written for this project;
// not the real SDK.
package com.google.android.gms.ads;

/** Events of a full-screen ad while it is shown; every method does nothing unless overridden. */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
