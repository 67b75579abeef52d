/*
 * Two static helpers with no shared state. isOnline scans every network the ConnectivityManager
 * reports. OpenHouseAdApp opens a store page and builds its intents through NapraviIntent, which
 * adds the flag needed when the context is not an activity.
 */
package com.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Small shared helpers: the connection check and opening a house ad app in the store.
 */
public class Utils {

    /**
     * Only networks named WIFI or MOBILE count, and they must be both connected and available.
     * Returns false when no ConnectivityManager is available.
     */
    public static boolean isOnline(Context context) {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            // Every network is checked and the flags only ever change from false to true, so one
            // connected Wi-Fi or mobile network is enough. An empty array gives false.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        HaveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        HaveConnectedMobile = true;
            }
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }

    /**
     * Opens the store page of the given package: the market link first, the web link when no
     * store app handles it (as MainActivity.RateAppFunction does).
     */
    public static void OpenHouseAdApp(Context context, String appPackage) {
        try {
            // Only ActivityNotFoundException triggers the web fallback. If the fallback fails too,
            // its exception goes to the caller.
            context.startActivity(NapraviIntent(context, "market://details?id=" + appPackage));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(NapraviIntent(context, "https://play.google.com/store/apps/details?id=" + appPackage));
        }
    }

    private static Intent NapraviIntent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
