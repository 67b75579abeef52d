/*
 * Binds a list of song database records to ListView rows and puts ad rows at fixed positions.
 * getView checks each position against the configured native ad slots. Song rows get photo, name,
 * length, an offline mask, download progress, a downloaded mark and the equalizer animation. Ad
 * positions show a loaded native ad, else a house ad, else nothing. Playback state comes from
 * default SharedPreferences and the static player in Staticke, and the one running row animation
 * sits in a shared static field. Clicks and the parent MainActivity go through
 * FragmentListSongsadapterInterface, which must be set before any row is bound.
 */
package com.meldeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.helper.MarkableImageView;
import com.quarevex.SongsFragment;
import com.helper.Utils;
import com.bradavex.helper.EntryData;
import com.dorrorix.music.ApplicationClass;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.bridenor.HouseAds.HouseAdItem;
import com.bridenor.NativeAdInitializer;
import com.bridenor.NativeAdsModel;

import java.util.ArrayList;

public class ListAdapterSongs extends BaseAdapter
{
    /**
     * Holds the caller's list itself, not a copy; getCount and every row read from it, and
     * listChanged swaps the reference.
     */
    private ArrayList<DatabaseElementUspavanka> listaZaAdapter;
    Context c;
    public ListAdapterSongs(ArrayList<DatabaseElementUspavanka> lista, Context contex) {
       this.listaZaAdapter=lista;
       this.c=contex;
    }

    //Fragment koji cuva refremcu ovog adaptera implementira ovog interfejsa i kroz ogovara lako komunicira sa roditeljsklm fragmentom i vadi potrebne podatke.
    //Vredi samo za specifican fagment
        FragmentListSongsadapterInterface fragmentListSongsadapterInterface=null;

    //Cuva referencu prosledjenog interface-a
    public void setFragmentListSongsadapterInterface(FragmentListSongsadapterInterface fragmentListSongsadapterInterface)
    {
        this.fragmentListSongsadapterInterface=fragmentListSongsadapterInterface;
    }


    @Override
    public int getCount() {
        // One row per list element; ad positions use a row index too, so the song at an ad index
        // is not shown.
        return listaZaAdapter.size();
    }

    @Override
    public String getItem(int position) {
        return "bilosta";
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across listChanged.
        return position;
    }




    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Inflation uses the parent activity's inflater, so VratiRoditelja must not return null by
        // the time rows are drawn.
        if(convertView==null)
        {
            convertView=VratiRoditelja().getLayoutInflater().inflate(R.layout.list_item_song,parent, false);
        }
        // A fresh Holder is filled by findViewById on every call, whether the view is new or
        // recycled.
        Holder holder= new Holder();

        holder.moreoptions=convertView.findViewById(R.id.more_options);
        holder.imageView=convertView.findViewById(R.id.photo);
        holder.ime_text=convertView.findViewById(R.id.ime_id);
        holder.duzina_pesme=convertView.findViewById(R.id.duzina_id);
        holder.rootview=convertView.findViewById(R.id.rootView);
        holder.equilizer=convertView.findViewById(R.id.equilaser);
        holder.nativeAdWrapper=convertView.findViewById(R.id.native_ad_wrapper);


