/*
 * Drives MainActivity through Robolectric to check how ads appear at start. It covers the loader
 * screen that ignores back until Continue, and the full-screen native and standard interstitials,
 * whose order comes from the native_interstitial_first remote-config flag. It also covers native
 * ads in list rows and the Favourites slot, and house ads that fill slots nothing else filled.
 * Each test queues fills with AdLoader.fillNextWith and InterstitialAd.fillNext before starting
 * the app, because the ads are requested during start. A broadcast of the service stop action is
 * taken as the sign that an interstitial was shown.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.bridenor.AdMobNativeFullScreenInterstitial;
import com.custom.view.ListItemNativeUnifiedAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Loader, entry interstitials, native and house ad rows, as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static void idle() {
        // Runs every message already queued on the paused main looper, so posted UI work such as
        // ad callbacks and fragment transactions finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NativeAd ad(String headline) {
        return new NativeAd(headline, "body", "Open", null);
    }

    private static boolean stopSent() {
        // Looks through every broadcast the application has sent so far in the test; any one with
        // the stop action counts.
        return shadowOf((Application) AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP.equals(i.getAction()));
    }

    /** The ad wrapper of the list row at position, as the adapter binds it. */
    private static ViewGroup adRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listView);
        // Asks the adapter for a fresh view with no recycled one, so the row is bound from the
        // current ad state and not from what the ListView last laid out.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.native_ad_wrapper);
    }

    @Test
    public void loaderIgnoresBackUntilContinueThenAppGoesOnWithoutFill() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        View loader = main.findViewById(R.id.loader_view);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // With the loader showing, back leaves the activity running. The same call after Continue,
        // with no ad shown, finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.loader_continue_btn).performClick();
        idle();
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.native_fullscreen_interstitial).getVisibility());
        // Nothing was queued for either interstitial, so no stop is sent to the player service.
        assertFalse(stopSent());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Remote config's default native_interstitial_first puts the native one before the standard one. */
    @Test
    public void entryShowsNativeInterstitialFirstAndCloseHidesIt() throws Exception {
        // The first native fill goes to the first native request made at start, which is the
        // full-screen interstitial.
        AdLoader.fillNextWith(ad("Full screen ad"));
        InterstitialAd.fillNext();
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        main.findViewById(R.id.loader_continue_btn).performClick();
        idle();
        AdMobNativeFullScreenInterstitial interstitial = main.findViewById(R.id.native_fullscreen_interstitial);
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        assertEquals("Full screen ad", ((TextView) interstitial.findViewById(R.id.ad_headline)).getText().toString());
        assertTrue(stopSent());

        interstitial.findViewById(R.id.ad_dismiss_btn).performClick();
        // Visibility is checked right after the click with no idle, so the dismiss button hides
        // the view synchronously.
        assertEquals(View.GONE, interstitial.getVisibility());
    }

    /** A fetched native_interstitial_first=false, arriving before the fetch completes, keeps the standard one first. */
    @Test
    public void remoteConfigFalsePutsStandardInterstitialFirst() throws Exception {
        AdLoader.fillNextWith(ad("Full screen ad"));
        InterstitialAd.fillNext();
        // The launch is done by hand instead of through AppHost.start, so that the remote-config
        // value can be put in place between create and start of MainActivity.
        AppHost.network(true);
        CatalogueServer server = new CatalogueServer(CatalogueServer.FILES, Staticke.LINK_GLAVNI_JSON);
        Intent next;
        try {
            next = AppHost.launch();
        } finally {
            server.stop();
        }
        Robolectric.buildService(BackgroundPlayer.class).create();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create();
        Map<String, Object> fetched = new HashMap<>();
        fetched.put("native_interstitial_first", false);
        // The value is set after create() and before start(), and the activity reads false when it
        // orders the interstitials.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(fetched);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        idle();
        main.findViewById(R.id.loader_continue_btn).performClick();
        idle();
        // The native view stays hidden although a native fill was queued, while the stop broadcast
        // shows that the standard interstitial was shown.
        assertEquals(View.GONE, main.findViewById(R.id.native_fullscreen_interstitial).getVisibility());
        assertTrue(stopSent());
    }

    @Test
    public void entryShowsStandardInterstitialWhenNoNativeFill() throws Exception {
        InterstitialAd.fillNext();
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        main.findViewById(R.id.loader_continue_btn).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.native_fullscreen_interstitial).getVisibility());
        assertTrue(stopSent());
    }

    /** Loads at start: full-screen interstitial, rows 3 and 10, Favourites. */
    @Test
    public void loadedNativeAdsFillSongRowAndFavouritesSlot() throws Exception {
        AdLoader.fillNextWith(ad("Full screen ad"));
        AdLoader.fillNextWith(ad("Row ad"));
        AdLoader.fillNextWith(ad("Row 10 ad"));
        AdLoader.fillNextWith(ad("Favourites ad"));
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // Position 3 is the first ad row of the list, and the second native fill lands there.
        ViewGroup row = adRow(main, 3);
        assertEquals(View.VISIBLE, row.getVisibility());
        // A real native ad is bound through ListItemNativeUnifiedAdView as the wrapper's first
        // child, unlike the house-ad layout checked below.
        assertTrue(row.getChildAt(0) instanceof ListItemNativeUnifiedAdView);
        assertEquals("Row ad", ((TextView) row.findViewById(R.id.ad_headline)).getText().toString());

        main.findViewById(R.id.favoritesButton).performClick();
        idle();
        ViewGroup slot = main.findViewById(R.id.nativeFavWrapper);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Favourites ad", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void houseAdsFillUnfilledSlotsOpenStoreOnceAndNeedConnection() throws Exception {
        // Nothing is queued for AdLoader, so every native slot falls back to a house ad.
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        ViewGroup row = adRow(main, 3);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Example App One", ((TextView) row.findViewById(R.id.appinstall_headline)).getText().toString());

        row.findViewById(R.id.appinstall_call_to_action).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.apps.one", store.getDataString());
        // After the store opens, the same position rebinds to the next house ad, so an app that
        // was clicked is not offered again.
        assertEquals("Example App Two", ((TextView) adRow(main, 3).findViewById(R.id.appinstall_headline)).getText().toString());
        AppHost.network(false);
        // Offline, the ad row is hidden entirely rather than filled.
        assertEquals(View.GONE, adRow(main, 3).getVisibility());
        AppHost.network(true);
        ListView list = main.findViewById(R.id.listView);
        // A song row's view is passed as convertView, and performClick returns false only if the
        // rebound ad row has no click listener left.
        assertFalse("a song row's view reused for the ad row plays nothing", list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list).performClick());

        main.findViewById(R.id.favoritesButton).performClick();
        idle();
        ViewGroup slot = main.findViewById(R.id.nativeFavWrapper);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Example App Three", ((TextView) slot.findViewById(R.id.appinstall_headline)).getText().toString());
    }
}
