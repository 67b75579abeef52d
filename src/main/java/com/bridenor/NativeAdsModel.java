/*
 * Loads and refreshes one AdMob native ad for a single list position, rendering it through a
 * ListItemNativeUnifiedAdView. LoadNativeAd is the entry point: it tears down any current ad,
 * looks up the ad unit id configured for the position in EntryData.ADMOB_NATIVE_ADVANCED_ADS,
 * starts an AdLoader and schedules refreshRunnable. When the view calls NativeAdLoaded, the model
 * marks itself loaded and starts a 59-minute timer that forces a reload. Loaded, destroyed, failed
 * and opened states are reported, with the position, to the NativeAdsModelInterface; onDestroy
 * stops both handlers and destroys the view.
 */
package com.bridenor;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.custom.view.ListItemNativeUnifiedAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.bradavex.helper.EntryData;

/**
 * Helper class that encapsulate the loading of the ad.
 * Can be reused
 * After ad is loaded , populated or at least inflated , the inflated contend view will be available, else it will be null
 *
 */
public class NativeAdsModel {
    /**
     * Replaced with a new view on every load attempt and set to null by
     * destroyAdmobNativeUnifiedAd.
     */
    private ListItemNativeUnifiedAdView listItemUnifedAdView;

    AdLoader.Builder builder;
    AdLoader adLoader;
    AdListener adListener;

    boolean logEnabled=false;

    /**
     * 59 * 60 * 1000 = 3,540,000 ms, i.e. 59 minutes counted from the view reporting a load.
     */
    long timeForAdmobInvalidation= 59*60*1000;
    /**
     * Set by the invalidation timer so isNativeAdLoaded reports false and the refresh runnable
     * reloads; cleared once a new request has been sent.
     */
    boolean admobTimedOut=false;

    /**
     * Both handlers use the no-argument constructor, so they post to the Looper of the thread that
     * creates this model, which must have one.
     */
    Handler handlerForAdmobInvalidation=new Handler();
    Runnable runnableForAdmobInvalidation=new Runnable() {
        @Override
        public void run() {
            admobTimedOut=true;
            LoadNativeAd();
        }
    };

