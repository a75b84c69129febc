/*
 * Fetches Firebase Remote Config at start-up and reports the last_launch value it holds, with the
 * running version as its default, to the complete or failure listener.
 */
package com.services;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigHelper {

    public static final String KEY_LAST_LAUNCH = "last_launch";

    private RemoteConfigHelper() {
    }

    public static void fetch(String appVersion, RemoteConfigHelperCompleteListener completeListener,
                             RemoteConfigHelperFailureListener failureListener) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_LAST_LAUNCH, appVersion);
        config.setDefaultsAsync(defaults);
        config.fetchAndActivate().addOnCompleteListener(task -> {
            String lastLaunch = config.getString(KEY_LAST_LAUNCH);
            if (task.isSuccessful()) completeListener.onConfigLoaded(lastLaunch);
            else failureListener.onConfigFailed(lastLaunch, task.getException());
        });
    }

    public interface RemoteConfigHelperCompleteListener {
        void onConfigLoaded(String lastLaunch);
    }

    public interface RemoteConfigHelperFailureListener {
        void onConfigFailed(String lastLaunch, Throwable error);
    }
}
