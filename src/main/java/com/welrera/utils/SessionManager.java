/*
 * Keeps the login flag, mobile number and password in their own preferences file, separate from
 * PreferenceUtils, so clearing the session leaves those values alone. Logging out clears this file
 * synchronously and then starts Login as a fresh task.
 */
package com.welrera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrera.Login;

/**
 * The logged-in state with the mobile number and password it was made with.
 */
public class SessionManager {

    private static final String PREF_NAME = "WelreRaSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_PASSWORD = "password";

    private Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk before returning, so the session is stored even if the process ends
     * right after login.
     */
    public void createLoginSession(String mobile, String password) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_PASSWORD, password)
                .commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getMobile() {
        // Returns "" when nothing is stored, so never null.
        return pref.getString(KEY_MOBILE, "");
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public void logoutUser() {
        // commit rather than apply, so the cleared state is on disk before Login starts and reads
        // it.
        pref.edit().clear().commit();
        context.startActivity(loginIntent());
    }

    /**
     * Logs out like logoutUser, and Login shows the given text.
     */
    public void logoutUserKey(String text) {
        pref.edit().clear().commit();
        context.startActivity(loginIntent().putExtra("message", text));
    }

    private Intent loginIntent() {
        Intent intent = new Intent(context, Login.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes the existing
        // activities, so back cannot return into the logged-out app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
