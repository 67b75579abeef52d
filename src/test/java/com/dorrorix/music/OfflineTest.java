/*
 * Checks MainActivity's Songs list when AppHost.network(false) reports no connection: downloaded
 * songs move to the top and the others get a clickable mask that opens
 * DialogCustomNoInternetFragment. markDownloaded flags songs in bazaUspavanki by their server id.
 * The list is then rebuilt either by clicking allSongsButton or by a CONNECTIVITY_ACTION
 * broadcast, and rows are read back through the adapter.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import catalogue.CatalogueServer;

import com.quarevex.DialogCustomNoInternetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The Songs list without a WIFI/MOBILE connection, and on connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Catalogue order, as listed when online.
     */
    private static final List<String> ONLINE = Arrays.asList("Twinkle Twinkle Little Star", "Brahms Lullaby", "Rock-a-bye Baby (Hush)", "Hush Little Baby");
    /**
     * With server id 105 marked downloaded, Hush Little Baby moves to the top and the other three
     * keep their catalogue order.
     */
    private static final List<String> OFFLINE = Arrays.asList("Hush Little Baby", "Twinkle Twinkle Little Star", "Brahms Lullaby", "Rock-a-bye Baby (Hush)");

    @Test
    public void offlineListPutsDownloadedFirstAndMasksTheRest() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        // Marked while still online, so the list changes only when it is rebuilt offline.
        markDownloaded(main, "105");
        AppHost.network(false);
        main.findViewById(R.id.allSongsButton).performClick();
        idle();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(OFFLINE, AppHost.titles(list));
        // Row 0 is the downloaded song and has no mask; row 1 is not downloaded and is masked.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mask_for_offline_mode).getVisibility());
        View mask = row(list, 1).findViewById(R.id.mask_for_offline_mode);
        assertEquals(View.VISIBLE, mask.getVisibility());

        mask.performClick();
        idle();
        noInternetDialog(main).getView().findViewById(R.id.no_internet_ok).performClick();
        idle();
        // The dialog's OK button removes the fragment, so the type lookup finds nothing.
        assertNull(noInternetDialog(main));

        // Tapping a masked row itself, not only its mask, opens the same dialog.
        row(list, 2).performClick();
        idle();
        assertNotNull(noInternetDialog(main));
    }

    @Test
    public void connectivityChangeRefreshesSongsOrder() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        markDownloaded(main, "105");
        ListView list = main.findViewById(R.id.listView);
        connectivity(false);
        // The broadcast alone reorders the list, with no button click.
        assertEquals(OFFLINE, AppHost.titles(list));
        connectivity(true);
        assertEquals(ONLINE, AppHost.titles(list));
    }

    private static void connectivity(boolean online) {
        AppHost.network(online);
        // The receiver runs only once the looper idles.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void markDownloaded(MainActivity main, String serverId) {
        for (DatabaseElementUspavanka song : main.bazaUspavanki.VratiSvePesme()) {
            // The match is on the server id string, but setDownloaded takes the song's local ID.
            if (song.getJedinstvenIdSaServera().equals(serverId)) main.bazaUspavanki.setDownloaded(song.getID(), true);
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Fragment noInternetDialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogCustomNoInternetFragment) return f;
        }
        // Null means no no-internet dialog is currently attached.
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
