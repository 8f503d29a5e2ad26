/*
 * Wraps one private SharedPreferences file with setters and getters overloaded by the value's
 * type. Every write uses apply, so later reads see it at once while it is saved to disk in the
 * background.
 */
package com.welrera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, all in one private SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String PREF_NAME = "WelreRaPrefs";
    private SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setPrefrences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setPrefrences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setPrefrences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Reading a key with a type other than the one stored throws ClassCastException, so each key
     * must keep one type.
     */
    public String getPrefrence(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getPrefrence(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void removePrefrence(String key) {
        preferences.edit().remove(key).apply();
    }
}
