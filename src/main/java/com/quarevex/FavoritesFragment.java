/*
 * Shows the favorite songs as a searchable list with player controls (play/pause, previous/next,
 * shuffle, repeat, sleep timer, sliding volume bar) and one ad slot. onCreateView inflates the
 * layout, wires every control and fills the list; onResume and each search keystroke rebuild
 * listaZaAdapter from the host activity's listaUspavanki after PodesiNizUspavanki is called with
 * the favorites ID. Repeat, shuffle, current-song ID and loading state live in the default
 * SharedPreferences, and the player and equalizer animation in static Staticke fields, so this
 * fragment and MainActivity see the same state. The fragment only reads that state to draw icons
 * and row animations, and hands every playback action to MainActivity. The host calls the public
 * hooks (download events, ad events, Refresh, UpdateAdapter) to keep rows and controls in sync.
 */
package com.quarevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.download.helper.MarkableImageView;
import com.helper.Utils;
import com.dorrorix.music.ApplicationClass;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.bridenor.HouseAds.HouseAdItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoritesFragment extends Fragment {

	/**
	 * Static and replaced on every onCreateView, so it refers to the newest list's adapter; the
	 * adapter reads listaZaAdapter through the enclosing fragment, so swapping that list and
	 * calling notifyDataSetChanged is what redraws the rows.
	 */
	public static ListAdapterSongs la;
	/**
	 * Rows as drawn, after search filtering and offline reordering; positions handed to getView,
	 * PustiZaustaviPesmu and UpaliMoreOptionsView index into this list, so it must match what the
	 * ListView currently shows.
	 */
	ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<DatabaseElementUspavanka>();
	private EditText editTextSB;
	public SeekBar volControl;
	private ImageView playStopDugme;
	private TextView playTxt;
	private LinearLayout wrapperTimer, wrapperShuffle, wrapperVolumeBar,
			wrapperRepeat, wrapperPrevious, wrapperNext;
	public static ImageView timer;
	SharedPreferences sp;
	private ImageView shuffleImage, repeatImage, volumeImgBtn, loopIcon, buttonNextImageView;
	public static RelativeLayout komandniWrappParent;
	private RelativeLayout volBarWrappParent, searchBar, NoFavWrap, rootview, nativeAdWrapper;
	/**
	 * Volume bar position flags: both are false while a slide animation runs, which makes
	 * volume-icon taps do nothing mid-animation; after each slide ends exactly one is set again.
	 */
	boolean volumePostavljenNaDno = false, volumePostavljenNaVrh = false;
	View divider;
	ListView lv;
	RelativeLayout favoritesButton, allSongsButton, moreAppsButton,searchButton;
	ImageView tabIndikatorAllSongs, tabIndikatorFavorites, tabIndicatorSearch;
	TextView songsTabTxt, favoritesTabTxt, search_label_tx;
	private RelativeLayout nativeFavWrapper;
	private RelativeLayout nativeFavWrapperWrapper ;
	int  height;

	@Override
	public void onResume()
	{
		// The sleep-timer icon is recomputed on every resume because the timer may have been
		// switched on or off elsewhere while this fragment was hidden.
		sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
		if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false)==false)
		{
			timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
		}
		else
		{
			timer.setImageResource(R.drawable.ic_timer_black_36dp);
		}
		
		// Clearing the box resets any old search; the explicit null refresh after it rebuilds the
		// full list whether or not the TextWatcher fired for the cleared text.
		editTextSB.setText("");
		RefreshListeNaOsnovuTerminnaPretrage(null);

		// vraca na pravu boju action bar ikonu
		VratiRoditelja().SetActionBarIconPatch();
		super.onResume();
	}

	// funkcija koja redovno odradjuje pretragu.
	private void RefreshListeNaOsnovuTerminnaPretrage(CharSequence s) {

		// Reloads the favorites into the activity's listaUspavanki first, so the copy below always
		// starts from the current favorites rather than a stale list.
		VratiRoditelja().PodesiNizUspavanki(
				Staticke.ID_FAVORITES_FRAGMENT);

		// A new list is built instead of clearing the old one; the adapter reads the field, so it
		// sees the new rows after notifyDataSetChanged below.
		listaZaAdapter = new ArrayList<DatabaseElementUspavanka>();
		// Insertion index for downloaded songs while offline. Each downloaded song is inserted at
		// this index and the index grows, so downloaded songs keep their order at the top and the
		// rest follow. Example, offline with [A, B(downloaded), C, D(downloaded)]: B goes to 0, D
		// to 1, A and C are appended, giving [B, D, A, C].
		int brojOfflineModa = 0;

		// A null or empty term means no filter: every favorite is listed and the search icon shows
		// its idle state.
		if (s==null || s.toString().equals("")) {
			loopIcon.setImageResource(R.drawable.search_normal);
			Log.i("test_visibility", "prolaz 3");

			for (int x = 0; x < VratiRoditelja().listaUspavanki.size(); x++) {

				// uslov koji obezbedjuje da se u offline mode-a stave downloadane pesme na vrh.
				if (Utils.isOnline(ApplicationClass.appContext))
				{
					listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(x));	
				}
				else
				{
					if (VratiRoditelja().listaUspavanki.get(x).getSongDownloaded().equals("1") )
					{
						listaZaAdapter.add(brojOfflineModa, VratiRoditelja().listaUspavanki.get(x));
						brojOfflineModa++;
					}
					else
					{
						listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(x));
					}
				}

			}

		} else {
			loopIcon.setImageResource(R.drawable.search_pressed);
			for (int x = 0; x < VratiRoditelja().listaUspavanki.size(); x++) {

				// Pattern.quote makes the typed text literal, so characters such as '.' or '('
				// match themselves, and CASE_INSENSITIVE plus find() give a substring match
				// anywhere in the name, e.g. "ni" matches "Night song".
				Pattern uzorakSearch = Pattern.compile(
						Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
				Matcher uzorakZaProveru = uzorakSearch
						.matcher(VratiRoditelja().listaUspavanki.get(x)
								.getIme());
				if (uzorakZaProveru.find()) {
					Log.i("test_visibility", "prolaz 1 za indeks " + x);
					if (Utils.isOnline(ApplicationClass.appContext))
					{
						listaZaAdapter.add((VratiRoditelja().listaUspavanki.get(x)));	
					}
					else
					{
						if (VratiRoditelja().listaUspavanki.get(x).getSongDownloaded().equals("1") )
						{
							listaZaAdapter.add(brojOfflineModa, (VratiRoditelja().listaUspavanki.get(x)));
							brojOfflineModa++;
						}
						else
						{
							listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(x));
						}
					}

				} else {
					Log.i("test_visibility", "prolaz 2 za indeks " + x);
				}
			}
		}
		// la is still null when this runs before onCreateView has created the adapter.
		if (la != null) {
			la.notifyDataSetChanged();
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
		// The current song is looked up by the ID stored in preferences, with 1 used when no ID
		// was ever saved.
		int trenutnoPustenaIdUBazi = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
		DatabaseElementUspavanka trenutnaUspavnka = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(trenutnoPustenaIdUBazi);	


		// Offline, a playing song that is not downloaded is stopped and playback moves on with
		// PustiSledecu, so the player skips to the next song instead of keeping a song the list
		// now marks as unavailable.
		if (!(Utils.isOnline(ApplicationClass.appContext)))
		{			
			if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() && trenutnaUspavnka.getSongDownloaded().equals("0"))
			{
				VratiRoditelja().ZaustaviPesmu();
				VratiRoditelja().PustiSledecu();
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Favorites are loaded into the activity before any view is built, so the first Refresh
		// and list binding see the right songs.
		VratiRoditelja().PodesiNizUspavanki(
				Staticke.ID_FAVORITES_FRAGMENT);
		View rootView = inflater.inflate(R.layout.fragment_songs, container,
				false);

		divider = rootView.findViewById(R.id.divider);

		volControl = rootView.findViewById(R.id.seekBar);
		nativeFavWrapper = rootView.findViewById(R.id.nativeFavWrapper);
		 nativeFavWrapperWrapper = rootView.findViewById(R.id.nativeFavWrapperWrapepr);
		// seek bar u podesava u zavisnosti od trenutnog volumea
		volControl.setMax(VratiRoditelja().maxVolume);

		volBarWrappParent = rootView
				.findViewById(R.id.volume_bar_wrapper);
		komandniWrappParent = rootView
				.findViewById(R.id.RLzaPlayer);
		
		// Player controls are forced visible only when a song is already playing; otherwise they
		// keep the layout's default visibility until a row is tapped.
		if (Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying())
		{
			komandniWrappParent.setVisibility(View.VISIBLE);
		}

		// The volume bar starts collapsed, so the first tap on the volume icon slides it up.
		volumePostavljenNaDno = true;

		
		CallNativeAds();
		
		// postavlja pocetni volume
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				volControl.setProgress(VratiRoditelja().curVolume);
			}
		});

		// handler za promenu seekbara za volume
		volControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Only drags change the volume; the setProgress call above reports
						// fromUser false, so setting the start value does not loop back into
						// PodesiVolume.
						if (fromUser)
							VratiRoditelja().PodesiVolume(progress,
									Staticke.TAG_SONGS_FRAGMENT);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		playTxt = rootView.findViewById(R.id.playTxt);
		playStopDugme = rootView.findViewById(R.id.play_stop_img_btn);
		playStopDugme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VratiRoditelja().prikaziSeekBar = true;
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());

				boolean fazaUcitavanja = sp
						.getBoolean(
								Staticke.KLJUC_FAZA_UCITAVANJA, false);
				int trenutnoPustenaIdUBazi = sp.getInt(
						Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

				// ako je tekla faza ucitavanja - master play zaustavi pesmu
				if (fazaUcitavanja) {
					VratiRoditelja().ZaustaviPesmu();
					playTxt.setText(R.string.pause_text_label);
				} else {
					// ako je pesma pustena, pauziraj je.
					if (IsBckPlayerPlaying()) {
						VratiRoditelja().PauzirajPesmu();
						playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
						playTxt.setText(R.string.pause_text_label);
					}
					// nije pustena ni jedna pesma
					else {
						sp.edit()
								.putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
										0).apply();
						VratiRoditelja().NastaviPesmuIliPustiIzPocetka(
								trenutnoPustenaIdUBazi);
						// podesava ikonu
						playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
						playTxt.setText(R.string.play);
					}

				}
			}
		});

		wrapperTimer = rootView.findViewById(R.id.wrapper_timer);
		timer = rootView.findViewById(R.id.timer_img_btn);
		// The timer click listener below reads this field, so it must be assigned before any click
		// can happen.
		sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
		
		wrapperTimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// ukoliko nije upaljen sleep timer
				if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) == false)
					UpaliSleepTimerView();
					
				// ukuliko jeste samo prikazi default dijalog
				else
					VratiRoditelja().PrikaziDijalogSleepTimerUpaljen();
			}
		});

		wrapperShuffle = rootView
				.findViewById(R.id.wrapper_shuffle);
		wrapperShuffle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// promeni shuffle mode na sledeci
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());

				int shuffleMode = sp.getInt(
						Staticke.KLJUC_SHUFFLE_MODE, 0);
				// Shuffle toggles between 0 (off) and 1 (on); any other stored value is reset to
				// 0. Turning shuffle on also turns off repeat-one (2) but keeps repeat-list (1),
				// so these buttons never leave shuffle and repeat-one on together.
				switch (shuffleMode) {
				case 0: // bez shuffle-a prelazi u shuffle
					sp.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE,
									1).apply();

					// gasi repeat jednu ako je bio upaljen
					if (sp.getInt(Staticke.KLJUC_REPEAT_MODE,
							0) == 2) 
					{
						sp.edit()
								.putInt(Staticke.KLJUC_REPEAT_MODE,
										0).apply();
					}
					break;
				case 1: // shuffle prelazi u bez shuffle-a
					sp.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE,
									0).apply();
					break;
				default:
					sp.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE,
									0).apply();
					break;
				}
				// apply() updates the in-memory preferences at once, so the icons redrawn here
				// already see the new modes.
				UpdateujKomandniInterfejs();

			}
		});

		shuffleImage = rootView.findViewById(R.id.shuffle_img_btn);

		volumeImgBtn = rootView.findViewById(R.id.volume_img_btn);

		wrapperRepeat = rootView
				.findViewById(R.id.wrapper_repeat);
		wrapperRepeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// trenutni repeat mode
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				int repeatMode = sp.getInt(
						Staticke.KLJUC_REPEAT_MODE,
						0);

				// Repeat cycles 0 to 2 to 1 and back to 0 (none, repeat one, repeat list); unknown
				// values reset to 0. Entering repeat-one switches shuffle off, the mirror of the
				// shuffle rule above.
				switch (repeatMode) {
				case 0: // no repeat prelazi u repeat jednu
					sp.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE,
									2)
							.apply();

					// ako je prethodno bio active shuffle spusti ga
					if (sp.getInt(Staticke.KLJUC_SHUFFLE_MODE,
							0) == 1) {
						sp.edit()
								.putInt(Staticke.KLJUC_SHUFFLE_MODE,
										0)
								.apply();
					}
					break;
				case 1: // repeat liste prelazi u no repeat
					sp.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE,
									0).apply();
							
					break;
				case 2: // repeat jednu prelazi u repeat listu
					sp.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE,
									1)
							.apply();
					break;
				default:
					sp.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE,
									0).apply();
					break;
				}
				UpdateujKomandniInterfejs();
			}
		});

		repeatImage = rootView.findViewById(R.id.repeat_img_btn);
		loopIcon=rootView.findViewById(R.id.loop_icon);

		wrapperVolumeBar = rootView
				.findViewById(R.id.wrapper_volume);
		wrapperVolumeBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Neither flag is set while a slide is running, so a tap at that moment does
				// nothing.
				if (volumePostavljenNaDno)
					UpaliVolumeBar();
				else if (volumePostavljenNaVrh)
					UgasiVolumeBar();
			}
		});

		wrapperPrevious = rootView
				.findViewById(R.id.wrapper_previous);
		wrapperPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				VratiRoditelja().PustiPrethodnu();
			}
		});

		wrapperNext = rootView.findViewById(R.id.wrapper_next);
		wrapperNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				VratiRoditelja().PustiSledecu();
			}
		});

		NoFavWrap = rootView.findViewById(R.id.NoFavWrap);
		// Hidden until PodesiNoFavView decides from the favorites count whether the empty
		// placeholder is needed.
		NoFavWrap.setVisibility(View.INVISIBLE);
		
		// footer za prelazak na all songs
		tabIndikatorAllSongs = rootView.findViewById(R.id.tabIndicatorAllSongs);
		tabIndikatorFavorites = rootView.findViewById(R.id.tabIndicatorFavorites);
		songsTabTxt= rootView.findViewById(R.id.songs_tab_txt_id);
		favoritesTabTxt= rootView.findViewById(R.id.favorites_tab_txt_id);
		// Footer colours mark the favorites tab as the current one and the songs tab as inactive.
		songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
		favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
		tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
		tabIndicatorSearch = rootView.findViewById(R.id.tab_indicator_search);
		searchBar = rootView.findViewById(R.id.searchBar);
		lv = rootView.findViewById(R.id.listView);
		moreAppsButton = rootView.findViewById(R.id.moreAppsButton);

		moreAppsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				VratiRoditelja().moreApps();
			}
		});	
		
		playStopDugme = rootView.findViewById(R.id.play_stop_img_btn);
		// Play/stop button: during loading it stops the song; while playing it pauses; otherwise
		// it records origin 1 and resumes or restarts the stored current song. It does not change
		// icons itself; Refresh redraws the button from the player state.
		playStopDugme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());

				boolean fazaUcitavanja = sp
						.getBoolean(
								Staticke.KLJUC_FAZA_UCITAVANJA, false);
				int trenutnoPustenaIdUBazi = sp.getInt(
						Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

				// ako je tekla faza ucitavanja - master play dugme zaustavi
				// pesmu
				if (fazaUcitavanja) {
					VratiRoditelja().ZaustaviPesmu();
				} else {
					// ako je pesma pustena, pauziraj je
					if (IsBckPlayerPlaying()) {
						VratiRoditelja().PauzirajPesmu();

					}
					// nije pustena ni jedna pesma
					else {
						sp.edit()
								.putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
										1).apply();
						VratiRoditelja().NastaviPesmuIliPustiIzPocetka(
								trenutnoPustenaIdUBazi);

					}

				}
			}
		});

		// prelazak na sve pesme

		allSongsButton = rootView.findViewById(R.id.allSongsButton);
		allSongsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				VratiRoditelja().UbaciFragmentAllSongs();

				// The songs tab icon is chosen by that indicator's visibility after the fragment
				// swap is requested.
				if (tabIndikatorAllSongs.getVisibility() == View.VISIBLE) {
					tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_inactive);

				} else {
					tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
					
				}
			}
		});
		
		// prelazak na favorite

		favoritesButton = rootView.findViewById(R.id.favoritesButton);
		favoritesButton.setOnClickListener(new OnClickListener() {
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
		
		loopIcon=rootView.findViewById(R.id.loop_icon);
		search_label_tx = rootView.findViewById(R.id.search_label_tx);
		searchButton = rootView.findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					
					// Toggles the search bar, and the search tab's text colour and icon follow
					// whether it is showing.
					if (searchBar.getVisibility()==View.VISIBLE)
					{
						searchBar.setVisibility(View.GONE);
						search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
						tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_inactive);						
					}
					else
					{
						searchBar.setVisibility(View.VISIBLE);
						search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
						tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_active);	
					}	
			}
		});

		

		// The adapter must exist before the Refresh call at the end of this method, which calls
		// notifyDataSetChanged on it unguarded.
		la = new ListAdapterSongs();
		lv.setAdapter(la);

		// A blank 400-pixel footer ends the list; it is not a data row, so getCount stays
		// listaZaAdapter.size() and positions given to getView index only the data rows.
		View view = new View(VratiRoditelja());
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 400));
		view.setBackgroundColor(getResources().getColor(
				R.color.standard_list_item_background_color_novo));
		lv.addFooterView(view);
		
		buttonNextImageView = rootView.findViewById(R.id.next_img_btn);
		buttonNextImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				VratiRoditelja().PustiSledecu();
			}
		});

		editTextSB = rootView.findViewById(R.id.editTxtSB);
		// Every keystroke re-filters the full favorites list with the whole current text, not the
		// previous result.
		editTextSB.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("test_visibility", "vrednost textedita je " + s);
				RefreshListeNaOsnovuTerminnaPretrage(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editTextSB.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key-down hides the soft keyboard and drops focus from the search box;
				// returning true consumes the key, and all other keys fall through to normal
				// handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager in = (InputMethodManager) VratiRoditelja()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(VratiRoditelja()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					editTextSB.clearFocus();
					return true;
				}
				return false;
			}
		});
		
		// Placeholder, play button and mode icons are set from the current state once all views
		// and the adapter exist.
		PodesiNoFavView();
		Refresh();
		UpdateujKomandniInterfejs();
		return rootView;
	}
	
	/**
	 * Sets the divider's height in pixels; 0 hides it and CallNativeAds uses 2 when an ad is
	 * shown. Nothing happens if the view has no divider.
	 */
	private void SetDividerHeight(int x )
	{
		if (divider!=null)
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			layoutParams.height = x;
			divider.setLayoutParams(layoutParams);
		}
	
	}

	/**
	 * Fills the ad slot: a loaded native ad first, else the house ad for position 1, else the slot
	 * is hidden. The divider starts at 0 and becomes 2 only when one of the ads is inserted.
	 */
	public void CallNativeAds() {
		SetDividerHeight(0);

		if (MainActivity.nativeAdsFavoritesModel.isNativeAdLoaded()) {
			MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter();
			InsertNativeInstallAdInView(nativeFavWrapper);
			nativeFavWrapper.setVisibility(View.VISIBLE);
			
			SetDividerHeight(2);
			
		} else {
			HouseAdItem houseAd = MainActivity.houseAdsManager
					.ReturnHouseAdItemForPosition(1);
			if (houseAd != null) {
				InsertHouseAd(houseAd, nativeFavWrapper);
				if(nativeFavWrapper!=null){
					nativeFavWrapper.setVisibility(View.VISIBLE);
				}
				
				SetDividerHeight(2);
				
			} else {
				
				if(nativeFavWrapper!=null){
					nativeFavWrapper.setVisibility(View.GONE);
				}
				
			}
		}

	}

	/**
	 * A view can have only one parent, so the shared ad view is detached from its previous parent
	 * first; when it has none, getParent() is null and the caught exception skips that step. The
	 * wrapper is emptied so only this ad remains in it.
	 */
	private void InsertNativeInstallAdInView(RelativeLayout parentViewFav) {

		if (MainActivity.nativeAdsFavoritesModel != null) {
			View inflatedView = MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter();

			try {
				((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
			} catch (Exception e) {

			}
			try {
				parentViewFav.removeAllViews();
			} catch (Exception e) {
			}
			parentViewFav.addView(inflatedView);
		}
	}


	/**
	 * Same steps as the native ad: get the house ad's view, populate it if needed, detach it from
	 * any old parent, empty the wrapper and add it.
	 */
	private void InsertHouseAd(HouseAdItem houseAd, RelativeLayout parentViewFav) {
		View inflatedView = houseAd.getHouseAdCustomView();
		houseAd.IfNotPopulatedPopulateCustomView();

		try {
			((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
		} catch (Exception e) {

		}

		try {
			parentViewFav.removeAllViews();
		} catch (Exception e) {
		}

		// The null check comes after removeAllViews, whose failure on a null wrapper is already
		// swallowed by the catch above.
		if (parentViewFav != null) {
			parentViewFav.addView(inflatedView);
		}

	}
	
	private boolean IsBckPlayerPlaying() {
		if (Staticke.bckPlayer != null
				&& Staticke.bckPlayer.isPlaying())
			return true;
		else
			return false;
	}

	/**
	 * Falls back to the activity stored in Staticke.roditeljfragmenata when the fragment is not
	 * attached, so callbacks that arrive after detach still reach an activity; the result is
	 * whatever that static holds.
	 */
	public MainActivity VratiRoditelja() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity == null)
			activity = Staticke.roditeljfragmenata;

		return activity;
	}

	/**
	 * Re-runs the current search when network state changes, because online state decides both row
	 * order and which rows are masked.
	 */
	public void OsveziStanjeListeZbogPromeneStanjamreze() {

		if (editTextSB != null && editTextSB.getText().toString() != null) {
			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		} else
			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
	}

	/**
	 * Maps the stored modes to icons (repeat 0, 1, 2; shuffle 0, 1); other values leave the
	 * current icon unchanged. It then asks the host to update its own controls, so both stay in
	 * step.
	 */
	public void UpdateujKomandniInterfejs() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		int repeatMode = sp.getInt(Staticke.KLJUC_REPEAT_MODE,
				0);

		switch (repeatMode) {
		case 0:
			repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
			break;
		case 1:
			repeatImage.setImageResource(
							R.drawable.ic_repeat_black_36dp);
			break;
		case 2:
			repeatImage.setImageResource(
							R.drawable.ic_repeat_one_black_36dp);
			break;
		default:
			break;
		}

		int shuffleMode = sp.getInt(Staticke.KLJUC_SHUFFLE_MODE,
				0);
		switch (shuffleMode) {
		case 0:
			shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
			break;
		case 1:
			shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
			break;

		default:
			break;
		}

		VratiRoditelja().UpdateujKomandniInterfejsRoditelj();
	}

	/**
	 * Same icon mapping without notifying the host; any exception is ignored, for example when it
	 * is called before onCreateView has set the image views and they are still null.
	 */
	public void RefreshKomandniInterfejsEksterno() {

		try {

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(VratiRoditelja());
			int repeatMode = sp.getInt(
					Staticke.KLJUC_REPEAT_MODE,
					0);

			switch (repeatMode) {
			case 0:
				repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
				break;
			case 1:
				repeatImage.setImageResource(
								R.drawable.ic_repeat_black_36dp);
				break;
			case 2:
				repeatImage.setImageResource(
								R.drawable.ic_repeat_one_black_36dp);
				break;
			default:
				break;
			}

			int shuffleMode = sp.getInt(
					Staticke.KLJUC_SHUFFLE_MODE,
					0);
			switch (shuffleMode) {
			case 0:
				shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
				break;
			case 1:
				shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
				break;

			default:
				break;
			}

		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Ad load and ad destroy both re-run CallNativeAds, so the slot always shows whatever is
	 * available at that moment.
	 */
	public void NativeAdsLoaded(){
		CallNativeAds();
	}
	
	public void NativeAdDestroyed(){
		CallNativeAds();
	}

	/**
	 * Saves the tapped song's database ID and origin 1 to preferences before asking the host to
	 * open the more-options dialog. pos must still be a valid index into listaZaAdapter; it is the
	 * position bound when the row was drawn.
	 */
	public void UpaliMoreOptionsView(int pos) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		sp.edit()
				.putInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS,
						listaZaAdapter.get(pos).getID()).apply();

		sp.edit()
				.putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 1)
				.apply();

		VratiRoditelja().PrikaziCustomDiajlogMoreOtions();
	}

	public void UpaliSleepTimerView() {
		VratiRoditelja().PrikaziCustomDiajlogSleepTimer();
	}

	/**
	 * After a favorite is removed, the list is rebuilt with the current search term kept, and then
	 * the empty-list placeholder is updated.
	 */
	public void RefreshListeZaSklanjanjeFavorite() {
		if (editTextSB != null && editTextSB.getText() != null)
			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		else
			RefreshListeNaOsnovuTerminnaPretrage(null);

		PodesiNoFavView();
	}

	// podesava se Play/pause dugme i lista sa animacijama.
	public void Refresh() {

		// Three states drive the play button: playing shows pause, loading with an existing player
		// shows the spinner, anything else shows play. The spinner is cleared first, so it never
		// stays on once loading is over.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		boolean fazaUcitavanja = sp.getBoolean(
				Staticke.KLJUC_FAZA_UCITAVANJA, false);

		ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);

		// ako je pesma pustena
		if (Staticke.bckPlayer != null
				&& Staticke.bckPlayer.isPlaying())
		{
			if (playStopDugme != null) {
				playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
			}
			if (playTxt != null) {
				playTxt.setText(R.string.pause_text_label);
			}

		}

		// ako je upaljena faza ucitavanja pesme =====> ==========>
		// Postavlja loader ikonu i pustanje text View.
		else if (Staticke.bckPlayer != null && fazaUcitavanja) {

			PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
			if (playTxt != null) {
				playTxt.setText(R.string.pause_text_label);
			}

		}
		// Ako je neaktivna faza ucitavanja.
		else {

			if (playStopDugme != null) {
				playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
			}
			if (playTxt != null) {
				playTxt.setText(R.string.play);
			}
		}

		// Rows are redrawn as well, because each row's equalizer and loader depend on the same
		// player state.
		la.notifyDataSetChanged();
		PodesiNoFavView();
	}

	// poziva se da se jednim dodirom zaustavi ili pusti pesma bez dijloga
	public void PustiZaustaviPesmu(int position) {
		// Tap on a row: during loading, tapping the loading song only stops it. In every other
		// case the current song is stopped first and the tapped one started unless the existing
		// rule below applies. With current ID 7, tapping the row with ID 9 always reaches
		// PustiPesmu(9).
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		int trenutnoPustenaIdUBazi = sp.getInt(
				Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
		
		// The origin is stored before either branch, so every playback started from a row tap
		// carries origin 1.
		sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
				1).apply();

		if (sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false)
				&& listaZaAdapter.get(position).getID() == trenutnoPustenaIdUBazi) {
			VratiRoditelja().ZaustaviPesmu();

		} else {
			VratiRoditelja().ZaustaviPesmu();
			boolean pustiOdPocetka;

			// pustiOdPocetka is false only when the tapped row is the current song and the player
			// reports playing; then the tap leaves it stopped. Otherwise the tapped song starts.
			if (Staticke.bckPlayer != null
					&& Staticke.bckPlayer.isPlaying()
					&& listaZaAdapter.get(position).getID() == trenutnoPustenaIdUBazi) {
				pustiOdPocetka = false;
			} else {
				pustiOdPocetka = true;
			}

			if (pustiOdPocetka) {
				VratiRoditelja().PustiPesmu(
						listaZaAdapter.get(position).getID());
			}
		}
	}

	/**
	 * The equalizer drawable is started in a posted runnable, after the image view has taken the
	 * new drawable. Its reference goes into one shared static slot, so the last started equalizer
	 * replaces the previous one; errors such as a drawable that is not an AnimationDrawable are
	 * ignored.
	 */
	public void PokreniAnimacijuEquilizer(final ImageView slikaPom) {

		if (slikaPom != null) {
			slikaPom.setImageResource(R.drawable.lista_item_play_animation);
			slikaPom.post(new Runnable() {
				@Override
				public void run() {
					try {

						slikaPom.setVisibility(View.VISIBLE);
						Staticke.animacijaSongElementPlay = (AnimationDrawable) slikaPom
								.getDrawable();

						if (Staticke.animacijaSongElementPlay != null) {
							Staticke.animacijaSongElementPlay.start();
						}

					} catch (Exception ignore) {
					}
				}
			});

		}
	}

	/**
	 * Clears the shared equalizer reference and any view animation such as the loader spin, then
	 * hides the image.
	 */
	public void ZaustaviAnimacijuEquilizer(ImageView slikaPom) {
		Staticke.animacijaSongElementPlay = null;
		if (slikaPom != null) {
			slikaPom.clearAnimation();
			slikaPom.setAnimation(null);
			slikaPom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The row version also makes the image visible, because the equalizer slot is hidden by
	 * default; the main-button version below does not touch visibility.
	 */
	public void PokreniAnimacijuUcitavanjeElementListe(ImageView slikaPom) {
		if (slikaPom != null) {
			slikaPom.setImageResource(R.drawable.ic_loop_black_24dp);
			slikaPom.setVisibility(View.VISIBLE);
			slikaPom.startAnimation(AnimationUtils.loadAnimation(
					VratiRoditelja(), R.anim.loader_animation));
		}
	}

	public void PokreniAnimacijuLoaderGlavniPlay(ImageView slikaPom) {
		if (slikaPom != null) {
			slikaPom.setImageResource(R.drawable.ic_loop_black_24dp);
			slikaPom.startAnimation(AnimationUtils.loadAnimation(
					VratiRoditelja(), R.anim.loader_animation));
		}
	}

	/**
	 * Removes only the spinning view animation; the caller must then set the proper play or pause
	 * image.
	 */
	public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView slikaPom) {
		if (slikaPom != null) {
			slikaPom.clearAnimation();
			slikaPom.setAnimation(null);
		}
	}

	/**
	 * Each row is built from listaZaAdapter at the same index; getItemId returns the position
	 * itself.
	 */
	public class ListAdapterSongs extends BaseAdapter {
		@Override
		public int getCount() {
			return listaZaAdapter.size();
		}

		@Override
		public String getItem(int arg0) {
			return "bilosta";
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep the previous song's state, so every per-row setting below (mask,
			// equalizer, colours, progress bar, background, download mark) is written on both
			// branches of each check.
			View view = convertView;
			if (view == null) {
				view = VratiRoditelja().getLayoutInflater().inflate(
						R.layout.list_item_song, parent, false);
			}

		
			nativeAdWrapper = view.findViewById(R.id.native_ad_wrapper);
			rootview =  view.findViewById(R.id.rootView);
									
			final MarkableImageView slikaUspavankeImageView = view
					.findViewById(R.id.photo);

			// The captured position is the one this row was bound with; the tap also makes the
			// player controls visible before playback starts.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					komandniWrappParent.setVisibility(View.VISIBLE);
					PustiZaustaviPesmu(position);

				}
			});

			ImageView moreOptions = view
					.findViewById(R.id.more_options);
			moreOptions.setOnClickListener(new MoreoptionsClickListener(
					position));

			final RelativeLayout slojKadJeOfflineMode = view
					.findViewById(R.id.mask_for_offline_mode);

			// Offline, songs that are not downloaded get a mask whose click opens the no-internet
			// dialog.
			if (listaZaAdapter.get(position).getSongDownloaded().equals("0")
					&& !Utils.isOnline(ApplicationClass.appContext)) {
				slojKadJeOfflineMode.setVisibility(View.VISIBLE);
			} else {
				slojKadJeOfflineMode.setVisibility(View.GONE);
			}

			slojKadJeOfflineMode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					VratiRoditelja().UpaliNoInternetDijalog();

				}
			});

			TextView imeUspavankeTXT = view
					.findViewById(R.id.ime_id);
			
			imeUspavankeTXT.setText(listaZaAdapter.get(
					position).getIme());
					
			
			TextView duzinaUspavankeTXT = view
					.findViewById(R.id.duzina_id);
			slikaUspavankeImageView
					.setImageResource(
							listaZaAdapter.get(position).getPhotoUrl());
			duzinaUspavankeTXT.setText(listaZaAdapter.get(position).getDuzina());
			imeUspavankeTXT.setTextColor(VratiRoditelja().getResources()
					.getColor(R.color.colorTextSongName));

			final ImageView equilazer = view
					.findViewById(R.id.equilaser);
			// Reset first, so a recycled row that showed the playing song does not keep its
			// equalizer.
			ZaustaviAnimacijuEquilizer(equilazer);

			// podesava equilajzer prema stanju cele aplikacije

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(VratiRoditelja());
			int trenutnoPustenaIdUBazi = sp.getInt(
					Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
			boolean fazaUcitavanja = sp.getBoolean(
					Staticke.KLJUC_FAZA_UCITAVANJA, false);

			// podesavanje animacije prema tome koja je pesma pustena.
			if (Staticke.bckPlayer != null
					&& Staticke.bckPlayer.isPlaying()
					&& listaZaAdapter.get(position).getID() == trenutnoPustenaIdUBazi) {
				equilazer
						.setImageResource(R.drawable.lista_item_play_animation);
				equilazer.setVisibility(View.VISIBLE);
				Staticke.animacijaSongElementPlay = (AnimationDrawable) equilazer
						.getDrawable();
				Staticke.animacijaSongElementPlay.start();

				equilazer.post(new Runnable() {
					@Override
					public void run() {

						try {
							if (Staticke.animacijaSongElementPlay.getCurrent() != Staticke.animacijaSongElementPlay
									.getFrame(Staticke.animacijaSongElementPlay
											.getNumberOfFrames() - 1)) {
								equilazer.post(this);
							} else {
								equilazer.removeCallbacks(this);
								equilazer
										.setImageResource(R.drawable.lista_item_play_animation);
							}

						} catch (Exception ignore) {
						}
					}
				});
				imeUspavankeTXT.setTextColor(getResources().getColor(
						R.color.themeMainColor));
			}

			// podesava animaciju ucitavanja
			if (fazaUcitavanja) {
				if (Staticke.bckPlayer != null) {
					if (listaZaAdapter.get(position).getID() == trenutnoPustenaIdUBazi) {
						PokreniAnimacijuUcitavanjeElementListe(equilazer);
					}
				}
			} 			
			ProgressBar progressBar =  view.findViewById(R.id.progressBar);
						
			MainActivity mActivity =  VratiRoditelja();
			// A download in progress shows its bar at the current value and a highlighted
			// background; otherwise the bar is reset to 0 and hidden so recycled rows don't show
			// old progress.
			if (mActivity.proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID())){
				progressBar.setProgress(mActivity.VratitrenutniProgress(listaZaAdapter.get(position).getID()));
				progressBar.setVisibility(View.VISIBLE);
				view.setBackgroundColor(mActivity.getResources().getColor(R.color.download_active_list_item_background_color_novo));
			}
			else
			{
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				view.setBackgroundColor(mActivity.getResources().getColor(R.color.standard_list_item_background_color_novo));
			}

			// Checkpoint da obezbedi da se postavi OVERLAY pravom potrebne
			// verzije.
			if (VratiRoditelja().bazaUspavanki
					.isDownloaded(listaZaAdapter.get(position).getID()) == true) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

					slikaUspavankeImageView.setBackgroundColor(VratiRoditelja()
							.getResources().getColor(R.color.greeeTheme));
					slikaUspavankeImageView.setChecked(true);
				} else {
					slikaUspavankeImageView.setBackgroundColor(VratiRoditelja()
							.getResources().getColor(R.color.greeeTheme));
					slikaUspavankeImageView.setChecked(true);
				}
			} 			
			else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					slikaUspavankeImageView.setBackground(null);
					slikaUspavankeImageView.setChecked(false);
				} else {
					slikaUspavankeImageView.setBackgroundDrawable(null);
					slikaUspavankeImageView.setChecked(false);
				}				

			}		
			return view;
		}
	}

	/**
	 * Keeps the row position bound when the row was drawn, so the click opens options for the song
	 * that row showed.
	 */
	class MoreoptionsClickListener implements View.OnClickListener {

		int pos = 0;

		MoreoptionsClickListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			UpaliMoreOptionsView(pos);

		}
	}

	/**
	 * Reloads favorites into the activity and redraws without rebuilding listaZaAdapter; any
	 * exception is ignored, for example if la is still null before onCreateView.
	 */
	public void UpdateujAdapter() {
		try {
			VratiRoditelja().PodesiNizUspavanki(
					Staticke.ID_FAVORITES_FRAGMENT);
			la.notifyDataSetChanged();
			PodesiNoFavView();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Finds the row by database ID (the last match if several), then writes progress straight into
	 * that row's bar without notifyDataSetChanged, so a progress tick does not rebind the whole
	 * list. Rows that are off screen are skipped; getView reads the current progress when they
	 * scroll in.
	 */
	public void downloadProgressChanged(int idUBazi, int progress) {
		Log.i("test_pb_download", "downloadProgressChanged u fav fragmentu, id u bazi = "+idUBazi+" progress = "+progress);
		
		
		int indeksUListi =-1;
		for (int i =0;i<listaZaAdapter.size();i++)
		{
			if (listaZaAdapter.get(i).getID()==idUBazi)
				indeksUListi=i;		
		}
		if (indeksUListi!=-1)
		{
			View lvItem = returnListItemView(lv, indeksUListi);
			if (lvItem!=null)
			{
				ProgressBar progressBar =  lvItem.findViewById(R.id.progressBar);
				progressBar.setProgress(progress);
			}
			
		}

	}
	
	/**
	 * Turns an adapter position into a child index: position - (first visible - header count).
	 * Example with no headers: first visible 10, position 12 gives child 2; position 8 gives -2
	 * and returns null because that row is off screen.
	 */
	public View returnListItemView(ListView listView, int position) {
		/* First get the desired position in terms of ListView. */
	    final int proposedPosition = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
	    /* Validate it. */
	    if (proposedPosition < 0 || proposedPosition >= listView.getChildCount()) {
	      Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
	      return null;
	    }
	    /* Return the list item at the specified position. */
	    return listView.getChildAt(proposedPosition);
	  }

	/**
	 * Cancel, finish, error and start all rebind the rows, because getView rereads the download
	 * state, progress bar, background and download mark for each song.
	 */
	public void downloadCanceled(int idUBazi) {
		la.notifyDataSetChanged();
	}

	public void downloadProgressFinishedSuccsesfully(int idUBazi) {
		Log.i("test_pb_download", "downloadProgressFinishedSuccsesfully u fav fragmentu, id u bazi = "+idUBazi);
		
		la.notifyDataSetChanged();
	}

	public void downloadProgressErrorocured(int idUBazi) {
		Log.i("test_pb_download", "downloadProgressErrorocured u fav fragmentu, id u bazi = "+idUBazi);
		la.notifyDataSetChanged();
	}

	public void downloadStarted(int idUBazi) {
		Log.i("test_pb_download", "downloadStarted u fav fragmentu za indeks u bazi = "+idUBazi);
		
		la.notifyDataSetChanged();
		
	}

	/**
	 * Re-filters with the current search text, the same as the network-change hook.
	 */
	public void UpdateAdapter() {
		if (editTextSB != null && editTextSB.getText().toString() != null) {
			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		} else
			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		

	}

	/**
	 * Uses the activity's full favorites list rather than the filtered one, so a search with no
	 * hits shows an empty list instead of the no-favorites placeholder; the ad area is hidden
	 * together with an empty favorites list.
	 */
	public void PodesiNoFavView() {
		if (VratiRoditelja().listaUspavanki.size() > 0 ) {
			
			
			if(NoFavWrap!=null){
				NoFavWrap.setVisibility(View.INVISIBLE);
			}
			
			if(nativeFavWrapperWrapper !=null){
			nativeFavWrapperWrapper.setVisibility(View.VISIBLE);
			}
			
		} else {
			if(NoFavWrap!=null){
				NoFavWrap.setVisibility(View.VISIBLE);
			
			}
			if(nativeFavWrapperWrapper !=null){
			nativeFavWrapperWrapper.setVisibility(View.GONE);
			}
		}
	}

	public void UpaliVolumeBar() {

		// Stops any running slide, and both flags are cleared so volume taps are ignored until
		// this slide ends.
		komandniWrappParent.clearAnimation();
		volumePostavljenNaVrh = false;
		volumePostavljenNaDno = false;

		// Negative bar height, e.g. a 120 px bar gives -120: the bottom margin becomes 120 and the
		// controls translate from 0 to -120, moving up 120 px over 200 ms. fillAfter holds them
		// there until the end listener commits the margin with setLayoutParams and clears the
		// animation, so the laid-out position matches where the slide stopped.
		final int heightViewa = -volBarWrappParent.getHeight();

		final RelativeLayout.LayoutParams layoutParamsF = (RelativeLayout.LayoutParams) komandniWrappParent
				.getLayoutParams();
		layoutParamsF.setMargins(0, 0, 0, -heightViewa);
		layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		Animation a = new TranslateAnimation(0, 0, 0, heightViewa);
		a.setDuration(200);
		a.setFillAfter(true);

		a.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				komandniWrappParent.clearAnimation();
				komandniWrappParent.setLayoutParams(layoutParamsF);
				// The flag is set only here, once the slide has finished, so the next tap
				// collapses the bar.
				volumePostavljenNaVrh = true;
				volumeImgBtn.setImageResource(R.drawable.ic_volume_up_black_36dp);

			}
		});

		komandniWrappParent.startAnimation(a);
	}

	public void UgasiVolumeBar() {

		// Reverse of UpaliVolumeBar: the margin goes back to 0 and the controls slide down by the
		// bar's height. Example: 120 px bar, translate 0 to 120 over 200 ms, then the zero margin
		// is committed and NaDno is set so the next tap expands again.
		komandniWrappParent.clearAnimation();
		volumePostavljenNaVrh = false;
		volumePostavljenNaDno = false;

		final RelativeLayout.LayoutParams layoutParamsF = (RelativeLayout.LayoutParams) komandniWrappParent
				.getLayoutParams();
		layoutParamsF.setMargins(0, 0, 0, 0);
		layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		Animation a = new TranslateAnimation(0, 0, 0,
				volBarWrappParent.getHeight());
		a.setDuration(200);
		a.setFillAfter(true);

		a.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				komandniWrappParent.clearAnimation();
				komandniWrappParent.setLayoutParams(layoutParamsF);
				volumePostavljenNaDno = true;
				volumeImgBtn.setImageResource(R.drawable.ic_volume_up_grey600_36dp);
			}
		});

		komandniWrappParent.startAnimation(a);

	}


}
