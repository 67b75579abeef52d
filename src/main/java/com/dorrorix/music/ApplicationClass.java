/*
 * Enables MultiDex when the base context is attached, then on creation picks a persisted A/B setup
 * and publishes the application context in a static field. Static fields also hold a consent form
 * reference and the chosen setup for other code to read.
 */
package com.dorrorix.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.ump.ConsentForm;

import java.util.Random;

public class ApplicationClass extends MultiDexApplication {

    //Static fields which gives status for consent manager
    public static ConsentForm consentForm = null;
    //Static field which defines global context of application
    public static Context appContext = null;

    public static final String FLURRY_ANALYTICS_TAG = "flurry_analytics_tag";

    /**
     * Returns true only when a consent form has been stored and the flag is true; a null form or a
     * false flag both give false.
     */
    public static boolean IsManageConsentBtnRequired(boolean flag){
        if(consentForm != null){
            if(flag){
                return true;
            }
        }
        return false;
    }


    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so MultiDex is installed before onCreate and before
        // classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    //Field used to store instance of activity
    AppCompatActivity  actForAdvertisingId = null;
    String gPlayServicesUserId = "";

    public enum AppSetup {
        AppSetUp_A, AppSetUp_B
    }
    public static AppSetup appSetup;

    @Override
    public void onCreate()
    {
        super.onCreate();
        SetAppSetUp();
        appContext = getApplicationContext();
    }

    private void SetAppSetUp() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The seed is drawn once and stored, so an install keeps the same setup on every launch.
        // nextInt(1000) gives 0 to 999: a seed of 501 or more selects A, and 0 to 500 selects B,
        // so a seed of 500 gives B.
        if (!sp.contains("app_setup")) {
            int seed = new Random().nextInt(1000);
            sp.edit().putInt("app_setup", seed).apply();
        }
        int storedSeed = sp.getInt("app_setup", 0);
        if (storedSeed > 500) {
            appSetup = AppSetup.AppSetUp_A;
        } else {
            appSetup = AppSetup.AppSetUp_B;
        }
    }
}
