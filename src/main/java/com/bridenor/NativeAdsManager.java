/*
 * Builds one NativeAdsModel for each NativeAdInitializer in EntryData.ADMOB_NATIVE_ADVANCED_ADS,
 * keyed by the initializer's list position, and fans lifecycle calls out to all of them. Each
 * model's loaded and destroyed events are forwarded to a single NativeAdsManagerInterface, while
 * failure and opened events are ignored. Position lookups scan the list in order, so with
 * duplicate positions the first model wins, and an unknown position gives null or false.
 */
package com.bridenor;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bradavex.helper.EntryData;

import java.util.ArrayList;

public class NativeAdsManager {

    boolean logEnabled = false;

    //Logger
    private final static String LOG_TAG = "NA_MANAGER_LOG_TAG";

    private void LogToConsole(String message) {
        if (logEnabled) {
            Log.i(LOG_TAG, message);
        }
    }

    AppCompatActivity activity;

    private ArrayList<NativeAdsModel> listOfNativeAds;


    public NativeAdsManager(AppCompatActivity activity, boolean logEnabled) {
        listOfNativeAds = new ArrayList<NativeAdsModel>();

        this.activity = activity;
        this.logEnabled = logEnabled;

        for (NativeAdInitializer naInitializer : EntryData.ADMOB_NATIVE_ADVANCED_ADS) {
            int positionInList = naInitializer.getPositionInList();

            NativeAdsModel nativeAdsModel = new NativeAdsModel(this.activity, positionInList, true);
            // The listener field is read when an event arrives, not captured here, so
            // setNativeAdsManagerInterface may be called after construction.
            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(int positionInList) {
                    if (nativeAdsManagerInterface != null) {
                        nativeAdsManagerInterface.nativeAdLoaded(positionInList);
                    }
                }

                @Override
                public void NativeAdDestroyed(int positionInList) {
                    LogToConsole("NativeAd closed for position--> " + positionInList);

                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdDestroyed(positionInList);
                }

                @Override
                public void NativeAdFailedToLoad(int positionInList) {

                }

                @Override
                public void NativeAdOpened(int positionInList) {
                }

            });

            LogToConsole("NativeAd loaded for position--> " + naInitializer.getNativeAD_ID());
            listOfNativeAds.add(nativeAdsModel);
        }
    }

    //Interface
    public interface NativeAdsManagerInterface {
        void nativeAdLoaded(int position);

        void nativeAdDestroyed(int position);
    }

    private NativeAdsManagerInterface nativeAdsManagerInterface = null;

    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface) {
        this.nativeAdsManagerInterface = nativeAdsManagerInterface;
    }

    //Public methods
    public NativeAdsModel returnNativeAdModelForPositionInList(int positionInList) {
        // Linear scan that returns null when no model has this position, so callers must check the
        // result.
        for (NativeAdsModel naModel : listOfNativeAds) {
            if (positionInList == naModel.getPositionInList())
                return naModel;
        }

        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Releases every model's ad and timers; the models stay in the list.
        for (NativeAdsModel naModel : listOfNativeAds) {
            naModel.onDestroy();
        }
    }

    public void LoadNativeAds() {
        // Starts loading in every model; construction alone requests no ads.
        for (NativeAdsModel naModel : listOfNativeAds) {
            naModel.LoadNativeAd();
        }
    }

    public boolean isNativeAdForPositionLoaded(int positionInList){
        // An unknown position reports false rather than failing.
        for (NativeAdsModel naModel : listOfNativeAds) {
            if(positionInList == naModel.getPositionInList())
                return naModel.isNativeAdLoaded();
        }

        return false;
    }

    //REFRESH RATE
    public static final long REFRESH_RATE_FOR_AD = 10000;

}
