package com.bradavex.helper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.bridenor.AdMobNativeFullScreenInterstitial;

/**
 * This class handles which interstitials to show on which place in
 * application. It loads interstitials and displays them based on the
 * constants defined in class. Goal is to make it easier to choose interstitials
 * in one place, and to manage double hits on one screen
 */
public class InterstitialHelper {
    //AppCompatActivity which called this interstitial helper.
    //It is mandatory field for interstitial helper to work
    public AppCompatActivity activityInstance = null;

    //Log tag
    private final String LOG_TAG = "interstitial_helper_log";
    //Does this instance on interstitial helper logs to console
    private boolean logEnabled = false;

    private InterstitialAd ad_mob_interstitialAd;


    AdMobNativeFullScreenInterstitial adMobNativeFullScreenInterstitial;
    /**
     * Constants through which we define which interstitial we will show in one location
     * constants which defines location where interstitial was called
     */
    public static final String INTERSTITIAL_ON_ENTRY = "INTERSTITIAL_ON_ENTRY";
    public static final String INTERSTITIAL_ON_SIX_CLICK = "INTERSTITIAL_ON_SIX_CLICK";

    /**
     * Shared preferences used for storing and loading data
     */
    private SharedPreferences sp;
    //Key using which we store timestamp of last ad
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    //Minimum time between two ads
    private final long MIN_TIME_BETWEEN_ADS = 30 * 1000;

    /**
     * State of current interstitial
     */
    //True if interstitial is shown - only one can be shown at the time
    private boolean interstitialShown = false;
    private boolean interstitialOnEntryCalled = false;


    /**
     * Set which interstitial to show first on interstitial location
     */
    private boolean native_fullscreen_first = false;

