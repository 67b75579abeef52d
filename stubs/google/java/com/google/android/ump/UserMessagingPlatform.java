// Stand-in for the UMP SDK class UserMessagingPlatform, written for this project; not the real SDK.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads consent forms; loading always succeeds, later on the main looper. */
public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static void loadConsentForm(Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        // Context and failureListener are never used here, whereas the SDK reports load failures
        // to failureListener.
        new Handler(Looper.getMainLooper()).post(
                () -> successListener.onConsentFormLoadSuccess(new ConsentForm()));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
