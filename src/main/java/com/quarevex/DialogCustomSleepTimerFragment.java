/*
 * Builds a frameless dialog of six tappable duration rows and turns a tap into a started sleep
 * timer. onCreateView gives each entry of ID_OPCIJA its own listener, and each listener carries
 * the entry's index. IzaberiOpciju saves that index to the default shared preferences, asks
 * MainActivity to start the timer and closes the dialog. onDismiss then tells MainActivity,
 * through UgasenCustomDijalogSleepTimer, that the dialog is gone. The parent is resolved by
 * VratiRoditelja, which uses the static reference once the fragment is detached.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

/**
 * Lets the user pick one of the six sleep-timer durations (1 min .. 10 h). The choice is stored
 * under KLJUC_INDEKS_SELEKTOVANE_SLEEP_TIMER_OPCIJE (0..5), MainActivity.UkljuciSleepTimer starts
 * the timer, and the dialog closes.
 */
public class DialogCustomSleepTimerFragment extends DialogFragment {

    // Index in this array is the stored option, matching MainActivity.PosaljiAlarmIntentReceiveru.
    private static final int[] ID_OPCIJA = new int[]{
            R.id.sleep_option_1,
            R.id.sleep_option_2,
            R.id.sleep_option_3,
            R.id.sleep_option_4,
            R.id.sleep_option_5,
            R.id.sleep_option_6
    };

    public DialogCustomSleepTimerFragment() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public static DialogCustomSleepTimerFragment newInstance(String title) {
        DialogCustomSleepTimerFragment fragment = new DialogCustomSleepTimerFragment();

        Bundle ubace = new Bundle();
        ubace.putString("title", title);
        fragment.setArguments(ubace);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_custom_sleep_timer_dialog, container, false);

        // The loop index is copied into a final local because the anonymous listener can only
        // capture effectively final variables, and i keeps changing. Tapping the third row (i = 2)
        // therefore stores 2.
        for (int i = 0; i < ID_OPCIJA.length; i++) {
            final int izabranaOpcija = i;
            // Every id in ID_OPCIJA must exist in the inflated layout, since the listener is set
            // on the view without a check.
            TextView opcija = layout.findViewById(ID_OPCIJA[i]);
            opcija.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IzaberiOpciju(izabranaOpcija);
                }
            });
        }

        return layout;
    }

    /**
     * The option is written before UkljuciSleepTimer runs, because it reads the option from the
     * same preferences to compute the alarm time.
     */
    private void IzaberiOpciju(int izabranaOpcija) {
        MainActivity roditeljic = VratiRoditelja();
        // The activity is the Context for the default preferences, so the value goes to the same
        // preferences MainActivity reads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(roditeljic);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The read in UkljuciSleepTimer right after this line therefore already sees the new
        // index.
        prefs.edit().putInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEP_TIMER_OPCIJE, izabranaOpcija).apply();

        roditeljic.UkljuciSleepTimer();

        // Dismissing this way avoids the exception a plain dismiss throws after the activity state
        // has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Every way of closing (a choice, back, dismiss) ends here, so the activity always learns the
     * dialog is gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainActivity roditeljic = VratiRoditelja();
        if (roditeljic != null) {
            roditeljic.UgasenCustomDijalogSleepTimer();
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
