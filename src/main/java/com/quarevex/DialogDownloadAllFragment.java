/*
 * Shows a full-screen translucent dialog that lets the user start, pause or delete downloads of
 * every song known to the hosting MainActivity. A tap on the download button shows a loader and,
 * after 300 ms, either stops or starts the bulk download depending on the activity's download-all
 * flag. While the fragment is resumed, a Runnable posted on a Handler every 100 ms recomputes the
 * downloaded fraction, moves the progress bar and redraws the controls through UpdateujInterface.
 * Counts, the download-all flag and the song database all live in the activity, reached through
 * VratiRoditelja.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.meldeto.ListAdapterSongs;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

import java.io.File;
import java.util.ArrayList;

public class DialogDownloadAllFragment extends DialogFragment {



    RelativeLayout downloadButton;
    View loaderView;
    ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<DatabaseElementUspavanka>();
    /**
     * Field initializers run before the fragment is attached, so getActivity() is null here and
     * VratiRoditelja returns the statically held activity.
     */
    ListAdapterSongs listAdapterSongs = new ListAdapterSongs(listaZaAdapter,VratiRoditelja());
    ProgressBar downloadProgressBar;
    TextView number_of_songs;
    LinearLayout deleteLL;
    TextView download_text;
    ImageView play_download;
    ImageView pause_download;
    ImageView download_icon;
    /**
     * Fraction from 0 to 1 of downloaded songs over all songs; for example 3 of 12 gives 0.25,
     * shown as progress 25 of the bar's maximum of 100.
     */
    float currentProgressPercentige = 0;
    TextView moreOptionstitle;
    RelativeLayout moreOtionsWrapRL;


    public DialogDownloadAllFragment(){
        // No frame and a translucent theme, so the layout's own background view serves as the
        // outer tap area that dismisses the dialog.
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_Translucent);

    }

    /**
     * The title goes into the arguments bundle so it survives fragment recreation.
     */
    public static DialogDownloadAllFragment newInstance(String title) {
        DialogDownloadAllFragment frag = new DialogDownloadAllFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.download_custom_dialog, container);



        view.findViewById(R.id.download_all_bckg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss keeps the dismiss from throwing if the host has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        // Swallow clicks on the dialog body so they don't dismiss it
        view.findViewById(R.id.wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        loaderView = view.findViewById(R.id.loader);
        // The loader stays hidden until a download tap; its empty listener makes it clickable, so
        // while visible it takes touches meant for the buttons beneath.
        loaderView.setVisibility(View.INVISIBLE);
        loaderView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });



        moreOtionsWrapRL = view.findViewById(R.id.moreOptionsWrap);

        play_download = view.findViewById(R.id.play_download);
        downloadButton=view.findViewById(R.id.DownloadLL);
        downloadButton.setClickable(true);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The 300 ms delay gives the loader a chance to be drawn before the stop or
                   // start work, which runs on the main thread through the Handler.
                   loaderView.setVisibility(View.VISIBLE);

                        if(VratiRoditelja().isDownloadAllstarted()){
                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    ObustaviDownloadSvihPesama();
                                }
                            }, 300);
                        }
                        else {
                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    PokreniDownloadSvihPesama();
                                }
                            }, 300);
                        }

            }
        });

        pause_download = view.findViewById(R.id.pause_download);
         download_icon = view.findViewById(R.id.download_icon);
         download_text = view.findViewById(R.id.download_text);
        number_of_songs =view.findViewById(R.id.number_of_songs);

        deleteLL = view.findViewById(R.id.DeleteLL);

        downloadProgressBar = view.findViewById(R.id.progressBar);
        // The maximum of 100 matches the percentage computed in the polling runnable.
        downloadProgressBar.setProgress(0);
        downloadProgressBar.setMax(100);


        deleteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PokreniDeleteSvihPesama();
            }
        });


    // The view must hold focus for its key listener to receive Back.
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener( new View.OnKeyListener()
    {
        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event )
        {
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {

                // Reacting only to ACTION_DOWN notifies the activity once per press rather than
                // again on ACTION_UP.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        VratiRoditelja().UgasenCustomDijalogMoreOptions();

                }

                // Returning false leaves the Back press to normal handling after the activity has
                // been told.
                return false;
            }
            return false;
        }
    } );

    // Each run re-posts itself through checkprogress, forming a 100 ms loop until
    // stopCheckingprogress removes it; with a total of zero, 0/0 is NaN and the cast to int yields
    // progress 0.
    runnable = new Runnable() {
        @Override
        public void run() {

            currentProgressPercentige = (float)VratiRoditelja().returnNumberDownloaded()/(float)VratiRoditelja().UkupanBrojPesama();
            downloadProgressBar.setProgress((int)(currentProgressPercentige*100));
            UpdateujInterface();
            checkprogress();

        }
    };

        UpdateujInterface();

        return view;
    }
    Runnable runnable;
    Handler hn = new Handler();


    /**
     * Clears the flag before aborting so UpdateujInterface shows the paused state, then keeps
     * polling so counts stay current.
     */
    private void ObustaviDownloadSvihPesama(){


        VratiRoditelja().setDownloadAllstarted(false);
        VratiRoditelja().RefreshFragmentAdapters();
        VratiRoditelja().songsDownloadManager.PrekiniDownloadSvihPesama();
        checkprogress();
        UpdateujInterface();

    }

    /**
     * Any running downloads are cancelled first; if online, the flag is set and every song whose
     * ID is not marked downloaded is requested, so with 10 songs and 4 downloaded, SkiniPesmu is
     * called 6 times. Offline, only a toast appears and the flag is left as it was.
     */
    private void PokreniDownloadSvihPesama(){

        VratiRoditelja().getSongsDownloadManager().PrekiniDownloadSvihPesama();

        if(VratiRoditelja().isOnline()) {
            VratiRoditelja().setDownloadAllstarted(true);
            for (int i = 0; i < VratiRoditelja().bazaUspavanki.vratiSveUspavanke().size(); i++) {
                if(!VratiRoditelja().bazaUspavanki.isDownloaded(VratiRoditelja().bazaUspavanki.vratiSveUspavanke().get(i).getID())){
                    VratiRoditelja().SkiniPesmu(VratiRoditelja().bazaUspavanki.vratiSveUspavanke().get(i).getID());
                }
            }
            // The logged size comes from listaUspavanki, not from the database list the loop
            // walks.
            Log.i("download", "pocelo skidanje"+VratiRoditelja().listaUspavanki.size());
            UpdateujInterface();
        }
        else {
            Toast.makeText(VratiRoditelja(), VratiRoditelja().getResources().getString(R.string.nema_interneta), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * For each song marked downloaded, the local file is deleted, the database entry is marked not
     * downloaded, running downloads are cancelled and the adapters refreshed; the entry is cleared
     * whether or not File.delete reports success.
     */
    private void PokreniDeleteSvihPesama(){
        MainActivity activity = VratiRoditelja();

        for (int i = 0; i <VratiRoditelja().bazaUspavanki.vratiSveUspavanke().size(); i++) {
            if (VratiRoditelja().bazaUspavanki.isDownloaded(VratiRoditelja().bazaUspavanki.vratiSveUspavanke().get(i).getID())) {
                File SongFile = new File(VratiRoditelja().bazaUspavanki.getLokalnaAdresa(VratiRoditelja().bazaUspavanki.vratiSveUspavanke().get(i).getID()));
                SongFile.delete();

                activity.bazaUspavanki.setDownloaded(VratiRoditelja().bazaUspavanki.vratiSveUspavanke().get(i).getID(), false);

                VratiRoditelja().getSongsDownloadManager().PrekiniDownloadSvihPesama();
                activity.RefreshFragmentAdapters();


            }
            UpdateujInterface();
        }



        UpdateujInterface();
    }

    // Falls back to the statically held activity when the fragment is detached
    public MainActivity VratiRoditelja(){

         MainActivity aktivnost = (MainActivity)getActivity();
         if(aktivnost==null){
             aktivnost = Staticke.roditeljfragmenata;
         }
        return aktivnost;


    }

    /**
     * removeCallbacks drops every pending post of the shared runnable, which ends the loop because
     * each run only re-posts itself.
     */
    private void stopCheckingprogress(){
        // Stop polling download progress
        hn.removeCallbacks(runnable);
    }

    private void checkprogress(){
        // Poll download progress again after 100 ms
        hn.postDelayed(runnable, 100);
    }

    /**
     * Controls are first reset to defaults, then one of four states is chosen: pause while the
     * flag is set, start when nothing is downloaded, continue plus delete when some are, or
     * finished. For example 7 of 10 downloaded with the flag off shows "7/10", the continue text
     * and the delete button.
     */
    public void UpdateujInterface(){
       number_of_songs.setText(VratiRoditelja().returnNumberDownloaded()+"/"+VratiRoditelja().UkupanBrojPesama());
            play_download.setVisibility(View.VISIBLE);
            deleteLL.setVisibility(View.INVISIBLE);
            downloadButton.setClickable(true);
            loaderView.setVisibility(View.INVISIBLE);

        if(VratiRoditelja().returnNumberOfNotDownloaded()>0){

           if(VratiRoditelja().isDownloadAllstarted()){
               play_download.setVisibility(View.INVISIBLE);
               pause_download.setVisibility(View.VISIBLE);
               download_icon.setVisibility(View.VISIBLE);
               download_text.setText(R.string.pause_download);
               downloadButton.setClickable(true);
            }
           else {
               if (VratiRoditelja().returnNumberDownloaded() == 0) {
                   play_download.setVisibility(View.VISIBLE);
                   download_icon.setVisibility(View.VISIBLE);

                   pause_download.setVisibility(View.INVISIBLE);
                   download_text.setText(R.string.start_download);
               } else {
                   play_download.setVisibility(View.VISIBLE);
                   download_icon.setVisibility(View.VISIBLE);

                   pause_download.setVisibility(View.INVISIBLE);
                   download_text.setText(R.string.continue_download);
                   deleteLL.setVisibility(View.VISIBLE);
               }
           }
       }
       else {
           // Nothing is left to download, so only deleting stays available and the download button
           // stops taking taps.
           deleteLL.setVisibility(View.VISIBLE);
           play_download.setVisibility(View.INVISIBLE);
           pause_download.setVisibility(View.INVISIBLE);
           download_icon.setVisibility(View.INVISIBLE);
           download_text.setText(R.string.all_songs_downloaded);
           downloadButton.setClickable(false);
           // Clearing the flag here marks a bulk download as finished once polling finds no song
           // left to fetch.
           VratiRoditelja().setDownloadAllstarted(false);
       }


    }


    @Override
    public void onResume(){
        super.onResume();
        try {
            // Starting the poll on resume pairs with stopping it in onPause; any exception from
            // posting is swallowed.
            checkprogress();
        }
        catch (Exception e){
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stopping here keeps the loop from updating views while the dialog is not in the
        // foreground.
        stopCheckingprogress();
    }
}
