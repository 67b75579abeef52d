// Stand-in for the Firebase class FirebaseRemoteConfigSettings, written for this project; not the
// real SDK.
package com.google.firebase.remoteconfig;

/** Remote Config settings; without a server the fetch interval has no effect. */
public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {

        /**
         * Starts at 0 here, whereas the SDK's builder defaults to 12 hours (43200 seconds).
         */
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
