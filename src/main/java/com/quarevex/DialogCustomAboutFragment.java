/*
 * A full-screen translucent dialog that finds a song in MainActivity's bazaUspavanki by an id from
 * the default preferences and fills six TextViews with "label: value" lines. onCreateView inflates
 * the layout, wires OK to dismiss and fills the views right away, so the parent activity and its
 * database must be ready when the view is created. Every dismissal is reported to
 * MainActivity.UgasenCustomDijalogAbout. VratiRoditelja supplies the activity in both places.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

/**
 * Shows the details of the song whose id was stored under KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS
 * (default 1, as in the more-options dialog): title, performer, author, website, licence and
 * licence URL. Opened from More options through MainActivity.UpaliAboutView.
 */
public class DialogCustomAboutFragment extends DialogFragment {

    TextView aboutTitle, aboutPerformer, aboutAuthor, aboutWebsite, aboutLicence, aboutLicenceUrl;
    Button aboutOk;

    public DialogCustomAboutFragment() {
        // Set in the constructor so the style is in place before the dialog is built. The dialog
        // then has no window frame and a see-through background behind the layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * The value goes into the arguments because the system recreates fragments through the empty
     * constructor and restores only their arguments.
     */
    public static DialogCustomAboutFragment newInstance(String title) {
        DialogCustomAboutFragment fragment = new DialogCustomAboutFragment();

        Bundle ubace = new Bundle();
        ubace.putString("title", title);
        fragment.setArguments(ubace);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_custom_about_dialog, container, false);

        aboutTitle = layout.findViewById(R.id.about_title);
        aboutPerformer = layout.findViewById(R.id.about_performer);
        aboutAuthor = layout.findViewById(R.id.about_author);
        aboutWebsite = layout.findViewById(R.id.about_website);
        aboutLicence = layout.findViewById(R.id.about_licence);
        aboutLicenceUrl = layout.findViewById(R.id.about_licence_url);

        aboutOk = layout.findViewById(R.id.about_ok);
        aboutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception if OK is tapped after the activity
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // Read once, when the view is created. A later change to the preference needs a new dialog
        // before it shows.
        int IDuBaziKliknuto = sp.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        PodesiDijalogAbout(IDuBaziKliknuto);

        return layout;
    }

    void PodesiDijalogAbout(int idUbazi) {
        // The id must exist in the database, because the result is used directly below.
        DatabaseElementUspavanka trenutnaPesma = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(idUbazi);

        aboutTitle.setText(SastaviRed(R.string.about_title_label, trenutnaPesma.getIme()));

        // A song without a performer gets no performer line at all.
        if (trenutnaPesma.getSongPerformer().equals(Staticke.identifikator_pesma_nema_performera)) {
            aboutPerformer.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so calling PodesiDijalogAbout again for another
            // song brings back a line an earlier call hid.
            aboutPerformer.setVisibility(View.VISIBLE);
            aboutPerformer.setText(SastaviRed(R.string.about_performer_label, trenutnaPesma.getSongPerformer()));
        }

        aboutAuthor.setText(SastaviRed(R.string.about_author_label, trenutnaPesma.getAutor()));
        aboutWebsite.setText(SastaviRed(R.string.about_website_label, trenutnaPesma.getWebsite()));
        aboutLicence.setText(SastaviRed(R.string.about_licence_label, trenutnaPesma.getLicenca()));
        aboutLicenceUrl.setText(SastaviRed(R.string.about_licence_url_label, trenutnaPesma.getLicencaUrl()));
    }

    // "Label: value"; a missing value shows as an empty string, not "null".
    private String SastaviRed(int labelaResId, String vrednost) {
        // For example, a label reading Author with the value null gives "Author: ".
        return getResources().getString(labelaResId) + ": " + (vrednost == null ? "" : vrednost);
    }

    /**
     * OK, back and any other dismiss all end here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the dialog is closed before the activity is told.
        super.onDismiss(dialog);
        MainActivity roditeljic = VratiRoditelja();
        // The parent is null when the fragment is detached and no static activity was assigned;
        // then nothing is reported.
        if (roditeljic != null) {
            roditeljic.UgasenCustomDijalogAbout();
        }
    }

    public MainActivity VratiRoditelja() {
        // After the fragment is detached getActivity() is null, so the static reference is used.
        MainActivity roditeljic = (MainActivity) getActivity();
        if (roditeljic == null) {
            roditeljic = Staticke.roditeljfragmenata;
        }
        return roditeljic;
    }
}
