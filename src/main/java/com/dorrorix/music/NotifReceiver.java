/*
 * Builds and posts one reminder notification every time its broadcast arrives, whatever the intent
 * carries. It makes sure the reminder channel exists on Android 8 and later and wraps a launch of
 * InicijalizujBazuAktivnost in an immutable PendingIntent. It posts under a fixed id, so a new
 * reminder replaces an earlier one instead of stacking.
 */
package com.dorrorix.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Fires for the reminders MainActivity schedules in onPause (after one day, two days and on
 * Saturday at 20:59). It posts a notification that opens the app through the launcher activity.
 */
public class NotifReceiver extends BroadcastReceiver {

    /**
     * The channel and the builder use this same id. On Android 8 and later the builder's channel
     * must match an existing channel, or the notification is not shown.
     */
    private static final String ID_KANALA_PODSETNIKA = "com.dorrorix.music.reminder";
    // Different from the player's notification id (12345), so a reminder never replaces it.
    private static final int ID_NOTIFIKACIJE_PODSETNIKA = 54321;

    @Override
    public void onReceive(Context context, Intent intent) {
        PosaljiNotifikacijuPodsetnik(context);
    }

    private void PosaljiNotifikacijuPodsetnik(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing can be posted, so the receiver just returns.
        if (notificationManager == null) {
            return;
        }

        // Creating a channel that already exists changes nothing, so this is safe on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ID_KANALA_PODSETNIKA,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The app is always entered through the launcher activity, which prepares the database.
        Intent otvoriAplikaciju = new Intent(context, InicijalizujBazuAktivnost.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP removes
        // any activities above an existing InicijalizujBazuAktivnost in that task.
        otvoriAplikaciju.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT means every reminder reuses one PendingIntent.
        // IMMUTABLE is needed when targeting Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, otvoriAplikaciju,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // With auto-cancel, a tap both opens the app and removes the reminder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ID_KANALA_PODSETNIKA)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        try {
            notificationManager.notify(ID_NOTIFIKACIJE_PODSETNIKA, builder.build());
        } catch (Exception ignored) {
            // Without the notification permission the reminder is simply not shown.
        }
    }
}
