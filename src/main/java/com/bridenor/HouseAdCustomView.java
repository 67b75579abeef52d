/*
 * Inflates house_ad_custom_view into this RelativeLayout and shows one house ad item that a
 * HouseAdCustomViewInterface supplies. Every constructor stores the context and then calls init,
 * which looks up the title, button and icon and routes their taps to the interface. The owner
 * calls setHouseAdCustomViewInterface and then PopulateHouseAd to fill the views. The interface is
 * the only link between the view, its item and its click handling.
 */
package com.bridenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.music.R;
import com.bridenor.HouseAds.HouseAdItem;

/**
 * Shows a house ad item. A tap on the title, icon or button all forward to the same callback.
 */
public class HouseAdCustomView extends RelativeLayout {

    /**
     * Kept in a field because init needs it for inflate; every constructor assigns it before
     * calling init.
     */
    Context context;
    TextView appTitle, callToActionTxt;
    Button callToActionBtn;
    ImageView appIcon;

    //sets all layout elements and onclick listeners
    private void init() {

        // Passing this as the root attaches the layout to this view, so the returned view is this
        // view and the lookups below search its new children.
        View view = inflate(context, R.layout.house_ad_custom_view, this);

        appTitle = view.findViewById(R.id.appinstall_headline);
        // Selected so the headline can run as a marquee when its layout ellipsizes that way.
        appTitle.setSelected(true);
        callToActionBtn = view.findViewById(R.id.appinstall_call_to_action);
        appIcon = view.findViewById(R.id.appinstall_app_icon);

        appIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are attached before any interface is set, so they read the field at
                // click time. Clicks with no interface set are ignored.
                if (houseAdCustomViewInterface != null)
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
            }
        });

        callToActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (houseAdCustomViewInterface != null)
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
            }
        });

        appTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (houseAdCustomViewInterface != null)
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
            }
        });
    }

    //constructor that instantiates layout from Activity
    public HouseAdCustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HouseAdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HouseAdCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    //INTERFACE
    public interface HouseAdCustomViewInterface {
        /**
         * Called for a tap on any of the three views, with no indication of which one was tapped.
         */
        void HouseAdCustomViewClicked();

        /**
         * The returned item supplies the title text, the button text and the icon's drawable
         * resource id.
         */
        HouseAdItem ReturnHouseAdItem();
    }

    /**
     * Starts as null. Setting it again replaces the previous interface, and the listeners use the
     * new one on their next tap because they read this field each time.
     */
    HouseAdCustomViewInterface houseAdCustomViewInterface = null;

    public void setHouseAdCustomViewInterface(HouseAdCustomViewInterface houseAdCustomViewInterface) {
        this.houseAdCustomViewInterface = houseAdCustomViewInterface;
    }

    /**
     * Does nothing when there is no interface or item, leaving the previous contents.
     * ReturnHouseAdItem is called once per field, so it should return the same item each time.
     */
    public void PopulateHouseAd() {
        if (houseAdCustomViewInterface != null) {
            if (houseAdCustomViewInterface.ReturnHouseAdItem() != null) {
                appTitle.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getAppTitle());
                callToActionBtn.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getCallToAction());
                // getAppIconRID goes straight to setImageResource, so it must be a drawable
                // resource id from this app.
                appIcon.setImageResource(houseAdCustomViewInterface.ReturnHouseAdItem().getAppIconRID());
            }
        }
    }
}
