/*
 * Wraps the private SharedPreferences file named by PREF_NAME. Each getInstance call returns a new
 * wrapper over that same file, so a value written through one wrapper is read by all.
 * getInstance(Context) also records the application context for the package-level getInstance(),
 * used where no context is at hand.
 */
package com.ixdatix.tapspott.util.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store.
 */
public class PrefUtils {
    static final String PREF_NAME = "tapspott_prefs";
    /**
     * Holds the application context, not the caller's, so an activity passed in is not kept alive
     * by this static field.
     */
    private static Context appContext;
    private final SharedPreferences preferences;

    private PrefUtils(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance(Context context) {
        appContext = context.getApplicationContext();
        return new PrefUtils(appContext);
    }

    /** The store of the context last given to {@link #getInstance(Context)}. */
    static PrefUtils getInstance() {
        // appContext is null until a getInstance(Context) call has run, and opening the store then
        // fails.
        return new PrefUtils(appContext);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * apply() writes to disk in the background, and reads made right afterwards already see the
     * new value.
     */
    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("isLoggedIn", false);
    }

    /**
     * isLoggedIn is set to false rather than removed, so isLoggedIn() reads false in both cases.
     * Keys not listed, such as livevideoUrl and is_streamer, are kept.
     */
    void clearLogin() {
        preferences.edit().remove("id").remove("token").putBoolean("isLoggedIn", false)
                .remove("isSocialLogin").remove("login_by").remove("userName").remove("email")
                .remove("picture").remove("mobile").remove("dob").remove("about").remove("currency")
                .remove("push_notifications").remove("email_notifications").apply();
    }
}
