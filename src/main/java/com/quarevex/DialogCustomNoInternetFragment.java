/*
 * Shows a frameless, translucent dialog with a message and one button that closes it, and reports
 * every close to MainActivity. newInstance builds it with a title argument. onCreateView inflates
 * the layout, fills the message from string resources and wires the OK button to
 * dismissAllowingStateLoss. onDismiss then resolves the activity through VratiRoditelja and calls
 * UgasenCustomDijalogNoInternet.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

/**
 * Tells the user there is no internet connection. MainActivity shows at most one at a time; closing
 * calls UgasenCustomDijalogNoInternet so it can be shown again.
 */
public class DialogCustomNoInternetFragment extends DialogFragment {

    TextView noInternetText;
    Button noInternetOk;

    public DialogCustomNoInternetFragment() {
        // The style is set in the constructor because setStyle must run before the dialog is
        // created. With no frame and a translucent theme, the inflated layout draws the whole
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public static DialogCustomNoInternetFragment newInstance(String title) {
        DialogCustomNoInternetFragment fragment = new DialogCustomNoInternetFragment();

        Bundle ubace = new Bundle();
        ubace.putString("title", title);
        fragment.setArguments(ubace);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_custom_no_internet_dialog, container, false);

        noInternetText = layout.findViewById(R.id.no_internet_text);
        noInternetText.setText(getResources().getString(R.string.nema_interneta));

        noInternetOk = layout.findViewById(R.id.no_internet_ok);
        noInternetOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the button close the dialog even after the activity has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        return layout;
    }

    /**
     * OK, back and any other dismiss all end here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainActivity roditeljic = VratiRoditelja();
        // The notification is skipped when neither the attached activity nor the static reference
        // is set.
        if (roditeljic != null) {
            roditeljic.UgasenCustomDijalogNoInternet();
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
