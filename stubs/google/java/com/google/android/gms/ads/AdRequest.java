// Stand-in for the Google Mobile Ads SDK class AdRequest, written for this project; not the real SDK.
package com.google.android.gms.ads;

/** An ad request; carries nothing, since the stand-ins never contact a server. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
