/*
 * Shows a frameless options dialog for one song, with its title, a favorite toggle, a download,
 * delete or progress row and an about entry. The song id is not passed in but read from default
 * SharedPreferences under KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, falling back to 1. Every
 * handler re-reads that key, so it must be stored before the dialog is shown. Song data comes from
 * the parent MainActivity's bazaUspavanki, and favoriting, downloading and cancelling are
 * delegated to that activity. The public download* methods share the download manager's callback
 * names; all but downloadProgressChanged redraw the row through UpdateujInterface, and that one
 * only moves the bar.
 */
package com.quarevex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

import java.io.File;

public class DialogCustomMoreOptionsFragment extends DialogFragment {

    TextView moreOptionstitle, addRemoveFavText;
    RelativeLayout moreOtionsWrapRL;
    Button coliderButtonMoreOptions;
    LinearLayout addRemoveFavLL,aboutLL,downloadLL,downloadInProgressLL;
    ImageView favIcon,download_icon;
    ProgressBar downloadProgressBar;
    TextView download_text;
    /**
     * Set once in onCreateView from the song's download-allowed flag. UpdateujInterface reads it
     * to decide whether to offer a download when the song is neither saved nor downloading.
     */
    boolean downloadAllowed = false;

    /**
     * The frameless, translucent style draws only the layout's own content over the screen.
     */
    public DialogCustomMoreOptionsFragment() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * Stores the title in the fragment arguments under "title", and fragment arguments survive
     * fragment recreation.
     */
    public static DialogCustomMoreOptionsFragment newInstance(String title) {
        DialogCustomMoreOptionsFragment fragment = new DialogCustomMoreOptionsFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_custom_more_options_dialog, container);


