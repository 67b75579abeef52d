/*
 * Shows one AdMob native ad as a full-screen overlay that the host places in its layout and
 * reveals on demand. LoadNativeAd frees any previous ad and requests a new one. When the ad
 * arrives, populateNativeUnifiedAdView binds it into the inflated NativeAdView, sets
 * nativeAdLoaded and tells the listener. Callers then check isNativeAdLoaded and call
 * ShowInterstitial. The dismiss button and the SDK's close event both go through
 * CloseInterstititial, which hides the view and clears the flag. A Handler timer clears the flag
 * 59 minutes after binding unless the ad is shown first, and onDestroy stops the timer, frees the
 * ad and drops the activity.
 */
package com.bridenor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dorrorix.music.ApplicationClass;
import com.dorrorix.music.R;

public class AdMobNativeFullScreenInterstitial extends RelativeLayout {

    public static long interstitialBlockTime = 2000;
    /**
     * 3,540,000 ms is 59 minutes, the time a bound but unshown ad keeps being reported as loaded.
     */
    long timeForAdmobInvalidation = 3540000L;
    /**
     * Handler() binds to the Looper of the thread that constructs this view, so the expiry
     * runnable runs on that thread and the view must be built on a Looper thread such as the main
     * thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Expiry only clears the flag and does not reload, so callers must call LoadNativeAd
            // again to get a fresh ad.
            nativeAdLoaded = false;
        }
    };

    //________________________________________________________

    private AppCompatActivity activity;
    private NativeAdView UnifiedNativeAdLayoutView;
    AdLoader.Builder builder;
    AdLoader adLoader;
    private String nativeAdID;
    private NativeAd unifiedNativeAd;

    ImageView continueButtonBg, ad_icon;
    TextView ad_headline, ad_body, ad_call_to_action;
    /**
     * True only between a successful populateNativeUnifiedAdView and the next close, expiry,
     * destroy or new load.
     */
    boolean nativeAdLoaded = false;
    private View main_view_wrapper;
    View dialog_x;
    MediaView mediaView;

    Context context;

    //_______Interface
    public interface AdMobNativeFullScreenInterface {
        void onInterstitialFailedToLoad();
        void onInterstitialLoaded();
        void onInterstitialClosed();
        void OnNativeOpened();
        void onInterstitalShown();
    }

    /**
     * The load callbacks, populateNativeUnifiedAdView and ShowInterstitial call this listener
     * without a null check, so it must be set before LoadNativeAd or ShowInterstitial.
     */
    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    //________________________________________________________

