/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served here).
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
