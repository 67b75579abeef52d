/*
 * Drives the navigation drawer of a running MainActivity through Robolectric and checks what each
 * menu item starts or changes. Every item is reached through tap, which opens the drawer, lets it
 * settle, fires the item by id, lets the drawer settle again and returns the activity Intent that
 * was started. tap asserts that the drawer opened and then closed, so every item handler must
 * close the drawer. The consent tests read the static ApplicationClass.consentForm, which
 * forgetConsentForm clears after each test so that a form loaded in one test cannot satisfy an
 * assertion in another.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import catalogue.CatalogueServer;

import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The drawer's items, tapped in the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Prefix shared by the web store pages: the rate item falls back to the details page, and the
     * more-apps item opens the developer page with or without the store package.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    @After
    public void forgetConsentForm() {
        // The field is static, so without this reset its value would carry over from one test to
        // the next in the same process.
        ApplicationClass.consentForm = null;
    }

    /** Runs a second of frames; the host draws nothing, so the drawer's frame step (computeScroll) is run here. */
    private static void settle(MainActivity main) {
        // Sixty frames of 16 ms give about 960 ms of looper time, and computeScroll is called
        // before each idle so the drawer's open or close animation advances.
        for (int frame = 0; frame < 60; frame++) {
            main.findViewById(R.id.drawer).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Menu menu(MainActivity main) {
        // The NavigationView's menu is where items are found by id for visibility checks and fired
        // through performIdentifierAction.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Opens the drawer as the toolbar's button does, taps the item and lets the drawer settle. */
    private static Intent tap(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // openDrawer animates, so isDrawerOpen only turns true after settle has run the frames.
        drawer.openDrawer(GravityCompat.START);
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction calls the same selection listener a tap would, without needing a
        // laid-out item view.
        menu(main).performIdentifierAction(item, 0);
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity removes the intent from the queue, so each call returns only what
        // this tap started, or null when the item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void itemsOpenPolicyStoreAndDeveloperPagesAndCloseDrawer() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        assertEquals("https://policy.example/privacy-policy-for-free-apps/", tap(main, R.id.privacy_policy_item).getDataString());
        // With no activity check in place, startActivity accepts the market: intent, so the rate
        // item's first choice is what gets recorded.
        assertEquals("market://details?id=com.dorrorix.music", tap(main, R.id.rate_item).getDataString());
        Intent more = tap(main, R.id.more_apps_item);
        assertEquals(STORE + "dev?id=1234567890123456789", more.getDataString());
        // The package pins the developer page to the store app rather than to whatever handles
        // https.
        assertEquals("com.android.vending", more.getPackage());
    }

    @Test
    public void withoutStoreAppRateAndMoreAppsOpenTheWebPages() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // With checkActivities on, startActivity throws when nothing resolves the intent, so the
        // market: intent and the store-package intent fail and the items must fall back to plain
        // web intents.
        shadowOf((Application) AppHost.app()).checkActivities(true);
        for (String page : new String[]{STORE + "details?id=com.dorrorix.music", STORE + "dev?id=1234567890123456789"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            // A resolver is registered per exact ACTION_VIEW intent, which is why each page URI
            // gets its own entry.
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        assertEquals(STORE + "details?id=com.dorrorix.music", tap(main, R.id.rate_item).getDataString());
        Intent more = tap(main, R.id.more_apps_item);
        assertEquals(STORE + "dev?id=1234567890123456789", more.getDataString());
        // A null package shows that the fallback intent is not tied to the store app.
        assertNull(more.getPackage());
    }

    @Test
    public void remoteFlagTrueShowsManageConsentAfterStartAndTapShowsForm() throws Exception {
        AppHost.network(true);
        // The catalogue is served only while the launcher runs, so the server can stop as soon as
        // launch has returned the intent for MainActivity.
        CatalogueServer server = new CatalogueServer(CatalogueServer.FILES, Staticke.LINK_GLAVNI_JSON);
        ActivityController<MainActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainActivity.class, AppHost.launch());
        } finally {
            server.stop();
        }
        Map<String, Object> fetched = new HashMap<>();
        fetched.put("revoke_consent_settings_required", true);
        MainActivity main = controller.create().get();
        // The map is set as defaults between create and start, so the flag is already true when
        // start and resume read it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(fetched);
        controller.start().resume().visible();
        // Runs the posted work that loads the consent form and updates the menu.
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so that the tap below can be shown to replace it with a fresh form object.
        ConsentForm loaded = ApplicationClass.consentForm;
        assertNotNull(loaded);
        assertTrue(menu(main).findItem(R.id.manage_consent_item).isVisible());

        tap(main, R.id.manage_consent_item);
        assertNotSame(loaded, ApplicationClass.consentForm);
        // The flag is still true, so the item stays visible after its form is shown.
        assertTrue(menu(main).findItem(R.id.manage_consent_item).isVisible());
    }

    @Test
    public void manageConsentFollowsFormAndRemoteFlagAndShowsForm() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // The item is fired by id even though its visibility has not been checked yet, and a form
        // exists afterwards.
        tap(main, R.id.manage_consent_item);
        assertNotNull(ApplicationClass.consentForm);
        // remote config default revoke_consent_settings_required=false keeps the item hidden
        assertFalse(menu(main).findItem(R.id.manage_consent_item).isVisible());

        Map<String, Object> fetched = new HashMap<>();
        fetched.put("native_interstitial_first", true);
        fetched.put("revoke_consent_settings_required", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(fetched);
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        // Visibility is checked only after the drawer has opened and settled with the flag now
        // true.
        settle(main);
        assertTrue(menu(main).findItem(R.id.manage_consent_item).isVisible());

        menu(main).performIdentifierAction(R.id.manage_consent_item, 0);
        // Right after the tap, before any frames run, the item is hidden.
        assertFalse(menu(main).findItem(R.id.manage_consent_item).isVisible());
        settle(main);
        assertNotNull(ApplicationClass.consentForm);
        // Once the looper has run, a form is loaded again and the item shows once more.
        assertTrue(menu(main).findItem(R.id.manage_consent_item).isVisible());
    }
}
