/*
 * Process-wide wrapper over Firebase Remote Config for two ad settings. initialize registers
 * in-app defaults, starts a fetch bound to the given activity, and activates the fetched values
 * when it succeeds. The two getters then read through the Firebase singleton. initialized becomes
 * true before the fetch finishes, so early reads return the defaults or values activated on an
 * earlier run.
 */
package com.calvinex.android.drawindiettimer.classic.preference;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyRemoteConfig {

    private static final String REMOTE_CONFIG_KEY_ADS_AFTER_EXERCISE = "ads_after_exercise";
    private static final String REMOTE_CONFIG_KEY_ADS_INTERVAL_EXERCISE = "ads_interval_exercise";

    /**
     * The getters serve these until a fetch is activated, and whenever the key is absent on the
     * server.
     */
    private static final boolean REMOTE_CONFIG_KEY_ADS_AFTER_EXERCISE_DEFAULT = false;
    private static final long REMOTE_CONFIG_KEY_ADS_INTERVAL_EXERCISE_DEFAULT = 60;

    private Activity activity = null;
    private boolean initialized = false;

    private FirebaseRemoteConfig remoteConfig;

    public static MyRemoteConfig getInstance() {
        return MyRemoteConfig.SingletonHolder.singleton;
    }

    private static class SingletonHolder {
        private final static MyRemoteConfig singleton
                = new MyRemoteConfig();
    }

    private MyRemoteConfig() {
    }

    public void initialize(Activity a) {
        // 初期化更新
        activity = a;
        initialized = true;
        // リモートコンフィグ初期化処理
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        Map<String, Object> remoteConfigKeyValues = new LinkedHashMap<>();
        remoteConfigKeyValues.put(REMOTE_CONFIG_KEY_ADS_AFTER_EXERCISE, REMOTE_CONFIG_KEY_ADS_AFTER_EXERCISE_DEFAULT);
        remoteConfigKeyValues.put(REMOTE_CONFIG_KEY_ADS_INTERVAL_EXERCISE, REMOTE_CONFIG_KEY_ADS_INTERVAL_EXERCISE_DEFAULT);
        remoteConfig.setDefaults(remoteConfigKeyValues);
        // Fetches within 3600 seconds of the last successful one are served from the local cache
        // instead of the server.
        long cacheExpiration = 3600; // キャッシュ有効期間（秒）
        // Reads back the settings set just above; with developer mode disabled the cache period
        // stays 3600.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0; // 開発者モードではキャッシュ無し
        }
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops and a late completion is dropped.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity,new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Fetched values stay hidden from the getters until activateFetched runs; on
                // failure only a log line is written and the earlier values remain.
                if (task.isSuccessful()) {
                    // 取得成功
                    remoteConfig.activateFetched();
                } else {
                    Log.d("debug", "Fetch Failed ! ********");
                }
            }
        });
    }

    public boolean getAdsAfterExercise() {
        checkInitialized();
        // Reads through FirebaseRemoteConfig.getInstance rather than the field, and both refer to
        // the same default instance.
        return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_KEY_ADS_AFTER_EXERCISE);
    }

    public long getAdsIntervalExercise() {
        checkInitialized();
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_KEY_ADS_INTERVAL_EXERCISE);
    }

    private void checkInitialized() {
        // 初期化チェック
        if (!initialized) {
            throw new RuntimeException("RemoteConfig is not initialized !");
        }
    }
}
