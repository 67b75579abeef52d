// Stand-in for the Google Mobile Ads SDK class LoadAdError, written for this project; not the real SDK.
package com.google.android.gms.ads;

/** The error an ad load ends with, e.g. code 3 "No fill". */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
