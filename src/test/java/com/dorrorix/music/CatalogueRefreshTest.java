/*
 * Checks what a later launch does to the stored songs when the server offers a changed catalogue.
 * Each test first runs a normal online start. It then relaunches the launcher against a temporary
 * catalogue that has no song1 and carries a chosen version, and reads the songs back through a new
 * DatabaseUspavanke. tenDaysLater makes the last check look old and clears Volley's disk cache, so
 * the relaunch fetches from the server.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import catalogue.CatalogueServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The catalogue check of InicijalizujBazuAktivnost on a later launch. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRefreshTest {

    @Test
    public void newerCatalogueRewritesSongsKeepingFavouriteAndDownloadByServerId() throws Exception {
        DatabaseUspavanke db = AppHost.start(CatalogueServer.FILES).bazaUspavanki;
        // Favourite and download are set on the local rows of server ids 102 and 105, which shows
        // whether they follow the server id once the songs are rewritten.
        db.setFavorite(rowOf(db, "102"), true);
        db.setDownloaded(rowOf(db, "105"), true);
        db.setLokalnaAdresa(rowOf(db, "105"), "/files/songs/105.mp3");
        tenDaysLater();
        // Version 4 is newer than the catalogue stored at the first start, so the songs are
        // replaced.
        assertNotNull(relaunch(catalogueWithoutFirstSong(4)));

        List<DatabaseElementUspavanka> songs = storedSongs();
        assertEquals(Arrays.asList("Brahms Lullaby", "Rock-a-bye Baby (Hush)", "Hush Little Baby"), titles(songs));
        // Favourite ends on the first remaining song and the download on the third, the songs with
        // server ids 102 and 105, not on their old row positions.
        assertEquals(Arrays.asList("1", "0", "0"), Arrays.asList(songs.get(0).getFavorit(), songs.get(1).getFavorit(), songs.get(2).getFavorit()));
        assertEquals("1", songs.get(2).getSongDownloaded());
        assertEquals("/files/songs/105.mp3", songs.get(2).getLokalnaAdresa());
    }

    @Test
    public void recentCheckOrNotNewerVersionKeepsStoredSongs() throws Exception {
        AppHost.start(CatalogueServer.FILES);
        List<String> stored = titles(storedSongs());
        // This relaunch comes right after the first start, so the recent check stops even version
        // 4 from changing anything.
        assertNotNull(relaunch(catalogueWithoutFirstSong(4)));
        assertEquals(stored, titles(storedSongs()));

        tenDaysLater();
        // Now the check time is reset, but version 3 is not newer than the stored one, so the
        // songs stay.
        assertNotNull(relaunch(catalogueWithoutFirstSong(3)));
        assertEquals(stored, titles(storedSongs()));
        assertNull("MainActivity started twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Two days on, Volley's cached catalogue is past its soft expiry: it answers from the cache, then from the server. */
    @Test
    @Config(instrumentedPackages = {"com.dorrorix.music.InicijalizujBazuAktivnost", "com.dorrorix.music.JSONParser", "com.helper.", "com.android.volley."})
    public void launchTwoDaysLaterActsOnOneAnswerAndStartsMainActivityOnce() throws Exception {
        AppHost.start(CatalogueServer.FILES);
        List<String> stored = titles(storedSongs());
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertNotNull(relaunch(catalogueWithoutFirstSong(4)));
        // The launcher may get two answers to one request, yet it must start MainActivity only
        // once: launch took that start, and none may remain.
        assertNull("MainActivity started twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(stored, titles(storedSongs()));
    }

    /** The last check is older than vremeZaProveruJsona and Volley's cached catalogue (ttl 10 days) has expired. */
    private static void tenDaysLater() {
        // Zero as the last success time puts the check as far in the past as possible. commit
        // writes synchronously, before the relaunch reads it.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, 0).commit();
        File[] cached = new File(AppHost.app().getCacheDir(), "volley").listFiles();
        // listFiles returns null when the volley folder does not exist yet, which counts as having
        // no cached entries.
        for (File f : cached == null ? new File[0] : cached) f.delete();
    }

    private static Intent relaunch(File root) throws Exception {
        CatalogueServer server = new CatalogueServer(root, Staticke.LINK_GLAVNI_JSON);
        try {
            Intent next = AppHost.launch();
            Thread.sleep(300); // lets a database write still running reach the main looper
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } finally {
            // The server is stopped even when launch throws, freeing the address for the next
            // CatalogueServer.
            server.stop();
        }
    }

    private static File catalogueWithoutFirstSong(int version) throws Exception {
        // Starts from the bundled catalogue.json, so only the version and song1 differ from what
        // the first start stored.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(CatalogueServer.FILES, "catalogue.json").toPath()), StandardCharsets.UTF_8));
        json.put("version", version).getJSONObject("songs").remove("song1");
        // Each call writes into a new temporary folder, which then serves as the server's root.
        File root = Files.createTempDirectory("catalogue").toFile();
        Files.write(new File(root, "catalogue.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        return root;
    }

    private static List<DatabaseElementUspavanka> storedSongs() {
        // A separate database helper is opened and closed around the read, so the check sees what
        // is in the database file, whichever activity wrote it.
        DatabaseUspavanke db = new DatabaseUspavanke(AppHost.app());
        try {
            return db.VratiSvePesme();
        } finally {
            db.close();
        }
    }

    private static int rowOf(DatabaseUspavanke db, String serverId) {
        for (DatabaseElementUspavanka song : db.VratiSvePesme()) {
            if (song.getJedinstvenIdSaServera().equals(serverId)) return song.getID();
        }
        // -1 means no stored song has that server id.
        return -1;
    }

    private static List<String> titles(List<DatabaseElementUspavanka> songs) {
        List<String> titles = new ArrayList<>();
        for (DatabaseElementUspavanka song : songs) titles.add(song.getIme());
        return titles;
    }
}
