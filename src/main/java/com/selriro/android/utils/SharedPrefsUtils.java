/*
 * Thin static wrappers over the app's default SharedPreferences: each setter writes one key and
 * commits it, each getter reads one key with a fallback, and the now-playing helpers fix the key
 * names so the code that writes the title and the code that reads it agree on where it lives.
 */
package com.selriro.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences, the same file the activities use
 * through PreferenceManager.
 */
public class SharedPrefsUtils {

    /**
     * Key names used by the now-playing helpers; renaming one strands any value already stored
     * under the old name.
     */
    private static final String NOW_PLAYING_URL = "nowPlayingUrl";
    private static final String NOW_PLAYING_TITLE = "nowPlayingTitle";

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // commit() writes synchronously on the caller's thread, so a read made right after this
        // returns already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when the key is absent, so callers can compare the result directly.
     */
    public static String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setNowPlayingUrl(Context context, String url) {
        setStringPreference(context, NOW_PLAYING_URL, url);
    }

    public static void setNowPlayingTitle(Context context, String title) {
        setStringPreference(context, NOW_PLAYING_TITLE, title);
    }

    public static String getNowPlayingTitle(Context context) {
        return getStringPreference(context, NOW_PLAYING_TITLE);
    }
}
