/*
 * Plays songs through MainActivity's list and player controls, and checks the static players in
 * Staticke, the modes the controls write to preferences, the media notification and the sleep
 * timer alarm. start makes every data source a one-minute track and launches the app before each
 * test. Helpers click views and then run the main looper with idle(ms), which moves the clock so
 * that preparation, track completion and the countdown actually happen. playing reads
 * Staticke.bckPlayer and the current song id from preferences, so it reports what the player is
 * really playing rather than what the screen shows.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import catalogue.CatalogueServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playing from the song list, the player buttons, the volume bar, the player notification and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Titles in list order, as tapped by row in tapRow.
     */
    private static final String TWINKLE = "Twinkle Twinkle Little Star", BRAHMS = "Brahms Lullaby",
            ROCKABYE = "Rock-a-bye Baby (Hush)", HUSH = "Hush Little Baby";
    private MainActivity main;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // Every song, streamed or read from a file, lasts a minute and takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        main = AppHost.start(CatalogueServer.FILES);
        // The default preferences hold the current song id, the shuffle and repeat modes and the
        // timer flag that the assertions read.
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /** Row positions: 0 Twinkle, 1 Brahms, 2 Rock-a-bye, 3 ad place, 4 Hush. */
    private void tapRow(int position) {
        ListView list = main.findViewById(R.id.listView);
        list.getAdapter().getView(position, null, list).performClick();
        // 500 ms is enough for the 100 ms preparation, so the song is playing when tapRow returns.
        idle(500);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle(500);
    }

    /**
     * Runs the main looper for ms of device time. As on a device, handling a message takes time
     * (1 ms here): the song list's equalizer check re-posts itself until its animation reaches the
     * last frame, and with a clock that stood still it would never get there.
     */
    private static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is fixed up front, so time spent on tasks counts against it.
        long end = SystemClock.uptimeMillis() + ms;
        // The loop ends when no task is scheduled (a zero time) or when the next task is due after
        // the deadline.
        for (Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // The clock is then moved to the deadline. For example, starting at 1000 with ms 500 and
        // three tasks run, the clock stands at 1003 and is moved 497 more, to 1500; max keeps it
        // from moving back when the tasks overran.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /** Title of the song playing now, "file:" first when it is not read from its stream URL. */
    private String playing() {
        MediaPlayer player = Staticke.bckPlayer;
        // A paused player counts as not playing, so pause and stop both read as null.
        if (player == null || !player.isPlaying()) return null;
        DatabaseElementUspavanka song = main.bazaUspavanki.VratiUspavankuSaIdjem(prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, -1));
        // The player's data source is compared with the song's stream URL; any other source gets
        // the "file:" prefix, which the expected titles never carry.
        return (shadowOf(player).getDataSource().equals(DataSource.toDataSource(song.getStream())) ? "" : "file:") + song.getIme();
    }

    @Test
    public void rowTapPlaysAndStopsButtonsPauseResumeAndStepWithWrapAndCompletionMovesOn() {
        tapRow(0);
        assertEquals(TWINKLE, playing());
        // Tapping the row that is already playing stops it.
        tapRow(0);
        assertNull(playing());

        tapRow(0);
        MediaPlayer player = Staticke.bckPlayer;
        tap(R.id.play_stop_img_btn);
        assertNull(playing());
        tap(R.id.play_stop_img_btn);
        // Resuming uses the same player object rather than preparing a new one.
        assertSame(player, Staticke.bckPlayer);
        assertEquals(TWINKLE, playing());

        tap(R.id.wrapper_previous);
        // Previous from the first song wraps to the last, Hush Little Baby, at row 4, past the ad
        // place.
        assertEquals(HUSH, playing());
        tap(R.id.wrapper_next);
        assertEquals(TWINKLE, playing());
        tap(R.id.wrapper_next);
        assertEquals(BRAHMS, playing());
        // A full minute lets Brahms Lullaby complete, so playback moves on to the next song.
        idle(60_000);
        assertEquals(ROCKABYE, playing());
    }

    @Test
    public void shuffleAndRepeatCycleExclusivelyAndDecideWhatFollowsASong() {
        tap(R.id.wrapper_repeat);
        // Repeat cycles 0, 2, 1, 0. Shuffle on clears repeat 2 but, as shown below, keeps repeat
        // 1, and repeat 2 turns shuffle off.
        assertModes(0, 2);
        tap(R.id.wrapper_shuffle);
        assertModes(1, 0);
        tap(R.id.wrapper_repeat);
        assertModes(0, 2);
        tapRow(4);
        idle(60_000);
        // With repeat 2, completing Hush Little Baby starts it again.
        assertEquals("repeat one replays", HUSH, playing());

        tap(R.id.wrapper_repeat);
        assertModes(0, 1);
        idle(60_000);
        // With repeat 1, completing the last song wraps to the first.
        assertEquals("repeat all wraps", TWINKLE, playing());

        tap(R.id.wrapper_shuffle);
        assertModes(1, 1);
        // The next shuffled pick is already drawn before the track ends, as an index into
        // VratiSvePesme.
        int next = prefs.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, -1);
        idle(60_000);
        assertEquals("shuffle plays the drawn song", main.bazaUspavanki.VratiSvePesme().get(next).getIme(), playing());

        tap(R.id.wrapper_shuffle);
        tap(R.id.wrapper_repeat);
        assertModes(0, 0);
        tapRow(4);
        idle(60_000);
        // With both modes off, completing the last song leaves nothing playing.
        assertNull("repeat off stops after the last", playing());
    }

    private void assertModes(int shuffle, int repeat) {
        assertEquals(shuffle, prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0));
        assertEquals(repeat, prefs.getInt(Staticke.KLJUC_REPEAT_MODE, 0));
    }

    @Test
    public void volumeBarSetsMusicStreamVolume() {
        SeekBar bar = main.findViewById(R.id.seekBar);
        AudioManager audio = main.getSystemService(AudioManager.class);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // One left key step must lower STREAM_MUSIC by exactly one, so a bar step equals one
        // volume step.
        assertEquals(before - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationShowsLoadingPlayingStoppedAndItsButtonsPauseAndReachTheService() {
        ListView list = main.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        // 50 ms is less than the 100 ms preparation, so the loading notification is up.
        idle(50);
        assertEquals("loading", 10243, notificationKind());
        idle(500);
        assertEquals("playing", 10242, notificationKind());
        // The foreground id is the same 12345 that notification() looks up.
        assertEquals("a foreground service while playing", 12345, shadowOf(AppHost.service).getLastForegroundNotificationId());
        tap(R.id.play_stop_img_btn);
        assertEquals("stopped", 10244, notificationKind());

        // From the stopped state, the notification's play button resumes the same song.
        notificationButton(R.id.play_stop_control);
        assertEquals(TWINKLE, playing());
        notificationButton(R.id.play_stop_control);
        assertNull(playing());
        assertEquals("paused", 10244, notificationKind());
        notificationButton(R.id.play_stop_control);
        assertEquals(TWINKLE, playing());
        notificationButton(R.id.notif_next_btn);
        assertEquals(BRAHMS, playing());
        notificationButton(R.id.notif_previous_btn);
        assertEquals(TWINKLE, playing());
        notificationButton(R.id.notif_close_btn);
        assertNull(playing());
        assertNull(notification());
        // Close stops playback, removes the notification and takes the service out of the
        // foreground.
        assertTrue(shadowOf(AppHost.service).isForegroundStopped());
    }

    @Test
    public void playersLeftBehindAreReleasedOnATrackChangeAndWhenTheServiceEnds() {
        tapRow(0);
        // pomBckPlayer holds the player prepared for the following song.
        MediaPlayer preloadedBrahms = Staticke.pomBckPlayer;
        tap(R.id.wrapper_previous);
        assertEquals(HUSH, playing());
        // Jumping back to a different song releases that prepared player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preloadedBrahms).getState());

        MediaPlayer playingHush = Staticke.bckPlayer, preloadedTwinkle = Staticke.pomBckPlayer;
        // Destroying the service releases both the playing player and the prepared one.
        AppHost.service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playingHush).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preloadedTwinkle).getState());
    }

    private Notification notification() {
        return shadowOf(main.getSystemService(NotificationManager.class)).getNotification(12345);
    }

    /** The request code of its content intent tells the three notifications apart. */
    private int notificationKind() {
        // The three notifications share id 12345, so only this request code tells them apart.
        return shadowOf(notification().contentIntent).getRequestCode();
    }

    private void notificationButton(int id) {
        // Applying the RemoteViews inflates real views whose clicks fire the notification's
        // pending intents; performClick returns true only when a click handler is set.
        View shown = notification().contentView.apply(main.getApplicationContext(), null);
        assertTrue(shown.findViewById(id).performClick());
        idle(500);
    }

    private void chooseSleepTimer(int option) {
        tap(R.id.wrapper_timer);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        dialog.getDialog().findViewById(option).performClick();
        // 1200 ms covers the dialog closing and the countdown's first updates.
        idle(1200);
    }

    private MenuItem toolbarItem(int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void sleepTimerChoiceArmsAlarmShowsCountdownAndItsAlarmStopsPlayback() throws Exception {
        tapRow(0);
        chooseSleepTimer(R.id.sleep_option_2);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Option 2 arms the alarm ten minutes ahead, with 1500 ms allowed for the time the idle
        // calls have run.
        assertEquals(10 * 60_000, alarm.triggerAtTime - System.currentTimeMillis(), 1500);
        assertTrue(toolbarItem(R.id.timer_icon).isVisible());
        // Some seconds have already passed, so the countdown reads 9:5 followed by one digit.
        assertTrue(toolbarItem(R.id.timer_item).getTitle().toString().matches("9:5\\d"));

        // Firing the alarm's PendingIntent directly stops playback, clears the timer flag and
        // hides the countdown.
        send(alarm.operation);
        assertNull(playing());
        assertFalse(prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, true));
        assertFalse(toolbarItem(R.id.timer_item).isVisible());
    }

    @Test
    public void alreadySetDialogsYesTurnsTimerOffAndItsStaleAlarmChangesNothing() throws Exception {
        tapRow(0);
        chooseSleepTimer(R.id.sleep_option_1);
        PendingIntent stale = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        tap(R.id.wrapper_timer);
        // In the timer-already-set dialog, the negative button turns the timer off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, true));
        assertFalse(toolbarItem(R.id.timer_icon).isVisible());
        send(stale);
        // Once the timer is off, the old alarm intent leaves playback running.
        assertEquals(TWINKLE, playing());

        chooseSleepTimer(R.id.sleep_option_3);
        send(stale);
        // Even after a new timer is armed, the first alarm's intent neither stops playback nor
        // clears the timer flag.
        assertEquals(TWINKLE, playing());
        assertTrue(prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false));
    }

    @Test
    public void countdownTextKeepsTheMinutesTwoDigitsUnderHours() {
        // Built without create, since the formatting method needs no running service.
        BackgroundPlayer service = Robolectric.buildService(BackgroundPlayer.class).get();
        // The leading hour zero is dropped while the minutes keep two digits, and a zero hour
        // drops the hours entirely, as with 00:05:30 giving 5:30.
        assertEquals("1:02:05", service.VratiStringZaVremeBezNula("01:02:05"));
        assertEquals("5:30", service.VratiStringZaVremeBezNula("00:05:30"));
    }

    private static void send(PendingIntent intent) throws Exception {
        intent.send();
        // The receiver handling the intent runs only during this idle.
        idle(500);
    }
}