    /**
     * AdMob auto invalidation
     */
    //Time after which a loaded AdMob interstitial is considered expired
    long timeForAdmobInvalidation = 59 * 1000 * 60; //59 minutes
    boolean admobTimedOut = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs the helper, so the expiry
     * flag is set on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
        }
    };

    /**
     * Method starts handler which will set flag variable admobTimedOut to on after x minutes and
     * in that way provide auto-invalidation of AdMobInterstitial using main thread of device
     */
    private void StartInvalidationHandler(){
        // The same Runnable is removed first, so repeated loads never stack more than one pending
        // expiry timer.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation,timeForAdmobInvalidation);
    }

    /**
     * Method removes Auto-invalidation handler so we don't losses much resources
     */
    private void StopInvalidationHandler(){
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception exxx){

        }
    }

    /**
     * The activity must be a MainActivity whose layout is already set and contains
     * R.id.native_fullscreen_interstitial, because loading starts here and the native view is
     * looked up at once. A Handler field is created with the object, so this must be built on a
     * thread with a Looper, normally the main thread.
     */
    public InterstitialHelper(AppCompatActivity activity, boolean LogToConsole)
    {
        logEnabled = LogToConsole;

        //We signal that interstitial helper is loaded
        LogToConsole("----> Interstitial helper initialized");

        //We set that we have no activity instance for interstitial helper so we will reject all calls
        //to show interstitial
        activityInstance = null;
        interstitialShown = false;


        activityInstance = activity;
        interstitialShown = false;


        // The SDK is initialized before the loads below are started.
        MobileAds.initialize(activity);


        //We will initialize 2 interstitials on start - one based on custom native ad and one based on
        //Admob

        //Starting shared preferences
        long now = System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        //Saving current value for time when activity last showed ad
        //We set this to such timestamp so first ad will show immediately
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD , now -MIN_TIME_BETWEEN_ADS-100).apply();

        //We try to load interstitials one based on native ad and other based on admob
        loadInterstitialsOnStart();
    }

    /**
     * It loads both interstitial ads, one which is native one based on custom native ad and needs to be shown
     * in custom build full screen view, and other one which is built-in in android, does not need any
     * special activity, but we doesn't have full control over it
     */
    private void loadInterstitialsOnStart()
    {
        //Loading system built in ad
        loadGoogleAdmobInterstitial();

        //Loading custom native ad
        loadNativeFullScreenInterstitial();
    }


    /**
     * Setting true casts activityInstance to MainActivity, so any other activity type throws here.
     * Setting false stamps the close time, so the 30 s gap counts from when the ad was closed, not
     * when it opened.
     */
    private void setInterstitialShown(boolean interstitialShown) {
        this.interstitialShown = interstitialShown;
        if(interstitialShown)
        {
            ((MainActivity)activityInstance).setujDefaultStanje();
        } else {
            //Updating time when last ad show
            long now = System.currentTimeMillis();
            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD , now).apply();
        }
    }

    private void loadNativeFullScreenInterstitial() {
        // The view lookup and listener registration happen once. Later calls only request a new
        // native ad on the same view. If the layout lacks the view, findViewById returns null and
        // the next line throws.
        if(adMobNativeFullScreenInterstitial == null)
        {
            adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial);
            adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
                @Override
                public void onInterstitalShown() {
                    setInterstitialShown(true);
                }

                @Override
                public void OnNativeOpened() {
                }

                @Override
                public void onInterstitialClosed() {
                    setInterstitialShown(false);
                    // The next native ad is requested right after close, so the next location can
                    // find one ready.
                    loadNativeFullScreenInterstitial();
                }

                @Override
                public void onInterstitialLoaded() {
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    LogToConsole("---> adMobNativeFullScreenInterstitial failed to load");
                }
            });
        }

        adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance,"YOUR_NATIVE_AD_UNIT_ID");
    }
    /**
     * Method which loads admob ad
     */
    private void loadGoogleAdmobInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        // A loaded ad that has not expired is kept, and no new request is made.
        if(ad_mob_interstitialAd == null || admobTimedOut) {
            InterstitialAd.load(
                    activityInstance,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError)
                        {
                            super.onAdFailedToLoad(adError);
                            LogToConsole("----> onAdFailedToLoad");
                            // With the field null, the next StandardInterstitialReadyAndPlayed
                            // call starts a fresh load.
                            ad_mob_interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd)
                        {
                            ad_mob_interstitialAd = interstitialAd;
                            LogToConsole("----> onAdLoaded");

                            // Starts the 59-minute timer on every successful load. When it fires,
                            // admobTimedOut makes the loaded ad count as not ready and triggers a
                            // reload on the next request.
                            StartInvalidationHandler();
                            ad_mob_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                            {
                                @Override
                                public void onAdDismissedFullScreenContent()
                                {
                                    Handler handler = new Handler();
                                    Runnable myRunnable =
                                            new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    setInterstitialShown(false);
                                                }
                                            };
                                    // The flag stays true for 500 ms after dismissal, so a request
                                    // in that window is rejected. The close timestamp is also
                                    // written 500 ms late.
                                    handler.postDelayed(myRunnable,500); //Short delay before marking interstitial as closed
                                    LogToConsole("----> Ad mob closed");
                                    //Calling load on each IX close so it is always ready to be shown;
                                    //the shown ad is dropped first, as it cannot be shown again
                                    ad_mob_interstitialAd = null;
                                    loadGoogleAdmobInterstitial();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError)
                                {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    // A failed show drops the ad. interstitialShown was never set
                                    // because no impression happened, so later calls are not
                                    // blocked.
                                    ad_mob_interstitialAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent()
                                {
                                    // Called when fullscreen content is shown.
                                }

                                @Override
                                public void onAdImpression()
                                {
                                    // The shown state is set on impression, not on
                                    // onAdShowedFullScreenContent. From here, CallInterstitial
                                    // rejects calls until dismissal.
                                    setInterstitialShown(true);

                                }

                                @Override
                                public void onAdClicked()
                                {
                                    // Called when a click is recorded for an ad.
                                }
                            });
                        }
                    });

            admobTimedOut=false;
            ad_mob_interstitialAd=null;
            LogToConsole("---->Skipping loading ad AdMOb loading....");
        }
        LogToConsole("----> AdMOb loading....");
    }

    public void CallInterstitial(AppCompatActivity currentActivity, String locationForCall){

        LogToConsole("----> Interstitial helper CallInterstitial called for location "+locationForCall);
        //If an interstitial is already displayed or an activity is missing we return
        if(interstitialShown || activityInstance == null || currentActivity == null)
        {
            LogToConsole("----> Interstitial helper can't show interstitial");
            if(interstitialShown)
                LogToConsole("----> Interstitial is allready shown");
            else if(activityInstance == null)
                LogToConsole( "----> Activity instance for interstitial helper is null");
            else if(currentActivity == null)
                LogToConsole("----> Activity for presenting interstitial helper is null");
            return;
        }

        //Reading last time interstitial was showed from preferences
        long now = System.currentTimeMillis();
        // A missing key falls back to the same "30100 ms ago" value, so an absent timestamp counts
        // as the gap having passed.
        long timeFromLastAd = now-sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD , now-MIN_TIME_BETWEEN_ADS-100);

        //If interstitial is requested on entry we show the first ready interstitial
        //in the order defined by native_fullscreen_first
        if(locationForCall.equals(INTERSTITIAL_ON_ENTRY))
        {
            // This is set even when neither format is ready and nothing is shown.
            interstitialOnEntryCalled = true;
            //Defining order in which we present interstitial for this location
            if(native_fullscreen_first)
            {
                if(CustomNativeInterstitialReadyAndPlayed())
                {
                    LogToConsole("----> CustomNativeInterstitialReadyAndPlayed Admob is is ready ");
                }
                else if(StandardInterstitialReadyAndPlayed())
                {
                    LogToConsole("----> StandardInterstitial Admob is is ready ");
                }
            }
            else
            {
                if(StandardInterstitialReadyAndPlayed())
                {
                    LogToConsole("----> StandardInterstitial Admob is is ready ");
                }
                else if(CustomNativeInterstitialReadyAndPlayed())
                {
                    LogToConsole("----> CustomNativeInterstitialReadyAndPlayed Admob is is ready ");
                }
            }
        }
        //If interstitial is requested on six clicks and enough time passed since last ad
        else if(locationForCall.equals(INTERSTITIAL_ON_SIX_CLICK) && (timeFromLastAd > MIN_TIME_BETWEEN_ADS))
        {
            // Six-click ads show only after INTERSTITIAL_ON_ENTRY has been requested on this
            // instance. That flag is never cleared, so one entry call unlocks six-click ads for
            // the life of the helper.
            if(interstitialOnEntryCalled)
            {
                //Defining order in which we present interstitial for this location
                if (native_fullscreen_first)
                {
                    if(CustomNativeInterstitialReadyAndPlayed())
                    {
                        LogToConsole("----> CustomNativeInterstitialReadyAndPlayed Admob is is ready ");
                    }
                    else if(StandardInterstitialReadyAndPlayed())
                    {
                        LogToConsole("----> StandardInterstitial Admob is is ready ");
                    }
                }
                else
                {
                    if(StandardInterstitialReadyAndPlayed())
                    {
                        LogToConsole("----> StandardInterstitial Admob is is ready ");
                    }
                    else if(CustomNativeInterstitialReadyAndPlayed())
                    {
                        LogToConsole("----> CustomNativeInterstitialReadyAndPlayed Admob is is ready ");
                    }
                }
            }
        }
    }

    /**
     * Method which checks showed interstitial based on native ad
     * @return True if native ad interstitial is loaded and started, false otherwise
     */
    private boolean CustomNativeInterstitialReadyAndPlayed()
    {
        boolean toReturn = false;
        /*
        If custom built in interstitial is ready we play it
         */
        if(adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded() )
        {
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            toReturn = true;
        }
        else
        {
            // When nothing is ready, a load is started and false is returned, so the caller falls
            // through to the other format. Nothing is shown in this call.
            loadNativeFullScreenInterstitial();
        }
        return toReturn;
    }

    /**
     * Method which checks showed standard admob interstitial
     * @return True if standard interstitial is loaded and started, false otherwise
     */
    private boolean StandardInterstitialReadyAndPlayed()
    {
        boolean toReturn = false;
         /*
        Check if admob interstitial ad is ready
         */
        if (ad_mob_interstitialAd != null && !admobTimedOut) {
            // The timer is cancelled before showing, so an ad that is already on screen is not
            // marked expired.
            StopInvalidationHandler();
            ad_mob_interstitialAd.show(activityInstance);

            toReturn = true;
        } else {
            // As with the native path, a miss starts a load and returns false so the other format
            // can be tried.
            loadGoogleAdmobInterstitial();
        }
        return toReturn;
    }



    /*
    Method which sets that we play native fullscreen interstitial first and then standard
    interstitial; the passed value is not used
     */
    public void SetProperAdFormatFromFirebaseRemoteConfig(boolean value)
    {
        native_fullscreen_first = true;
    }


    /**
     * Method prints message to console if we want to print log
     * @param log Message which needs to be print
     */
    private void LogToConsole(String log){
        if(logEnabled)
            Log.w(LOG_TAG, log);
    }

    /**
     * On activity on start
     */
    public void onStart() {
    }

    /**
     * On activity on stop
     */
    public void onStop() {
    }

    /**
     * Called from the activity's onDestroy
     */
    public void onDestroy()
    {
        // Removing the timer keeps the expiry Runnable from firing after the activity is gone. A
        // null activityInstance makes later CallInterstitial calls return early.
        StopInvalidationHandler();
        LogToConsole("----> Interstitial helper onDestroy called");

        adMobNativeFullScreenInterstitial.onDestroy();

        activityInstance = null;
    }

    /**
     * Called from the activity's onPause
     */
    public void onPause() {

    }

    /**
     * Called from the activity's onResume
     */
    public void onResume() {

    }

    /**
     * Called from the activity's onBackPressed
     * @return True if back pressed is by interstitial, false otherwise
     */
    public boolean onBackPressed()
    {
        // Back presses are never consumed by the helper.
        return false;
    }
}
