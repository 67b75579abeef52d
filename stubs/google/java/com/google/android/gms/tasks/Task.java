// Stand-in for the Play services Tasks class Task, written for this project; not the real SDK.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A task that has already completed successfully (the stand-ins never fail). Listeners are
 * called later on the main looper.
 */
public class Task<TResult> {

    private final TResult result;

    /** Used by the other stand-ins to hand back a completed task. */
    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    /** The listener is skipped if the activity has been destroyed by the time it would run. */
    public Task<TResult> addOnCompleteListener(Activity activity,
            OnCompleteListener<TResult> listener) {
        // The SDK drops an activity-scoped listener once the activity stops; here only a destroyed
        // activity skips it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }

    /** Never called back: this task did not fail. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
