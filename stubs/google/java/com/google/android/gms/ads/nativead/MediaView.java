// Stand-in for the Google Mobile Ads SDK class MediaView, written for this project; not the real SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Area for the ad's main media; the stand-in ads carry no media, so it stays empty. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