        //Ako na ovoj poziciji ne ide native ad view, red prikazuje pesmu
        if(!isNativeAdPosition(position))
        {
            // Both visibilities are set explicitly because a recycled view may last have been an
            // ad row.
            holder.nativeAdWrapper.setVisibility(View.GONE);
            holder.rootview.setVisibility(View.VISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any tap on a song row first shows the fragment's static command panel, then
                    // asks the fragment to play or pause the song at this position.
                    SongsFragment.komandniWrappParent.setVisibility(View.VISIBLE);

                    if(fragmentListSongsadapterInterface!=null)
                    fragmentListSongsadapterInterface.PustiZaustaviPesmu(position);
                }
            });

            holder.moreoptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragmentListSongsadapterInterface!=null)
                        fragmentListSongsadapterInterface.UpaliMoreOptionsView(position);
                }
            });

            //Maska za offline mod: vidi se za pesme koje nisu downloadovane kad nema interneta
            holder.offline_mask=convertView.findViewById(R.id.mask_for_offline_mode);

            // The mask shows only when the song's downloaded flag is the string "0" and the device
            // is offline; any other flag value keeps the row unmasked even offline.
            if(listaZaAdapter.get(position).getSongDownloaded().equals("0")&&!Utils.isOnline(ApplicationClass.appContext))
                holder.offline_mask.setVisibility(View.VISIBLE);
            else holder.offline_mask.setVisibility(View.GONE);

            // A tap on the mask opens the parent activity's no-internet dialog.
            holder.offline_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    VratiRoditelja().UpaliNoInternetDijalog();
                }
            });

            holder.imageView.setImageResource(listaZaAdapter.get(position).getPhotoUrl());
            holder.ime_text.setText(listaZaAdapter.get(position).getIme());
            // Resets the name colour before the playing check, since a recycled row may still
            // carry the highlight colour from the playing branch below.
            holder.ime_text.setTextColor(VratiRoditelja().getResources().getColor(R.color.colorTextSongName));
            holder.duzina_pesme.setText(listaZaAdapter.get(position).getDuzina());


            //Prvo zaustavi animaciju svake od prethodeno startovane ili animacije specificne equilizera
            if(fragmentListSongsadapterInterface!=null)
                fragmentListSongsadapterInterface.ZaustaviAnimacijuEquilizer(holder.equilizer);

            //Id trenutno pustene pesme i da li je u toku faza ucitavanja
            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
            // Database id of the current song, which defaults to 1 when nothing was saved; the
            // loading flag defaults to false.
            int idTrenutnoPustenePesme=sharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
            boolean fazaUcitavanja=sharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,false);

            //Prvo zaustavi animaciju svake od prethodeno startovane animacije specificne za equilizer
            ZaustaviAnimacijuEquilizer(holder.equilizer);


            //Ako player svira, equilizer trenutne pesme dobija animaciju sviranja.
            //Ako ne svira, a fazaUcitavanja=true i player nije null, pokrece se animacija ucitavanja.
            if(Staticke.bckPlayer!=null &&Staticke.bckPlayer.isPlaying()) {
                //trenutna u adpteru i trenutna pustena se poklapaju
                if (listaZaAdapter.get(position).getID() == idTrenutnoPustenePesme) {
                    // Setting the resource gives this row a fresh AnimationDrawable, which is
                    // stored in Staticke so other code can stop it.
                    holder.equilizer.setImageResource(R.drawable.lista_item_play_animation);
                    holder.equilizer.setVisibility(View.VISIBLE);
                    Staticke.animacijaSongElementPlay = (AnimationDrawable) holder.equilizer.getDrawable();
                    Staticke.animacijaSongElementPlay.start();


                    //Ceka poslednji frejm animacije pa ponovo postavlja drawable
                    {
                        final ImageView eqFinal = holder.equilizer;

                        // The runnable re-posts itself on each UI loop pass until the animation's
                        // current frame is its last frame, then sets the resource again, which
                        // swaps in a fresh unstarted drawable. If another row's bind has nulled
                        // the shared animation in the meantime, the check throws, the empty catch
                        // swallows it and the loop ends.
                        holder.equilizer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Staticke.animacijaSongElementPlay.getCurrent() != Staticke.animacijaSongElementPlay.getFrame(Staticke.animacijaSongElementPlay.getNumberOfFrames() - 1)) {
                                        eqFinal.post(this);
                                    } else {
                                        eqFinal.removeCallbacks(this);
                                        eqFinal.setImageResource(R.drawable.lista_item_play_animation);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                    }

                    // The highlighted name marks the song that is playing now.
                    holder.ime_text.setTextColor(VratiRoditelja().getResources().getColor(R.color.themeMainColor));
                }
            }
            else
            if(fazaUcitavanja&& Staticke.bckPlayer!=null)
            {
                if( listaZaAdapter.get(position).getID() ==idTrenutnoPustenePesme)
                {
                    if(fragmentListSongsadapterInterface!=null)
                        fragmentListSongsadapterInterface.PokreniAnimacijuUcitavanjeElementListe(holder.equilizer);
                }
           }

            ProgressBar mProgressBar=convertView.findViewById(R.id.progressBar);
            // Download progress is looked up in the activity by song id, not by row position.
            if(VratiRoditelja().proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID()))
            {
                mProgressBar.setProgress(VratiRoditelja().VratitrenutniProgress(listaZaAdapter.get(position).getID()));
                mProgressBar.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.download_active_list_item_background_color_novo));
            }else
            {
                // Progress is reset to 0 when hidden so a recycled row never shows another song's
                // progress.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);

                convertView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.standard_list_item_background_color_novo));
            }

            // Downloaded songs get the theme background and a checked MarkableImageView; the else
            // branch clears both so recycled rows lose the mark.
            if(VratiRoditelja().bazaUspavanki.isDownloaded(listaZaAdapter.get(position).getID()))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imageView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    holder.imageView.setChecked(true);
                } else {
                    holder.imageView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    holder.imageView.setChecked(true);
                }
            }
            else
            {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    holder.imageView.setBackground(null);
                    holder.imageView.setChecked(false);
                }
                else{
                    holder.imageView.setBackgroundDrawable(null);
                    holder.imageView.setChecked(false);
                }
            }

        }
        else
        {
            // A recycled song row's tap would play that row's song.
            convertView.setOnClickListener(null);
            // Song content is hidden; the wrapper is shown here and hidden again below if no ad is
            // available, which leaves an empty row.
            holder.rootview.setVisibility(View.GONE);
            holder.nativeAdWrapper.setVisibility(View.VISIBLE);



            // Check if ad exists for position
            if (MainActivity.nativeAdsManager.isNativeAdForPositionLoaded(position)) {
                InsertNativeInstallAdInView(position, holder.nativeAdWrapper);

                holder.nativeAdWrapper.setVisibility(View.VISIBLE);

            } else {

                HouseAdItem houseAdItem=MainActivity.houseAdsManager.ReturnHouseAdItemForPosition(position);

                if(houseAdItem!=null)
                {
                    InsertHouseAd(houseAdItem,holder.nativeAdWrapper);
                    holder.nativeAdWrapper.setVisibility(View.VISIBLE);
                }
                // Hide view contain ad
                else
                holder.nativeAdWrapper.setVisibility(View.GONE);

            }

        }
        return  convertView;
    }


    //Ovo ovde je da omogucava da iz adapteraa pozivan metode interface-a,koji implemenira fragment,koji me korisit u ovom adapteru.
    private MainActivity VratiRoditelja()
    {
        // The activity is reached through the fragment, so every getView path that uses it depends
        // on the interface being set.
        if(fragmentListSongsadapterInterface!=null)
            return fragmentListSongsadapterInterface.VratiRoditelja();
        return  null;
    }



    //Interface koji implementira fragment koji koristi ovaj adapter. Omogucava adapteru komunikaciju sa fragmentom.
    public interface FragmentListSongsadapterInterface
    {
        //Vraca roditeljsku aktivnost fragmenta
        MainActivity VratiRoditelja();

        /**
         * The fragment receives either the row position or the row's equalizer view; play, options
         * and loading-animation logic live there, not in the adapter.
         */
        void PustiZaustaviPesmu(int pozicijaPesme);
        void UpaliMoreOptionsView(int pozicijaPesme);
        void PokreniAnimacijuUcitavanjeElementListe(ImageView imageView);
        void ZaustaviAnimacijuEquilizer(ImageView imageView);
    }

    //Ista metoda kao u fragmentu koji koristi ovaj adapter
    public void ZaustaviAnimacijuEquilizer(ImageView imageView)
    {
        // The shared static is cleared first, so any running frame-watch runnable stops on its
        // next pass.
        Staticke.animacijaSongElementPlay=null;

        // The view is null-guarded, but the static is cleared either way.
        if(imageView!=null)
        {
            imageView.clearAnimation();
            imageView.setAnimation(null);
            imageView.setVisibility(View.INVISIBLE);
        }
    }


    //Ubacuje native ad view za datu poziciju u prosledjeni kontejner
    private  void InsertNativeInstallAdInView(int position,ViewGroup viewGroup)
    {
        // The ad manager returns the model by list position; a null model leaves the wrapper's
        // current children untouched.
        NativeAdsModel nativeAdsModel=MainActivity.nativeAdsManager.returnNativeAdModelForPositionInList(position);

        if(nativeAdsModel!=null)
        {
            View offerView=nativeAdsModel.returnViewForInflatingInAdapter();

            try {
                // A view can have only one parent, and addView throws if it still has one, so the
                // ad view is first detached from its previous wrapper; with no parent the cast or
                // removeView throws and is ignored.
                ViewGroup parent = (ViewGroup) offerView.getParent();
                parent.removeView(offerView);
            } catch (Exception e) {
            }

            try {
                // Clears whatever ad this recycled wrapper showed earlier.
                viewGroup.removeAllViews();
            }
            catch (Exception e){}

            viewGroup.addView(offerView);
        }

    }


    private  void InsertHouseAd(HouseAdItem houseAdsItem,ViewGroup viewGroup)
    {
        // The same custom view object is reused on every bind of this item, so it is detached from
        // its old parent below before it is added.
        View houseView=houseAdsItem.getHouseAdCustomView();
        houseAdsItem.IfNotPopulatedPopulateCustomView();

        try {
            ViewGroup parent = (ViewGroup) houseView.getParent();
            parent.removeView(houseView);
        } catch (Exception e) {
        }

        try {
            viewGroup.removeAllViews();
        }
        catch (Exception e){}

        viewGroup.addView(houseView);

    }




    private  boolean isNativeAdPosition(int pozicija)
    {
        boolean izlaz=false;

        // Linear scan of the configured native ad slots; it returns true at the first slot whose
        // list position equals the row. For example, a slot at 5 makes row 5 an ad row, and an
        // empty configuration means no ad rows at all.
        for(NativeAdInitializer nativeAdInitializer: EntryData.ADMOB_NATIVE_ADVANCED_ADS)
        {
            if(nativeAdInitializer.getPositionInList()==pozicija)
            {
                izlaz=true;
                break;
            }
        }

        return  izlaz;
    }



    /**
     * Per-row view references filled in getView.
     */
    public static class Holder
    {
        ImageView moreoptions;
        MarkableImageView imageView;
        TextView ime_text;
        TextView duzina_pesme;
        ImageView equilizer;
        RelativeLayout rootview;

        RelativeLayout nativeAdWrapper;
        /**
         * Only looked up for song rows, so it stays null in an ad row's Holder.
         */
        RelativeLayout offline_mask;
    }





    public void listChanged(ArrayList<DatabaseElementUspavanka> novaLista)
    {
        // The reference is swapped, not copied, and notifyDataSetChanged makes the ListView rebind
        // its visible rows through getView.
        listaZaAdapter=novaLista;
        notifyDataSetChanged();
    }


}