    //region Used for handling refreshing
    private boolean nativeAdLoaded= false;
    private Handler refreshHandler= new Handler();
    private int positionInList;
    private AppCompatActivity activity;
    /**
     * While a request is still in flight the runnable re-posts itself; otherwise it reloads only
     * if no ad is loaded or the ad has timed out, and does not re-post, since LoadNativeAd
     * schedules it again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogToConsole( "----Runnable okinut" );
            if (adLoader!=null && adLoader.isLoading()){
                refreshHandler.postDelayed( refreshRunnable,NativeAdsManager.REFRESH_RATE_FOR_AD );
            }else{
                if (!isNativeAdLoaded() || admobTimedOut)
                {
                    LogToConsole("----LoadNativeAd called from runnable");
                    LoadNativeAd();
                }
            }
        }
    };

    private void StartInvalidationHandler() {
        // Removing first keeps at most one invalidation timer pending, so each successful load
        // restarts the 59-minute count.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed( runnableForAdmobInvalidation,timeForAdmobInvalidation );
    }

    private void StopInvalidationHandler() {
        try{
            handlerForAdmobInvalidation.removeCallbacks( runnableForAdmobInvalidation );
        }catch(Exception exc){

        }
    }

    public ListItemNativeUnifiedAdView getListItemUnifedAdView()
    {
        return listItemUnifedAdView;
    }


    public void setListItemUnifedAdView(ListItemNativeUnifiedAdView listItemUnifedAdView) {
        this.listItemUnifedAdView = listItemUnifedAdView;
    }

    /**
     * Notifies the listener on every call, even when the value does not change, so each
     * destroyNativeAd sends NativeAdDestroyed.
     */
    private void setNativeAdLoaded(boolean nativeAdLoaded) {
        this.nativeAdLoaded = nativeAdLoaded;
        if (nativeAdsModelInterface!=null){
            if (nativeAdLoaded)
                nativeAdsModelInterface.NativeAdsLoaded(getPositionInList());
            else
                nativeAdsModelInterface.NativeAdDestroyed(getPositionInList());
        }
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    public interface NativeAdsModelInterface{
        void NativeAdsLoaded(int position);
        void NativeAdFailedToLoad(int position);
        void NativeAdOpened(int position);
        void NativeAdDestroyed(int position);
    }

    private NativeAdsModelInterface nativeAdsModelInterface;

    //endregion

    /**
     * this returns the View that needs to be inflated in the List , but with checking
     */
    public View returnViewForInflatingInAdapter()
    {
        if (nativeAdLoaded){
            LogToConsole( "----************---------------------> vraca da je ucitan unified ad" );
            return listItemUnifedAdView;
        }else{
            return null;
        }

    }
    public boolean isNativeAdLoaded() {
        // An ad older than the invalidation time counts as not loaded even though the flag is
        // still true.
        return nativeAdLoaded && admobTimedOut==false;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public NativeAdsModel(AppCompatActivity activity,int position , boolean logEnabled) {
        this.activity = activity;
        this.positionInList=position;
        this.logEnabled=logEnabled;
    }

    private void LoadAdMobNative() {
        LogToConsole("----LoadAdMobNative function -----> called");

        // The view's NativeAdLoaded callback, not AdLoader's onAdLoaded, is what marks this model
        // loaded and starts the invalidation timer.
        listItemUnifedAdView = new ListItemNativeUnifiedAdView(activity);
        listItemUnifedAdView.setListItemNativeUnifiedInterface( new ListItemNativeUnifiedAdView.ListItemNativeUnifiedInterface() {
            @Override
            public void NativeAdLoaded() {
                setNativeAdLoaded( true );
                StartInvalidationHandler();
            }
        } );

        String native_ad_id=null;
        // The first initializer whose position equals this model's position supplies the ad unit
        // id.
        for(NativeAdInitializer item:EntryData.ADMOB_NATIVE_ADVANCED_ADS){
            if (item.getPositionInList()==getPositionInList()){
                native_ad_id=item.getNativeAD_ID();
                break;
            }
        }

        // With no matching entry no loader is built, no request is made and admobTimedOut keeps
        // its value.
        if (native_ad_id==null)
            return ;


        builder = new AdLoader.Builder( activity , native_ad_id );
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                setNativeAdLoaded(false);

                setNativeAdLoaded( false );
                LogToConsole( "----************---------------------> ucitan unified ad iz callback-a" );
                // Skipped when the view has been cleared by destroyAdmobNativeUnifiedAd.
                if (listItemUnifedAdView!=null) {
                    listItemUnifedAdView.setUnifiedNativeAd( unifiedNativeAd );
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
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogToConsole("AdLoader onAdFailedToLoad for position--> " + getPositionInList());
                // A failure clears the loaded state, sending NativeAdDestroyed, before
                // NativeAdFailedToLoad; the already scheduled refreshRunnable then finds no ad
                // loaded and calls LoadNativeAd again.
                setNativeAdLoaded(false);
                if (nativeAdsModelInterface!=null)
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
                super.onAdClosed();
                // Closing the ad triggers a full reload with a fresh view.
                LoadNativeAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (nativeAdsModelInterface!=null)
                    nativeAdsModelInterface.NativeAdOpened(positionInList);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // Reset only after the request is sent, so a timed-out model stays timed out until a new
        // request actually starts.
        admobTimedOut=false;
    }

    public void LoadNativeAd() {
        LogToConsole( "----LoadNativeAd function -----> called" );

        // Tearing down first removes any pending refresh and sends NativeAdDestroyed, so repeated
        // calls do not stack refresh runnables.
        destroyNativeAd();

        LoadAdMobNative();

        LogToConsole( "LoadNative ad called for position---> " + getPositionInList() );
        // Scheduled even when no ad unit id matched, so the runnable keeps calling LoadNativeAd at
        // this rate while no ad is loaded.
        refreshHandler.postDelayed( refreshRunnable, NativeAdsManager.REFRESH_RATE_FOR_AD );
    }

    private void destroyNativeAd() {
        setNativeAdLoaded( false );
        refreshHandler.removeCallbacks( refreshRunnable );

        destroyAdmobNativeUnifiedAd();
    }

    private void destroyAdmobNativeUnifiedAd() {
        if (getListItemUnifedAdView()!=null)
            getListItemUnifedAdView().destroy();

        setListItemUnifedAdView(null);
    }

    public void onDestroy() {

        // destroyNativeAd alone leaves the invalidation timer pending, so it is stopped here too
        // and neither handler can start a new load afterwards.
        StopInvalidationHandler();
        destroyNativeAd();
    }

    private void LogToConsole(String message) {
    }



}
