/*
 * Holds constants and mutable static state used across the app: preference keys, intent extra
 * keys, broadcast actions, fragment tags, sleep-timer durations and the catalogue location. The
 * public static fields at the end last only as long as the process. After a restart they are back
 * to null, false or empty until something assigns them. PronadjiIndeksNaosnovuIdjaUBazi links
 * preferences to a song list by looking up the stored id of the current song.
 */
package com.dorrorix.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Kljucevi za SharedPreferences, akcije broadcastova, tagovi fragmenata i stanje koje dele
 * aktivnost, fragmenti i servis.
 */
public class Staticke {

    // Adresa kataloga pesama; podesavanje "catalogue.url" je usmerava na drugi server.
    public static final String LINK_GLAVNI_JSON = System.getProperty("catalogue.url", "http://127.0.0.1:8737/catalogue.json");
    // Najmanje vreme izmedju dve provere kataloga: jedan dan.
    public static final long vremeZaProveruJsona = 24L * 60L * 60L * 1000L;

    // Trajanja sleep timera: 1 min, 10 min, 30 min, 1 h, 5 h, 10 h
    public static final long prvaOpcijaMilisekunde = 60L * 1000L;
    /**
     * Every duration is a long product because of the L suffixes, for example 10 × 60 × 1000 =
     * 600,000 ms here.
     */
    public static final long drugaOpcijaMilisekunde = 10L * 60L * 1000L;
    public static final long trecaOpcijaMilisekunde = 30L * 60L * 1000L;
    public static final long cetvrtaOpcijaMilisekunde = 60L * 60L * 1000L;
    public static final long petaOpcijaMilisekunde = 5L * 60L * 60L * 1000L;
    /**
     * 10 × 60 × 60 × 1000 = 36,000,000 ms, the longest option. Long arithmetic keeps any larger
     * product from overflowing int.
     */
    public static final long sestaOpcijaMilisekunde = 10L * 60L * 60L * 1000L;

    public static final String identifikator_pesma_nema_lyrics = "pesma_nema_lyrics";
    /**
     * DialogCustomAboutFragment compares a song's performer to this string with equals and hides
     * the performer line on an exact match.
     */
    public static final String identifikator_pesma_nema_performera = "pesma_nema_performera";

    // SharedPreferences kljucevi
    public static final String KLJUC_BAZA_POPUNJENA = "baza_popunjena";
    public static final String KLJUC_VERZIJA_JSONA_APLIKACIJE = "verzija_jsona_aplikacije";
    public static final String KLJUC_VREME_USPESNE_PROVERE_JSON = "vreme_uspesne_provere_json";
    public static final String KLJUC_FAZA_UCITAVANJA = "faza_ucitavanja";
    /**
     * Holds a database id, not a list position; PronadjiIndeksNaosnovuIdjaUBazi converts it to a
     * position.
     */
    public static final String KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE = "id_u_bazi_trenutno_pustene";
    /**
     * DialogCustomAboutFragment reads it with a default of 1 to choose which song to describe.
     */
    public static final String KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS = "id_u_bazi_kliknute_za_more_options";
    /**
     * SleepTimerBroadcastReceiver compares it with the index carried by the alarm. Together with
     * KLJUC_SLEEP_TIMER_AKTIVAN it decides whether an alarm still counts.
     */
    public static final String KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA = "indeks_aktivnog_sleep_timera";
    public static final String KLJUC_INDEKS_SELEKTOVANE_SLEEP_TIMER_OPCIJE = "indeks_selektovane_sleep_timer_opcije";
    public static final String KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER = "indeks_u_bazi_sledece_pom_player";
    public static final String KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS = "odakle_je_otvoren_more_options";
    public static final String KLJUC_RANDOM_INDEKS_SLEDECE = "random_indeks_sledece";
    public static final String KLJUC_REPEAT_MODE = "repeat_mode";
    public static final String KLJUC_SHUFFLE_MODE = "shuffle_mode";
    /**
     * SleepTimerBroadcastReceiver clears it with commit when its alarm fires.
     */
    public static final String KLJUC_SLEEP_TIMER_AKTIVAN = "sleep_timer_aktivan";
    public static final String KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE = "zadnja_pustena_pesma_odakle";
    public static final String KLJUC_ZAKAZANA_NOTIFIKACIJA = "zakazana_notifikacija";
    public static final String KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER = "za_kada_je_zakazan_sleep_timer";

    // Kljucevi za extra podatke intenta
    public static final String KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS = "intent_glavna_aktivnost_servis";
    /**
     * Carries the timer index in the sleep-timer alarm intent; SleepTimerBroadcastReceiver reads
     * it with a default of -1.
     */
    public static final String KLJUC_INTENT_SLEEP_TIMER_BROADCAST = "intent_sleep_timer_broadcast";

