/*
 * Drives the song list screen. It inflates the list, a player control strip (play/pause, previous,
 * next, shuffle, repeat, sleep timer, volume) and footer tabs, and forwards playback actions to
 * the MainActivity returned by VratiRoditelja. Shuffle and repeat modes, the loading flag and the
 * current song ID live in default SharedPreferences: the click handlers write them, and
 * UpdateujKomandniInterfejs and Refresh read them back into icons.
 * RefreshListeNaOsnovuTerminnaPretrage rebuilds the shown list from the activity's listaUspavanki.
 * It filters by the search box, reorders when offline, pads with ad placeholders and hands the
 * result to the adapter, whose callbacks return to this fragment by list index. Download callbacks
 * and the public refresh methods let the activity push progress and state changes into the list
 * after onCreateView has run.
 */
package com.quarevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldeto.ListAdapterSongs;
import com.helper.Utils;
import com.bradavex.helper.EntryData;
import com.dorrorix.music.ApplicationClass;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.bridenor.NativeAdInitializer;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Views found in onCreateView are kept as fields so the public methods the activity calls later
 * can update them. Calling those methods before onCreateView reaches fields that are still null.
 */
public class SongsFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of the class. Each onCreateView overwrites
     * it with the newest view, and both volume slide methods move this strip.
     */
    public static RelativeLayout komandniWrappParent;
    public SeekBar volControl;
    TextView playTxt;
    RelativeLayout allSongsButton,favoritesButton,searchButton,moreAppsButton;
    LinearLayout wrapperTimer,wrapperShuffle,wrapperVolumeBar,wrapperRepeat,wrapperPrevious,wrapperNext;
    ImageView shuffleImage,repeatImage,volumeImgBtn,playStopDugme,buttonNextImageView;
    /**
     * Static like the control strip. onResume switches its drawable between the grey and the black
     * timer icon, based on the stored sleep-timer flag.
     */
    public static ImageView timer;
    /**
     * Backing list for the adapter. RefreshListeNaOsnovuTerminnaPretrage replaces it with a new
     * ArrayList on each rebuild, so row positions the adapter hands back are read against the
     * latest rebuilt list, ad placeholders included.
     */
    ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<>();
    /**
     * Volume bar state: Dno true means the bar is hidden and Vrh true means it is shown. Both are
     * false while a slide runs, so clicks on the volume wrapper do nothing mid-animation.
     */
    boolean  volumePostavljenNaDno=false,volumePostavljenNaVrh=false,seekBarSong=false;
    RelativeLayout volBarWrappParent,NoFavWrap;
    /**
     * Static adapter, replaced on each onCreateView. Refresh, the download callbacks and
     * UpdateujAdapter call it directly, so they need onCreateView to have run at least once.
     */
    public static ListAdapterSongs la;
    SharedPreferences sp;
    ListView lv;
   private Button leadBoltColiderBtn;
    ImageView tabIndikatorAllSongs, tabIndicatorSearch, tabIndikatorFavorites,loopIcon  ;
    RelativeLayout searchBar;
    TextView songsTabTxt, search_label_tx, favoritesTabTxt;
    private EditText editTextSB;
    TextView nothingFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called with this fragment's ID before anything reads listaUspavanki. Every list rebuild
        // makes the same call again.
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
        View view = inflater.inflate(R.layout.fragment_songs,container,false);
        lv = view.findViewById(R.id.listView);
        leadBoltColiderBtn = view.findViewById(R.id.leadbolt_colider_btn);
        leadBoltColiderBtn.setVisibility(View.GONE);
        leadBoltColiderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        volControl = view.findViewById(R.id.seekBar);
        // The seek bar's range is the activity's maxVolume, so progress values share units with
        // maxVolume and curVolume.
        volControl.setMax(VratiRoditelja().maxVolume);
        volBarWrappParent = view.findViewById(R.id.volume_bar_wrapper);
        komandniWrappParent = view.findViewById(R.id.RLzaPlayer);
        // Starts in the hidden state, so the first click on the volume wrapper takes the
        // UpaliVolumeBar branch.
        volumePostavljenNaDno = true;
        Handler handler = new Handler();
        // Posting defers setting progress until the main thread handles this message, after
        // onCreateView has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                volControl.setProgress(VratiRoditelja().curVolume);
            }
        });
        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume. A programmatic setProgress, such as the
                // posted one above, reports fromUser false, so it does not feed back into
                // PodesiVolume.
                if (fromUser) {
                    VratiRoditelja().PodesiVolume(progress,Staticke.TAG_SONGS_FRAGMENT);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        NoFavWrap = view.findViewById(R.id.NoFavWrap);
        NoFavWrap.setVisibility(View.INVISIBLE);
        playTxt = view.findViewById(R.id.playTxt);
        playStopDugme = view.findViewById(R.id.play_stop_img_btn);
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().prikaziSeekBar=true;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean fazaUcitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int id = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                if (fazaUcitavanja == true) {
                    VratiRoditelja().ZaustaviPesmu();
                    playTxt.setText(R.string.pause_text_label);
                } else if (IsBckPlayerPlaying() == true) {
                    VratiRoditelja().PauzirajPesmu();
                    playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
                    playTxt.setText(R.string.pause_text_label);
                } else {
                    sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
                    VratiRoditelja().NastaviPesmuIliPustiIzPocetka(id);
                    playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
                    playTxt.setText(R.string.play);
                }
            }
        });
        wrapperTimer = view.findViewById(R.id.wrapper_timer);
        wrapperTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // With no sleep timer stored as active, this opens the dialog to set one;
                // otherwise it calls PrikaziDijalogSleepTimerUpaljen instead.
                if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) == false) {
                    UpaliSleepTimerView();
                } else {
                    VratiRoditelja().PrikaziDijalogSleepTimerUpaljen();
                }
            }
        });
        timer = view.findViewById(R.id.timer_img_btn);
        wrapperShuffle = view.findViewById(R.id.wrapper_shuffle);
        wrapperShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // Shuffle toggles between 0 and 1, and any other stored value resets to 0. Turning
                // shuffle on also clears repeat mode 2, so these two handlers never leave shuffle
                // 1 and repeat 2 stored together.
                int trenutni = sp.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
                switch (trenutni) {
                    case 0:
                        sp.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 1).apply();
                        int currModRepeat = sp.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
                        if (currModRepeat == 2) {
                            sp.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        }
                        break;
                    case 1:
                        sp.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;
                    default:
                        sp.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;
                }
                // Redraws both icons, because one click may have changed both the shuffle and the
                // repeat value.
                UpdateujKomandniInterfejs();
            }
        });
        shuffleImage = view.findViewById(R.id.shuffle_img_btn);
        volumeImgBtn = view.findViewById(R.id.volume_img_btn);
        wrapperRepeat = view.findViewById(R.id.wrapper_repeat);
        wrapperRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // Repeat cycles 0, 2, 1 and back to 0, and unknown values reset to 0. Example:
                // stored 0 with shuffle 1 becomes repeat 2 and shuffle 0, and the next two clicks
                // give 1, then 0.
                int trenutni = sp.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
                switch (trenutni) {
                    case 0:
                        sp.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 2).apply();
                        int currModShuffle = sp.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
                        if (currModShuffle == 1) {
                            sp.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        }
                        break;
                    case 2:
                        sp.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 1).apply();
                        break;
                    case 1:
                        sp.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;
                    default:
                        sp.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;
                }
                UpdateujKomandniInterfejs();
            }
        });
        repeatImage = view.findViewById(R.id.repeat_img_btn);
        loopIcon = view.findViewById(R.id.loop_icon);
        wrapperVolumeBar = view.findViewById(R.id.wrapper_volume);
        wrapperVolumeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither branch runs while both flags are false, which is the case during a
                // slide.
                if (volumePostavljenNaDno == true) {
                    UpaliVolumeBar();
                } else if (volumePostavljenNaVrh == true) {
                    UgasiVolumeBar();
                }

            }
        });
        wrapperPrevious = view.findViewById(R.id.wrapper_previous);
        wrapperPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiPrethodnu();
            }
        });
        wrapperNext = view.findViewById(R.id.wrapper_next);
        wrapperNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiSledecu();
            }
        });
        komandniWrappParent = view.findViewById(R.id.RLzaPlayer);
        seekBarSong = true;
        NoFavWrap = view.findViewById(R.id.NoFavWrap);
        NoFavWrap.setVisibility(View.INVISIBLE);
        tabIndikatorAllSongs = view.findViewById(R.id.tabIndicatorAllSongs);
        tabIndikatorFavorites = view.findViewById(R.id.tabIndicatorFavorites);
        songsTabTxt = view.findViewById(R.id.songs_tab_txt_id);
        favoritesTabTxt = view.findViewById(R.id.favorites_tab_txt_id);
        // The songs tab starts highlighted and favorites dimmed, with the songs footer icon set to
        // active.
        songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
        tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
        tabIndicatorSearch = view.findViewById(R.id.tab_indicator_search);
        searchBar = view.findViewById(R.id.searchBar);
        search_label_tx = view.findViewById(R.id.search_label_tx);
        // When a song is playing and the search bar is hidden, this shows the search bar, its tab
        // indicator and its highlighted label together with the control strip.
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true && searchBar.getVisibility() == View.INVISIBLE) {
            komandniWrappParent.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            tabIndicatorSearch.setVisibility(View.VISIBLE);
            search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        }

        // Whenever the shared player is playing, the control strip is shown regardless of the
        // search bar's state.
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true) {
            komandniWrappParent.setVisibility(View.VISIBLE);
        }
        playStopDugme = view.findViewById(R.id.play_stop_img_btn);
        // Play/pause handler: a song that is still loading is stopped; a playing shared player is
        // paused; otherwise the stored current ID (default 1) is resumed or started from the
        // beginning.
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().prikaziSeekBar = true;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean fazaUcitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int id = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                if (fazaUcitavanja == true) {
                    VratiRoditelja().ZaustaviPesmu();
                } else if (IsBckPlayerPlaying() == true) {
                    VratiRoditelja().PauzirajPesmu();
                } else {
                    // Writes 0 to the last-played-from key before resuming. This is the same value
                    // PustiZaustaviPesmu writes for this list.
                    sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
                    VratiRoditelja().NastaviPesmuIliPustiIzPocetka(id);
                }
            }
        });
        allSongsButton = view.findViewById(R.id.allSongsButton);
        allSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentAllSongs();
                if (tabIndikatorAllSongs.getVisibility() == View.VISIBLE) {
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_inactive);
                } else {
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
                }
            }
        });
        moreAppsButton = view.findViewById(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().moreApps();
            }
        });
        favoritesButton = view.findViewById(R.id.favoritesButton);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentFavorites();
                if (tabIndikatorAllSongs.getVisibility() == View.VISIBLE) {
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_inactive);
                } else {
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
                }
            }
        });
        search_label_tx = view.findViewById(R.id.search_label_tx);
        searchButton = view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar. The label color and tab icon follow it, so after each
                // click they match its visibility.
                if (searchBar.getVisibility() == View.VISIBLE) {
                    searchBar.setVisibility(View.GONE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
                    tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_inactive);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
                    tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_active);
                }
            }
        });
        loopIcon = view.findViewById(R.id.loop_icon);
        ImageView equilizer = view.findViewById(R.id.equilaser);
        // The equalizer view in the layout starts with no animation and hidden.
        ZaustaviAnimacijuEquilizer(equilizer);
        // The adapter starts on the empty list, and the first rebuild hands it the real list
        // through listChanged. Its callbacks delegate to this fragment's public methods, passing
        // row indexes that count ad placeholders.
        la = new ListAdapterSongs(listaZaAdapter, VratiRoditelja());
        la.setFragmentListSongsadapterInterface(new ListAdapterSongs.FragmentListSongsadapterInterface() {
            @Override
            public void PustiZaustaviPesmu(int index) {
                SongsFragment.this.PustiZaustaviPesmu(index);
            }
            @Override
            public void ZaustaviAnimacijuEquilizer(ImageView iv) {
                SongsFragment.this.ZaustaviAnimacijuEquilizer(iv);
            }
            @Override
            public void PokreniAnimacijuUcitavanjeElementListe(ImageView iv) {
                SongsFragment.this.PokreniAnimacijuUcitavanjeElementListe(iv);
            }
            @Override
            public void UpaliMoreOptionsView(int index) {
                SongsFragment.this.UpaliMoreOptionsView(index);
            }
            @Override
            public MainActivity VratiRoditelja() {
                return SongsFragment.this.VratiRoditelja();
            }
        });
        buttonNextImageView = view.findViewById(R.id.next_img_btn);
        buttonNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiSledecu();
            }
        });
        lv.setAdapter(la);
        // A blank footer 500 pixels high, colored like list items, gives the list extra scroll
        // space after the last row.
        View footerView = new View(VratiRoditelja());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,500));
        footerView.setBackgroundColor(getResources().getColor(R.color.standard_list_item_background_color_novo));
        lv.addFooterView(footerView);
        editTextSB = view.findViewById(R.id.editTxtSB);
        nothingFound = view.findViewById(R.id.nothing_found);
        nothingFound.setVisibility(View.INVISIBLE);
        editTextSB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("test_visibility","vrednost textedita je " + charSequence);
                RefreshListeNaOsnovuTerminnaPretrage(charSequence);
                if (listaZaAdapter.size() == 0) {
                    nothingFound.setVisibility(View.VISIBLE);
                    nothingFound.setText(R.string.nothing_found_label);
                } else {
                    nothingFound.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        editTextSB.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down hides the soft keyboard and then drops focus. Hiding uses the
                // focused view's window token, so it runs before clearFocus. Returning true
                // consumes the key, so Enter inserts nothing into the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager)VratiRoditelja().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(VratiRoditelja().getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    editTextSB.clearFocus();
                    return true;
                }
                return false;
            }
        });
        // Sets the play button state and the shuffle and repeat icons once every view they touch
        // has been found.
        Refresh();
        UpdateujKomandniInterfejs();
        return view;
    }

    @Override
    public void onResume() {
        VratiRoditelja().SetActionBarIconPatch();
        sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // Re-reads the stored sleep-timer flag on every resume, so the icon matches it after the
        // fragment returns.
        if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) == false) {
            timer.setImageResource((R.drawable.ic_timer_grey600_36dp));
        } else {
            timer.setImageResource(R.drawable.ic_timer_black_36dp);
        }
        // Clears any earlier search and rebuilds the unfiltered list, so the fragment comes back
        // listing every song.
        editTextSB.setText("");
        RefreshListeNaOsnovuTerminnaPretrage(null);
        super.onResume();
    }

    /**
     * Builds the shown list from the activity's listaUspavanki. A null or empty term keeps every
     * song; otherwise only songs whose getIme contains the term, ignoring case, are kept. Online,
     * the order is kept. Offline, downloaded songs ("1") move to the front through inc, keeping
     * their relative order. Example offline with A(0), B(1), C(0), D(1): A gives [A], B inserted
     * at 0 gives [B,A], C gives [B,A,C], and D inserted at 1 gives [B,D,A,C].
     */
    private void RefreshListeNaOsnovuTerminnaPretrage(CharSequence terminPretrage) {
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
        int inc = 0;
        // A fresh list each time, so the adapter must receive it through listChanged further down.
        listaZaAdapter = new ArrayList<>();
        if (terminPretrage == null || terminPretrage.toString().equals("")) {
            loopIcon.setImageResource(R.drawable.search_normal);
            Log.i("test_visibility","prolaz 3");
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                // Connectivity is checked per song inside the loop, so each song is placed by its
                // own check.
                if (Utils.isOnline(ApplicationClass.appContext) == true) {
                    listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                } else {
                    if (VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        listaZaAdapter.add(inc, VratiRoditelja().listaUspavanki.get(i));
                        inc++;
                    } else {
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    }
                }
            }
        } else {
            loopIcon.setImageResource(R.drawable.search_pressed);
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                // Pattern.quote makes the term literal, so "a.b" matches only the text a.b and not
                // axb. CASE_INSENSITIVE lets "abc" match "AbC".
                if (Pattern.compile(Pattern.quote(terminPretrage.toString()), Pattern.CASE_INSENSITIVE).
                        matcher(VratiRoditelja().listaUspavanki.get(i).getIme()).find()) {
                    Log.i("test_visibility","prolaz 1 za indeks " + i);
                    if (Utils.isOnline(ApplicationClass.appContext) == true) {
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    } else {
                        if (VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                            listaZaAdapter.add(inc, VratiRoditelja().listaUspavanki.get(i));
                            inc++;
                        } else {
                            listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                        }
                    }
                } else {
                    Log.i("test_visibility","prolaz 2 za indeks " + i);
                }
            }
        }
        // Placeholders go in after filtering and reordering, so their positions count rows of the
        // final list.
        AddNativeAdsInList();
        // Guarded because the adapter stays null until onCreateView creates it.
        if(la != null) la.listChanged(listaZaAdapter);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int vratiIdTrenutnoPustene = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka el = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(vratiIdTrenutnoPustene);
        // Offline, if the shared player is playing and the song under the stored current ID
        // (default 1, looked up in bazaUspavanki) is marked "0", playback is stopped and moved on
        // to the next song.
        if (Utils.isOnline(ApplicationClass.appContext) == false) {
            if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true && el.getSongDownloaded().equals("0")) {
                VratiRoditelja().ZaustaviPesmu();
                VratiRoditelja().PustiSledecu();
            }
        }
    }

    /**
     * Inserts an empty DatabaseElementUspavanka as a placeholder at each configured position, in
     * array order, and only when the list is longer than that position. Each insert shifts later
     * rows, so later positions count earlier placeholders. Example with 10 songs and positions 3
     * then 7: placeholders land at 3 and 7, the song first at 6 ends at 8, and a position of 12
     * would be skipped.
     */
    private void AddNativeAdsInList() {
        NativeAdInitializer[] niz = EntryData.ADMOB_NATIVE_ADVANCED_ADS;

        for(NativeAdInitializer el : niz){
            final int pozicijaUListi = el.getPositionInList();
            if(listaZaAdapter.size() > pozicijaUListi) {
                listaZaAdapter.add(pozicijaUListi, new DatabaseElementUspavanka());
            }
        }
    }

    /**
     * Null-safe check of the shared static player; it returns false when no player exists.
     */
    private boolean IsBckPlayerPlaying(){
        if(Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true) return true;
        return false;
    }

    public void UpaliSleepTimerView() {
        VratiRoditelja().PrikaziCustomDiajlogSleepTimer();
    }

    /**
     * Sets the main play button from three states. A playing player shows the pause icon; an
     * existing player with the loading flag set shows the spinning loader, and the label is left
     * as it was; anything else shows play. Any earlier spin is stopped first so it does not
     * linger, then the adapter redraws the rows.
     */
    public void Refresh() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        boolean fazaUcitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
        ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true) {
            // ikonica play/stop
            playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
            playTxt.setText(R.string.pause_text_label);
        } else if (Staticke.bckPlayer != null && fazaUcitavanja == true) {
            PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
        } else {
            playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
            playTxt.setText(R.string.play);
        }
        la.notifyDataSetChanged();
    }

    public void UpdateujKomandniInterfejs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // Values outside the listed cases leave the icon as it is.
        int repeatMod = sp.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
        switch (repeatMod) {
            case 0:
                repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
                break;
            case 1:
                repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);
                break;
            case 2:
                repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                break;
        }
        int shuffleMode = sp.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
        switch (shuffleMode) {
            case 0:
                shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
                break;
            case 1:
                shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
                break;
        }
        // Unlike RefreshKomandniInterfejsEksterno, this also has the activity update its own
        // controls.
        VratiRoditelja().UpdateujKomandniInterfejsRoditelj();
    }

    /**
     * Uses the same icon mapping as UpdateujKomandniInterfejs but makes no activity call. Any
     * exception, such as from views not yet found, is swallowed, so the caller is never
     * interrupted.
     */
    public void RefreshKomandniInterfejsEksterno(){
        try{
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
            int repeatMod = sp.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
            switch (repeatMod) {
                case 0:
                    repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
                    break;
                case 1:
                    repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);
                    break;
                case 2:
                    repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                    break;
            }
            int shuffleMode = sp.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
            switch (shuffleMode) {
                case 0:
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
                    break;
                case 1:
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
                    break;
            }
        }catch(Exception e){}
    }

    /**
     * When the fragment is detached, this falls back to the instance held in
     * Staticke.roditeljfragmenata, so callbacks that arrive then still get an activity. The cast
     * requires the host to be a MainActivity.
     */
    public MainActivity VratiRoditelja() {
        if (getActivity() == null) {
            return Staticke.roditeljfragmenata;
        }
        return (MainActivity) getActivity();
    }

    /**
     * Rebuilds the list with the current search text, which re-runs the online or offline ordering
     * and the offline playback check.
     */
    public void OsveziStanjeListeZbogPromeneStanjamreze() {
        if (editTextSB != null && editTextSB.getText().toString() != null) {
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        }
    }

    /**
     * pozicija indexes the shown list, placeholders included. The song's database ID is stored for
     * the dialog, along with 0 as the origin value this fragment writes.
     */
    public void UpaliMoreOptionsView(int pozicija) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        sp.edit().putInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, listaZaAdapter.get(pozicija).getID()).apply();
        sp.edit().putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS,0).apply();
        VratiRoditelja().PrikaziCustomDiajlogMoreOtions();
    }

    /**
     * If the tapped song is the one currently loading, it is only stopped. Otherwise playback
     * stops, and the tapped song starts unless the shared player, as read after ZaustaviPesmu, is
     * still playing that same ID. The stored current ID defaults to 0 here.
     */
    public void PustiZaustaviPesmu(int index) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int vratiIdTrenutnoPustene = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 0);
        sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
        if(sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false) == true && listaZaAdapter.get(index).getID() == vratiIdTrenutnoPustene){
            VratiRoditelja().ZaustaviPesmu();
            return;
        }
        VratiRoditelja().ZaustaviPesmu();
        boolean prviPut = true;
        // prviPut stays true unless that same ID is still playing, so tapping the playing row acts
        // as a stop.
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() == true && listaZaAdapter.get(index).getID() == vratiIdTrenutnoPustene) {
            prviPut = false;
        }
        if (prviPut == true) {
            VratiRoditelja().PustiPesmu(listaZaAdapter.get(index).getID());
        }
    }

    /**
     * Also clears the shared Staticke.animacijaSongElementPlay, even when view is null.
     */
    public void ZaustaviAnimacijuEquilizer(ImageView view) {
        Staticke.animacijaSongElementPlay = null;
        if (view != null) {
            view.clearAnimation();
            view.setAnimation(null);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the view with the loop drawable spinning by loader_animation; this is used for a row's
     * loading indicator.
     */
    public void PokreniAnimacijuUcitavanjeElementListe(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.ic_loop_black_24dp);
            view.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            view.startAnimation(rotation);
        }
    }

    /**
     * Like the row version, but it leaves visibility as it is.
     */
    public void PokreniAnimacijuLoaderGlavniPlay(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.ic_loop_black_24dp);
            Animation rotation = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            view.startAnimation(rotation);
        }
    }

    /**
     * Stops the spin but keeps the loop drawable; in the playing and idle states, Refresh sets the
     * proper icon right after this.
     */
    public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView view) {
        if (view != null) {
            view.clearAnimation();
            view.setAnimation(null);
        }
    }

    /**
     * Refreshes the activity's array and redraws the rows without rebuilding listaZaAdapter.
     * Exceptions, such as one thrown while the adapter is still null, are swallowed.
     */
    public void UpdateujAdapter() {
        try {
            VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
            la.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Finds the row whose ID equals the database ID. The loop does not break, so with duplicates
     * the last match wins, and -1 means the song is not in the shown list. Only a row currently on
     * screen gets its ProgressBar set.
     */
    public void downloadProgressChanged(int indexUBazi, int progres) {
        Log.i("test_pb_download","downloadProgressChanged u fav fragmentu, id u bazi = "+indexUBazi + " progress = "+progres);
        int indeksUListi = -1;
        for(int i = 0; i < listaZaAdapter.size(); i++){
            if(listaZaAdapter.get(i).getID() == indexUBazi){
                indeksUListi = i;
            }
        }
        if(indeksUListi != -1) {
            View view = returnListItemView(lv, indeksUListi);
            if (view != null) {
                ProgressBar pb = view.findViewById(R.id.progressBar);
                pb.setProgress(progres);
            }
        }
    }

    /**
     * Maps an adapter position to a child index among the visible rows: position minus first
     * visible plus header count. Example: position 12 with first visible 10 and no headers gives
     * child 2; position 8 gives -2 and returns null, as does any position past the last visible
     * child.
     */
    public View returnListItemView(ListView listView, int position) {
        int index = position-(listView.getFirstVisiblePosition()-listView.getHeaderViewsCount());
        if (index < 0 || index >= listView.getChildCount()) {
            Log.w("test_list","Unable to get view for desired position, because it's not being displayed on screen.");
            return null;
        }
        return listView.getChildAt(index);
    }

    /**
     * Canceled, finished and failed downloads all lead to the same full redraw of the visible
     * rows.
     */
    public void downloadCanceled(int indexUBazi) {
        la.notifyDataSetChanged();
    }
    public void downloadProgressFinishedSuccsesfully(int indexUBazi) {
        la.notifyDataSetChanged();
    }
    public void downloadProgressErrorocured(int indexUBazi){
        la.notifyDataSetChanged();
    }

    public void downloadStarted(int indexUBazi) {
        Log.i("test_pb_download","downloadStarted u fav fragmentu za indeks u bazi = "+indexUBazi);
        la.notifyDataSetChanged();
    }

    /**
     * Same as OsveziStanjeListeZbogPromeneStanjamreze: it rebuilds the list with the current
     * search text.
     */
    public void UpdateAdapter() {
        if(editTextSB != null && editTextSB.getText().toString() != null){
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        }else{
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        }
    }

    /**
     * Shows the extra button found in onCreateView, which starts hidden; SkloniLeadBoltColider
     * hides it again.
     */
    public void PrikaziLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.VISIBLE);
    }
    public void SkloniLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.GONE);
    }

    /**
     * Slides the control strip up by the volume bar's height to reveal the bar. Both flags are
     * cleared first, so clicks are ignored during the 200 ms slide. fillAfter holds the strip at
     * its end position until onAnimationEnd swaps the translation for a real bottom margin.
     * Example: a 120-pixel bar gives pomeraj -120, an upward move of 120 and a bottom margin of
     * 120.
     */
    public void UpaliVolumeBar() {
        komandniWrappParent.clearAnimation();
        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;
        // The height is read at call time, so the bar must already be laid out; a height of 0
        // gives no movement and no margin.
        int pomeraj = volBarWrappParent.getHeight();
        pomeraj = -pomeraj;
        Animation animovanjeRelLay = new TranslateAnimation(0, 0, 0, pomeraj);
        final RelativeLayout.LayoutParams layoutParamsF = ((RelativeLayout.LayoutParams) komandniWrappParent.getLayoutParams());
        // pomeraj is already negative, so -pomeraj is the positive bottom margin matching the
        // translation.
        layoutParamsF.setMargins(0, 0, 0, -pomeraj);
        layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        animovanjeRelLay.setDuration(200);
        animovanjeRelLay.setFillAfter(true);
        animovanjeRelLay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and then applying the margin keeps the strip where the
                // slide left it. Vrh is set only now, so the next click hides the bar.
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(layoutParamsF);
                volumePostavljenNaVrh = true;
                volumeImgBtn.setImageResource(R.drawable.ic_volume_up_black_36dp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        komandniWrappParent.startAnimation(animovanjeRelLay);
    }

    /**
     * Reverse of UpaliVolumeBar: the margin goes back to 0 and the strip slides down by the bar
     * height. Dno is set at the end, so the next click shows the bar again.
     */
    public void UgasiVolumeBar() {
        komandniWrappParent.clearAnimation();
        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;
        final RelativeLayout.LayoutParams layoutParamsF = ((RelativeLayout.LayoutParams) komandniWrappParent.getLayoutParams());
        layoutParamsF.setMargins(0, 0, 0, 0);
        layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Animation animovanjeRelLay = new TranslateAnimation(0, 0, 0, volBarWrappParent.getHeight());
        animovanjeRelLay.setDuration(200);
        animovanjeRelLay.setFillAfter(true);
        animovanjeRelLay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(layoutParamsF);
                volumePostavljenNaDno = true;
                volumeImgBtn.setImageResource(R.drawable.ic_volume_up_grey600_36dp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        komandniWrappParent.startAnimation(animovanjeRelLay);
    }
}
