/*
 * Reads and writes strings in private SharedPreferences files whose names the caller chooses;
 * every call gets the file again through the application context.
 */
package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrimex.base.BaseApplication;

/**
 * SharedPreferences读写，文件名由调用方给出，使用应用的Context
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(String preference) {
        return BaseApplication.getInstance().getSharedPreferences(preference, Context.MODE_PRIVATE);
    }

    public static void setStringPreferences(String preference, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        getPreferences(preference).edit().putString(key, value).apply();
    }

    public static String getStringPreferences(String preference, String key, String defaultValue) {
        return getPreferences(preference).getString(key, defaultValue);
    }
}
