// Stand-in for the Google Mobile Ads SDK class AdLoader, written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads native ads. There is no ad server: a load answers "no fill" (code 3) later on the main
 * looper, unless a test queued an ad with {@link #fillNextWith(NativeAd)}.
 */
public class AdLoader {

    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Queue<NativeAd> QUEUED_ADS = new ConcurrentLinkedQueue<>();

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    /**
     * For tests only (the app never calls it): the next loadAd call, on any AdLoader, delivers
     * this ad instead of "no fill". Each call queues one ad for one load.
     */
    public static void fillNextWith(NativeAd ad) {
        QUEUED_ADS.add(ad);
    }

    /** True from loadAd until its answer has been delivered. */
    public boolean isLoading() {
        return loading;
    }

    /**
     * adRequest is never read in this stub.
     */
    public void loadAd(AdRequest adRequest) {
        NativeAd ad = QUEUED_ADS.poll();
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (ad != null) {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(ad);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill", DOMAIN));
            }
        });
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * Context and adUnitId are ignored in this stub, whereas the SDK's Builder uses them to
         * load from that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
