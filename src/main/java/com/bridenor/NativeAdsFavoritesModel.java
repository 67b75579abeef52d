/*
 * Manages one native ad shown as a list item, keeping a ListItemNativeUnifiedAdView and a loaded
 * flag in step and reporting changes to a NativeAdsModelInterface. LoadNativeAd tears down the
 * current view, builds a new one, requests an ad through AdLoader and starts a 10-second watchdog
 * that retries when a load ends without an ad. When the view calls back NativeAdLoaded, the flag
 * turns on and a 59-minute timer is armed that marks the ad timed out and reloads it. The adapter
 * gets the view through returnViewForInflatingInAdapter, which gives null until an ad is loaded.
 */
package com.bridenor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.custom.view.ListItemNativeUnifiedAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdsFavoritesModel {

    boolean logEnabled = false;

    //Logger
    private void LogToConsole(String message) {
    }

    //Fields
    private ListItemNativeUnifiedAdView listItemUnifedAdView;
    private AppCompatActivity activity;
    private NativeAdsModelInterface nativeAdsModelInterface;
    private int positionInList;

    /**
     * 59 minutes in milliseconds; after this long a loaded ad is treated as timed out and
     * replaced.
     */
    long timeForAdmobInvalidation = 3540000L;
    boolean admobTimedOut = false;
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Set before reloading, so isNativeAdLoaded reports false from here until a new ad is
            // bound; LoadAdMobNative clears it again once the new request is sent.
            admobTimedOut = true;
            LoadNativeAd();
        }
    };

    private void StartInvalidationHandler(){
        // Cancels any queued timeout before re-arming, so only the latest ad's 59-minute timer is
        // pending.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler(){
        try{handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);}catch(Exception ex){}
    }

    //Refresh configuration
    private static final long REFRESH_RATE_FOR_AD = 10000L;
    /**
     * Raw flag; isNativeAdLoaded also takes admobTimedOut into account.
     */
    private boolean nativeAdLoaded = false;

    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            //Time out loading so we can reload again
            LogToConsole("----Runnable okinut");
            // This watchdog is posted by each LoadNativeAd. While the loader is busy it checks
            // again in 10 s; once the loader is idle it reloads only if no usable ad is present.
            // Example: a load that fails at 4 s is retried at 10 s. A load still running at 10 s
            // and bound at 13 s is checked again at 20 s, and then the chain stops.
            if (adLoader != null && adLoader.isLoading())
                refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE_FOR_AD);
            else {
                if (!isNativeAdLoaded())
                {
                    LogToConsole("----LoadNativeAd called from runnable");
                    LoadNativeAd();
                }
            }
        }
    };

    public ListItemNativeUnifiedAdView getListItemUnifedAdView() {
        return listItemUnifedAdView;
    }

    public void setListItemUnifedAdView(ListItemNativeUnifiedAdView listItemUnifedAdView) {
        this.listItemUnifedAdView = listItemUnifedAdView;
    }

    /**
     * Every call with false fires NativeAdDestroyed, including the reset at each load start, on
     * each incoming ad and on each failure, so a listener can get repeated destroyed events for
     * the same position.
     */
    private void setNativeAdLoaded(boolean nativeAdLoaded) {
        this.nativeAdLoaded = nativeAdLoaded;
        if (nativeAdsModelInterface != null) {
            if (nativeAdLoaded) {
                nativeAdsModelInterface.NativeAdsLoaded(getPositionInList());
            } else {
                nativeAdsModelInterface.NativeAdDestroyed(getPositionInList());
            }
        }
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    /**
     * Returns null while no ad is bound, so the adapter must handle a missing view; this checks
     * the raw flag and not admobTimedOut.
     */
    public View returnViewForInflatingInAdapter(){
        View returnView = null;

        if(nativeAdLoaded){
            LogToConsole("----************---------------------> vraca da je ucitan unified ad");
            returnView = listItemUnifedAdView;
        }

        return returnView;
    }

    public boolean isNativeAdLoaded() {
        // Reports false once the timeout runnable has fired, even while the raw flag is still set.
        return nativeAdLoaded && !admobTimedOut;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public NativeAdsFavoritesModel(AppCompatActivity activity, boolean logEnabled) {
        this.activity = activity;
        this.logEnabled = logEnabled;
        // positionInList is set to 0 here and never changed, so every callback from this model
        // reports position 0.
        positionInList = 0;
    }

    //Admob native advanced
    AdLoader.Builder builder;
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener;
    AdLoader adLoader;

    private void LoadAdMobNative() {
        // A fresh view is created for each load; destroyAdmobNativeUnifiedAd has already released
        // and dropped the previous one.
        listItemUnifedAdView = new ListItemNativeUnifiedAdView(activity);
        listItemUnifedAdView.setListItemNativeUnifiedInterface(new ListItemNativeUnifiedAdView.ListItemNativeUnifiedInterface() {
            @Override
            public void NativeAdLoaded() {
                // Only this callback marks the ad loaded and arms the timeout, so the ad counts as
                // loaded only once the view reports it.
                setNativeAdLoaded(true);
                StartInvalidationHandler();
            }
        });
        builder = new AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The flag is reset before the ad is handed over, so loaded turns true
                        // only through the view's callback. The null check drops an ad that
                        // arrives after onDestroy has cleared the view, and the Log.i call runs
                        // whether or not logEnabled is set.
                        setNativeAdLoaded(false);
                        Log.i("test_model_n", "----************---------------------> ucitan unified ad iz callback-a");
                        if (listItemUnifedAdView != null) {
                            listItemUnifedAdView.setUnifiedNativeAd(ad);
                            listItemUnifedAdView.populateNativeUnifiedAdView();
                        }
                    }
                });

        adLoader = builder.withAdListener(new AdListener() {
                                              @Override
                                              public void onAdClicked() {
                                                  super.onAdClicked();
                                              }

                                              @Override
                                              public void onAdFailedToLoad(LoadAdError errorCode) {
                                                  // Listeners see NativeAdDestroyed and then
                                                  // NativeAdFailedToLoad; with the loader idle and no
                                                  // ad, the watchdog's next run requests again.
                                                  setNativeAdLoaded(false);
                                                  if (nativeAdsModelInterface != null)
                                                      nativeAdsModelInterface.NativeAdFailedToLoad(positionInList);
                                              }

                                              @Override
                                              public void onAdImpression() {
                                                  super.onAdImpression();
                                              }

                                              @Override
                                              public void onAdSwipeGestureClicked() {
                                                  super.onAdSwipeGestureClicked();
                                              }

                                              @Override
                                              public void onAdClosed() {
                                                  // Code to be executed when the user is about to return
                                                  // to the app after tapping on an ad.
                                                  super.onAdClosed();
                                                  // When the user returns from an ad's overlay, that
                                                  // ad is replaced with a newly requested one.
                                                  LoadNativeAd();
                                              }

                                              @Override
                                              public void onAdOpened() {
                                                  // Code to be executed when an ad opens an overlay that
                                                  // covers the screen.
                                                  super.onAdOpened();
                                                  if (nativeAdsModelInterface != null)
                                                      nativeAdsModelInterface.NativeAdOpened(positionInList);

                                              }

                                              @Override
                                              public void onAdLoaded() {
                                                  super.onAdLoaded();
                                              }
                                          }
        ).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // Cleared after the request is sent, so the timed-out state applies only to the ad being
        // replaced.
        admobTimedOut = false;
    }

    //Common methods
    public void LoadNativeAd() {
        LogToConsole("----LoadNativeAd function -----> called");
        // destroyNativeAd also removes any pending watchdog, so each load leaves exactly one
        // watchdog queued.
        destroyNativeAd();
        LoadAdMobNative();
        LogToConsole("LoadNative ad called for position---> " + getPositionInList());
        //Start enforce refresh rate
        refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE_FOR_AD);
    }

    private void destroyNativeAd() {
        setNativeAdLoaded(false);
        refreshHandler.removeCallbacks(refreshRunnable);
        destroyAdmobNativeUnifiedAd();
    }

    private void destroyAdmobNativeUnifiedAd() {
        if (getListItemUnifedAdView() != null)
            getListItemUnifedAdView().destroy();
        // The view reference is dropped even when the view never got an ad.
        setListItemUnifedAdView(null);
    }

    public void onDestroy() {
        // Stops the timeout timer, then clears the flag (firing NativeAdDestroyed), removes the
        // watchdog and releases the view; the activity reference is kept.
        StopInvalidationHandler();
        destroyNativeAd();
    }

    //Check if user is connected to internet
    public boolean isOnline() {
        // Returns true when any WIFI or MOBILE entry reports both connected and available,
        // matching type names case-insensitively. Other network types are ignored, a missing
        // ConnectivityManager gives false, and activity must be non-null.
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            boolean conn = false;
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : networkInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        conn = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        conn = true;
            }
            return conn;
        }
        return false;
    }

    //Interface
    public interface NativeAdsModelInterface {
        /**
         * Every callback carries this model's positionInList.
         */
        void NativeAdsLoaded(int position);

        void NativeAdDestroyed(int position);

        void NativeAdFailedToLoad(int position);

        void NativeAdOpened(int position);

    }

}
