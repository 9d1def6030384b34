package com.braverex.webapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The URLs of the pages opened full screen, kept in the app's preferences.
 */
public class OfflineCache {
    private final SharedPreferences preferences;

    private OfflineCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("offline_cache", Context.MODE_PRIVATE);
    }

    /**
     * Holds no state of its own, so each call may give a new one over the current context.
     */
    public static OfflineCache getInstance(Context context) {
        return new OfflineCache(context);
    }

    public void saveUrl(String url) {
        // Copied into a new set, because the set returned by getStringSet must not be changed in
        // place.
        Set<String> urls = new HashSet<String>(preferences.getStringSet("urls", new HashSet<String>()));
        // A URL already stored is kept once.
        urls.add(url);
        // apply writes in the background, so the new set may not yet be on disk when this returns.
        preferences.edit().putStringSet("urls", urls).apply();
    }
}