        moreOtionsWrapRL = layout.findViewById(R.id.moreOptionsWrap);
        // The empty listener makes the content area clickable, so taps on it are consumed instead
        // of passing to views underneath.
        moreOtionsWrapRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        coliderButtonMoreOptions = layout.findViewById(R.id.colider_btn_more_options);
        // Closes the dialog and tells the activity it was closed.
        coliderButtonMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgasiMoreOptionsView();
            }
        });
        moreOptionstitle = layout.findViewById(R.id.more_options_title);
        moreOptionstitle.setSelected(true);
        addRemoveFavText = layout.findViewById(R.id.ad_remove_fav_text);
        addRemoveFavText.setSelected(true);
        favIcon = layout.findViewById(R.id.fav_icon);
        download_icon = layout.findViewById(R.id.download_icon);
        download_text = layout.findViewById(R.id.download_text);

        addRemoveFavLL = layout.findViewById(R.id.AddFavLL);
        addRemoveFavLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());



                // KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS records where the dialog was opened: 0
                // means the songs list and any other value the favorites list. The matching
                // fragment id is passed to UpdateujFavorita.
                int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
                // A favorit value of "1" means the song is already a favorite, so the click
                // removes it; any other value adds it.
                if (VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(IDuBaziKliknuto).getFavorit().equals("1")) {
                    //Izbaci favorita uspavanke
                    if(sp.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS,0)==0)
                        VratiRoditelja().UpdateujFavorita(IDuBaziKliknuto, false, Staticke.ID_SONGS_FRAGMENT);
                    else  VratiRoditelja().UpdateujFavorita(IDuBaziKliknuto, false, Staticke.ID_FAVORITES_FRAGMENT);
                } else {
                    //Dodaj favorita uspavanke
                    if(sp.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS,0)==0)
                        VratiRoditelja().UpdateujFavorita(IDuBaziKliknuto, true, Staticke.ID_SONGS_FRAGMENT);
                    else  VratiRoditelja().UpdateujFavorita(IDuBaziKliknuto, true, Staticke.ID_FAVORITES_FRAGMENT);
                }




                // When opened from the songs list the dialog stays open and only its favorite
                // label is redrawn. When opened from favorites, that list is refreshed and the
                // dialog closes.
                if(sp.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS,0)==0)
                    PodesiDijalogMoreOptions(IDuBaziKliknuto);
                else {
                    VratiRoditelja().UpdateujListuUFavoritesFragmentu();
                    UgasiMoreOptionsView();
                }



            }
        });

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        downloadLL = layout.findViewById(R.id.DownloadLL);
        downloadInProgressLL = layout.findViewById(R.id.DownloadInProgressLL);
        downloadProgressBar = layout.findViewById(R.id.progressBar);


            // This visibility is only a starting point, because UpdateujInterface at the end of
            // onCreateView sets the row again using downloadAllowed.
            if (VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(IDuBaziKliknuto).getSongDownloadAllowed().equals("1")) {
                downloadAllowed = true;
                downloadLL.setVisibility(View.VISIBLE);
            }
            else{
                downloadAllowed = false;
                downloadLL.setVisibility(View.GONE);
            }


        aboutLL = layout.findViewById(R.id.AboutLL);



        downloadLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadujBrisiPesmu();
            }
        });

        // Tapping the progress row asks the activity to stop the running download for the current
        // song.
        downloadInProgressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity roditeljic = VratiRoditelja();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(roditeljic);
                int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
                roditeljic.ObustaviDownloadPesme(IDuBaziKliknuto);
            }
        });

        aboutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpaliAboutView();
            }
        });




        PodesiDijalogMoreOptions(IDuBaziKliknuto);

        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        // Focus is requested so the layout receives key events. On a Back press the activity is
        // told the dialog closed, and returning false leaves the event unconsumed for normal Back
        // handling.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        VratiRoditelja().UgasenCustomDijalogMoreOptions();
                    }
                }
                return false;
            }
        });

        // Must run after downloadAllowed is set, since the download row's state depends on it.
        UpdateujInterface();

        return layout;
    }

    /**
     * Toggles between deleting a saved song and starting its download. A saved song, whose
     * downloaded flag is "1", has its file at getLokalnaAdresa deleted and is marked not
     * downloaded, and then the lists and this dialog are redrawn. Otherwise the download starts
     * only when the activity reports a connection; if not, a short no-internet toast is shown.
     */
    private void DownloadujBrisiPesmu(){

        MainActivity roditeljic = VratiRoditelja();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(roditeljic);
        int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        DatabaseElementUspavanka uspavankaKojuDownloadujem =  roditeljic.bazaUspavanki.VratiUspavankuSaIdjem(IDuBaziKliknuto);

        if(uspavankaKojuDownloadujem.getSongDownloaded().equals("1")){

           File songFile = new File(uspavankaKojuDownloadujem.getLokalnaAdresa());
           songFile.delete();
           roditeljic.bazaUspavanki.setDownloaded(uspavankaKojuDownloadujem.getID(),false);
           roditeljic.RefreshFragmentAdapters();
           UpdateujInterface();

        }
        else  if(roditeljic.isOnline()) {
            // The row is not redrawn here; UpdateujInterface runs when downloadStarted is called.
            roditeljic.SkiniPesmu(uspavankaKojuDownloadujem.getID());
        }else{
            Toast.makeText(roditeljic,roditeljic.getResources().getString(R.string.nema_interneta),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Progress for any other song is ignored, so other running downloads do not move this dialog's
     * bar.
     */
    public void downloadProgressChanged(int idUbazi,int progress){
        Log.i("test_pb_download","downloadProgressChanged u dialogMoreOptions frag, id u bazi = " + idUbazi + " progress = " + progress);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        if(IDuBaziKliknuto==idUbazi){
            downloadProgressBar.setProgress(progress);
        }
    }

    public void downloadCanceled(int idUbazi){
        Log.i("test_pb_download","downloadCanceled u dialogMoreOptions frag, id u bazi = " + idUbazi);
        UpdateujInterface();
    }

    public void downloadProgressFinishedSuccsesfully(int idUbazi){
        Log.i("test_pb_download","downloadProgressFinishedSuccsesfully u dialogMoreOptions frag, id u bazi = " + idUbazi);
        UpdateujInterface();
    }

    public void downloadProgressErrorocured(int idUbazi){
        Log.i("test_pb_download","downloadProgressErrorocured u dialogMoreOptions frag, id u bazi = " + idUbazi);
        Log.i("test_pb_download","Zove updateuj interface indeks u bazi = " + idUbazi);
        UpdateujInterface();
    }

    public void downloadStarted(int idUbazi){
        Log.i("test_pb_download","downloadStarted u dialogMoreoptions za indeks u bazi = " + idUbazi);
        UpdateujInterface();
    }

    /**
     * Falls back to the static Staticke.roditeljfragmenata when getActivity returns null, which
     * happens while the fragment is not attached.
     */
    public MainActivity VratiRoditelja() {

        MainActivity roditeljic = (MainActivity) getActivity();
        if (roditeljic == null) {
            roditeljic = Staticke.roditeljfragmenata;
        }
        return roditeljic;
    }

    /**
     * dismissAllowingStateLoss closes the dialog even after the activity's state has been saved,
     * where plain dismiss would throw.
     */
    private void UgasiMoreOptionsView() {
        VratiRoditelja().UgasenCustomDijalogMoreOptions();
        dismissAllowingStateLoss();
    }

    /**
     * Sets the title and the favorite label and icon from the database record; the download row is
     * handled separately by UpdateujInterface.
     */
    void PodesiDijalogMoreOptions(int idUbazi) {

        DatabaseElementUspavanka trenutnaPesma = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(idUbazi);

        moreOptionstitle.setText(trenutnaPesma.getIme());
        if (trenutnaPesma.getFavorit().equals("1")) {
            addRemoveFavText.setText(getResources().getString(R.string.remove_from_fav));
            favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            addRemoveFavText.setText(getResources().getString(R.string.add_to_fav));
            favIcon.setImageResource(R.drawable.ic_favorite_grey600_24dp);
        }


    }

    public void UpaliAboutView() {
        VratiRoditelja().UpaliAboutView();
        UgasiMoreOptionsView();
    }


    /**
     * Picks one of four states for the download area in priority order: saved shows the delete
     * option, downloading shows the progress row with the current percentage, downloadable shows
     * the download option, and otherwise neither row is shown. Example: a song that is not saved,
     * not downloading and has downloadAllowed false hides both rows. Any exception is caught and
     * ignored, so the caller returns normally.
     */
    public void UpdateujInterface(){

        try{
            MainActivity roditeljic = VratiRoditelja();

            Log.i("test_pb_download","Zove updateuj interface 111111");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(roditeljic);
            int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);

            if(roditeljic.bazaUspavanki.VratiUspavankuSaIdjem(IDuBaziKliknuto).getSongDownloaded().equals("1")) {
                Log.i("test_pb_download","Zove updateuj interface 555555");
                downloadLL.setVisibility(View.VISIBLE);
                downloadInProgressLL.setVisibility(View.GONE);
                download_icon.setImageResource(R.drawable.delete_saved_song_novo);
                download_text.setText(roditeljic.getResources().getString(R.string.novo_delete));
            }
            else {

                if(roditeljic.proveriDaLiJeDownloadProgressUToku(IDuBaziKliknuto)) {
                    Log.i("test_pb_download","Zove updateuj interface 22222");
                    downloadLL.setVisibility(View.GONE);
                    downloadInProgressLL.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(roditeljic.VratitrenutniProgress(IDuBaziKliknuto));
                }
                else
                {
                    if(downloadAllowed){
                        Log.i("test_pb_download","Zove updateuj interface 333333");
                        downloadLL.setVisibility(View.VISIBLE);
                        downloadInProgressLL.setVisibility(View.GONE);
                        download_icon.setImageResource(R.drawable.download_song_novo);
                        download_text.setText(roditeljic.getResources().getString(R.string.novo_download));
                    }
                    else {
                        downloadLL.setVisibility(View.GONE);
                        downloadInProgressLL.setVisibility(View.GONE);

                    }
                }
            }
        }catch (Exception e){}




    }



}
