/*
 * Sets up the conditions MainActivity needs under Robolectric and starts it the way a device
 * would. network rewrites the shadow ConnectivityManager so that the per-type lookup and the
 * active network agree. launch runs the launcher activity from the manifest until it finishes or
 * shows an alert, and returns the intent it started. start combines these with a CatalogueServer
 * over the given folder, creates BackgroundPlayer and then MainActivity, and stops the server even
 * when a step throws.
 */
package com.dorrorix.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the device's network, the catalogue stand-in and the app's start as Android runs it. */
public class AppHost {

    /** The player service that start() created, as Android would. */
    public static BackgroundPlayer service;

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device lists its WIFI and MOBILE networks by type name; the host's defaults carry none. */
    public static void network(boolean online) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, "WIFI", online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is always reported disconnected, so online means Wi-Fi only, and offline leaves
        // no connected network of either type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // When offline, the active network is null, so a check through getActiveNetworkInfo also
        // finds no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }

    private static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds of 25 ms, about 10 seconds of real time. It leaves early once
        // done is true and does not fail when time runs out. Sleeping in real time lets background
        // threads post their results.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs whatever the final round left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity from the manifest; returns the activity it started next, or null. */
    public static Intent launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Waiting stops when the launcher finishes or shows an alert other than a ProgressDialog,
        // since a progress dialog alone means it is still working.
        idleUntil(() -> first.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(first).getNextStartedActivity();
    }

    /** Online first launch against the catalogue served from root, then the service and MainActivity. */
    public static MainActivity start(File root) throws Exception {
        network(true);
        CatalogueServer server = new CatalogueServer(root, Staticke.LINK_GLAVNI_JSON);
        try {
            Intent next = launch();
            // The service is built before MainActivity, so it exists when the activity starts. The
            // instance is kept in service for the tests.
            service = Robolectric.buildService(BackgroundPlayer.class).create().get();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return main;
        } finally {
            server.stop();
        }
    }

    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Rows without a visible rootView are skipped, so the result holds only visible song
        // titles, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.rootView);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) row.findViewById(R.id.ime_id)).getText().toString());
            }
        }
        return titles;
    }
}
