/*
 * An overlay FrameLayout that starts hidden and becomes visible through ShowLoader. Its Continue
 * button hides it again and then calls the registered OnContinueClickListener. The listener is
 * optional and can be set before or after ShowLoader, because the click handler reads it at click
 * time.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorrorix.music.R;

/**
 * Full-screen overlay shown when MainActivity starts fresh. It holds a progress indicator and a
 * Continue button; Continue hides the overlay and tells the listener (the entry interstitial).
 * MainActivity ignores back while it is visible.
 */
public class LoaderView extends FrameLayout {

    public interface OnContinueClickListener {
        void ContinueButtonClicked();
    }

    private OnContinueClickListener onContinueClickListener;
    private ProgressBar loaderProgress;
    private Button continueButton;

    /**
     * This is the only constructor, and it is the one layout inflation calls. Creating the view in
     * code needs an AttributeSet, or null.
     */
    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // loader_view has a <merge> root, so its children are added straight into this layout.
        inflate(context, R.layout.loader_view, this);
        loaderProgress = findViewById(R.id.loader_progress);
        continueButton = findViewById(R.id.loader_continue_btn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the listener runs, so nothing the listener shows
                // next ends up under it.
                SakrijLoader();
                if (onContinueClickListener != null) {
                    onContinueClickListener.ContinueButtonClicked();
                }
            }
        });

        // While shown, the overlay consumes touches so the views behind it can't be pressed.
        setClickable(true);
        // Hidden until ShowLoader, so a recreated activity (which skips ShowLoader) has none.
        setVisibility(View.GONE);
    }

    public void setOnContinueClickListener(OnContinueClickListener onContinueClickListener) {
        this.onContinueClickListener = onContinueClickListener;
    }

    /**
     * Makes the spinner and the button visible along with the overlay itself. Calling it while the
     * overlay is already shown changes nothing.
     */
    public void ShowLoader() {
        loaderProgress.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    private void SakrijLoader() {
        setVisibility(View.GONE);
    }

    /**
     * Called from MainActivity.onPause. Nothing runs in the background (no timers or callbacks),
     * so there is nothing to stop; the overlay keeps its state and the user finds it as left.
     */
    public void onPause() {
    }
}
