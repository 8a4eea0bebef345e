// Stand-in for Firebase Remote Config 19.x (not served): com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.
// The program sets no option, so the settings carry none.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
