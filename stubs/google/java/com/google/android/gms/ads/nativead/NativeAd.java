// Stand-in for the Google Mobile Ads SDK class NativeAd, written for this project; not the real SDK.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native ad as plain data: headline, body, call to action and an optional icon. */
public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;

    /** Tests build the ads they hand to AdLoader.fillNextWith with this. */
    public NativeAd(String headline, String body, String callToAction, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** May be null when the ad has no icon. */
    public Image getIcon() {
        return icon;
    }

    /** Nothing to release: the stand-in holds no SDK resources. */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset of the ad. */
    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
