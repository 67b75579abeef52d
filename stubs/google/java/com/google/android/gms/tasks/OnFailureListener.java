// Stand-in for the Play services Tasks interface OnFailureListener, written for this project; not
// the real SDK.
package com.google.android.gms.tasks;

/** Told when a task has failed. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
