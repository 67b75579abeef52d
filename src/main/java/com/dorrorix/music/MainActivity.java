/*
 * Hosts the app's song list and favorites screens and connects them to the download manager, the
 * playback service, alarms, consent, remote config and ad helpers. onCreate builds everything in a
 * fixed order: remote config first, then the drawer and consent load, the download manager with
 * its callback, audio volume, ad managers, broadcast receivers, the database, and finally the
 * initial song list fragment. Download events from SongsDownloadManager are fanned out to
 * whichever of the songs fragment, favorites fragment and more-options dialog are currently
 * attached, each found by tag. Playback and sleep-timer commands leave the activity as broadcasts,
 * and receivers registered in onCreate, and unregistered in onDestroy, bring service and network
 * events back. Reminder alarms are scheduled in onPause and cancelled in onResume, with
 * SharedPreferences holding the reminder switch, the sleep-timer state and its counter.
 */
package com.dorrorix.music;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.custom.view.LoaderView;
import com.download.helper.SongsDownloadManager;
import com.quarevex.DialogCustomAboutFragment;
import com.quarevex.DialogCustomMoreOptionsFragment;
import com.quarevex.DialogCustomNoInternetFragment;
import com.quarevex.DialogCustomSleepTimerFragment;
import com.quarevex.DialogDownloadAllFragment;
import com.quarevex.FavoritesFragment;
import com.quarevex.MoreAppsFragment;
import com.quarevex.PrivacyPolicyFragment;
import com.quarevex.SongsFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.helper.Utils;
import com.bradavex.helper.EntryData;
import com.bradavex.helper.InterstitialHelper;
import com.bridenor.HouseAds.HouseAdsManager;
import com.bridenor.NativeAdsFavoritesModel;
import com.bridenor.NativeAdsManager;
import com.dorsator.UserPermisionsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Besides being the drawer's item listener, the activity is the single parent that fragments and
 * dialogs call back into, through public methods such as PustiPesmu, SkiniPesmu and the Ugasen*
 * family.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Created in onCreate before the drawer or any fragment exists, because download and playback
     * methods ask it for storage and notification permissions.
     */
    private UserPermisionsHelper userPermisionsHelper;

    /**
     * Each helper owns one tag and one fragment class and remembers only the instance it created
     * last. All three methods use the static MainActivity.fragmentManager, so onCreate must assign
     * it before the first helper call; every method swallows exceptions, so a failed transaction
     * leaves the container unchanged with no signal.
     */
    public static class FragmentHelper<T extends Fragment> {

        private final AppCompatActivity mActivity;
        private final String mTag;
        private final Class<T> mClass;
        private Fragment mFragment;

        public FragmentHelper(AppCompatActivity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }

        /**
         * A fresh instance is built on every call, so the state of a previous instance is not
         * carried over; replace removes whatever currently sits in R.id.container before adding
         * the new one under mTag.
         */
        public void AttachujFragment() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                ft.replace(R.id.container, mFragment, mTag);
                // Allowing state loss lets the switch happen even after onSaveInstanceState,
                // instead of throwing IllegalStateException, at the cost of the change being
                // dropped if the activity is later restored.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }

        }

        /**
         * Detaches only the instance this helper created most recently; when the helper has never
         * attached one, mFragment is null and no transaction is committed.
         */
        public void DetachujFragment() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (mFragment != null) {
                    ft.detach(mFragment);
                    ft.commitAllowingStateLoss();
                }
            } catch (Exception e) {}
        }

        /**
         * Adds on top of the container's current content rather than replacing it, and records the
         * step on the back stack so Back pops it; the back stack listener in
         * InstantiateDrawerLayout then swaps the toolbar icon to an up arrow.
         */
        public void AddToStack() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                ft.add(R.id.container, mFragment, mTag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {}
        }


    }

    /**
     * Static, so it always refers to the manager created by the most recent onCreate.
     */
    public static HouseAdsManager houseAdsManager;

    Toolbar toolbar;
    public InterstitialHelper interstitialHelper;

    /**
     * Created unconditionally in onCreate and lazily again by several methods if still null;
     * closed in onDestroy.
     */
    public DatabaseUspavanke bazaUspavanki;
    /**
     * Replaced as a whole by PodesiNizUspavanki, holding either every song or only favorites
     * depending on the id passed there.
     */
    public ArrayList<DatabaseElementUspavanka> listaUspavanki;
    public AudioManager audioManager;
    /**
     * Filled from the music stream in onCreate; curVolume is later kept in step by PodesiVolume.
     */
    public int maxVolume;
    public int curVolume;


    /**
     * Static so the nested FragmentHelper can reach it without holding an activity field; onCreate
     * overwrites it with this activity's support fragment manager.
     */
    static FragmentManager fragmentManager;
    FragmentHelper AllSongsTab;
    FragmentHelper FavoritesTab;
    FragmentHelper MoreAppsTab;


    /**
     * Default value of whatWasClickedLast, meaning no action is waiting for a permission grant.
     */
    public static final String sNothingWasClickedLast = "sNothingWasClickedLast";
    public static final String sDownloadSongClikedLast = "sDownloadSongClikedLast";


    /**
     * Remote config keys; their in-app defaults (false and true) are set in
     * InitFirebaseRemoteConfig and used until a fetch activates other values.
     */
    private static final String revoke_consent_settings_required= "revoke_consent_settings_required";
    private static final String native_first = "native_interstitial_first";
    /**
     * These flags are set when the matching dialog is shown and cleared by the Ugasen* methods
     * that the dialogs call; UpaliNoInternetDijalog is the only method here that reads its flag to
     * avoid showing a duplicate.
     */
    boolean aboutFragmentPrikazan = false;
    boolean moreOptionsFragmentPrikazan = false;
    boolean noInternetFragmentPrikazan = false;
    boolean rateFragmentPrikazan = false;
    boolean sleepTimerFragmentPrikazan = false;
    boolean sleepTimerAlertVecUpaljenPrikazan = false;


    /**
     * Static like houseAdsManager; onCreate replaces both and onDestroy releases them.
     */
    public static NativeAdsFavoritesModel nativeAdsFavoritesModel;
    public static NativeAdsManager nativeAdsManager;

    private CharSequence mTitle;
    private MenuItem menuItem;
    //prostor za download sve pesme

    public SongsDownloadManager songsDownloadManager;
    DialogDownloadAllFragment dialogDownloadAllFragment;

    FirebaseRemoteConfig mFirebaseRemoteConfig;


    private LoaderView loaderView;


    public MenuItem timerItem;

    public MenuItem timerIcon;


    ActionBarDrawerToggle toggle;
    DrawerLayout drawerLayout;
    /**
     * Counted once at the end of onCreate and returned by UkupanBrojPesama; later database changes
     * do not update it.
     */
    int ukupanBrojPesama = 0;
    public boolean prikaziSeekBar = false;
    PrivacyPolicyFragment policyFragment;

    DialogCustomMoreOptionsFragment moreOptionsDialog;

    // koja akcija je zadnja trazila dozvolu, da bi se posle dodele dozvole nastavilo sa pravom akcijom
    //defaultna vrednost je sNothingWasClickedLast
    public String whatWasClickedLast = sNothingWasClickedLast;


    @Override
    public void onClick(View v) {
    }


    /**
     * Wires the toolbar, drawer toggle, navigation view colours and the reminder switch. It runs
     * from onCreate before the consent form loads, because the consent callbacks and the drawer
     * listener both look up items in the navigation menu.
     */
    private void InstantiateDrawerLayout() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Recomputes the manage-consent menu item whenever the drawer starts or stops
                // moving, so the menu the user sees reflects the latest remote config value and
                // consent form state.
                SetManageConsentBtnVisibility();
            }
        });


        int black = getResources().getColor(R.color.blackColor);


        // The toggle is created only when a toolbar is found; SetActionBarIconPatch and the back
        // stack listener both call toggle.syncState and rely on this having run.
        if (toolbar != null) {
            toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                    R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
            );
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            // Switches the toolbar's navigation button by back stack depth: with one or more
            // entries it shows an up arrow that calls onBackPressed, and with zero it restores the
            // drawer icon that opens the drawer from the start edge.
            getSupportFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();

                                    }
                                });
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                toggle.syncState();
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        drawerLayout.openDrawer(GravityCompat.START);

                                    }
                                });
                            }
                        }
                    });
        }

        // Three state sets checked in order: selected, focused while pressed, and the empty set
        // that matches any other state; the first match wins.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                new int[]{}
        };

        int[] color = new int[]{
                black,
                black,
                black
        };

        // Every state maps to the same black colour, so item text and icons look identical whether
        // or not they are selected or pressed.
        ColorStateList myList = new ColorStateList(state, color);


        final NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);

        Menu menu = navView.getMenu();
        // Marks the first navigation entry as checked at start.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);

        navView.setItemTextColor(myList);
        navView.setItemIconTintList(myList);
        // The default preferences file is shared by the reminder switch, the sleep timer keys and
        // onPause, which all read and write the same keys.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reminders start on; only the first creation stores that, so later ones keep the user's
        // choice and the switch below shows it.
        if(!prefs.contains(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA))
            prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA,true).apply();

        // The switch lives inside the menu item's action view, so it is found through that view
        // rather than directly in the layout.
        MenuItem item = navView.getMenu().findItem(R.id.notificationMenu);
        CompoundButton view = MenuItemCompat.getActionView(item).findViewById(R.id.swichBtn);
        view.setChecked(prefs.getBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, true));

        // Writes the new switch state immediately; onPause reads this key to decide whether to
        // schedule the reminder alarms.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA,true).apply();
                } else {
                    prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA,false).apply();
                }
            }
        });

    }


    /**
     * Records the download action in whatWasClickedLast before asking, so the permission helper
     * receives which action to resume once access is granted. Returns true only when storage write
     * permission is already granted; when it is not, a request is started and false is returned,
     * so the caller must not start the download itself.
     */
    public boolean IsPermissionsForDownloadSongsAllowed() {

        //setujemo sta je zadnje kliknuto
        whatWasClickedLast = sDownloadSongClikedLast;
        if(!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)) {
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
            return false;
        } else {
            // dozvole su vec date nastavi ka nastavku javne funkcije
            return true;
        }

    }


    /**
     * The interstitial helper receives every lifecycle step the activity gets: start, stop, pause,
     * resume and destroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        interstitialHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        interstitialHelper.onStop();
    }


    /**
     * Back is handled in priority order: the interstitial helper may consume it first, then it is
     * ignored while the loader is visible, then an open policy fragment is closed, and only
     * otherwise does the default Back behaviour run.
     */
    @Override
    public void onBackPressed() {
        boolean closedFromInterstitialHelper = interstitialHelper.onBackPressed();
        if (closedFromInterstitialHelper) {
            return;
        }


        if (loaderView.getVisibility() == View.VISIBLE) {
            // dok je loader prikazan back se ignorise
        } else if (VratiFragment("policy_fragment_tag") != null) {
            // Taken only when a fragment tagged policy_fragment_tag is present in the manager.
            GoBackToRecordFragment();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reloads listaUspavanki from the database for the given screen id: the songs id loads every
     * song, the favorites id loads only favorites, and any other id leaves the list unchanged. The
     * database is opened on demand if it is still null.
     */
    public void PodesiNizUspavanki(String id) {

        if (id.equals(Staticke.ID_SONGS_FRAGMENT)) {
            Log.i("fragtest", "poziva podesinizuspavanki");
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            listaUspavanki = bazaUspavanki.VratiSvePesme();
        } else if (id.equals(Staticke.ID_FAVORITES_FRAGMENT)) {
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(this);
            }
            listaUspavanki = bazaUspavanki.vratiSveFavorite();
        }
    }

    /**
     * Forwards the cancel request to the download manager by song id; the manager reports back
     * through the downloadCanceled callback set up in onCreate.
     */
    public void ObustaviDownloadPesme(int songsDownloadId) {
        songsDownloadManager.PrekiniDownload(songsDownloadId);
    }

    /**
     * Returns whatever progress value the download manager holds for this song id.
     */
    public int VratitrenutniProgress(int songId) {
        return songsDownloadManager.VratiTrenutniProgress(songId);
    }

    public boolean proveriDaLiJeDownloadProgressUToku(int songId) {
        return songsDownloadManager.isDownloadInProgrees(songId);
    }


    /**
     * Releases ad resources first, then closes the database, unregisters both receivers and stops
     * all downloads before the platform teardown in super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        interstitialHelper.onDestroy();
        nativeAdsFavoritesModel.onDestroy();
        nativeAdsManager.onDestroy();


        try {
            // Closing is wrapped so an exception there cannot stop the receivers from being
            // unregistered below.
            bazaUspavanki.close();
        } catch (Exception e) {
        }
        // Both receivers were registered in onCreate; unregistering here keeps each registration
        // paired with exactly one removal.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverTimer);
        // Stops every running download so none keeps calling back into this destroyed activity.
        songsDownloadManager.PrekiniDownloadSvihPesama();
        super.onDestroy();


    }

    // promenljiva koja govori da li je download all u procesu ili ne
    boolean downloadAllstarted = false;

    /**
     * Set only through setDownloadAllstarted; this class never changes it on its own.
     */
    public boolean isDownloadAllstarted() {
        return downloadAllstarted;
    }

    public void setDownloadAllstarted(boolean downloadAllstarted) {
        this.downloadAllstarted = downloadAllstarted;
    }

    /**
     * Counts by loading the full list of songs not yet downloaded and taking its size;
     * returnNumberDownloaded does the same for downloaded songs.
     */
    public int returnNumberOfNotDownloaded() {
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(this);
        }
        ArrayList<DatabaseElementUspavanka> lista = bazaUspavanki.vratiSveNeDownloadovane();
        return lista.size();
    }

    public int returnNumberDownloaded() {
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(this);
        }
        ArrayList<DatabaseElementUspavanka> lista = bazaUspavanki.vratiSveDownloadovane();
        return lista.size();
    }

    public SongsDownloadManager getSongsDownloadManager() {
        return songsDownloadManager;
    }


    /**
     * Starts the download for one song id; progress, success, error and cancel come back through
     * the callback registered in onCreate.
     */
    public void SkiniPesmu(int songId) {

        songsDownloadManager.downloadSongWithId(songId);


    }


    /**
     * Order matters here: remote config must exist before the consent load and drawer listener
     * query it, the helpers must exist before the drawer and lifecycle methods use them, and
     * fragmentManager must be set before the first FragmentHelper call in UbaciFragmentAllSongs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InitFirebaseRemoteConfig();


        loaderView = findViewById(R.id.loader_view);
        // Tapping continue on the loader asks the interstitial helper for the on-entry
        // interstitial.
        loaderView.setOnContinueClickListener(new LoaderView.OnContinueClickListener() {
            @Override
            public void ContinueButtonClicked() {
                interstitialHelper.CallInterstitial(MainActivity.this, InterstitialHelper.INTERSTITIAL_ON_ENTRY);
            }
        });
        // The loader is shown only on a fresh start; after recreation with saved state it is left
        // as the layout defines it.
        if (savedInstanceState == null) {
            loaderView.ShowLoader();
        }

        //inicijalizacija premision helpera
        userPermisionsHelper = new UserPermisionsHelper(this);

        //inicijalizacija interstitial helpera
        interstitialHelper = new InterstitialHelper(this, true);


        InstantiateDrawerLayout();
        LoadConsentForm();
        isOnline();

        songsDownloadManager = new SongsDownloadManager(this);
        // Each callback below relays the same event to up to three listeners: the songs fragment,
        // the favorites fragment and the more-options dialog, each looked up by tag and skipped
        // when it is not attached.
        songsDownloadManager.setCallBack(new SongsDownloadManager.callbackDownloadManager() {
            @Override
            public void downloadStarted(int songId) {

                Log.i("test_download", "-----> MainActivity" + songId + "Test za download downloadStarted for song with id: " + songId);

                //preusmeri download started na fragmente
                SongsFragment songsFragment = MainActivity.this.VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadStarted(songId);
                }

                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadStarted(songId);
                }

                DialogCustomMoreOptionsFragment dialogCustomMoreOptionsFragment = MainActivity.this.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(dialogCustomMoreOptionsFragment != null){
                    dialogCustomMoreOptionsFragment.downloadStarted(songId);
                }
            }

            @Override
            public void downloadProgressErrorocured(int songId) {
                //preusmeri download problem error occured to fragments
                Log.i("test_download", "-----> MainActivity" + songId + "Test za download error occured for song with id: " + songId);
                SongsFragment songsFragment = MainActivity.this.VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadProgressErrorocured(songId);
                }

                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressErrorocured(songId);
                }

                DialogCustomMoreOptionsFragment dialogCustomMoreOptionsFragment = MainActivity.this.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(dialogCustomMoreOptionsFragment != null){
                    dialogCustomMoreOptionsFragment.downloadProgressErrorocured(songId);
                }
            }

            @Override
            public void downloadProgressFinishedSuccsesfully(int songId) {
                Log.i("test_download", "-----> MainActivity" + songId + "Test za download downloadProgressFinishedSuccsesfully with id: " + songId);

                // dodaj lokalnu patu u bazu
                File fileDir = ApplicationClass.appContext.getFilesDir();
                // The file path has the form filesDir/<EntryData.packagenameId>/<server id>.mp3;
                // mkdirs creates the folder if needed and does nothing if it already exists.
                File subFileDir = new File(fileDir.getAbsolutePath() + "/" + EntryData.packagenameId);
                subFileDir.mkdirs();

                DatabaseElementUspavanka uspavanka = bazaUspavanki.VratiUspavankuSaIdjem(songId);

                String filePath = subFileDir.getAbsolutePath() + File.separator + uspavanka.getJedinstvenIdSaServera() + ".mp3";

                // The local path and downloaded flag are written before any fragment is notified,
                // so fragments that reload from the database see the finished state.
                bazaUspavanki.setLokalnaAdresa(songId, filePath);
                bazaUspavanki.setDownloaded(songId, true);


                //preusmeri progres downloaded na fragmente
                SongsFragment songsFragment = MainActivity.this.VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {

                    songsFragment.downloadProgressFinishedSuccsesfully(songId);
                }

                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressFinishedSuccsesfully(songId);
                }

                DialogCustomMoreOptionsFragment dialogCustomMoreOptionsFragment = MainActivity.this.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(dialogCustomMoreOptionsFragment != null){
                    dialogCustomMoreOptionsFragment.downloadProgressFinishedSuccsesfully(songId);
                }

            }

            @Override
            public void downloadProgressChanged(int songId, int progress) {

                Log.i("test_download", "-----> MainActivity" + songId + "Test za download downloadProgressChanged with id: " + songId + " current progress is " + progress+" %");

                //preusmeri progress changed na fragmente
                SongsFragment songsFragment = MainActivity.this.VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadProgressChanged(songId, progress);
                }

                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressChanged(songId, progress);
                }

                DialogCustomMoreOptionsFragment dialogCustomMoreOptionsFragment = MainActivity.this.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(dialogCustomMoreOptionsFragment != null){
                    dialogCustomMoreOptionsFragment.downloadProgressChanged(songId,progress);
                }

            }

            @Override
            public void downloadCanceled(int songId) {
                //preusmeri download cancelovane promene na fragmente
                SongsFragment songsFragment = MainActivity.this.VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadCanceled(songId);
                }

                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadCanceled(songId);
                }

                DialogCustomMoreOptionsFragment dialogCustomMoreOptionsFragment = MainActivity.this.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(dialogCustomMoreOptionsFragment != null){
                    dialogCustomMoreOptionsFragment.downloadCanceled(songId);
                }
            }
        });


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to 80 percent of its maximum, truncated to an int: for a maximum
        // of 15, 0.8 times 15 gives 12. Flag 0 changes the level without showing the system volume
        // UI.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = (int) (0.8f * maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                volume, 0);
        //predefiniaj curenVolume na default
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Publishes this instance through a static field of Staticke; each new creation overwrites
        // it.
        Staticke.roditeljfragmenata = this;

        nativeAdsManager = new NativeAdsManager(MainActivity.this, true);
        houseAdsManager = new HouseAdsManager(MainActivity.this);

        // The listener is attached before LoadNativeAds below, so load results arriving after that
        // call reach it.
        nativeAdsManager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
            @Override
            public void nativeAdLoaded(int index) {
                if (SongsFragment.la != null) {
                    SongsFragment.la.notifyDataSetChanged();
                }

            }

            @Override
            public void nativeAdDestroyed(int index) {
                if (SongsFragment.la != null) {
                    SongsFragment.la.notifyDataSetChanged();
                }
            }


        });


        nativeAdsManager.LoadNativeAds();

        // A change in house ad state causes both list fragments' static holders, when present, to
        // be notified.
        houseAdsManager.setHouseAdsManagerInterface(new HouseAdsManager.HouseAdsManagerInterface() {
            @Override
            public void loadedStateChanged() {
                //refresjuj adapter
                if (FavoritesFragment.la != null) {
                    FavoritesFragment.la.notifyDataSetChanged();
                }

                if (SongsFragment.la != null) {
                    SongsFragment.la.notifyDataSetChanged();
                }
            }
        });

        nativeAdsFavoritesModel = new NativeAdsFavoritesModel(this, true);
        nativeAdsFavoritesModel.LoadNativeAd();
        nativeAdsFavoritesModel.setNativeAdsModelInterface(new NativeAdsFavoritesModel.NativeAdsModelInterface() {
            @Override
            public void NativeAdsLoaded(int index) {
                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {

                    favoritesFragment.NativeAdsLoaded();
                }


            }

            @Override
            public void NativeAdFailedToLoad(int index) {

            }

            @Override
            public void NativeAdOpened(int index) {

            }

            @Override
            public void NativeAdDestroyed(int index) {
                FavoritesFragment favoritesFragment = MainActivity.this.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {

                    favoritesFragment.NativeAdDestroyed();
                }
            }
        });


        // One receiver handles three actions, refreshing the song lists, opening the no-internet
        // dialog and reacting to network changes; a second receiver handles only timer updates.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
        filter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
        filter.addAction(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
        registerReceiver(receiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
        registerReceiver(receiverTimer, filter2);

        // Opens a fresh database handle here even if an earlier call already created one lazily.
        bazaUspavanki = new DatabaseUspavanke(this);
        // Must be assigned before the helpers below run, because FragmentHelper methods read this
        // static field.
        MainActivity.fragmentManager = getSupportFragmentManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);



        AllSongsTab = new FragmentHelper(this, Staticke.TAG_SONGS_FRAGMENT, SongsFragment.class);
        FavoritesTab = new FragmentHelper(this, Staticke.TAG_FAVORITES_FRAGMENT, FavoritesFragment.class);
        MoreAppsTab = new FragmentHelper(this, Staticke.TAG__MOREAPPS__FRAGMENT, MoreAppsFragment.class);

        // Shows the full song list as the starting screen.
        UbaciFragmentAllSongs();


        // Computed once here and cached for UkupanBrojPesama.
        ukupanBrojPesama = bazaUspavanki.VratiSvePesme().size();


    }


    /**
     * Sets a one-hour minimum fetch interval (3600 s), so fetches within that window are answered
     * from the cached values. Defaults give native_interstitial_first true and
     * revoke_consent_settings_required false until a fetched config is activated.
     */
    private void InitFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote Config se fetchuje najvise jednom na sat
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Both settings and defaults are applied asynchronously; getBoolean calls made before they
        // take effect return the library's own default, false.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values. An app uses the in-app default values, and
        // when you need to adjust those defaults, you set an updated value for only the values you
        // want to change in the Firebase console.
        Map<String, Object> defoultValues = new HashMap<>();
        defoultValues.put(native_first, true);
        defoultValues.put(revoke_consent_settings_required, false);

        mFirebaseRemoteConfig.setDefaultsAsync(defoultValues);

        //fetch remote config from firebase
        StartFirebaseRemoteConfigFetchTask();
    }


    @Override
    protected void onPostResume() {

        super.onPostResume();
    }


    /**
     * Returns the count cached at the end of onCreate.
     */
    public int UkupanBrojPesama() {
        return ukupanBrojPesama;
    }


    /**
     * Same as the zero-entry branch of the back stack listener: hides the up arrow, resyncs the
     * drawer toggle and makes the navigation button open the drawer.
     */
    public void SetActionBarIconPatch() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);

            }
        });
    }


    /**
     * Detaches all three tabs, then replaces the container with a fresh song list fragment.
     * Because the commit runs asynchronously, the lookup below finds a fragment only if one with
     * that tag is already in the manager.
     */
    public void UbaciFragmentAllSongs() {


        AllSongsTab.DetachujFragment();
        MoreAppsTab.DetachujFragment();
        FavoritesTab.DetachujFragment();
        AllSongsTab.AttachujFragment();

        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
             songsFragment.UpdateujAdapter();

        }


    }

    /**
     * Tells each attached list fragment to refresh its playback controls, skipping any fragment
     * not found by tag.
     */
    public void UpdateujKomandniInterfejsRoditelj() {
        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.RefreshKomandniInterfejsEksterno();

        }

        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment != null) {
            favoritesFragment.RefreshKomandniInterfejsEksterno();
        }
    }


    /**
     * Mirror of UbaciFragmentAllSongs for the favorites tab.
     */
    public void UbaciFragmentFavorites() {

            FavoritesTab.DetachujFragment();
            MoreAppsTab.DetachujFragment();
            AllSongsTab.DetachujFragment();
            FavoritesTab.AttachujFragment();


            FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
            if (favoritesFragment != null) {


                 favoritesFragment.UpdateujAdapter();


            }




    }

    /**
     * Schedules a one-shot broadcast to NotifReceiver after the given delay in milliseconds. The
     * tag is used as the PendingIntent request code, so calling again with the same tag replaces
     * the earlier alarm, and OtkaziNotifikaciju with that tag cancels it.
     */
    public void ZakaziNotifikaciju(long timer, int tag)
    {

        Intent alarm_intent = new Intent(this,
                NotifReceiver.class);

        PendingIntent alarm_sender = PendingIntent.getBroadcast(this, tag,
                alarm_intent,  PendingIntent.FLAG_IMMUTABLE);

        long current_time = System.currentTimeMillis();
        long trigger_time = current_time + timer;

// Start Alarm manager
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set is inexact on API 19 and later, so the system may deliver the alarm
        // somewhat after trigger_time.
        alarm.set(AlarmManager.RTC_WAKEUP, trigger_time, alarm_sender);

    }


    /**
     * Schedules a reminder for Saturday at 20:59:00 under request code 1110, the same code
     * onResume cancels.
     */
    public void ZakaziNotifikacijuZaSubotu(){
        //20:59

        Calendar c = Calendar.getInstance();

        // Only hour, minute and second are set; milliseconds keep the current value.
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 00);

        // the day of the week is Saturday
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        long notifyTime = c.getTimeInMillis();


        long timerToSubota = c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();


        // Setting DAY_OF_WEEK moves within the current week, so the time can fall in the past. For
        // example, on Saturday at 22:00 the first calendar gives today 20:59, the difference is
        // negative, and the second calendar adds seven days, giving next Saturday at 20:59.
        if(timerToSubota<=0){
            // vreme je za sledecu subotu
            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY, 20);
            c1.set(Calendar.MINUTE, 59);
            c1.set(Calendar.SECOND, 00);

            // the day of the week is Saturday
            c1.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            c1.add(Calendar.DAY_OF_MONTH,7);

            notifyTime = c1.getTimeInMillis();
        }


        Intent alarm_intent = new Intent(this,
                NotifReceiver.class);

        // Fixed request code 1110, so each call replaces the previous Saturday alarm instead of
        // adding another.
        PendingIntent alarm_sender = PendingIntent.getBroadcast(this, 1110,
                alarm_intent,  PendingIntent.FLAG_IMMUTABLE);

