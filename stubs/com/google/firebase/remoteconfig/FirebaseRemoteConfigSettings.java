// Stand-in for Firebase Remote Config (no server can be reached from here): its settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
