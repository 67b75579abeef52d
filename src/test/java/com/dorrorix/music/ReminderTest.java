/*
 * Checks the reminder alarms MainActivity schedules when it is paused, using Robolectric's shadow
 * AlarmManager and NotificationManager. start() must run before each test, because leaveApp and
 * reminderSwitch both read the activity it stores. Alarms are told apart by their PendingIntent
 * request codes: 0 is one day ahead, 1 is two days ahead and 1110 is the coming Saturday at 20:59.
 * Sending one alarm and idling the main looper must post a single notification, and resuming must
 * clear every alarm. With the drawer switch turned off, pausing schedules nothing, and that
 * setting must carry over to a newly built activity.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.test.platform.app.InstrumentationRegistry;

import catalogue.CatalogueServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Reminders: armed when the app is left (drawer switch on), cancelled on return, posted when one fires. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Replaced for each test by start(); the second test later swaps in a newly built activity.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppHost.start(CatalogueServer.FILES);
    }

    /**
     * Pauses main as if the user left the app, then returns every alarm the shadow AlarmManager
     * holds at that moment.
     */
    private List<ScheduledAlarm> leaveApp() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void leavingArmsDayTwoDaysAndSaturdayComingBackCancelsThemAndAFiredOnePostsTheReminder() throws Exception {
        long now = System.currentTimeMillis();
        List<ScheduledAlarm> alarms = leaveApp();
        Map<Integer, Long> byCode = new HashMap<>();
        // Keyed by request code, so two alarms that share a code would collapse into one entry and
        // the size check below would fail.
        for (ScheduledAlarm alarm : alarms) byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime);
        assertEquals(3, byCode.size());
        // The 1000 ms delta covers the time between reading now and the activity computing its
        // trigger. For example, a trigger 86 400 400 ms after now still passes.
        assertEquals(TimeUnit.DAYS.toMillis(1), byCode.get(0) - now, 1000);
        assertEquals(TimeUnit.DAYS.toMillis(2), byCode.get(1) - now, 1000);
        // Formatted in the default time zone with English day names, so "Sat" matches whatever the
        // device locale is.
        assertEquals("Sat 20:59", new SimpleDateFormat("EEE HH:mm", Locale.ENGLISH).format(new Date(byCode.get(1110))));
        // Together with the line above, this pins the next Saturday at 20:59: strictly after now
        // and at most 7 days on, so neither a past one nor one a week too late.
        assertTrue(byCode.get(1110) > now && byCode.get(1110) - now <= TimeUnit.DAYS.toMillis(7));

        // Fires whichever alarm comes first in the list; the assertions below hold for that one.
        alarms.get(0).operation.send();
        // Idling runs whatever the send posted to the main looper, so the notification is there
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(main.getString(R.string.app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must open InicijalizujBazuAktivnost, read from the saved intent
        // of its content PendingIntent.
        assertEquals(InicijalizujBazuAktivnost.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back must cancel all three alarms, leaving the shadow's list empty.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(0, shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    /**
     * The switch lives in the action view of the drawer's notificationMenu item, not in the main
     * layout.
     */
    private CompoundButton reminderSwitch() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        return drawer.getMenu().findItem(R.id.notificationMenu).getActionView().findViewById(R.id.swichBtn);
    }

    @Test
    public void withTheDrawerSwitchOffLeavingArmsNothingAlsoAfterTheScreenIsCreatedAgain() {
        // This click turns the switch off: the first test arms alarms without touching it, so it
        // starts on.
        reminderSwitch().performClick();
        assertEquals(0, leaveApp().size());

        // Builds and fully sets up a new activity from the same intent, so the off setting has to
        // outlive the first activity instance.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertFalse(reminderSwitch().isChecked());
        // The new activity must also arm nothing when it is paused.
        assertEquals(0, leaveApp().size());
    }
}
