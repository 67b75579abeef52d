// Stand-in for the UMP SDK class FormError, written for this project; not the real SDK.
package com.google.android.ump;

/** Error of loading or showing a consent form; the stand-ins never produce one. */
public class FormError {

    private FormError() {
    }
}
