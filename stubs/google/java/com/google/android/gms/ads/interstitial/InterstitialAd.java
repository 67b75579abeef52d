// Stand-in for the Google Mobile Ads SDK class InterstitialAd, written for this project; not the
// real SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A full-screen ad. There is no ad server: a load answers "no fill" (code 3) later on the main
 * looper, unless a test queued an ad with {@link #fillNext()}. A shown ad stays on screen for
 * {@link #SHOWN_FOR_MS} and is then dismissed, as if the user closed it.
 */
public class InterstitialAd {

    static final long SHOWN_FOR_MS = 5000;

    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final AtomicInteger QUEUED_FILLS = new AtomicInteger();

    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    /**
     * For tests only (the app never calls it): the next load answers onAdLoaded with a new plain
     * ad instead of "no fill". Each call queues one ad for one load.
     */
    public static void fillNext() {
        QUEUED_FILLS.incrementAndGet();
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        // The context, adUnitId and adRequest are ignored here, whereas the SDK's load fetches an
        // ad for that unit.
        boolean filled = QUEUED_FILLS.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill", DOMAIN));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    /** An ad shows once; showing it again reports onAdFailedToShowFullScreenContent. */
    public void show(Activity activity) {
        // The activity is never used here, whereas the SDK presents the ad over it.
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", DOMAIN));
                }
            });
            return;
        }
        shown = true;
        main.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        main.postDelayed(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }, SHOWN_FOR_MS);
    }
}
