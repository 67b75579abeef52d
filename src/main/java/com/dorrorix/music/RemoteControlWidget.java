/*
 * RemoteViews for the player notification whose buttons are wired once, at construction, to
 * broadcasts limited to this app's package. The play/stop action depends on the player state at
 * that moment. The widget therefore has to be rebuilt whenever playback starts or pauses, or the
 * button keeps sending the old action.
 */
package com.dorrorix.music;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The clickable player notification (notif_remote_view_clickable). Each button sends a broadcast
 * that BackgroundPlayer listens for: play/stop (pause while playing), next, previous and close.
 */
public class RemoteControlWidget extends RemoteViews {

    // Each button needs its own request code, otherwise the PendingIntents would replace each other.
    private static final int KOD_PLAY_STOP = 20101;
    private static final int KOD_SLEDECA = 20102;
    private static final int KOD_PRETHODNA = 20103;
    private static final int KOD_ZATVORI = 20104;

    public RemoteControlWidget(Context context, String packageName, int layoutId) {
        super(packageName, layoutId);
        PoveziDugmad(context);
    }

    private void PoveziDugmad(Context context) {
        // play_stop_control is the id BackgroundPlayer already sets the play/pause image on: while
        // the player plays it shows pause and pauses, as the player bar does.
        boolean pusten = Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying();
        setOnClickPendingIntent(R.id.play_stop_control, NapraviBroadcastIntent(context,
                pusten ? Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE : Staticke.FILTER_POKRENI_TRENUTNU, KOD_PLAY_STOP));
        setOnClickPendingIntent(R.id.notif_next_btn,
                NapraviBroadcastIntent(context, Staticke.FILTER_POKRENI_SLEDECU, KOD_SLEDECA));
        setOnClickPendingIntent(R.id.notif_previous_btn,
                NapraviBroadcastIntent(context, Staticke.FILTER_POKRENI_PRETHODNU, KOD_PRETHODNA));
        setOnClickPendingIntent(R.id.notif_close_btn,
                NapraviBroadcastIntent(context, Staticke.FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF, KOD_ZATVORI));
    }

    /**
     * The intent is limited to this app's package, so only the service's receivers get it.
     */
    private PendingIntent NapraviBroadcastIntent(Context context, String akcija, int requestCode) {
        Intent intent = new Intent(akcija);
        intent.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras. IMMUTABLE
        // stops the notification host from altering the intent.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
