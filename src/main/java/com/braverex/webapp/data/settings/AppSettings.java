package com.braverex.webapp.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ShaafiDataYooltech.R;

/**
 * The user's settings, read from the app's default SharedPreferences.
 */
public class AppSettings {
    private final Context context;

    private AppSettings(Context context) {
        // The application context keeps this object from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Holds no state of its own, so each call may give a new one over the current context.
     */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    private SharedPreferences preferences() {
        // Fetched on each read, so values changed elsewhere are seen.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isZoomEnabled() {
        // Zoom is off until set, while cookies and notifications are on until set.
        return preferences().getBoolean("zoom", false);
    }

    public boolean isCookieEnabled() {
        return preferences().getBoolean("cookies", true);
    }

    /**
     * One of the strings small_text, default_text and large_text.
     */
    public String getTextSize() {
        // When never set, this falls back to the default_text string resource.
        return preferences().getString("text_size", context.getString(R.string.default_text));
    }

    public boolean isNotificationAllowed() {
        return preferences().getBoolean("notifications", true);
    }
}