    // Akcije broadcastova
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY = "com.dorrorix.music.GLAVNA_AKTIVNOST_SERVIS_PLAY";
    /**
     * Receivers match on the action string alone, so each value must stay unique. The package
     * prefix keeps them apart from other apps' actions. SleepTimerBroadcastReceiver sends this one
     * to stop playback.
     */
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP = "com.dorrorix.music.GLAVNA_AKTIVNOST_SERVIS_STOP";
    /**
     * The notification's play/stop button sends this while the player is playing.
     */
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE = "com.dorrorix.music.GLAVNA_AKTIVNOST_SERVIS_PAUSE";
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN = "com.dorrorix.music.GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN";
    /**
     * Sent after the sleep timer turns itself off, so the activity can refresh.
     */
    public static final String FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE = "com.dorrorix.music.GLAVNA_AKTIVNOST_TIMER_UPDATE";
    // Servis slusa promene mreze i javlja ih glavnoj aktivnosti
    public static final String FILTER_NETWORK_RECEIVER_STATE_CHANGED = ConnectivityManager.CONNECTIVITY_ACTION;
    /**
     * The notification's play/stop button sends this when nothing is playing.
     */
    public static final String FILTER_POKRENI_TRENUTNU = "com.dorrorix.music.POKRENI_TRENUTNU";
    public static final String FILTER_POKRENI_SLEDECU = "com.dorrorix.music.POKRENI_SLEDECU";
    public static final String FILTER_POKRENI_PRETHODNU = "com.dorrorix.music.POKRENI_PRETHODNU";
    public static final String FILTER_POKRENI_SLEEP_TIMER_SERVISA = "com.dorrorix.music.POKRENI_SLEEP_TIMER_SERVISA";
    public static final String FILTER_SERVIS_GLAVNA_AKTIVNOST = "com.dorrorix.music.SERVIS_GLAVNA_AKTIVNOST";
    public static final String FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED = "com.dorrorix.music.SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED";
    public static final String FILTER_SERVIS_GLAVNA_UGASI_LYRICS_VIEW = "com.dorrorix.music.SERVIS_GLAVNA_UGASI_LYRICS_VIEW";
    public static final String FILTER_UPALI_NO_INTERNET_DIJALOG = "com.dorrorix.music.UPALI_NO_INTERNET_DIJALOG";
    /**
     * The notification's close button sends this.
     */
    public static final String FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF = "com.dorrorix.music.ZAUSTAVI_SERVIS_GASI_NOTIF";
    public static final String FILTER_ZA_FLURRY_OTVORI_SESIJU = "com.dorrorix.music.ZA_FLURRY_OTVORI_SESIJU";
    public static final String FILTER_ZA_FLURRY_ZATVORI_SESIJU = "com.dorrorix.music.ZA_FLURRY_ZATVORI_SESIJU";
    public static final String FILTER_ZA_FLURRY_POSALJI_EVENT = "com.dorrorix.music.ZA_FLURRY_POSALJI_EVENT";

    // Tagovi i identifikatori fragmenata
    public static final String TAG_SONGS_FRAGMENT = "songs_fragment";
    public static final String TAG_FAVORITES_FRAGMENT = "favorites_fragment";
    public static final String TAG__MOREAPPS__FRAGMENT = "more_apps_fragment";
    public static final String TAG__MOREOPTIONS_DIALOG__FRAGMENT = "more_options_dialog_fragment";
    public static final String ID_SONGS_FRAGMENT = "id_songs_fragment";
    public static final String ID_FAVORITES_FRAGMENT = "id_favorites_fragment";

    public static final String TAG_WAKE_LOCK = "com.dorrorix.music:wake_lock";
    public static final String TAG_WIFI_LOCK = "com.dorrorix.music:wifi_lock";

    // Stanje koje dele servis, aktivnost i fragmenti
    public static MediaPlayer bckPlayer;
    /**
     * A second player, kept apart from bckPlayer. RemoteControlWidget reads only bckPlayer to
     * decide the play state.
     */
    public static MediaPlayer pomBckPlayer;
    public static boolean playerPaused = false;
    /**
     * DialogCustomAboutFragment falls back to this when getActivity() returns null. It holds
     * whichever instance was assigned last, or null.
     */
    public static MainActivity roditeljfragmenata;
    public static AnimationDrawable animacijaSongElementPlay;
    public static String vremeDoGasenja = "";

    /**
     * Vraca poziciju u listi pesme ciji je ID upisan pod KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, ili -1.
     */
    public static int PronadjiIndeksNaosnovuIdjaUBazi(Context context, ArrayList<DatabaseElementUspavanka> lista) {
        // Reads the id on every call rather than caching it, so a change to the preference shows
        // up on the next lookup. The id is -1 when nothing was stored.
        int id = PreferenceManager.getDefaultSharedPreferences(context).getInt(KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, -1);
        // A linear scan that returns the first match, so with duplicate ids the earliest position
        // wins. For example, ids [4, 9, 4] with 4 stored give 0.
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getID() == id) {
                return i;
            }
        }
        // Returned when no element matches, including for an empty list.
        return -1;
    }
}
