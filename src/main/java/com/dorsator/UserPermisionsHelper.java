/*
 * Drives Android runtime-permission requests for one Activity. It chooses between the system
 * prompt, an in-app explanation dialog, and a dialog that opens the app's settings page.
 * RequestUserPermission maps a request code to a permission name. It then combines
 * shouldShowRequestPermissionRationale with a per-code "refused once" flag in the default
 * SharedPreferences to pick one of those three paths. Both custom dialogs set
 * explanationDialogShown to true once shown and back to false on dismiss, so callers can poll
 * whether one is open. Notification permission takes a separate path that skips when already
 * granted and stops after two stored attempts.
 */
package com.dorsator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorrorix.music.R;

public class UserPermisionsHelper
{
    /**
     * Default preferences store that holds both the refused-once flags and the notification
     * request counters.
     */
    SharedPreferences sp;
    private Activity activityInstance;
    /**
     * Request codes double as preference-key suffixes and as the codes passed to
     * requestPermissions and startActivityForResult. For example, 2000 yields the key
     * "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2000".
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST=2000;
    public static final int sPERMISSIONS_POST_NOTIFICATIONS_CONST=2002;
    public final static String permission_req_num_prefix_key = "permission_req_num_prefix_key";
    /**
     * Sentinel for a request code with no mapped permission; it is compared with equals before any
     * system call.
     */
    private final String userPermissionNotFound="USER_PERMISSION_NOT_FOUND";
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    public UserPermisionsHelper(Activity activityInstance)
    {
        this.activityInstance = activityInstance;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }
    /**
     * True while one of the two custom dialogs is on screen. It is set after show() and cleared by
     * each dialog's dismiss listener, which also runs when a button dismisses the dialog.
     */
    boolean explanationDialogShown = false;

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    /**
     * Only code 2000 maps to a permission, so any other code, including 2002, returns false
     * without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(int requestCode) {

        String userPermissionName=userPermissionNotFound;

        if(requestCode==sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
            userPermissionName= Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if(userPermissionName.equals(userPermissionNotFound))
        {
            return false;
        }
        return ContextCompat.checkSelfPermission(activityInstance, userPermissionName) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * lastAction matters only on the rationale path. There, the storage explanation appears only
     * when lastAction equals "sDownloadSongClikedLast".
     */
    public void RequestUserPermission(int requestCode, String lastAction)
    {

        Log.i("permisssion_test","RequestUserPermission");

        String userPermissionName=userPermissionNotFound;
        if(requestCode==sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
            userPermissionName=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if(userPermissionName.equals(userPermissionNotFound))
        {
            return;
        }

        // A true rationale means the user denied earlier without blocking further prompts. Storing
        // the flag lets later calls tell a lasting denial (rationale false, flag true) from a
        // first request (rationale false, flag false).
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance,userPermissionName )) {

            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+Integer.toString(requestCode),true).apply();
            ShowBackupDialogIfUserRefused(userPermissionName,requestCode, lastAction);

        } else {

            // Nothing here resets this flag. Once it is set, every later call with a false
            // rationale goes to the settings dialog instead of the system prompt.
            boolean userRefusedPermissionOnce= sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+Integer.toString(requestCode),false);

            if(!userRefusedPermissionOnce)
            {
                ShowSystemDialogForPermission(userPermissionName,requestCode);
            }
            else
            {
                ShowBackupDialogIfNotShownAgainChoosen(requestCode);
            }
        }
    }

    private void ShowSystemDialogForPermission(String userPermissionName, int requestCode)
    {
        // The outcome arrives asynchronously in the Activity's onRequestPermissionsResult with
        // this same requestCode.
        ActivityCompat.requestPermissions(activityInstance, new String[]{userPermissionName}, requestCode);

        Log.i("permisssion_test","ShowSystemDialogForPermission");
    }

    private void ShowBackupDialogIfUserRefused(final String userPermissionName,final int requestCode, String lastAction)
    {
        String explenationDialogText="";

        if(requestCode==sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
            // the storage explanation is only shown when a song download triggered the request
            if(!lastAction.equals("sDownloadSongClikedLast"))
            {
                return;
            }
            explenationDialogText=activityInstance.getString(R.string.write_external_storage_permission).replace("{{APP_NAME}}",activityInstance.getString(R.string.app_name));
            explenationDialogText+="\n"+activityInstance.getString(R.string.please_tap_allow);
        }

            new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setExplanationDialogShown(false);
                        }
                    })
                    .setTitle(activityInstance.getString(R.string.permission_required))
                    .setMessage(explenationDialogText) //here explanation is different for each permission
                    .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(activityInstance.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Accepting the explanation leads straight to the system prompt. The
                            // following dismiss triggers the listener that clears
                            // explanationDialogShown.
                            ShowSystemDialogForPermission(userPermissionName,requestCode);
                            dialog.dismiss();

                        }
                    })
                    .setIcon(R.mipmap.ic_launcher)
                    .show();

            // Set only after show() returns, so the flag reflects a dialog that was actually built
            // and displayed.
            setExplanationDialogShown(true);
    }
    private void ShowBackupDialogIfNotShownAgainChoosen(final int requestCode)
    {
        //here we will show the dialog
        String explenationDialogText="";

        if(requestCode==sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        explenationDialogText=activityInstance.getString(R.string.permission_denial_of_write_external_storage_message).replace("{{APP_NAME}}",activityInstance.getString(R.string.app_name));


        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(explenationDialogText) //here explanation is different for each permission
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Any exception from building or starting the settings intent is
                        // swallowed. The dialog is still dismissed below.
                        try {
                            // The "package:" URI scopes the settings screen to this app's own
                            // details page. That page is where the user can grant a permission the
                            // system will no longer prompt for.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activityInstance.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            activityInstance.startActivityForResult(intent, requestCode);
                        } catch (Exception e) {


                        }
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

        setExplanationDialogShown(true);
    }
    /**
     * Order matters here. The grant check comes first, so an already-allowed state never consumes
     * an attempt. The cap check then counts this attempt before the request is made.
     */
    public void requestNotificationPermissionIfRequired()
    {
        if(isPostNotificationAllowed())
        {
            return;
        }
        // With a maximum of 2: a stored count of 0 becomes 1 and a request follows; 1 becomes 2
        // and a request follows; at 2 the method returns here. That allows at most two system
        // prompts across app launches.
        if(maxNumberForPermissionRequestsReached(UserPermisionsHelper.sPERMISSIONS_POST_NOTIFICATIONS_CONST,2))
        {
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
        {
            String[] permissions={Manifest.permission.POST_NOTIFICATIONS};
            activityInstance.requestPermissions(permissions,UserPermisionsHelper.sPERMISSIONS_POST_NOTIFICATIONS_CONST);
        }

    }
    boolean isPostNotificationAllowed()
    {
        // Before API 33, posting notifications needs no runtime grant, so it counts as allowed.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU)
        {
            return true;
        }
        return ActivityCompat.checkSelfPermission(activityInstance, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Combines a check with an increment. It returns true when the stored count is at or above
     * maximum; otherwise it bumps the count and returns false, so each false result uses up one
     * attempt. The key for notifications is "permission_req_num_prefix_key2002".
     */
    private boolean maxNumberForPermissionRequestsReached(int requestCode, int maximum)
    {
        int numberOfRequestedPermission = sp.getInt(permission_req_num_prefix_key +requestCode,0);

        if(numberOfRequestedPermission>=maximum)
        {
            return true;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate second call already sees the new count.
        sp.edit().putInt(permission_req_num_prefix_key +requestCode,(numberOfRequestedPermission+1)).apply();
        return false;
    }

}