    public AdMobNativeFullScreenInterstitial(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Cancels any pending expiry before posting, so at most one expiry runnable is queued.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ex) {
        }
    }

    //load new ad
    public void LoadNativeAd(AppCompatActivity activity, String nativeAdID) {

        // Frees the previous ad and clears the flag first, so even a call with a null activity
        // leaves nothing reported as loaded.
        destroyAds();

        if (activity == null) return;

        this.activity = activity;
        this.nativeAdID = nativeAdID;

        builder = new AdLoader.Builder(this.activity, this.nativeAdID);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // An ad that arrives after onDestroy is not kept.
                        if (AdMobNativeFullScreenInterstitial.this.activity == null) {
                            ad.destroy();
                            return;
                        }
                        unifiedNativeAd = ad;
                        // Exceptions while binding are discarded; nativeAdLoaded is set near the
                        // end of populateNativeUnifiedAdView, so a failure before that leaves the
                        // flag false and no load is reported.
                        try {
                            populateNativeUnifiedAdView();
                        } catch (Exception ex) {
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
                                            // Handle the failure by logging and notifying the listener.
                                            LogToConsole("AdLoader onAdFailedToLoad " + errorCode);
                                            adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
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
                                            //Handle when ad is closed
                                            LogToConsole("AdLoader onAdClosed");
                                            super.onAdClosed();

                                            // A close reported by the SDK is handled the same way
                                            // as a tap on the dismiss button.
                                            CloseInterstititial();
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                            adMobNativeFullScreenInterface.OnNativeOpened();

                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }
                                    }
        ).build();

        // The request is asynchronous; results arrive only through the two listeners registered
        // above.
        adLoader.loadAd(new AdRequest.Builder().build());

        // Cancels the previous ad's expiry timer; the new ad's timer starts only after
        // populateNativeUnifiedAdView has bound it.
        StopInvalidationHandler();
    }

    //sets all layout elements and onclick listeners
    private void init() {

        // Inflating with this as root attaches the layout to this view, so findViewById on view
        // and on this search the same tree.
        View view = inflate(context, R.layout.native_fullscreen_interstitial, this);
        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);

        // Swallow touches so nothing below the interstitial receives them
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {

                return true;
            }
        });

        UnifiedNativeAdLayoutView = view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = view.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true);
        ad_body = view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);
        ad_call_to_action = view.findViewById(R.id.ad_call_to_action);
        continueButtonBg = view.findViewById(R.id.continueButtonBg);
        // mutate() gives this ImageView its own drawable state, so the MULTIPLY tint with the
        // theme color does not change other users of the same drawable resource.
        continueButtonBg.getDrawable().mutate().setColorFilter(ContextCompat.getColor(ApplicationClass.appContext, R.color.themeMainColor), PorterDuff.Mode.MULTIPLY);
        ad_icon = view.findViewById(R.id.ad_icon);
        mediaView = view.findViewById(R.id.media_view);
        dialog_x = findViewById(R.id.ad_dismiss_btn);
        dialog_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                CloseInterstititial();
            }
        });
        // The view starts hidden, and a GONE view gets no touches, so the touch-swallowing wrapper
        // blocks input only while the ad is shown.
        setVisibility(View.GONE);
    }

    /**
     * Nulling activity after freeing the ad makes onNativeAdLoaded destroy any ad that is still in
     * flight instead of binding it.
     */
    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
        activity = null;
    }

    private void destroyAds(){
        // The catch covers the case where no ad has been loaded yet and unifiedNativeAd is still
        // null.
        try{ unifiedNativeAd.destroy();}catch(Exception ex){}
        nativeAdLoaded = false;
    }

    public void populateNativeUnifiedAdView() {
        // Asset views must be registered before setNativeAd so the SDK can tie clicks and
        // impressions to them. The call-to-action click target is the continueButtonBg image,
        // while the label text goes into ad_call_to_action.
        UnifiedNativeAdLayoutView.setHeadlineView(ad_headline);
        UnifiedNativeAdLayoutView.setBodyView(ad_body);
        UnifiedNativeAdLayoutView.setCallToActionView(continueButtonBg);
        UnifiedNativeAdLayoutView.setIconView(ad_icon);
        UnifiedNativeAdLayoutView.setMediaView(mediaView);

        ad_headline.setText(unifiedNativeAd.getHeadline());
        ad_body.setText(unifiedNativeAd.getBody());
        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // A native ad may have no icon; in that case the ImageView is hidden rather than left
        // showing an earlier ad's icon.
        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else{
            ad_icon.setVisibility(View.GONE);
        }

        UnifiedNativeAdLayoutView.setNativeAd(unifiedNativeAd);
        nativeAdLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();
        LogToConsole("Unified Native ad fully loaded");
        // Arms the 59-minute expiry; ShowInterstitial cancels it so the ad on screen is not marked
        // stale while visible.
        StartInvalidationHandler();
    }

    //Interstitial methods
    public boolean isNativeAdLoaded() {
        LogToConsole("isNativeAdLoaded called returning--> " + nativeAdLoaded);
        return nativeAdLoaded;
    }

    /**
     * Notifies the listener first, then hides the view and clears the flag, so the same ad is not
     * reported as loaded again and a new LoadNativeAd is needed before the next show.
     */
    public void CloseInterstititial() {
        LogToConsole("CloseInterstititial fired");
        try{
        adMobNativeFullScreenInterface.onInterstitialClosed();
        setVisibility(View.GONE);
        nativeAdLoaded = false;
        }catch(Exception ex){}
    }

    /**
     * Does not check nativeAdLoaded itself, so callers check isNativeAdLoaded first; the close
     * button is made visible again on every show.
     */
    public void ShowInterstitial() {
        LogToConsole("ShowInterstitial fired");
        StopInvalidationHandler();
        dialog_x.setVisibility(View.VISIBLE);
        adMobNativeFullScreenInterface.onInterstitalShown();
        setVisibility(View.VISIBLE);
    }

    public boolean isVisible()
    {
        return getVisibility() == View.VISIBLE;
    }

    //Log data
    private void LogToConsole(String message) {
    }
}
