// Stand-in for the Play services Tasks interface OnCompleteListener, written for this project; not
// the real SDK.
package com.google.android.gms.tasks;

/** Told when a task has completed, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
