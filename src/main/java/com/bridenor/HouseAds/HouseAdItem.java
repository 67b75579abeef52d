/*
 * Holds one cross-promotion entry (package, title, icon resource, call-to-action text) together
 * with the HouseAdCustomView that shows it. A click in the view is routed back through the
 * anonymous interface in the constructor to HouseAdClicked. HouseAdClicked records the click in
 * the default SharedPreferences, tells the listener set by setHouseAdItemInterface, and then opens
 * the promoted app via Utils. The clicked flag is keyed by package name, so it survives restarts
 * and is shared by every item with the same package.
 */
package com.bridenor.HouseAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.helper.Utils;
import com.bridenor.HouseAdCustomView;

public class HouseAdItem {
    private final String HOUSE_AD_CLICKED_PREFS_PREFX = "HOUSE_AD_CLICKED_PREFS_PREFX";
    private Context context;
    private boolean houseAdLoaded;

    private SharedPreferences sharedPreferences;
    private HouseAdCustomView houseAdCustomView;
    private boolean viewPopulated=false;

    /**
     * -1 means the item is not assigned to any list slot; the manager writes a slot index here
     * when it hands the item out.
     */
    int markedPositionInList=-1;

    private HouseAdItemInterface houseAdItemInterface;

    public interface HouseAdItemInterface{
        void HouseAdClicked();
    }

    public void setHouseAdItemInterface(HouseAdItemInterface houseAdItemInterface){
        this.houseAdItemInterface=houseAdItemInterface;
    }

    public int getMarkedPositionInList() {
        return markedPositionInList;
    }

    public void setMarkedPositionInList(int markedPositionInList) {
        this.markedPositionInList = markedPositionInList;
    }

    public boolean isViewPopulated() {
        return viewPopulated;
    }

    public void setViewPopulated(boolean viewPopulated) {
        this.viewPopulated = viewPopulated;
    }

    /**
     * The view is created once here and kept for the item's lifetime; ReturnHouseAdItem lets the
     * view reach back to this item.
     */
    public HouseAdItem(Context context){
        this.context=context;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this.context);
        houseAdCustomView=new HouseAdCustomView(this.context);
        houseAdCustomView.setHouseAdCustomViewInterface( new HouseAdCustomView.HouseAdCustomViewInterface() {
            @Override
            public void HouseAdCustomViewClicked() {
                HouseAdClicked();
            }

            @Override
            public HouseAdItem ReturnHouseAdItem() {
                return HouseAdItem.this;
            }
        } );
    }



    private String appTitle;

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    private String callToAction;

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    private String appPackage;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    private int appIconRID;

    public int getAppIconRID() {
        return appIconRID;
    }

    public void setAppIconRID(int appIconRID) {
        this.appIconRID = appIconRID;
    }

    public boolean isHouseAdLoaded() {
        return houseAdLoaded;
    }

    public void setHouseAdLoaded(boolean houseAdLoaded) {
        this.houseAdLoaded = houseAdLoaded;
    }

    public boolean isHouseAdClicked()  {
        // Only the presence of the key is checked, not the stored value; if appPackage is unset,
        // the concatenation yields a key ending in "null".
        return sharedPreferences.contains( HOUSE_AD_CLICKED_PREFS_PREFX+ appPackage);
    }

    public void setHouseAdClicked(boolean houseAdClicked) {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean( HOUSE_AD_CLICKED_PREFS_PREFX+ appPackage,true );
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // isHouseAdClicked returns true immediately afterwards.
        editor.apply();
    }

    public HouseAdCustomView getHouseAdCustomView() {
        return houseAdCustomView;
    }

    private void HouseAdClicked(){
        // The click is stored before the listener runs, so a listener that filters out clicked
        // items already sees this one as clicked.
        setHouseAdClicked(true);

        if (houseAdItemInterface!=null)
            houseAdItemInterface.HouseAdClicked();

        Utils.OpenHouseAdApp(context,getAppPackage());
    }

    public void IfNotPopulatedPopulateCustomView() {
        // Guards PopulateHouseAd so the custom view is filled once per item, however many times
        // this is called.
        if(!isViewPopulated()){
            getHouseAdCustomView().PopulateHouseAd();
            setViewPopulated(true);
        }
    }
}
