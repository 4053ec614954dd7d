/*
 * Process-wide store for timer, notification and photo settings kept in one private
 * SharedPreferences file. initialize opens that file and keeps the context. Every accessor reads
 * sp directly, so initialize has to run first. Each getter reads its key with a default and at
 * once writes the value back through its setter, so the first read of an unset key makes that
 * default permanent.
 */
package com.calvinex.android.drawindiettimer.classic.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvinex.android.drawindiettimer.classic.R;

public class MyLocalConfig {

    /**
     * Name of the private preferences file that holds every key below; changing it starts from
     * empty settings.
     */
    private static final String PREF_FILE_NAME = "current";

    /**
     * These strings are the stored identifiers; renaming one leaves values already saved under the
     * old name unread.
     */
    private static final String PREF_KEY_EXPLANE_SKIP_FLAG = "explane_skip_flag";
    private static final String PREF_KEY_NOTIFICATION_FLAG = "notification_flag";
    private static final String PREF_KEY_NEXT_TIME = "next_time";
    private static final String PREF_KEY_TOTAL_COUNT = "total_count";

    private static final String PREF_KEY_DRAW_IN_SEC = "draw_in_sec";
    private static final String PREF_KEY_RELEASE_SEC = "release_sec";
    private static final String PREF_KEY_REPEAT_COUNT = "repeat_count";

    private static final String PREF_KEY_MUTE_FLAG = "mute_flag";

    private static final String PREF_KEY_PHOTO1_TITLE = "photo1_title";
    private static final String PREF_KEY_PHOTO1_URI = "photo1_uri";
    private static final String PREF_KEY_PHOTO2_TITLE = "photo2_title";
    private static final String PREF_KEY_PHOTO2_URI = "photo2_uri";

    /**
     * Defaults returned, and then persisted, when a key has never been written.
     */
    private static final boolean DEFAULT_VALUE_EXPLANE_SKIP_FLAG = false;
    private static final boolean DEFAULT_VALUE_NOTIFICATION_FLAG = true;

    /**
     * Next time is kept as text; nothing here parses or validates it.
     */
    private static final String DEFAULT_VALUE_NEXT_TIME = "08:45";

    private static final int DEFAULT_VALUE_TOTAL_COUNT = 0;
    private static final int DEFAULT_VALUE_DRAW_IN_SEC = 4;
    private static final int DEFAULT_VALUE_RELEASE_SEC = 4;
    private static final int DEFAULT_VALUE_REPEAT_COUNT = 4;

    private static final boolean DEFAULT_VALUE_MUTE_FLAG = false;

    /**
     * The photo uri getters fall back to these empty strings, while the title getters use
     * R.string.picture instead.
     */
    private static final String DEFAULT_VALUE_PHOTO1_TITLE = "";
    private static final String DEFAULT_VALUE_PHOTO1_URI = "";
    private static final String DEFAULT_VALUE_PHOTO2_TITLE = "";
    private static final String DEFAULT_VALUE_PHOTO2_URI = "";

    /**
     * Set by initialize; the accessors use it without a null check.
     */
    private SharedPreferences sp = null;
    /**
     * Used only to resolve R.string.picture for the photo title defaults.
     */
    private Context context = null;
    private boolean initialized = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that a single instance across threads.
     */
    public static MyLocalConfig getInstance() {
        return SingletonHolder.singleton;
    }

    private static class SingletonHolder {
        private final static MyLocalConfig singleton
                = new MyLocalConfig();
    }

    private MyLocalConfig() {
    }

    /**
     * Can be called again to swap the context; the preference file stays the same.
     */
    public void initialize(Context c) {
        // 共有設定
        sp = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        context = c;
        // 初期化更新
        initialized = true;
    }

    private void checkInitialized() {
        // 初期化チェック
        if (!initialized) {
            throw new RuntimeException("LocalConfig is not initialized !");
        }
    }

