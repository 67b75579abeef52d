/*
 * Wraps one native ad as a list row. The owner sets a listener and a NativeAd, then calls
 * populateNativeUnifiedAdView. That inflates list_item_native_unified_ad into this FrameLayout,
 * binds the headline, body, call-to-action and icon, attaches the ad to the NativeAdView and
 * notifies the listener. destroy releases the ad and empties the row, after which populate does
 * nothing until a new ad is set.
 */
package com.custom.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.music.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * A native ad row for the song lists. The ad models create one per load, hand it the loaded ad,
 * and show it only after it reports NativeAdLoaded. The adapters add it to a row's wrapper.
 */
public class ListItemNativeUnifiedAdView extends FrameLayout {

    /**
     * Its single callback fires only at the end of a populate that had an ad. It never fires when
     * the ad is null.
     */
    public interface ListItemNativeUnifiedInterface {
        void NativeAdLoaded();
    }

    private ListItemNativeUnifiedInterface listItemNativeUnifiedInterface;
    private NativeAd unifiedNativeAd;
    /**
     * The context used to inflate the row; the constructor takes an Activity, not a plain Context.
     */
    private Activity activity;

    public ListItemNativeUnifiedAdView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListItemNativeUnifiedInterface(ListItemNativeUnifiedInterface listItemNativeUnifiedInterface) {
        this.listItemNativeUnifiedInterface = listItemNativeUnifiedInterface;
    }

    /**
     * Only stores the reference; the views change only on the next populateNativeUnifiedAdView
     * call.
     */
    public void setUnifiedNativeAd(NativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    /**
     * Inflates the row layout into this view, fills it from the ad the way
     * AdMobNativeFullScreenInterstitial does, attaches the ad and only then reports it loaded.
     * Without an ad nothing happens.
     */
    public void populateNativeUnifiedAdView() {
        if (unifiedNativeAd == null) {
            return;
        }

        // A repeated call starts from an empty view, so the row is never inflated twice.
        removeAllViews();
        View view = inflate(activity, R.layout.list_item_native_unified_ad, this);

        // The layout must contain all five ids, or the calls below fail on a null view.
        NativeAdView nativeAdView = view.findViewById(R.id.native_unified_ad_view);
        ImageView ad_icon = view.findViewById(R.id.ad_icon);
        TextView ad_headline = view.findViewById(R.id.ad_headline);
        TextView ad_body = view.findViewById(R.id.ad_body);
        Button ad_call_to_action = view.findViewById(R.id.ad_call_to_action);

        // Selection lets marquee-ellipsized text scroll.
        ad_headline.setSelected(true);
        ad_body.setSelected(true);

        nativeAdView.setHeadlineView(ad_headline);
        nativeAdView.setBodyView(ad_body);
        nativeAdView.setCallToActionView(ad_call_to_action);
        nativeAdView.setIconView(ad_icon);

        // Each text comes straight from the ad. A null value shows as empty, because TextView
        // treats null text as an empty string.
        ad_headline.setText(unifiedNativeAd.getHeadline());
        ad_body.setText(unifiedNativeAd.getBody());
        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        // The icon is optional in a native ad, so its view collapses when the icon is absent
        // instead of leaving an empty gap.
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else {
            ad_icon.setVisibility(View.GONE);
        }

        // Asset views are registered and filled before the ad is attached, so the SDK binds its
        // click and impression tracking to them.
        nativeAdView.setNativeAd(unifiedNativeAd);

        if (listItemNativeUnifiedInterface != null) {
            listItemNativeUnifiedInterface.NativeAdLoaded();
        }
    }

    /**
     * Releases the ad and empties the view. Destroying when no ad was set is ignored.
     */
    public void destroy() {
        // unifiedNativeAd is also null on a second destroy. The exception that causes is
        // swallowed, so repeated calls are harmless.
        try {
            unifiedNativeAd.destroy();
        } catch (Exception ex) {
        }
        // Clearing the field makes a later populate return early until a new ad is set.
        unifiedNativeAd = null;
        removeAllViews();
    }
}
