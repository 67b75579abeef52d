// Stand-in for the Google Mobile Ads SDK class UnifiedNativeAd, written for this project; not the
// real SDK.
package com.google.android.gms.ads.formats;

/** Older native ad type; the app only names its load listener as a field type. */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
