/*
 * Compares the alarm's timer index with the stored active index and checks the active flag. On a
 * match it does three steps in order: it broadcasts STOP to the service, clears
 * KLJUC_SLEEP_TIMER_AKTIVAN and broadcasts TIMER_UPDATE to the activity.
 */
package com.dorrorix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Receives the alarm set by MainActivity.PosaljiAlarmIntentReceiveru. Only the alarm of the timer
 * that is still active stops playback; a stale or cancelled timer's alarm changes nothing.
 */
public class SleepTimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // -1 never matches a stored index, so an alarm without the extra is ignored.
        int indeksIzAlarma = intent.getIntExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST, -1);
        // Defaults to 0, so when no index was ever stored an alarm carrying index 0 matches here.
        // The active flag defaults to false and still blocks it.
        int indeksAktivnogSleepTimera = prefs.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, 0);
        boolean sleepTimerAktivan = prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);

        if (indeksIzAlarma != indeksAktivnogSleepTimera || !sleepTimerAktivan) {
            return;
        }

        // Zaustavi pesmu: the same broadcast MainActivity.ZaustaviPesmu sends to the service.
        Intent zaustavi = new Intent();
        zaustavi.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        // Limited to this app's package, so only its own receivers get the stop.
        zaustavi.setPackage(context.getPackageName());
        context.sendBroadcast(zaustavi);

        // The flag is committed before the update, so the activity reads the timer as off.
        prefs.edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false).commit();

        Intent update = new Intent();
        update.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
        update.setPackage(context.getPackageName());
        context.sendBroadcast(update);
    }
}
