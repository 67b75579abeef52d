/*
 * Plays songs in the background as an Android Service, from a downloaded local file or from the
 * song's stream address, driven by broadcasts from the main activity and the notification.
 * Receivers registered in onCreate send play, pause, resume, stop, next, previous and current-song
 * actions to methods that rebuild the playlist and call pustiPlayer. The players and the paused
 * flag are static fields of Staticke. The current song id, list source, shuffle and repeat modes
 * and the preloaded song id are kept in default SharedPreferences shared with the activity. After
 * each start, SpremiSledecu prepares the following song in a second player, which pustiPlayer
 * swaps in when that song is requested.
 */
package com.dorrorix.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.helper.Utils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * In-process clients reach the running instance through LocalBinder, and onStartCommand ignores
 * its intent, so every command after creation arrives as a broadcast handled by one of the
 * receivers below.
 */
public class BackgroundPlayer extends Service
{
    /**
     * Rebuilt by each navigation method and by VratiIndeksSledece from either all songs or only
     * favorites, then cut to downloaded songs when offline; IzgenerisiRandomIndeksSledece reads
     * its size, so it must be rebuilt before that call.
     */
    public ArrayList<DatabaseElementUspavanka> listaUspavanki;
    private AudioManager AudioMojManager;
    /**
     * Target level for postepenoPojacavaj, which raises STREAM_MUSIC one step at a time until it
     * reaches this value; with the default 0 that loop does not run.
     */
    public int curVolume;
    PowerManager powerManager;
    WifiManager wifiManager;
    /**
     * Created in onCreate; if creation threw there, this stays null and OslobodiLock_ove and
     * ZakljucajLock_ove do nothing because their catch blocks absorb the exception.
     */
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;
    /**
     * Becomes true only from the onPrepared listener of Staticke.pomBckPlayer and is cleared at
     * the start of every SpremiSledecu, so pustiPlayer swaps in the preloaded player only once it
     * has finished preparing the song it was given.
     */
    private boolean sledecaSpremna;

    /**
     * Opened in onCreate and closed in onDestroy; most methods recreate it when they find it null
     * before reading songs.
     */
    private DatabaseUspavanke bazaUspavanki;
    /**
     * Application context, used for preferences, broadcasts and notification intents so they do
     * not depend on this service instance.
     */
    private Context mContext;

    /**
     * Handler koj koristimo za oslobadjanje wake i wifi lock-ova nakon sto se stream ugasi
     */
    Handler handlerZaGasenje;
    /**
     * The runnable last posted on handlerZaGasenje, kept so UkloniPrethodihandlerZaGasenje can
     * cancel it before a new one is posted.
     */
    Runnable runnableZaGasenje;

    /**
     * Sets up the service in order: clears the static paused flag, builds the locks and both
     * players, registers the receivers, opens the database, and restarts the sleep-timer display
     * loop if a timer is still marked active.
     */
    @Override
    public void onCreate()
    {
        sledecaSpremna = false;
        handlerZaGasenje = null;
        runnableZaGasenje = null;
        // Staticke fields outlive a service instance, so a flag left true by an earlier instance
        // is cleared here; otherwise the resume branch would try to resume a player that was never
        // started.
        Staticke.playerPaused = false;
        isOnline();
        try
        {
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so playback and
            // the prepare callbacks continue.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Staticke.TAG_WAKE_LOCK);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A full Wi-Fi lock keeps the Wi-Fi radio active while songs are streamed from the
            // network.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, Staticke.TAG_WIFI_LOCK);
        }catch (Exception ignored){}

        AudioMojManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Two players: bckPlayer plays the current song and pomBckPlayer preloads the next one;
        // both are replaced or released later by pustiPlayer, SpremiSledecu and ZaustaviPlayer.
        Staticke.bckPlayer = new MediaPlayer();
        Staticke.pomBckPlayer = new MediaPlayer();

        sledecaSpremna = false;
        mContext = getApplicationContext();
        //----------------------------------------------------------------------------------------------------------
        //region IntentFilter
            IntentFilter filter = new IntentFilter();
            filter.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);