// Start Alarm manager
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, notifyTime, alarm_sender);

    }


    /**
     * Builds a PendingIntent equal to the one scheduled with the same tag, with the same receiver
     * class and request code, so the alarm manager can match it and cancel it.
     */
    public void OtkaziNotifikaciju(int tag){
        Intent alarm_intent = new Intent(this,
                NotifReceiver.class);

        PendingIntent alarm_sender = PendingIntent.getBroadcast(this, tag,
                alarm_intent,  PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(alarm_sender);
    }


    /**
     * Every item falls through to closing the drawer, and returning true marks the item as
     * selected; item ids not listed here only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.download_all_item:

                DownloadAllSongs();
                break;
            case R.id.privacy_policy_item:

                OpenPrivacyPolicy();
                break;
            case R.id.manage_consent_item:
                TryToInvokeGdprFormAgain();
                break;
            case R.id.rate_item:
                RateAppFunction();
                break;
            case R.id.more_apps_item:

                moreApps();
                break;
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the stored form and recomputes the menu item, then loads a new consent form and shows
     * it immediately. Both dismissal and load failure recompute the item's visibility again.
     */
    private void TryToInvokeGdprFormAgain() {
        ApplicationClass.consentForm = null;
        SetManageConsentBtnVisibility();


        UserMessagingPlatform.loadConsentForm(MainActivity.this , new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ApplicationClass.consentForm = consentForm;

                        ApplicationClass.consentForm.show(
                                MainActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener()  {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        SetManageConsentBtnVisibility();
                                    }
                                }
                        );
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                        SetManageConsentBtnVisibility();
                    }
                }
        );


    }

    /**
     * Loads the consent form once at start, without showing it, so the manage consent item can
     * appear when the remote flag asks for it.
     */
    private void LoadConsentForm() {
        UserMessagingPlatform.loadConsentForm(MainActivity.this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ApplicationClass.consentForm = consentForm;
                        SetManageConsentBtnVisibility();
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        SetManageConsentBtnVisibility();
                    }
                }
        );
    }

    /**
     * The item is visible only when ApplicationClass.IsManageConsentBtnRequired returns true for
     * the remote flag revoke_consent_settings_required; it is called from the drawer listener and
     * from every consent load and dismissal callback.
     */
    private void SetManageConsentBtnVisibility() {


        Log.i("test_dns","remoteConfigHelper.isRevokeGdprSettingsBtnRequired()"+isRevokeGdprSettingsBtnRequired());
        NavigationView navView = findViewById(R.id.nav_view);
        final Menu menu = navView.getMenu();

        if(ApplicationClass.IsManageConsentBtnRequired(isRevokeGdprSettingsBtnRequired())) {
           menu.findItem(R.id.manage_consent_item).setVisible(true);
        } else {
            menu.findItem(R.id.manage_consent_item).setVisible(false);
        }


    }

    /**
     * Opens the developer page in the Play Store app first; any exception there falls back to a
     * generic view intent, and a failure of that second attempt is ignored.
     */
    public void moreApps() {
        try {

            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package makes startActivity throw when that
            // app is absent, which sends control to the fallback.
            goToMarket.setPackage("com.android.vending");
            startActivity(goToMarket);

        } catch (Exception e) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
            } catch (Exception et) {

            }
        }
    }

    /**
     * Tries the market scheme for this package first, and on ActivityNotFoundException opens the
     * web store page instead; the fallback itself is not guarded.
     */
    private void RateAppFunction() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }



    private boolean kliknuto = false;

    /**
     * Opens the policy page in a browser; if no activity can handle the intent the exception is
     * swallowed and nothing is shown.
     */
    public void OpenPrivacyPolicy() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy-for-free-apps/"));
            startActivity(browserIntent);
        } catch (Exception e) {

        }
    }


    /**
     * Removes the policy fragment with a normal commit, then pops the top back stack entry.
     */
    private void GoBackToRecordFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove(policyFragment);
        trans.commit();
        fm.popBackStack();

    }


    /**
     * Shows the download-all dialog under the tag "DIALOG"; any exception while showing it is
     * swallowed.
     */
    public void DownloadAllSongs() {

        try {
            FragmentManager fm = getSupportFragmentManager();
            dialogDownloadAllFragment = new DialogDownloadAllFragment();


            dialogDownloadAllFragment.show(fm,"DIALOG");

        } catch (Exception e) {
        }
    }


    /**
     * Relays service and network broadcasts into the attached list fragments.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent receiverIntent) {

            String action = receiverIntent.getAction();
            // getAction is compared against each expected action in turn; an action matching none
            // of the three is ignored.
            if (action.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST)) {

                UpdateujSongs();

            } else if(action.equals(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG)) {
                UpaliNoInternetDijalog();
            } else if (action.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED)) {

                Utils.isOnline(ApplicationClass.appContext);

                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.OsveziStanjeListeZbogPromeneStanjamreze();
                }

                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.OsveziStanjeListeZbogPromeneStanjamreze();
                }


            }
        }
    };

    /**
     * Asks each attached list fragment to refresh, skipping any that is not found by tag.
     */
    public void UpdateujSongs() {
        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.Refresh();


        }

        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.Refresh();


        }
    }


    /**
     * Touches only the favorites fragment, so the song list is not refreshed by this call.
     */
    public void UpdateujListuUFavoritesFragmentu() {
        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.RefreshListeZaSklanjanjeFavorite();


        }
    }


    /**
     * The cast is unchecked: T is inferred from the variable a caller assigns to, so a fragment of
     * another class under that tag throws ClassCastException at the caller's assignment, while a
     * missing tag simply returns null.
     */
    public <T> T VratiFragment(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }



    /**
     * Asks for notification permission if needed, then broadcasts the song id to the playback side
     * to continue or restart it.
     */
    public void NastaviPesmuIliPustiIzPocetka(int songId) {
        //osiguraj premision za postavljanje notifikacije
        userPermisionsHelper.requestNotificationPermissionIfRequired();


        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);
        intent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, songId);
        this.sendBroadcast(intent);

    }

    /**
     * Pause carries no song id, so it applies to whatever is currently playing.
     */
    public void PauzirajPesmu() {
        Log.i("pauza_test","zove_pauziraj ManinActivity");
        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);
        this.sendBroadcast(intent);

    }

    /**
     * Like NastaviPesmuIliPustiIzPocetka but with the plain play action; both put the song id
     * under the same extra key.
     */
    public void PustiPesmu(int songId) {

        userPermisionsHelper.requestNotificationPermissionIfRequired();
        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);
        intent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, songId);
        this.sendBroadcast(intent);
    }

    /**
     * Sends the stop action with no extras.
     */
    public void ZaustaviPesmu() {
        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        sendBroadcast(intent);

    }


    /**
     * Writes the favorite flag, then reloads listaUspavanki for the screen named by fragmentId so
     * the in-memory list matches the database.
     */
    public void UpdateujFavorita(int id, boolean stanjeFavorita, String fragmentId) {
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(this);
        }
        bazaUspavanki.setFavorite(id, stanjeFavorita);

        PodesiNizUspavanki(fragmentId);

    }

    /**
     * Sequence: set both timer icons to the active image, advance the stored timer counter, mark
     * the timer active, schedule its alarm, tell the service to start the timer, and refresh the
     * toolbar items.
     */
    public void UkljuciSleepTimer() {
        userPermisionsHelper.requestNotificationPermissionIfRequired();

        SongsFragment.timer.setImageResource(R.drawable.ic_timer_black_36dp);
        if(FavoritesFragment.timer != null) {
            FavoritesFragment.timer.setImageResource(R.drawable.ic_timer_black_36dp);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int indeksAktivnogSleepTimera = 0;
        indeksAktivnogSleepTimera = prefs.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, 0);

        // The counter wraps: a stored 100000 becomes 100001, and the next call, seeing a value
        // above 100000, resets it to 1; a first call with nothing stored goes from 0 to 1.
        if (indeksAktivnogSleepTimera > 100000) {
            indeksAktivnogSleepTimera = 1;
        } else {
            indeksAktivnogSleepTimera += 1;
        }
        prefs.edit().putInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, indeksAktivnogSleepTimera).apply();
        // The active flag is stored before the alarm is scheduled and before
        // PodesiTimerTextElement reads it below.
        SetujUpanjenSleepTimer(true);
        PosaljiAlarmIntentReceiveru(indeksAktivnogSleepTimera);

        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);
        this.sendBroadcast(intent);

        PodesiTimerTextElement();

    }


    /**
     * Stores the active flag that PodesiTimerTextElement reads to show or hide the timer menu
     * items.
     */
    public void SetujUpanjenSleepTimer(boolean upaljen) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, upaljen).apply();
    }

    /**
     * Picks the delay from the stored option index 0 to 5; any other index leaves the delay at 0,
     * so the alarm is set for the current time. srcString is filled but not read in this method.
     */
    public void PosaljiAlarmIntentReceiveru(int indeksAktivnogSleepTimera) {

        Log.i("test_sleep_timer","poziva PosaljiAlarmIntentReceiveru" + indeksAktivnogSleepTimera);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int izabranaOpcijaSleepTimera = prefs.getInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEP_TIMER_OPCIJE, 0);

        long vreme = 0;
        String srcString = "";
        switch (izabranaOpcijaSleepTimera) {
            case 0:
                vreme = Staticke.prvaOpcijaMilisekunde;
                srcString = this.getResources().getString(R.string.one_minute);
                break;
            case 1:
                vreme = Staticke.drugaOpcijaMilisekunde;
                srcString =this.getResources().getString(R.string.ten_minutes);
                break;
            case 2:
                vreme = Staticke.trecaOpcijaMilisekunde;
                srcString = this.getResources().getString(R.string.thirty_minutes);
                break;
            case 3:
                vreme = Staticke.cetvrtaOpcijaMilisekunde;
                srcString = this.getResources().getString(R.string.one_hour);
                break;
            case 4:
                vreme = Staticke.petaOpcijaMilisekunde;
                srcString = this.getResources().getString(R.string.five_hours);
                break;
            case 5:
                vreme = Staticke.sestaOpcijaMilisekunde;
                srcString = this.getResources().getString(R.string.ten_hours);
                break;
        }

        Log.i("test_sleep_timer","vreme " + vreme);



        Intent intent = new Intent(this, SleepTimerBroadcastReceiver.class);
        intent.putExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST, indeksAktivnogSleepTimera);
        // The counter value is both the request code and an extra, so each timer gets its own
        // PendingIntent; FLAG_CANCEL_CURRENT replaces an existing one only when that counter value
        // is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), indeksAktivnogSleepTimera, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long vremeDoGasenja = System.currentTimeMillis() + vreme;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,vremeDoGasenja, pendingIntent);
        // The absolute trigger time is stored in preferences alongside the alarm.
        prefs.edit().putLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER, vremeDoGasenja).apply();

    }

    /**
     * Asks whether to stop an already running sleep timer. The negative button carries the yes
     * label and turns the timer off; the positive button carries the no label and only closes the
     * dialog. The dialog cannot be cancelled, so one of the buttons always runs and clears
     * sleepTimerAlertVecUpaljenPrikazan.
     */
    public void PrikaziDijalogSleepTimerUpaljen() {
        sleepTimerAlertVecUpaljenPrikazan = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.sleep_timer_already_set));
        builder.setNegativeButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SongsFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
                if(FavoritesFragment.timer != null) {
                    FavoritesFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
                }

                // Only the stored flag and icons change here; this branch does not cancel any
                // alarm.
                SetujUpanjenSleepTimer(false);

                PodesiTimerTextElement();
                UgasenSleepTimerAlertVecUpaljen();
                dialog.cancel();
            }
        });
        builder.setPositiveButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                UgasenSleepTimerAlertVecUpaljen();

                dialog.cancel();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }


    /**
     * The timer menu items exist only after this inflation; until then timerItem and timerIcon are
     * null and PodesiTimerTextElement skips them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        timerItem = menu.findItem(R.id.timer_item);
        timerIcon = menu.findItem(R.id.timer_icon);
        PodesiTimerTextElement();
        return true;
    }

    /**
     * Shows both timer items when the stored flag is true and hides them otherwise. The countdown
     * text in Staticke.vremeDoGasenja is cleared while the item is hidden, and the value "0" is
     * never written as the title.
     */
    public void PodesiTimerTextElement() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean upanjen = prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN,false);

        // Clears the text before showing, so an item that was hidden does not briefly show an old
        // countdown.
        if(timerItem !=null && !timerItem.isVisible()) {
            Staticke.vremeDoGasenja = "";
        }

        if(upanjen) {
            if(timerItem != null) {
                timerItem.setVisible(true);
                if(!Staticke.vremeDoGasenja.equals("0")) {
                    timerItem.setTitle(Staticke.vremeDoGasenja);
                }
            }

            if(timerIcon != null) {
                timerIcon.setVisible(true);
            }

        } else {
            if(timerItem != null) {
                timerItem.setVisible(false);
            }

            if(timerIcon != null) {
                timerIcon.setVisible(false);
            }
        }
    }


    //sleeptimer
    private final BroadcastReceiver receiverTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent receiverIntent) {
            // Each timer update broadcast only redraws the toolbar timer items from preferences
            // and the shared countdown text.
            PodesiTimerTextElement();
        }
    };

    /**
     * Adds the more-options dialog under its fixed tag, which is how the download callbacks find
     * it to forward progress.
     */
    public void PrikaziCustomDiajlogMoreOtions() {
        try {
            moreOptionsFragmentPrikazan = true;
            FragmentManager fm = getSupportFragmentManager();
            moreOptionsDialog = DialogCustomMoreOptionsFragment.newInstance("Some title");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(moreOptionsDialog, Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {}
    }

    /**
     * The sleep-timer, about and no-internet dialogs are all added under the same tag,
     * "fragment_alert", so a lookup by that tag returns only one of them.
     */
    public void PrikaziCustomDiajlogSleepTimer() {
        try {
            sleepTimerFragmentPrikazan = true;
            FragmentManager fm = getSupportFragmentManager();
            DialogCustomSleepTimerFragment  alertDialogCustomSleepTimer = DialogCustomSleepTimerFragment.newInstance("Some title");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(alertDialogCustomSleepTimer, "fragment_alert");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {}
    }

    public void UpaliAboutView() {


        try {
            aboutFragmentPrikazan = true;
            FragmentManager fm = getSupportFragmentManager();
            DialogCustomAboutFragment dialogCustomAboutFragment = DialogCustomAboutFragment.newInstance("Some title");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogCustomAboutFragment, "fragment_alert");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {}

    }


    /**
     * Shows the dialog only when its flag is clear; the flag stays set until
     * UgasenCustomDijalogNoInternet is called, so repeated broadcasts open at most one dialog.
     */
    public void UpaliNoInternetDijalog() {
        try {
            if(!noInternetFragmentPrikazan) {
                noInternetFragmentPrikazan = true;
                FragmentManager fm = getSupportFragmentManager();
                DialogCustomNoInternetFragment  dialogCustomNoInternetFragment = DialogCustomNoInternetFragment.newInstance("Some title");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialogCustomNoInternetFragment, "fragment_alert");
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {}
    }





    /**
     * Called by the dialogs when they close, to clear the matching shown flag.
     */
    public void UgasenCustomDijalogSleepTimer() {
        sleepTimerFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogMoreOptions() {
        moreOptionsFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogAbout() {
        aboutFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogNoInternet() {
        noInternetFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogRate() {
        rateFragmentPrikazan = false;
    }

    public void UgasenSleepTimerAlertVecUpaljen() {
        sleepTimerAlertVecUpaljenPrikazan = false;
    }

    /**
     * Applies the level to the music stream without system UI and caches it in curVolume.
     */
    public void PodesiVolume(int volume, String za) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);
            curVolume = volume;


    }

    /**
     * One day and two days in milliseconds, 86,400,000 and 172,800,000, used as reminder delays in
     * onPause.
     */
    long day = TimeUnit.DAYS.toMillis(1);
    long two_days = TimeUnit.DAYS.toMillis(2);
    /**
     * When reminders are on, leaving the activity schedules three alarms: one day ahead (tag 0),
     * two days ahead (tag 1) and the coming Saturday (1110); onResume cancels all three, so they
     * fire only if the user does not return first. The default here is false, while
     * InstantiateDrawerLayout stores true on the first run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeAdsManager.onPause();
        loaderView.onPause();
        interstitialHelper.onPause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean upaljene =  prefs.getBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA,false);

        if(upaljene) {
            ZakaziNotifikaciju(day, 0);
            ZakaziNotifikaciju(two_days,1);
            ZakaziNotifikacijuZaSubotu();
            Log.i("test_notifikacija","true");
        } else {
            Log.i("test_notifikacija","false");
        }
    }

    /**
     * Cancels the three reminder alarms scheduled in onPause, using the same request codes 0, 1
     * and 1110.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OtkaziNotifikaciju(0);
        OtkaziNotifikaciju(1);
        OtkaziNotifikaciju(1110);

        interstitialHelper.onResume();

        nativeAdsManager.onResume();

    }

    /**
     * Prevents a second fetch from starting while one is pending; both the completion and failure
     * listeners clear it.
     */
    boolean taskStarted = false;
    private void StartFirebaseRemoteConfigFetchTask() {
        if(taskStarted) {
            return;
        } else {
            taskStarted = true;
        }

        // The completion listener is bound to this activity, so it is dropped if the activity
        // stops before the fetch finishes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The completion listener runs for failures as well, so
                        // SetProperADFormatFirst always runs, using whatever values are active at
                        // that point.
                        task.isSuccessful();

                        taskStarted = false;

                        SetProperADFormatFirst();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("remote_tag", "onFailure fired");
                        taskStarted = false;
                    }

                });
    }

    /**
     * Reads the active remote value, which stays false until defaults or a fetch have been
     * applied.
     */
    public boolean isRevokeGdprSettingsBtnRequired() {
        return mFirebaseRemoteConfig.getBoolean(revoke_consent_settings_required);
    }

    /**
     * Forwards the flag to the interstitial helper only when it is true; a false value leaves the
     * helper's current format unchanged.
     */
    private void SetProperADFormatFirst() {

        boolean native_interstitial_first = mFirebaseRemoteConfig.getBoolean(native_first);
        Log.i("firebase_test","Value native_fullscreen_first is "+native_interstitial_first);
        if(native_interstitial_first) {
            interstitialHelper.SetProperAdFormatFromFirebaseRemoteConfig(native_interstitial_first);
        }
    }




    /**
     * Stops playback and ignores any exception raised while sending the broadcast.
     */
    public void setujDefaultStanje() {
        try {
            ZaustaviPesmu();
        } catch(Exception e) {

        }
    }


    /**
     * Next and previous carry no extras; the receiving side decides which song that is.
     */
    public void PustiSledecu() {
        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_SLEDECU);
        this.sendBroadcast(intent);
    }

    public void PustiPrethodnu() {
        Intent intent = new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_PRETHODNU);
        this.sendBroadcast(intent);

    }

    /**
     * Returns true when any network the system reports as WIFI or MOBILE is both connected and
     * available; other network types never count, and a null ConnectivityManager gives false.
     */
    public boolean isOnline() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) this.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable()) {
                        HaveConnectedWifi = true;

                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        HaveConnectedMobile = true;
            }
        }
        return HaveConnectedWifi || HaveConnectedMobile;

    }

    /**
     * Asks each attached list fragment to rebuild its adapter, skipping any not found by tag.
     */
    public void RefreshFragmentAdapters() {

        Log.i("test_pb_download", "poziva iz roditelja RefreshFragmentAdapters");

        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.UpdateAdapter();
        }

        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment != null) {
            favoritesFragment.UpdateAdapter();
        }
    }
}