    public void setExplaneSkipFlag(boolean explaneSkipFlag) {
        // 説明画面スキップフラグ設定
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREF_KEY_EXPLANE_SKIP_FLAG, explaneSkipFlag);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // following getter already sees the new value.
        edit.apply();
    }

    public boolean getExplaneSkipFlag() {
        // 説明画面スキップフラグ取得
        boolean explaneSkipFlag;
        explaneSkipFlag = sp.getBoolean(PREF_KEY_EXPLANE_SKIP_FLAG, DEFAULT_VALUE_EXPLANE_SKIP_FLAG);
        // 取得・設定・返却処理
        setExplaneSkipFlag(explaneSkipFlag);
        return explaneSkipFlag;
    }

    public void setNotificationFlag(boolean notificationFlag) {
        // 通知フラグ設定
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREF_KEY_NOTIFICATION_FLAG, notificationFlag);
        edit.apply();
    }

    public boolean getNotificationFlag() {
        // 通知フラグ取得
        boolean notificationFlag;
        notificationFlag = sp.getBoolean(PREF_KEY_NOTIFICATION_FLAG, DEFAULT_VALUE_NOTIFICATION_FLAG);
        // 取得・設定・返却処理
        setNotificationFlag(notificationFlag);
        return notificationFlag;
    }

    public void setNextTime(String strNextTime) {
        // 次回時刻設定
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_KEY_NEXT_TIME, strNextTime);
        edit.apply();
    }

    public String getNextTime() {
        // 次回時刻取得
        String strNextTime;
        strNextTime = sp.getString(PREF_KEY_NEXT_TIME, DEFAULT_VALUE_NEXT_TIME);
        // 取得・設定・返却処理
        setNextTime(strNextTime);
        return strNextTime;
    }

    public void setTotalCount(int totalCount) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREF_KEY_TOTAL_COUNT, totalCount);
        edit.apply();
    }

    public int getTotalCount() {
        // Nothing here increments the count; it changes only through setTotalCount.
        int totalCount = sp.getInt(PREF_KEY_TOTAL_COUNT, DEFAULT_VALUE_TOTAL_COUNT);
        setTotalCount(totalCount);
        return totalCount;
    }

    public void setDrawInSec(int intSec) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREF_KEY_DRAW_IN_SEC, intSec);
        edit.apply();
    }

    public int getDrawInSec() {
        // An unset key reads as 4 and 4 is stored; getReleaseSec and getRepeatCount behave the
        // same way.
        int intSec = sp.getInt(PREF_KEY_DRAW_IN_SEC, DEFAULT_VALUE_DRAW_IN_SEC);
        setDrawInSec(intSec);
        return intSec;
    }

    public void setReleaseSec(int intSec) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREF_KEY_RELEASE_SEC, intSec);
        edit.apply();
    }

    public int getReleaseSec() {
        int intSec = sp.getInt(PREF_KEY_RELEASE_SEC, DEFAULT_VALUE_RELEASE_SEC);
        setReleaseSec(intSec);
        return intSec;
    }

    public void setRepeatCount(int intCount) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREF_KEY_REPEAT_COUNT, intCount);
        edit.apply();
    }

    public int getRepeatCount() {
        int intCount = sp.getInt(PREF_KEY_REPEAT_COUNT, DEFAULT_VALUE_REPEAT_COUNT);
        setRepeatCount(intCount);
        return intCount;
    }

    public void setMute(boolean flag) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREF_KEY_MUTE_FLAG, flag);
        edit.apply();
    }

    public boolean getMute() {
        boolean flag;
        flag = sp.getBoolean(PREF_KEY_MUTE_FLAG, DEFAULT_VALUE_MUTE_FLAG);
        // 取得・設定・返却処理
        setMute(flag);
        return flag;
    }

    public void setPhoto1Title(String title) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_KEY_PHOTO1_TITLE, title);
        edit.apply();
    }

    public String getPhoto1Title() {
        String title;
        // The fallback is the localized R.string.picture text, so the title saved on first read is
        // in the device language of that moment.
        title = sp.getString(PREF_KEY_PHOTO1_TITLE, context.getString(R.string.picture));
        // 取得・設定・返却処理
        setPhoto1Title(title);
        Log.d("debug", "getPhoto1Title():" + title + "********");
        return title;
    }

    public void setPhoto1Uri(String uri) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_KEY_PHOTO1_URI, uri);
        edit.apply();
    }

    public String getPhoto1Uri() {
        String uri;
        // An unset uri is read and stored as an empty string.
        uri = sp.getString(PREF_KEY_PHOTO1_URI, DEFAULT_VALUE_PHOTO1_URI);
        // 取得・設定・返却処理
        setPhoto1Uri(uri);
        Log.d("debug", "getPhoto1Uri():" + uri + "********");
        return uri;
    }

    public void setPhoto2Title(String title) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_KEY_PHOTO2_TITLE, title);
        edit.apply();
    }

    public String getPhoto2Title() {
        String title;
        // Same localized fallback as getPhoto1Title, under its own key.
        title = sp.getString(PREF_KEY_PHOTO2_TITLE, context.getString(R.string.picture));
        // 取得・設定・返却処理
        setPhoto2Title(title);
        Log.d("debug", "getPhoto2Title():" + title + "********");
        return title;
    }

    public void setPhoto2Uri(String uri) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_KEY_PHOTO2_URI, uri);
        edit.apply();
    }

    public String getPhoto2Uri() {
        String uri;
        // Empty string when no uri has been saved for the second photo.
        uri = sp.getString(PREF_KEY_PHOTO2_URI, DEFAULT_VALUE_PHOTO2_URI);
        // 取得・設定・返却処理
        setPhoto2Uri(uri);
        Log.d("debug", "getPhoto2Uri():" + uri + "********");
        return uri;
    }
}