            IntentFilter filterStop = new IntentFilter();
            filterStop.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);

            IntentFilter filterPause = new IntentFilter();
            filterPause.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);

            IntentFilter filterContinuePlayAgain = new IntentFilter();
            filterContinuePlayAgain.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);

            // The network-change action is not handled here; the main receiver only forwards it to
            // the activity under a different action.
            IntentFilter filterNetworkStateReceiver = new IntentFilter();
            filterNetworkStateReceiver.addAction(Staticke.FILTER_NETWORK_RECEIVER_STATE_CHANGED);

            IntentFilter filterSleepTimer = new IntentFilter();
            filterSleepTimer.addAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);

            // One receiver takes all three navigation actions and branches on the action string.
            IntentFilter filterPokreniTrenutnuSledecuPrethodnu = new IntentFilter();
            filterPokreniTrenutnuSledecuPrethodnu.addAction(Staticke.FILTER_POKRENI_TRENUTNU);
            filterPokreniTrenutnuSledecuPrethodnu.addAction(Staticke.FILTER_POKRENI_SLEDECU);
            filterPokreniTrenutnuSledecuPrethodnu.addAction(Staticke.FILTER_POKRENI_PRETHODNU);

            IntentFilter filterGasiNotif = new IntentFilter();
            filterGasiNotif.addAction(Staticke.FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF);

            IntentFilter filterFlurry = new IntentFilter();
            filterFlurry.addAction(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU);
            filterFlurry.addAction(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU);
            filterFlurry.addAction(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT);

        //endregion IntentFilter

        //----------------------------------------------------------------------------------------------------------
        //region Registracija receivera
            this.registerReceiver(receiverFlurry,filterFlurry);
            // The same receiver is registered once per filter; onDestroy unregisters it with a
            // single call, which removes all the filters registered for it.
            this.registerReceiver(receiver,filter);
            this.registerReceiver(receiver,filterStop);
            this.registerReceiver(receiver,filterPause);
            this.registerReceiver(receiver,filterContinuePlayAgain);
            this.registerReceiver(receiver,filterNetworkStateReceiver);
            this.registerReceiver(receiverPokreniTimer,filterSleepTimer);
            this.registerReceiver(receiverPokreniTrenutnuSledecuPrethodnu,filterPokreniTrenutnuSledecuPrethodnu);
            this.registerReceiver(receiverXNotif,filterGasiNotif);
        //endregion registracija receivera

        bazaUspavanki = new DatabaseUspavanke(this);

        //region setovanje vremena do alarma
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // If a sleep timer was marked active when the service was recreated, the one-second
            // display loop is restarted so the activity keeps getting remaining-time updates.
            boolean sleepTimerAktivan = pref.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN,false);
            if(sleepTimerAktivan)
                SetujVremeDoIstekaTimera();
        //endregion setovanje vremena do alarma
    }


    /**
     * Receiver za Flurry
     * */
    private final BroadcastReceiver receiverFlurry = new BroadcastReceiver() {
        // Sends the open, close and event actions to the three session methods; for an event, the
        // event name comes from the KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS extra.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU)){
                PokreniFlurrySesiju();
            }else if(action.equals(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU)){
                ZaustaviFlurrySesiju();
            }else if(action.equals(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT)){
                String naslovAktivnosti = intent.getStringExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS);
                SaljiFlurryEvent(naslovAktivnosti);
            }
        }
    };


    /**
     * Receiver koji osuskuje intente sa glavne aktivnosti
     * */
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        // Handles the activity's play, stop, pause, resume and network actions; play and resume
        // both decide between a full load through pustiPlayer and other paths, based on
        // connectivity and whether the song is downloaded.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY))
            {
                //region Sistem za play
                    int id = intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS,1);

                    if (bazaUspavanki == null) {
                        bazaUspavanki = new DatabaseUspavanke(mContext);
                    }

                    // A song is played only when the device is online or the song has a local
                    // copy; otherwise the player is stopped and the activity is asked to show the
                    // no-internet dialog.
                    if (isOnline() || bazaUspavanki.isDownloaded(id)) {
                        pustiPlayer(id);
                    } else {
                        ZaustaviPlayer();
                        PosaljiBroadcastNoInternet();
                    }

                //endregion sistem za play
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP))
            {
                ZaustaviPlayer();
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE))
            {
                PauzirajPlayer();
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN))
            {
                // Id of the song to resume or reload; as with play, a missing extra gives 1.
                int id = intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS,1);

                if (bazaUspavanki == null) {
                    bazaUspavanki = new DatabaseUspavanke(mContext);
                }

                //Ako smo na pauzi player i internet konekcija je aktivna pustamo
                if(Staticke.bckPlayer!=null && !Staticke.bckPlayer.isPlaying() && Staticke.playerPaused){
                    if(isOnline() || bazaUspavanki.isDownloaded(id)){
                        // The locks are taken again before start, because PauzirajPlayer released
                        // them.
                        try
                        {
                            Staticke.playerPaused = false;
                            ZakljucajLock_ove();
                            Staticke.bckPlayer.start();
                        }
                        catch(Exception e)
                        {
                            // start can throw when the player is in a state that cannot be
                            // resumed; the song is then loaded from scratch, or the next one is
                            // chosen when it cannot be played offline. The return skips the
                            // broadcast and notification below because those paths send their own.
                            if (isOnline() || bazaUspavanki.isDownloaded(id)) {
                                pustiPlayer(id);
                            } else {
                                PustiSledecuKlik();
                            }
                            return;
                        }
                        posaljiBroadcastAktivnosti();
                        PosaljiNotifikaciju();
                    }else{
                        // Paused, offline and not downloaded: instead of failing, PustiSledecuKlik
                        // moves on, and offline it builds its list from downloaded songs only.
                        PustiSledecuKlik();
                    }
                    //Nismo na pauzi playa
                }else{
                    // Not paused, for example after a stop or when the player is already playing:
                    // the song is loaded from the start.
                    if (isOnline() || bazaUspavanki.isDownloaded(id)) {
                        pustiPlayer(id);
                    } else {
                        PustiSledecuKlik();
                    }
                }
            }
            else if(action.equals(Staticke.FILTER_NETWORK_RECEIVER_STATE_CHANGED))
            {
                //Prosledjujemo dalje glavnoj aktivnosti da bismo na brzinu proverili kako je sa NET konekcijom
                Intent i = new Intent();
                i.setAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
                context.sendBroadcast(i);
            }
        }
    };

    /**
     * Receiver za pokretanje sleep timera
     * */
    private final BroadcastReceiver receiverPokreniTimer = new BroadcastReceiver()
    {
        // Each broadcast starts a one-second timer tick chain in SetujVremeDoIstekaTimera.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SetujVremeDoIstekaTimera();
        }
    };


    /**
     * Receiver za play-trenutno po playlisti, play-sledecu i play-prethodnu
     * */
    private final BroadcastReceiver receiverPokreniTrenutnuSledecuPrethodnu = new BroadcastReceiver()
    {
        // Maps the current, next and previous actions to PustiTrenutnu, PustiSledecuKlik and
        // PustiPrethodnu.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Staticke.FILTER_POKRENI_TRENUTNU))
            {
                PustiTrenutnu();
            }
            else if(action.equals(Staticke.FILTER_POKRENI_SLEDECU))
            {
                // A user skip uses PustiSledecuKlik, which wraps from the last song to the first
                // in repeat modes 0 and 1; PustiSledecu, used on completion, stops after the last
                // song in mode 0.
                PustiSledecuKlik();
            }
            else if(action.equals(Staticke.FILTER_POKRENI_PRETHODNU))
            {
                PustiPrethodnu();
            }
        }
    };

    /**
     * Receiver za gasenje playera sa notifikacije
     * */
    private final BroadcastReceiver receiverXNotif = new BroadcastReceiver()
    {
        // Fired by the close control of the notification; stops playback and removes the
        // notification.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            UgasiPlayerXNotif();
        }
    };

   /**
    * START_STICKY asks the system to recreate the service after it is killed; the intent is not
    * read, since commands come in as broadcasts.
    */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
   }

    /**
     * Receivers are unregistered first so no broadcast can start playback during teardown. The
     * locks are released directly at the end instead of waiting for the delayed check that
     * ZaustaviPlayer posts.
     */
    @Override
    public void onDestroy()
    {

        unregisterReceiver(receiver);
        unregisterReceiver(receiverPokreniTimer);
        unregisterReceiver(receiverXNotif);
        unregisterReceiver(receiverPokreniTrenutnuSledecuPrethodnu);
        unregisterReceiver(receiverFlurry);

        ZaustaviPlayer();
        // ZaustaviPlayer releases only the main player, so the preload player is released here
        // separately.
        if(Staticke.pomBckPlayer!=null)
            Staticke.pomBckPlayer.release();
        // Both static references are cleared so a later instance or the activity never sees a
        // released player.
        Staticke.bckPlayer=null;
        Staticke.pomBckPlayer = null;

        try{
            bazaUspavanki.close();
        }catch (Exception ignored){}

        ZaustaviFlurrySesiju();

        OslobodiLock_ove();

        super.onDestroy();
    }

    /**
     * Returns the same LocalBinder for every bind; it works only for clients in the same process,
     * since getService returns this object directly.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    /**
     * Gives bound clients direct access to this instance through getService, which is
     * package-private.
     */
    public class LocalBinder extends Binder
    {
        BackgroundPlayer getService()
        {
            return BackgroundPlayer.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    public void PokreniFlurrySesiju()
    {
    }

    public void SaljiFlurryEvent(String eventName)
    {
    }

    public void ZaustaviFlurrySesiju()
    {
    }


    //----------------------------------------------------------------------------------------------------------
    //region Slanje broadcast-a aktivnosti

    /**
     * Funkcija koja obavestava glavnu aktivnost da azurira play/pause
     * */
    public void posaljiBroadcastAktivnosti()
    {
        // Clears the loading flag that pustiPlayer sets before preparing. apply updates the
        // in-memory preferences at once, so the activity reading this key after the broadcast
        // already sees false.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false).apply();
        Intent i = new Intent();
        i.setAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
        mContext.sendBroadcast(i);
    }
    //endregion Slanje broadcast-a aktivnosti
    //----------------------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------------------
    //region Funkcije za streamovanje


        /**
         * Metoda pustanja playera
         * */
        private void pustiPlayer(int id)
        {
            // A fresh load never resumes, so the paused flag is cleared before anything else.
            Staticke.playerPaused = false;
            if (bazaUspavanki == null)
            {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            // The requested song is looked up before any checks; its title, stream address and
            // download flag are used below.
            DatabaseElementUspavanka zapustanje = bazaUspavanki.VratiUspavankuSaIdjem(id);

            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);

                if (bazaUspavanki == null)
                {
                    bazaUspavanki = new DatabaseUspavanke(this);
                }
                //0 - pustena iz svih pesama, inace iz favorita
                if (odakle == 0)
                {
                    // The list is rebuilt from the source stored for the last played song, so the
                    // navigation methods and the preloader work on the same list as this song.
                    listaUspavanki = bazaUspavanki.VratiSvePesme();
                }
                else
                {
                    listaUspavanki = bazaUspavanki.vratiSveFavorite();
                }

                Log.i("test_service","pustiPlayer test 1");

                if (!Utils.isOnline(ApplicationClass.appContext)) {
                    Log.i("test_service","pustiPlayer test not online");
                    // Offline, only songs whose download flag is "1" are kept; k always equals the
                    // new list's size, so add(k++, ...) appends in order.
                    ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                    for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                        if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                            pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                        }
                    }
                    listaUspavanki = pesmeSamoDownloadovane;
                }
            }catch (Exception ignored){}

            Log.e("test_service", "pustiPlayer test 2");

            // This second check guards direct calls too: offline and not downloaded, playback
            // stops and the activity is told to show the no-internet dialog.
            if (!isOnline() && !zapustanje.getSongDownloaded().equals("1")) {
                ZaustaviPlayer();
                PosaljiBroadcastNoInternet();
                return;
            }

            // The locks are taken before the stop below on purpose: ZaustaviPlayer posts a check
            // that releases them after one second only if no player exists by then.
            ZakljucajLock_ove();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);

            // ZaustaviPlayer always leaves Staticke.bckPlayer null and shows the stopped
            // notification. A new player is created just below, so the lock check posted by that
            // stop normally finds a player and keeps the locks.
            ZaustaviPlayer();

            Log.e("test_service", "pustiPlayer test 3");

            //Logovanje pustene pesme
            String naslovPesme = zapustanje.getIme();
            SaljiFlurryEvent("song_played_" + naslovPesme);

            //Ako ne pustamo istu kao pre gasimo lyrics view
            int idUBaziKojaSePustaPre = pref.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
            if(idUBaziKojaSePustaPre!=id){
                Intent intent = new Intent();
                intent.setAction(Staticke.FILTER_SERVIS_GLAVNA_UGASI_LYRICS_VIEW);
                mContext.sendBroadcast(intent);
            }

            // The id is stored before any notification is built, because all notification methods
            // read the title of the song saved under this key.
            pref.edit().putInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, id).apply();

            Log.e("test_service", "pustiPlayer test 4");

            // After the stop above this is always null, so a new player is created on every call.
            if (Staticke.bckPlayer == null) {
                Staticke.bckPlayer = new MediaPlayer();
            }

            try
            {
                //Obavestavamo aktivnost da je faza ucitavanja pocela
                pref.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, true).apply();
                Staticke.bckPlayer.reset();
                // The stream type has to be set before prepare to take effect.
                Staticke.bckPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                boolean pesmaDownloadovana = false;
                Log.e("test_service", "pustiPlayer test 5");
                // A downloaded song is played from its file. MediaPlayer leaves closing the file
                // descriptor to the caller and allows it as soon as setDataSource returns, which
                // is why the stream is closed right away.
                if (bazaUspavanki.isDownloaded(id)) {

                    pesmaDownloadovana = true;
                    Log.i("provera_lokalna", bazaUspavanki.getLokalnaAdresa(id));
                    FileInputStream fis = new FileInputStream(bazaUspavanki.getLokalnaAdresa(id));
                    Staticke.bckPlayer.setDataSource(fis.getFD());
                    fis.close();

                    Log.e("test_service", "pustiPlayer test 6");
                } else {
                    Log.e("test_service", "pustiPlayer test 6 + zapustanje.getStream()-->" + zapustanje.getStream());
                    // Not downloaded: the stream address is passed as a string, and the player
                    // reads it over the network during prepare.
                    Staticke.bckPlayer.setDataSource(zapustanje.getStream());

                }
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // Shows the loading notification with the pause icon while the song prepares.
                    PosaljiKlikabilnuNotifikacijuPlayerSeUcitava();
                }
                Log.e("test_service", "pustiPlayer test 7");

                // Id of the song SpremiSledecu preloaded into the auxiliary player; -1 when none
                // was stored.
                int idUBaziPomPlayera = pref.getInt(Staticke.KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER, -1);
                Log.e("test_service", "id u bazi je---> " + idUBaziPomPlayera);
                //Ako je sledeca vec spremljena u pomocnom playeru, koristimo nju
                if (Staticke.pomBckPlayer != null && sledecaSpremna && zapustanje.getID() == idUBaziPomPlayera) {
                    Staticke.bckPlayer.release();
                    Staticke.bckPlayer = Staticke.pomBckPlayer;
                    Log.e("test_service", "pustiPlayer test 8");

                    // The swapped player had only preload listeners, so completion and error
                    // handlers are attached here as for a normal load.
                    Staticke.bckPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PustiSledecu();
                        }
                    });
                    // This player is already prepared, so this listener does not fire for the
                    // current song; start is called directly below instead.
                    Staticke.bckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("test_service", "pustiPlayer test 10 onPrepared");
                            mp.start();
                            posaljiBroadcastAktivnosti();
                            PosaljiNotifikaciju();
                        }
                    });


                    Staticke.bckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            Log.e("test_service", "pustiPlayer test onError");
                            PustiSledecu();
                            // Returning true marks the error handled, so MediaPlayer does not also
                            // call the completion listener and PustiSledecu runs once.
                            return true;
                        }
                    });

                    Log.e("test_service", "--------> Staticke.bckPlayer.start() fired");
                    // Starts at once because preparation already finished during the preload; the
                    // activity update and the playing notification follow right away.
                    Staticke.bckPlayer.start();
                    posaljiBroadcastAktivnosti();
                    PosaljiNotifikaciju();

                    // Now that the preload player is in use as bckPlayer, SpremiSledecu builds a
                    // new one for the song after this.
                    SpremiSledecu();
                } else {
                    Log.e("test_service", "pass else grana");
                    // Local files are prepared synchronously; streams use prepareAsync so the
                    // network read does not block this thread, and their playback starts from the
                    // onPrepared listener below.
                    if (pesmaDownloadovana) {
                        Log.e("test_service", "pass else grana pesmaDownloadovana");
                        Staticke.bckPlayer.prepare();
                    } else {
                        Log.e("test_service", "pass else grana pesma nije download-ovana");
                        Staticke.bckPlayer.prepareAsync();
                    }

                    // On completion the next song is chosen by PustiSledecu, which follows the
                    // shuffle and repeat settings.
                    Staticke.bckPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            Log.e("test_service", "pass else grana onCompletion");
                            PustiSledecu();
                        }
                    });

                    // Playback, the activity update that clears the loading flag, and the playing
                    // notification all wait for preparation to finish.
                    Staticke.bckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.e("test_service", "pass else grana onPrepared");
                            mediaPlayer.start();

                            posaljiBroadcastAktivnosti();

                            PosaljiNotifikaciju();
                        }
                    });

                    Staticke.bckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.e("test_service", "pass else grana onError---> what " + what + " extra " + extra);
                            // A failed song is skipped the same way as a finished one; returning
                            // true stops MediaPlayer from also calling onCompletion.
                            PustiSledecu();
                            return true;
                        }
                    });
                    // The next song starts loading in the auxiliary player while this one may
                    // still be preparing.
                    SpremiSledecu();
                }

            } catch (Exception e) {
                // Any failure while opening the file or setting up the player ends in a stop,
                // which also switches the notification to the stopped version.
                Log.e("test_service", "pass else grana catch (Exception e) " + e);
                ZaustaviPlayer();
            }
        }


    private void PosaljiBroadcastNoInternet()
    {
        // Asks the activity to show its no-internet dialog; sent whenever a song cannot be played
        // because the device is offline and the song is not downloaded.
        Intent i = new Intent();
        i.setAction(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
        mContext.sendBroadcast(i);
    }


        /**
         * Metoda pauziranja playera
         * */
        private void PauzirajPlayer()
        {
            // Set before pausing, so a later resume broadcast takes the in-place path instead of
            // reloading the song.
            Staticke.playerPaused = true;
            if(Staticke.bckPlayer!=null)
            {
                try
                {
                    // pause can throw when the player is not yet prepared; the exception is
                    // ignored and the rest of the pause still runs.
                    Staticke.bckPlayer.pause();
                }
                catch (Exception e)
                {

                }
            }
            // A paused player needs neither lock; resuming takes them again.
            OslobodiLock_ove();
            // Tells the activity to refresh its play/pause state.
            posaljiBroadcastAktivnosti();

            // Before API 11 the notification is removed; from API 11 it is replaced by the stopped
            // version with the play icon. notify uses the same id as the foreground notification,
            // so the service stays in the foreground.
            if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB)
                SkloniNotifikaciju();
            else
                PosaljiKlikabilnuNotifikacijuPlayerZaustavljen();
        }


        /**
         * Metoda zaustavljanja playera
         * */
        private void ZaustaviPlayer()
        {
            // Stopping is never a pause, so a later resume broadcast reloads the song instead of
            // calling start on a released player.
            Staticke.playerPaused=false;
            //Ove linije su tu zato sto hocu da iz handlerZaGasenje izbrisem prethodne pozive
            UkloniPrethodihandlerZaGasenje();
            if(Staticke.bckPlayer!=null)
            {
                try
                {
                    // stop, reset and release free the player; if any of them throws, the
                    // reference is still cleared, so the next play always creates a new player.
                    Staticke.bckPlayer.stop();
                    Staticke.bckPlayer.reset();
                    Staticke.bckPlayer.release();
                    Staticke.bckPlayer=null;
                }
                catch(Exception e)
                {
                    Staticke.bckPlayer=null;
                }
            }
            // The activity is updated even when there was no player, and the loading flag is
            // cleared as well.
            posaljiBroadcastAktivnosti();

            if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB)
                SkloniNotifikaciju();
            else
                PosaljiKlikabilnuNotifikacijuPlayerZaustavljen();

            // Schedules the delayed lock release that happens only if no new song was started in
            // the meantime.
            PostaviNoviHandlerZaGasenje();
        }

        /**
         * Cancels the pending lock check from an earlier stop, so repeated stops leave at most one
         * check pending.
         */
        public void UkloniPrethodihandlerZaGasenje()
        {
            if(handlerZaGasenje!=null && runnableZaGasenje!=null)
                handlerZaGasenje.removeCallbacks(runnableZaGasenje);
            handlerZaGasenje=null;
            runnableZaGasenje = null;
        }

        /**
         * new Handler() binds to the looper of the calling thread; receivers run this on the main
         * thread. After 1000 ms the locks are released only if Staticke.bckPlayer is still null.
         * For example, a stop followed right away by pustiPlayer keeps the locks, while a stop
         * with nothing after it releases them.
         */
        public void PostaviNoviHandlerZaGasenje()
        {
            handlerZaGasenje = new Handler();
            runnableZaGasenje = new Runnable()
            {
                @Override
                public void run()
                {
                    if(Staticke.bckPlayer==null)
                    {
                        OslobodiLock_ove();
                    }
                }
            };
            handlerZaGasenje.postDelayed(runnableZaGasenje,1000);
        }

        public void OslobodiLock_ove()
        {
            try
            {
                // Acquire is guarded by isHeld, so each reference-counted lock is held at most
                // once and one release frees it; the isHeld checks here keep release from being
                // called on a lock that is not held.
                if(wakeLock.isHeld()) wakeLock.release();
                if(wifiLock.isHeld()) wifiLock.release();
            }
            catch(Exception e){}
        }

        public void ZakljucajLock_ove()
        {
            try
            {
                // Acquired without a timeout; the locks stay held until OslobodiLock_ove runs on
                // pause, after a stop, or in onDestroy.
                if(!wakeLock.isHeld()) wakeLock.acquire();
                if(!wifiLock.isHeld()) wifiLock.acquire();
            }
            catch(Exception e){}
        }

        public void SetujVremeDoIstekaTimera()
        {
            // Each call posts one runnable for one second later; while KLJUC_SLEEP_TIMER_AKTIVAN
            // stays true, the runnable calls this method again, so the display updates every
            // second until the flag turns false, after which one last update is sent.
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Remaining time is the stored target time minus now. For example, 90 500 ms
                    // gives 90 seconds and the text "01:30", shortened to "1:30".
                    long preostaloVreme = VratiPreostaloVremeDoIstekaAlarmaUMS();
                    long sekundi = preostaloVreme/1000;

                    //Ovo bi trebala da bude promenljiva koja ima vreme do isteka
                    Staticke.vremeDoGasenja = MilisecondsToStringTime(preostaloVreme);

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                    boolean sleepTimerAktivan = pref.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN,false);
                    if(sleepTimerAktivan)
                    {
                        // Once less than one second remains, the text is cleared while the loop
                        // keeps running. This loop only updates the text; it does not stop the
                        // player.
                        if(sekundi<1)
                            Staticke.vremeDoGasenja="";
                        SetujVremeDoIstekaTimera();
                    }

                    // The activity is told on every tick to read Staticke.vremeDoGasenja again.
                    Intent i = new Intent();
                    i.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);

                    mContext.sendBroadcast(i);
                }
            },1000);
        }

        /**
         * Splits milliseconds into whole hours, the minutes left after the hours, and the seconds
         * left after the minutes. For 3 725 000 ms that gives 1 hour, 62 - 60 = 2 minutes and 3725
         * - 3720 = 5 seconds, so "01:02:05", which is then shortened to "1:02:05".
         */
        private String MilisecondsToStringTime(long miliseconds){

            String returnString = "";
            returnString = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(miliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(miliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(miliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(miliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds)));
            return VratiStringZaVremeBezNula(returnString);
        }

        /**
         * Expects "HH:MM:SS" with two-digit fields at positions 0-1, 3-4 and 6-7. Hours are
         * dropped when zero, and a single leading zero is dropped from hours, and from minutes
         * when no hours show. Minutes always appear, as "00" when zero. Seconds keep both digits.
         * For example, "00:00:07" gives "00:07", "00:05:30" gives "5:30", "01:02:05" gives
         * "1:02:05" and "01:00:09" gives "1:00:09".
         */
        public String VratiStringZaVremeBezNula(String poljeUStringuKojePredstavljaVreme)
        {
            String broj_h = poljeUStringuKojePredstavljaVreme.substring(0,2);
            String broj_min = poljeUStringuKojePredstavljaVreme.substring(3,5);
            String broj_sek = poljeUStringuKojePredstavljaVreme.substring(6,8);

            String sred_rez = "";
            boolean imaIgdeH = false;
            boolean imaIgdeMin=false;
            if(!broj_h.equals("00"))
            {
                imaIgdeH = true;
                if(broj_h.substring(0,1).equals("0"))
                    sred_rez = sred_rez.concat(broj_h.substring(1,2));
                else sred_rez = sred_rez.concat(broj_h.substring(0, 2));
            }
            // A colon follows the hours only when hours were written, so zero hours leave no
            // leading separator.
            if(imaIgdeH)
                sred_rez=sred_rez.concat(":");
            if(!broj_min.equals("00"))
            {
                imaIgdeMin=true;
                // The leading zero of the minutes is removed only when no hours are shown, so
                // "00:05:30" gives "5" while "01:05:30" keeps "05".
                if(!imaIgdeH && broj_min.substring(0,1).equals("0"))
                    sred_rez = sred_rez.concat(broj_min.substring(1,2));
                else sred_rez = sred_rez.concat(broj_min.substring(0,2));
            }
            if(imaIgdeMin)
                sred_rez=sred_rez.concat(":");
            else sred_rez=sred_rez.concat("00:");
            sred_rez=sred_rez.concat(broj_sek);
            return sred_rez;
        }

        /**
         * Target time is stored as absolute wall-clock milliseconds; the result is negative once
         * that time has passed, and with no stored value the default 0 makes it the negative of
         * the current time.
         */
        public long VratiPreostaloVremeDoIstekaAlarmaUMS()
        {
            long razlika = 0;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            long milisecondsKadaJeAlarmPogoden = pref.getLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER,0);

            long mileseconds_current = System.currentTimeMillis();

            razlika = milisecondsKadaJeAlarmPogoden- mileseconds_current;

            return razlika;
        }

    //endregion Funkcije za strimovanje
    //----------------------------------------------------------------------------------------------------------




    //----------------------------------------------------------------------------------------------------------
    //region Play/Stop/Prethodna/Sledeca

        public void PustiSledecuKlik(){
            // User-requested next song. Unlike PustiSledecu, each target is checked for being
            // playable (online or downloaded), with the no-internet dialog otherwise. The stop
            // happens first, so even an empty list leaves the player stopped.
            ZaustaviPlayer();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,0);

            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            if(odakle == 0){
                listaUspavanki = bazaUspavanki.VratiSvePesme();
            }else{
                listaUspavanki = bazaUspavanki.vratiSveFavorite();
            }

            // Offline, only downloaded songs stay in the list, so the positions below refer to the
            // filtered list.
            if (!Utils.isOnline(ApplicationClass.appContext)) {
                ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                    if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                    }
                }
                listaUspavanki = pesmeSamoDownloadovane;
            }

            // Shuffle mode 1 turns shuffle on; repeat mode 2 takes priority over shuffle because
            // it is tested first.
            int shuffle_mode = preferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);

            boolean shufle = false;
            if (shuffle_mode == 1) {
                shufle = true;
            }

            int repeatModeCode = preferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0);

            if(listaUspavanki.size()>0){

                //Vrtimo stalno, Repeat One
                if(repeatModeCode == 2){

                    // A result of -1 is treated as the current song not being in this list, and
                    // the first song is played instead.
                    int indeks_u_bazi = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks_u_bazi == -1){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID())) {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }else{
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(indeks_u_bazi).getID())) {
                            pustiPlayer(listaUspavanki.get(indeks_u_bazi).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                }else if(shufle){
                    // Uses the random position stored by IzgenerisiRandomIndeksSledece during the
                    // last preload, so the song chosen here is the one already prepared in the
                    // auxiliary player.
                    int index = preferences.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                    int id;
                    // The list can shrink after the position was stored, for example to 3 songs
                    // offline with a stored position of 7; the stored position is then reset to 0
                    // and the first song is played.
                    if (listaUspavanki.size()>index) {
                        id = listaUspavanki.get(index).getID();
                    }
                    else{
                        preferences.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE,0).apply();
                        id = listaUspavanki.get(0).getID();
                    }

                    if (isOnline() || bazaUspavanki.isDownloaded(id)) {
                        pustiPlayer(id);
                    } else {
                        ZaustaviPlayer();
                        PosaljiBroadcastNoInternet();
                    }

                }else{
                    //Pustamo sledecu, posle poslednje ide prva
                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks == -1){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID())) {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                        return;
                    }

                    // Moves one position ahead; from the last position the first song is played.
                    // For example, with 5 songs and the current one at position 4, the song at
                    // position 0 is played.
                    if(indeks<listaUspavanki.size()-1){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(indeks+1).getID())) {
                            pustiPlayer(listaUspavanki.get(indeks+1).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                    else{
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID())) {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                }
            }

        }

        public void PustiSledecu()
        {
            // Automatic advance, called from completion and error listeners. There is no
            // playability check here; pustiPlayer itself stops and shows the no-internet dialog
            // when a song cannot be played.
            ZaustaviPlayer();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,0);

            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            if(odakle == 0){
                listaUspavanki = bazaUspavanki.VratiSvePesme();
            }else{
                listaUspavanki = bazaUspavanki.vratiSveFavorite();
            }

            if (!Utils.isOnline(ApplicationClass.appContext)) {
                ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                    if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                    }
                }
                listaUspavanki = pesmeSamoDownloadovane;
            }

            int shuffle_mode = preferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);

            boolean shufle = false;
            if (shuffle_mode == 1) {
                shufle = true;
            }

            int repeatModeCode = preferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
            // An empty list plays nothing, leaving the player stopped by the call above.
            if(listaUspavanki.size()>0){

                //Vrtimo stalno, Repeat One
                if(repeatModeCode == 2){

                    // Repeat one: the same song is loaded again, or the first one if the current
                    // song is not in the list.
                    int indeks_u_bazi = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks_u_bazi == -1){
                        pustiPlayer(listaUspavanki.get(0).getID());
                    }else{
                        pustiPlayer(listaUspavanki.get(indeks_u_bazi).getID());
                    }
                }else if(shufle){


                    int index = preferences.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                    int id;
                    if (listaUspavanki.size()>index)
                        id = listaUspavanki.get(index).getID();
                    else{
                        preferences.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE,0).apply();
                        id = listaUspavanki.get(0).getID();
                    }

                    pustiPlayer(id);

                //Ne ponavljamo, posle poslednje ne pustamo nista
                }else if(repeatModeCode == 0){

                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks == -1){
                        pustiPlayer(listaUspavanki.get(0).getID());
                        return;
                    }

                    if(indeks< listaUspavanki.size()-1){
                        pustiPlayer(listaUspavanki.get(indeks+1).getID());
                    }

                //Vrtimo uvek, sledecu pustamo
                }else if(repeatModeCode == 1){
                    // Repeat mode 1 wraps from the last song to the first. A repeat value other
                    // than 0, 1 or 2 with shuffle off plays nothing.
                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks == -1){
                        pustiPlayer(listaUspavanki.get(0).getID());
                        return;
                    }

                    if(indeks<listaUspavanki.size()-1){
                        pustiPlayer(listaUspavanki.get(indeks+1).getID());
                    }else{
                        pustiPlayer(listaUspavanki.get(0).getID());
                    }
                }
            }
        }

        public void PustiPrethodnu()
        {
            // Previous song, with the same per-target playability check and no-internet dialog as
            // PustiSledecuKlik.
            ZaustaviPlayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);

            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            if(odakle == 0){
                listaUspavanki = bazaUspavanki.VratiSvePesme();
            }else{
                listaUspavanki = bazaUspavanki.vratiSveFavorite();
            }

            if (!Utils.isOnline(ApplicationClass.appContext)) {
                ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                    if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                    }
                }
                listaUspavanki = pesmeSamoDownloadovane;
            }

            int shuffle_mode = preferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);

            boolean shufle = false;
            if (shuffle_mode == 1) {
                shufle = true;
            }

            int repeatModeCode = preferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
            if(listaUspavanki.size()>0){

                //Vrtimo stalno, Repeat One
                if(repeatModeCode == 2){

                    // Repeat one replays the current song here too, so previous behaves like next
                    // in this mode.
                    int indeks_u_bazi = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks_u_bazi == -1){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID())) {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }else{
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(indeks_u_bazi).getID())) {
                            pustiPlayer(listaUspavanki.get(indeks_u_bazi).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                }else if(shufle){
                    // In shuffle mode, previous also plays the stored random position, the same
                    // one next would use.
                    int index = preferences.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                    int id;
                    if (listaUspavanki.size()>index) {
                        id = listaUspavanki.get(index).getID();
                    }
                    else{
                        preferences.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE,0).apply();
                        id = listaUspavanki.get(0).getID();
                    }

                    if (isOnline() || bazaUspavanki.isDownloaded(id)) {
                        pustiPlayer(id);
                    } else {
                        ZaustaviPlayer();
                        PosaljiBroadcastNoInternet();
                    }

                }else if(listaUspavanki.size()>0){
                    //Pustamo prethodnu, pre prve ide poslednja
                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                    if(indeks == -1){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID())) {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                        return;
                    }

                    // Moves one position back; from the first position the last song is played.
                    // For example, with 4 songs and the current one at position 0, the song at
                    // position 3 is played.
                    if(indeks > 0){
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(indeks - 1).getID())) {
                            pustiPlayer(listaUspavanki.get(indeks - 1).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }else{
                        if (isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(listaUspavanki.size() - 1).getID())) {
                            pustiPlayer(listaUspavanki.get(listaUspavanki.size() - 1).getID());
                        } else {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                }
            }
        }

        /**
         * Restarts the current song from the beginning, or the first song if the current one is
         * not in the rebuilt list; pustiPlayer does the playability check.
         */
        public void PustiTrenutnu(){
            ZaustaviPlayer();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,0);

            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            if(odakle == 0){
                listaUspavanki = bazaUspavanki.VratiSvePesme();
            }else{
                listaUspavanki = bazaUspavanki.vratiSveFavorite();
            }

            if (!Utils.isOnline(ApplicationClass.appContext)) {
                ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                    if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                    }
                }
                listaUspavanki = pesmeSamoDownloadovane;
            }

            if(listaUspavanki.size()>0){
                int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);

                // A result of -1 means the stored song is not in the list, which can happen when
                // offline filtering removed it.
                if(indeks == -1){
                    pustiPlayer(listaUspavanki.get(0).getID());
                }else{
                    pustiPlayer(listaUspavanki.get(indeks).getID());
                }
            }

        }
    //endregion Play/Stop/Prethodna/Sledeca
    //----------------------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------------------
    //region Notifikacija

        public void PosaljiNotifikaciju()
        {
            // Before API 11 a plain notification is shown; from API 11 the custom layout with
            // controls is used.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) // API 11
            {
                SaljiStandardnuNotifikaciju();
            }
            else
            {
                SaljiNotifikacijuSaKlikabilnimViewomPlayerPusten();
            }
        }

        /**
         * Builds the playing notification with the pause icon and promotes the service to the
         * foreground. The loading and stopped versions post under the same id with notify, so each
         * replaces this one in place instead of adding another.
         */
        public void SaljiNotifikacijuSaKlikabilnimViewomPlayerPusten()
        {
            RemoteControlWidget remoteView = new RemoteControlWidget(mContext,this.getPackageName(),R.layout.notif_remote_view_clickable);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                if (bazaUspavanki == null) {
                    bazaUspavanki = new DatabaseUspavanke(this);
                }

                int idUBazi = pref.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
                // The title comes from the id that pustiPlayer stored before playback, so the
                // notification always names the song that was last loaded.
                DatabaseElementUspavanka uspavanka = bazaUspavanki.VratiUspavankuSaIdjem(idUBazi);

            Intent intent = new Intent(mContext, MainActivity.class);
            // Each notification method uses its own request code, so their PendingIntents are
            // separate. FLAG_CANCEL_CURRENT replaces any earlier one with the same code, and
            // FLAG_IMMUTABLE meets the requirement from API 31 that every PendingIntent state its
            // mutability.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 10242, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder;

            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);
            }
            else
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);
            }

            //Ova grana je za API verzije od 26 nagore
            if (Build.VERSION.SDK_INT >= 26)
            {
                try
                {
                    // From API 26 a notification is not shown without an existing channel;
                    // creating a channel that already exists with the same values has no effect,
                    // so calling this on every update is harmless.
                    NotificationChannel channel = new NotificationChannel("com.musictherapy.lovesongsromanticmusic", "com.musictherapy.lovesongsromanticmusic",NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(channel);
                }
                catch(Exception ignored){}
            }

            remoteView.setTextViewText(R.id.notif_txt,uspavanka.getIme());
            // The pause icon marks the playing state; the stopped notification uses the play icon
            // instead.
            remoteView.setImageViewResource(R.id.play_stop_control,R.drawable.ic_pause_circle_fill_black_36dp);

            if(Build.VERSION.SDK_INT>=26)
            {
                try
                {
                    NotificationChannel channel = new NotificationChannel("com.musictherapy.lovesongsromanticmusic", "com.musictherapy.lovesongsromanticmusic",NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(channel);
                }
                catch(Exception ignored){}
            }
            // startForeground makes this a foreground service tied to this notification, which
            // lowers the chance that the system kills it during playback.
            startForeground(12345, builder.build());
        }

        /**
         * Loading notification shown by pustiPlayer before preparing. It uses notify rather than
         * startForeground, so the service's foreground state does not change here.
         */
        public void PosaljiKlikabilnuNotifikacijuPlayerSeUcitava()
        {
            RemoteControlWidget remoteView = new RemoteControlWidget(mContext,this.getPackageName(),R.layout.notif_remote_view_clickable);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }

            int idUBazi = pref.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
            // Reads the id that pustiPlayer saved just before calling this, so the new song's
            // title shows while it loads.
            DatabaseElementUspavanka uspavanka = bazaUspavanki.VratiUspavankuSaIdjem(idUBazi);

            Intent intent = new Intent(mContext, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 10243, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.Builder builder;

            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);

            }
            else
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



            remoteView.setTextViewText(R.id.notif_txt, uspavanka.getIme());
            remoteView.setImageViewResource(R.id.play_stop_control, R.drawable.ic_pause_circle_fill_black_36dp);

            if(Build.VERSION.SDK_INT>=26)
            {
                try
                {
                    NotificationChannel channel = new NotificationChannel("com.musictherapy.lovesongsromanticmusic", "com.musictherapy.lovesongsromanticmusic",NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(channel);
                }
                catch(Exception ignored){}
            }
            // Posts under the same id as the playing and stopped notifications, replacing
            // whichever one is showing.
            mNotificationManager.notify(12345, builder.build());
        }

        /**
         * Stopped-state notification shown after a pause or a stop; it keeps the title of the last
         * loaded song and shows the play icon.
         */
        public void PosaljiKlikabilnuNotifikacijuPlayerZaustavljen()
        {
            RemoteControlWidget remoteView = new RemoteControlWidget(mContext,this.getPackageName(),R.layout.notif_remote_view_clickable);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            int idUBazi = pref.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
            DatabaseElementUspavanka uspavanka = bazaUspavanki.VratiUspavankuSaIdjem(idUBazi);

            Intent intent = new Intent(mContext, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 10244, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);

            }
            else
            {
                builder = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setContent(remoteView);
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            remoteView.setTextViewText(R.id.notif_txt,uspavanka.getIme());
            // The play icon marks the stopped or paused state.
            remoteView.setImageViewResource(R.id.play_stop_control,R.drawable.ic_play_circle_fill_black_36dp);

            if(Build.VERSION.SDK_INT>=26)
            {
                try
                {
                    NotificationChannel channel = new NotificationChannel("com.musictherapy.lovesongsromanticmusic", "com.musictherapy.lovesongsromanticmusic",NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(channel);
                }
                catch(Exception ignored){}
            }
            mNotificationManager.notify(12345, builder.build());
        }

            /**
             * Notification used before API 11. The layout is set on the built Notification's
             * contentView instead of through the builder, with the app icon and song title.
             */
            public void SaljiStandardnuNotifikaciju()
            {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                if (bazaUspavanki == null) {
                    bazaUspavanki = new DatabaseUspavanke(this);
                }

                int idUBazi = pref.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
                DatabaseElementUspavanka uspavanka = bazaUspavanki.VratiUspavankuSaIdjem(idUBazi);

                // Request code 0 and no update flag, unlike the clickable versions, which each use
                // their own code with FLAG_CANCEL_CURRENT.
                PendingIntent contentIntent = PendingIntent.getActivity(BackgroundPlayer.this, 0,new Intent(mContext, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

                Notification notification = new NotificationCompat.Builder(BackgroundPlayer.this)
                        .setContentTitle(uspavanka.getIme())
                        .setContentIntent(contentIntent)
                        .setChannelId("com.musictherapy.lovesongsromanticmusic")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build();

                notification.contentView = new RemoteViews(getPackageName(), R.layout.notif_remote_view_standard);
                notification.contentView.setImageViewResource(R.id.notif_icon, R.mipmap.ic_launcher);
                notification.contentView.setTextViewText(R.id.textView_notif_standard,uspavanka.getIme());

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if(Build.VERSION.SDK_INT>=26)
                {
                    try
                    {
                        NotificationChannel channel = new NotificationChannel("com.musictherapy.lovesongsromanticmusic", "com.musictherapy.lovesongsromanticmusic",NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }
                    catch(Exception ignored){}
                }
                notificationManager.notify(12345, notification);
            }

            public void SkloniNotifikaciju()
            {

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // stopForeground(true) ends the foreground state and removes its notification;
                // cancel also removes a notification that was only posted with notify.
                stopForeground(true);
                mNotificationManager.cancel(12345);
            }

            public void UgasiPlayerXNotif()
            {
                // ZaustaviPlayer posts the stopped notification first, so removing it afterward
                // leaves no notification once the player is closed from the notification.
                ZaustaviPlayer();
                SkloniNotifikaciju();
            }
    //endregion Notifikacija
    //----------------------------------------------------------------------------------------------------------




    //----------------------------------------------------------------------------------------------------------
    //region Slusaj sistem za konekcije
        public boolean isOnline(){
            // Reports online only when a network of type WIFI or MOBILE is both connected and
            // available. Other types do not count, so a device connected only over Ethernet gives
            // false; with no ConnectivityManager the result is false.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;
            if(cm != null)
            {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                for (NetworkInfo ni : netInfo)
                {
                    if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE")) && ni.isConnected() && ni.isAvailable())
                    {
                        connected = true;
                    }
                }
            }

            return connected;
        }
    //endregion slusaj sistem za konekcije
    //----------------------------------------------------------------------------------------------------------




    //----------------------------------------------------------------------------------------------------------
    //region Metode koje se bave sistemom gapless playing
        public void SpremiSledecu()
        {
            // Cleared first so that, while the new preload is in progress, pustiPlayer cannot swap
            // in a player holding the old song.
            sledecaSpremna = false;
            // After a swap the auxiliary player is the one playing, so it is released only when it
            // is a different object from Staticke.bckPlayer.
            if(Staticke.pomBckPlayer!=null && Staticke.pomBckPlayer!=Staticke.bckPlayer)
                Staticke.pomBckPlayer.release();
            Staticke.pomBckPlayer = new MediaPlayer();
            // The value returned is a song id from getID, not a list position, and -1 when the
            // list is empty. It is stored so pustiPlayer can compare it with the requested song's
            // id.
            int indeks_u_bazi_sledecu = VratiIndeksSledece();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            preferences.edit().putInt(Staticke.KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER,indeks_u_bazi_sledecu).apply();

            try
            {
                if (bazaUspavanki == null) {
                    bazaUspavanki = new DatabaseUspavanke(this);
                }

                DatabaseElementUspavanka zapustanje = bazaUspavanki.VratiUspavankuSaIdjem(indeks_u_bazi_sledecu);

                    Staticke.pomBckPlayer.reset();
                    Staticke.pomBckPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                boolean pesmaDownloadovana = false;
                // Prepared the same way as in pustiPlayer: a file descriptor and synchronous
                // prepare for a downloaded song, and the stream address with prepareAsync
                // otherwise.
                if (bazaUspavanki.isDownloaded(indeks_u_bazi_sledecu)) {
                    pesmaDownloadovana = true;
                    Log.i("provera_lokalna", bazaUspavanki.getLokalnaAdresa(indeks_u_bazi_sledecu));
                    FileInputStream fis = new FileInputStream(bazaUspavanki.getLokalnaAdresa(indeks_u_bazi_sledecu));
                    Staticke.pomBckPlayer.setDataSource(fis.getFD());
                    fis.close();

                } else {
                    Staticke.pomBckPlayer.setDataSource(zapustanje.getStream());

                }

                if (pesmaDownloadovana) {
                    Staticke.pomBckPlayer.prepare();
                } else {
                    Staticke.pomBckPlayer.prepareAsync();
                }


                Staticke.pomBckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Marks the preload as usable; pustiPlayer checks this flag together with
                        // the stored id before swapping.
                        sledecaSpremna = true;
                    }
                });
                Staticke.pomBckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // A failed preload is never swapped in, so pustiPlayer falls back to
                        // loading the song normally.
                        sledecaSpremna = false;
                        return false;
                    }
                });

                    Staticke.pomBckPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        }
                    });



            }
            catch (Exception e)
            {
                // Any exception while setting up the preload leaves the flag false, so the next
                // song is then loaded normally instead of swapped in.
                sledecaSpremna = false;
            }
        }

        public int VratiIndeksSledece(){
            // Stays -1 when the list is empty, and that value is stored as the preloaded id.
            int last =-1;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int odakle = preferences.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,0);

            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            if(odakle == 0){
                listaUspavanki = bazaUspavanki.VratiSvePesme();
            }else{
                listaUspavanki = bazaUspavanki.vratiSveFavorite();
            }

            if (!Utils.isOnline(ApplicationClass.appContext)) {
                ArrayList<DatabaseElementUspavanka> pesmeSamoDownloadovane = new ArrayList<DatabaseElementUspavanka>();
                for (int i = 0, k = 0; i < listaUspavanki.size(); i++) {
                    if (listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        pesmeSamoDownloadovane.add(k++, listaUspavanki.get(i));
                    }
                }
                listaUspavanki = pesmeSamoDownloadovane;
            }

            //Generisemo nasumicni indeks sledece za shuffle
            IzgenerisiRandomIndeksSledece();


            int shuffle_mode = preferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
            boolean shufle = false;
            if (shuffle_mode == 1) {
                shufle = true;
            }

            int repeatModeCode = preferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
            if(listaUspavanki.size()>0){

                // The choice matches what playback does next. Repeat one preloads the current song
                // again, shuffle preloads the stored random position, and modes 0 and 1 preload
                // the next song with wraparound. After the last song in mode 0 the preload is the
                // first song, which PustiSledecu then does not request.
                if(repeatModeCode == 2){

                    //Vrtimo stalno, Repeat One
                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);
                        if(indeks == -1){
                            last = listaUspavanki.get(0).getID();
                        }else{
                            last = listaUspavanki.get(indeks).getID();
                        }
                }else if(shufle){
                    int index = preferences.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                    int id;
                    if (listaUspavanki.size()>index)
                        id = listaUspavanki.get(index).getID();
                    else{
                        preferences.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE,0).apply();
                        id = listaUspavanki.get(0).getID();
                    }


                    last = id;
                }else if(repeatModeCode == 0 || repeatModeCode == 1){
                    //Sledeca po redu, posle poslednje ide prva
                    int indeks = Staticke.PronadjiIndeksNaosnovuIdjaUBazi(this, listaUspavanki);

                    // When the current song is not in the list, the first song is preloaded, as
                    // PustiSledecu would play it.
                    if(indeks == -1){

                        last = listaUspavanki.get(0).getID();

                    }else{

                        if(indeks< listaUspavanki.size()-1){
                            last = listaUspavanki.get(indeks+1).getID();
                        }else{
                            last = listaUspavanki.get(0).getID();
                        }
                    }
                }
            }

            return last;
        }

        private void IzgenerisiRandomIndeksSledece(){
            //Za praznu listu nema indeksa koji bi se mogao izabrati
            if (listaUspavanki.size() == 0) {
                return;
            }
            int from = 0;
            int to = listaUspavanki.size()-1;
            Random r = new Random();
            // nextInt(n) returns 0 to n - 1, so with from = 0 the position covers the whole list;
            // for 5 songs, nextInt(5) gives 0 to 4.
            int i1 = r.nextInt(to - from + 1) + from;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            preferences.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE,i1).apply();
        }
    //endregion Metode koje se bave sistemom gapless playing
    //----------------------------------------------------------------------------------------------------------




        public void postepenoPojacavaj()
        {
            // Unmutes the music stream, then raises it one step every 500 ms until it reaches
            // curVolume, blocking the calling thread the whole time. For example, going from 3 to
            // 6 takes three steps, about 1.5 seconds.
            AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
            int vol = AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            while (vol < curVolume)
            {
                try
                {
                    AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++vol, 0);
                    // The level is read back after each set, so the loop follows the level the
                    // system actually applied.
                    vol = AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Thread.sleep(500);
                }
                catch(Exception e)
                {
                    // If any step fails, the volume jumps straight to curVolume and stays unmuted
                    // instead of continuing step by step.
                    AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume,0);
                    AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    return;
                }
            }
        }
}
