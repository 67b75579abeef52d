/*
 * Builds a HouseAdItem for each entry of three parallel resource arrays (package ids, names,
 * icons) and keeps only the items not yet clicked. Adapter code asks ReturnHouseAdItemForPosition
 * for an ad for a list position. Items are handed out one per position by writing that position
 * into the item, and UnMarkAdForPosition frees them again. Whenever an item is clicked, its
 * listener reruns RefreshListOfHouseAds, which drops that item and fires loadedStateChanged.
 */
package com.bridenor.HouseAds;

import android.content.Context;
import android.content.res.TypedArray;

import com.helper.Utils;
import com.dorrorix.music.R;

import java.util.ArrayList;

public class HouseAdsManager {
    private Context context;
    private ArrayList<HouseAdItem> listOfHouseAds;

    public interface HouseAdsManagerInterface{
        void loadedStateChanged();
    }

    public void setHouseAdsManagerInterface(HouseAdsManagerInterface houseAdsManagerInterface) {
        this.houseAdsManagerInterface = houseAdsManagerInterface;
    }

    public HouseAdsManagerInterface houseAdsManagerInterface;

    public HouseAdsManager(Context context){
        this.context=context;
        listOfHouseAds=new ArrayList<>();


        // The names array and the icons array must have at least as many entries as the package
        // array, since all three are indexed by the same i.
        String appPackageNames[]=this.context.getResources().getStringArray( R.array.cross_app_ids );
        String appTitleNames[]=this.context.getResources().getStringArray( R.array.cross_app_names );

        TypedArray iconsArray=this.context.getResources().obtainTypedArray( R.array.cross_icons );


        for (int i=0;i<appPackageNames.length;i++) {
            HouseAdItem houseAdItem=new HouseAdItem(this.context);

            houseAdItem.setAppPackage( appPackageNames[i] );
            houseAdItem.setAppTitle( appTitleNames[i] );
            // -1 is returned when the icon entry at i is not a resource reference.
            houseAdItem.setAppIconRID( iconsArray.getResourceId( i,-1 ) );
            houseAdItem.setCallToAction( "install" );
            houseAdItem.setHouseAdItemInterface( new HouseAdItem.HouseAdItemInterface() {
                @Override
                public void HouseAdClicked() {
                    //Drop clicked house ads from the list
                    RefreshListOfHouseAds();
                }
            } );

            listOfHouseAds.add(houseAdItem);
        }

        //Just recycles the icons array
        iconsArray.recycle();

        // The listener cannot be set yet at this point, so this first filtering sends no
        // loadedStateChanged callback.
        RefreshListOfHouseAds();
    }

    private void RefreshListOfHouseAds() {
        //Populate the list with unclicked houseads
        ArrayList<HouseAdItem> listTemp=new ArrayList<>();
        for (HouseAdItem item:
             listOfHouseAds) {
            if (!item.isHouseAdClicked()){
                listTemp.add(item);
            }
        }

        // A fresh list replaces the old one rather than entries being removed in place.
        listOfHouseAds=new ArrayList<>();

        for (HouseAdItem item:
                listTemp) {
            listOfHouseAds.add(item);
        }

        LogToConsole("Duzina liste je " + listOfHouseAds.size());

        if (houseAdsManagerInterface!=null)
            houseAdsManagerInterface.loadedStateChanged();
    }

    /**
     * changes the Marked position of ad to read -1
     */
    public void UnMarkAdForPosition(int positionInList){
        for (HouseAdItem item :
                listOfHouseAds) {
            if (item.getMarkedPositionInList()==positionInList){
                item.setMarkedPositionInList(-1);
            }
        }
    }

    /**
     * Passing -1 matches the first unassigned item without marking it.
     */
    public HouseAdItem findMarkedAdForPostion(int position){
        for (HouseAdItem item :
                listOfHouseAds) {
            if (item.getMarkedPositionInList()==position){
                return item;
            }
        }

        return null;
    }

    /**
     * Example with unclicked items A and B: position 3 gets A (marked 3), position 7 gets B,
     * position 9 gets null, and position 3 again returns A. Offline, null is returned before any
     * marking.
     */
    public HouseAdItem ReturnHouseAdItemForPosition(int position){

        if (!Utils.isOnline(context))
            return null;

        HouseAdItem item=findMarkedAdForPostion(position);
        if (item!=null)
            return item;



        for (HouseAdItem item1 :
                listOfHouseAds) {
            if (item1.getMarkedPositionInList()==-1){
                item1.setMarkedPositionInList(position);
                return item1;
            }
        }

        return null;
    }

    private void LogToConsole(String message){
    }
}
