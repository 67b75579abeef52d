/*
 * Exercises song downloads end to end: single downloads and deletes from More options, a cancel
 * mid-transfer and a failing server. It also covers Download all from the drawer with pause,
 * continue and delete all, and offline play of a downloaded file. Each test starts MainActivity
 * online and keeps a CatalogueServer running to serve song files. Replacing the executor of paused
 * AsyncTasks with the tasks list holds each download's background work until the test runs it. The
 * test can then look at the UI between the click, the transfer and the result posted to the main
 * looper.
 */
package com.dorrorix.music;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import catalogue.CatalogueServer;

import com.bradavex.helper.EntryData;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Downloads from More options and from the drawer's Download all, and offline play of a downloaded song. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String TWINKLE = "Twinkle Twinkle Little Star";
    /**
     * Holds the background parts of AsyncTasks in submission order. Each run executes one transfer
     * on whichever thread calls it.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private MainActivity main;
    private CatalogueServer server;
    /**
     * The path the Twinkle download is saved to, under the app's files folder and the
     * EntryData.packagenameId subfolder.
     */
    private File twinkleFile;

    @Before
    public void start() throws Exception {
        main = AppHost.start(CatalogueServer.FILES);
        // AppHost.start stopped its own server, so a new one is started to give the downloads
        // something to fetch from.
        server = new CatalogueServer(CatalogueServer.FILES, Staticke.LINK_GLAVNI_JSON);
        // DownloadFileAsync's work waits here until a test runs it (on the test thread, real I/O)
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        twinkleFile = new File(main.getFilesDir(), EntryData.packagenameId + "/101.mp3");
    }

    @After
    public void stop() {
        // Tests that replace the server assign the new one to this field, so the live one is the
        // one stopped here.
        server.stop();
    }

    @Test
    public void downloadSavesSongFileMovesRowBarAndMarksRowDownloaded() throws Exception {
        View dialog = moreOptions(TWINKLE);
        dialog.findViewById(R.id.DownloadLL).performClick();
        idle();
        ProgressBar bar = row(TWINKLE).findViewById(R.id.progressBar);
        // Right after the click, the row's bar and the dialog's in-progress line show, though
        // nothing has transferred yet.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.DownloadInProgressLL).getVisibility());
        tasks.remove(0).run();
        // Progress is posted to the main looper, so running one task shows progress before the
        // completion is handled.
        shadowOf(getMainLooper()).runOneTask();
        assertTrue(bar.getProgress() > 0);
        idle();
        // The saved file must match the served wav byte for byte, although it is stored under an
        // .mp3 name.
        assertArrayEquals(Files.readAllBytes(new File(CatalogueServer.FILES, "songs/twinkle.wav").toPath()), Files.readAllBytes(twinkleFile.toPath()));
        assertTrue(main.bazaUspavanki.isDownloaded(1));
        assertEquals(twinkleFile.getAbsolutePath(), main.bazaUspavanki.getLokalnaAdresa(1));
        // checked is read by reflection from the row's photo view, which marks the song as
        // downloaded.
        assertTrue(ReflectionHelpers.<Boolean>getField(row(TWINKLE).findViewById(R.id.photo), "checked"));
        // After a download, the same dialog button offers delete.
        assertEquals(main.getString(R.string.novo_delete), text(dialog, R.id.download_text));
    }

    @Test
    public void noDownloadRowWhenNotAllowedAndOfflineDownloadSaysNoConnection() throws Exception {
        View brahms = moreOptions("Brahms Lullaby");
        // Brahms Lullaby has no download row. Its dialog is closed before the next one opens.
        assertEquals(View.GONE, brahms.findViewById(R.id.DownloadLL).getVisibility());
        brahms.findViewById(R.id.colider_btn_more_options).performClick();
        idle();
        View dialog = moreOptions(TWINKLE);
        // Going offline only after the dialog is open shows that the connection is checked at
        // click time, and then nothing is queued.
        AppHost.network(false);
        dialog.findViewById(R.id.DownloadLL).performClick();
        assertEquals(main.getString(R.string.nema_interneta), ShadowToast.getTextOfLatestToast());
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void cancelDuringTransferStopsItLeavesNoFileAndRestoresDownloadState() throws Exception {
        // The shared server is stopped so the stalling one can bind the same host and port.
        server.stop();
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer stalling = stallingServer(rest);
        View dialog = moreOptions(TWINKLE);
        try {
            dialog.findViewById(R.id.DownloadLL).performClick();
            // the transfer runs on its own thread and stalls halfway, so the cancel comes mid-transfer
            Thread transfer = new Thread(tasks.remove(0));
            transfer.start();
            ProgressBar bar = dialog.findViewById(R.id.progressBar);
            // Waits in real time, for at most about ten seconds, until the first half has arrived
            // and been posted as progress.
            AppHost.idleUntil(() -> bar.getProgress() > 0);
            dialog.findViewById(R.id.DownloadInProgressLL).performClick();
            // The rest is released only after the cancel click, so the transfer learns of the
            // cancel while it is still reading.
            rest.countDown();
            transfer.join(5000);
            // idleFor also moves the looper clock, so messages posted with a delay of up to 300 ms
            // run as well.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        } finally {
            stalling.stop(0);
            // A new server takes the place of the stopped one so that @After has a live server to
            // stop.
            server = new CatalogueServer(CatalogueServer.FILES, Staticke.LINK_GLAVNI_JSON);
        }
        assertFalse(twinkleFile.exists());
        assertFalse(main.bazaUspavanki.isDownloaded(1));
        assertEquals(View.GONE, row(TWINKLE).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.DownloadLL).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.DownloadInProgressLL).getVisibility());
    }

    @Test
    public void deleteFromMoreOptionsRemovesFileAndDownloadedMark() throws Exception {
        // The download is run first, and the same DownloadLL then deletes.
        View dialog = download(moreOptions(TWINKLE));
        dialog.findViewById(R.id.DownloadLL).performClick();
        idle();
        assertFalse(twinkleFile.exists());
        assertFalse(main.bazaUspavanki.isDownloaded(1));
        assertFalse(ReflectionHelpers.<Boolean>getField(row(TWINKLE).findViewById(R.id.photo), "checked"));
        assertEquals(main.getString(R.string.novo_download), text(dialog, R.id.download_text));
    }

    @Test
    public void failedDownloadLeavesNoFileAndSongNotDownloaded() throws Exception {
        server.stop();
        // The new server has an empty root, so the song request gets no file while the address
        // stays reachable.
        server = new CatalogueServer(Files.createTempDirectory("no-songs").toFile(), Staticke.LINK_GLAVNI_JSON);
        View dialog = download(moreOptions(TWINKLE));
        assertFalse(twinkleFile.exists());
        assertFalse(main.bazaUspavanki.isDownloaded(1));
        assertEquals(View.GONE, row(TWINKLE).findViewById(R.id.progressBar).getVisibility());
        assertEquals(main.getString(R.string.novo_download), text(dialog, R.id.download_text));
    }

    @Test
    public void downloadAllPausesContinuesFinishesAndDeleteAllRemovesEveryFile() throws Exception {
        View dialog = downloadAllDialog();
        // The counter reads downloaded/total, and four songs can be downloaded.
        assertEquals("0/4", text(dialog, R.id.number_of_songs));
        toggleDownloadAll(dialog);
        assertEquals(4, tasks.size());
        assertEquals(main.getString(R.string.pause_download), text(dialog, R.id.download_text));
        tasks.remove(0).run();
        // Only one task has run before the pause, so the counter stops at 1/4.
        toggleDownloadAll(dialog);
        assertEquals("1/4", text(dialog, R.id.number_of_songs));
        assertEquals(main.getString(R.string.continue_download), text(dialog, R.id.download_text));
        toggleDownloadAll(dialog);
        // After continue, every task left in the list is run, including any that continue added.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("4/4", text(dialog, R.id.number_of_songs));
        assertEquals(main.getString(R.string.all_songs_downloaded), text(dialog, R.id.download_text));
        File folder = twinkleFile.getParentFile();
        // The folder holds one file per song.
        assertEquals(4, folder.list().length);
        dialog.findViewById(R.id.DeleteLL).performClick();
        idle();
        // Delete all empties the folder but keeps the folder itself.
        assertEquals(0, folder.list().length);
        assertEquals("0/4", text(dialog, R.id.number_of_songs));
    }

    @Test
    public void downloadAllStartedOfflineSaysNoConnectionAndStaysIdle() throws Exception {
        View dialog = downloadAllDialog();
        AppHost.network(false);
        toggleDownloadAll(dialog);
        assertEquals(main.getString(R.string.nema_interneta), ShadowToast.getTextOfLatestToast());
        assertTrue(tasks.isEmpty());
        assertEquals(main.getString(R.string.start_download), text(dialog, R.id.download_text));
        // The loader is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void downloadedSongPlaysFromItsFileOffline() throws Exception {
        download(moreOptions(TWINKLE));
        // The player gets the file's descriptor: it is known by its bytes as the downloaded file.
        DataSource.setFileDescriptorTransform((fd, offset) -> sameBytes(fd, twinkleFile) ? twinkleFile.getPath() : "another file");
        // Media info registered for the path lets the shadow player prepare and play it, with a
        // duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(twinkleFile.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppHost.network(false);
        // Offline, a tap on the row has to play from the local file.
        row(TWINKLE).performClick();
        idle();
        assertEquals(DataSource.toDataSource(twinkleFile.getPath()), shadowOf(Staticke.bckPlayer).getDataSource());
        assertTrue(Staticke.bckPlayer.isPlaying());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View row(String title) {
        ListView list = main.findViewById(R.id.listView);
        // Only rows laid out as children are searched, so the title must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.ime_id))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private View moreOptions(String title) {
        row(title).findViewById(R.id.more_options).performClick();
        idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT)).getView();
    }

    private View download(View dialog) {
        dialog.findViewById(R.id.DownloadLL).performClick();
        // Exactly one task is expected in the queue here. It is run directly, and the idle lets
        // its result land.
        tasks.remove(0).run();
        idle();
        return dialog;
    }

    private View downloadAllDialog() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.download_all_item, 0);
        idle();
        // The Download all dialog is found under the plain tag DIALOG.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DIALOG")).getView();
    }

    private static void toggleDownloadAll(View dialog) {
        dialog.findViewById(R.id.DownloadLL).performClick();
        // 300 ms of looper time also runs the delayed messages the toggle posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static boolean sameBytes(FileDescriptor fd, File file) {
        try {
            // A read error counts as a different file.
            return Arrays.equals(new FileInputStream(fd).readAllBytes(), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    /** Serves the first half of twinkle.wav at once and the rest only when rest opens. */
    private static HttpServer stallingServer(CountDownLatch rest) throws IOException {
        byte[] body = Files.readAllBytes(new File(CatalogueServer.FILES, "songs/twinkle.wav").toPath());
        URL at = new URL(Staticke.LINK_GLAVNI_JSON);
        // Binds to the host and port of LINK_GLAVNI_JSON, the address the app downloads from, so
        // that address must be free.
        HttpServer stalling = HttpServer.create(new InetSocketAddress(at.getHost(), at.getPort()), 0);
        stalling.createContext("/", exchange -> {
            // The full length is declared up front, so the client keeps waiting for the rest
            // instead of treating the half as the end.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                // The handler thread blocks here until the test counts down the latch.
                rest.await();
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A cached pool keeps the blocked handler from holding up other requests.
        stalling.setExecutor(Executors.newCachedThreadPool());
        stalling.start();
        return stalling;
    }
}
