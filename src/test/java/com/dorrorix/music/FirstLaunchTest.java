/*
 * Starts the app from its launcher path and checks what the first catalogue download leads to: the
 * song list in MainActivity, the no-internet dialog, or the retry dialog for a catalogue the app
 * cannot use. Variants are made by reading catalogue.json from CatalogueServer.FILES, editing it
 * as a JSONObject and writing it into a fresh temp directory returned by serving.
 * assertRetryDialogServing serves that directory at Staticke.LINK_GLAVNI_JSON for exactly one
 * launch.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import catalogue.CatalogueServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** First launch from the launcher activity against the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void launcherReachesMainActivityListingCatalogueSongs() throws Exception {
        MainActivity main = AppHost.start(CatalogueServer.FILES);
        List<String> titles = AppHost.titles(main.findViewById(R.id.listView));
        System.out.println("Songs on the main screen: " + titles);
        // The expected order is the order of the songs in the served catalogue.
        assertEquals(Arrays.asList("Twinkle Twinkle Little Star", "Brahms Lullaby", "Rock-a-bye Baby (Hush)", "Hush Little Baby"), titles);
        // Checks that a parsed field besides the title reaches the database, here the licence link
        // of the first song.
        assertEquals("https://example.org/public-domain", main.bazaUspavanki.VratiSvePesme().get(0).getLicencaUrl());
    }

    @Test
    public void noConnectionWithEmptyDatabaseShowsNoInternetDialog() throws Exception {
        AppHost.network(false);
        // With no connection and an empty database, no MainActivity intent is produced and the
        // nema_interneta dialog is shown instead.
        assertNull(AppHost.launch());
        assertEquals(AppHost.app().getString(R.string.nema_interneta),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unparsableCatalogueShowsRetryDialog() throws Exception {
        assertRetryDialogServing("<html>not a catalogue</html>");
    }

    @Test
    public void catalogueSongWithoutTitleShowsRetryDialog() throws Exception {
        JSONObject json = catalogue();
        // Removing the title from a single entry is enough to make the whole catalogue fail with
        // the retry dialog.
        json.getJSONObject("songs").getJSONObject("song2").remove("title");
        assertRetryDialogServing(json.toString());
    }

    /** The stand-in names no charset, as many servers do: JSON is UTF-8. */
    @Test
    public void catalogueWithoutCharsetKeepsAccentedTitles() throws Exception {
        JSONObject json = catalogue();
        // A non-ASCII title, written as UTF-8 bytes by serving, must reach the first row
        // unchanged.
        json.getJSONObject("songs").getJSONObject("song1").put("title", "Frère Jacques");
        MainActivity main = AppHost.start(serving(json.toString()));
        assertEquals("Frère Jacques", AppHost.titles(main.findViewById(R.id.listView)).get(0));
    }

    private static JSONObject catalogue() throws Exception {
        // Bytes are decoded as UTF-8 explicitly, so accented titles survive whatever the platform
        // default charset is.
        return new JSONObject(new String(Files.readAllBytes(new File(CatalogueServer.FILES, "catalogue.json").toPath()), StandardCharsets.UTF_8));
    }

    private static File serving(String catalogue) throws Exception {
        // A new directory per call keeps one test's catalogue from being served to another.
        File root = Files.createTempDirectory("catalogue").toFile();
        Files.write(new File(root, "catalogue.json").toPath(), catalogue.getBytes(StandardCharsets.UTF_8));
        return root;
    }

    private static void assertRetryDialogServing(String catalogue) throws Exception {
        File root = serving(catalogue);
        AppHost.network(true);
        CatalogueServer server = new CatalogueServer(root, Staticke.LINK_GLAVNI_JSON);
        try {
            assertNull(AppHost.launch());
        } finally {
            // Stopped in finally, so the server never outlives this launch even when the assertion
            // fails.
            server.stop();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must be probaj_ponovo and the positive button must read retry_txt.
        assertEquals(AppHost.app().getString(R.string.probaj_ponovo), shadowOf(dialog).getMessage().toString());
        assertEquals(AppHost.app().getString(R.string.retry_txt), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
