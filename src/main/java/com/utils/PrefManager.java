/*
 * Wraps one private SharedPreferences file behind a static instance. Every setter writes with
 * apply, which updates the in-memory values at once and persists to disk in the background.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences: a singleton over one SharedPreferences file, set up once by the
 * Application with initializeInstance before any screen is created.
 */
public class PrefManager {
    private static PrefManager sInstance;
    private final SharedPreferences mPref;

    private PrefManager(Context context, String prefsName) {
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Calling this again replaces the instance with one over the newly named file.
     */
    public static synchronized void initializeInstance(Context context, String prefsName) {
        sInstance = new PrefManager(context, prefsName);
    }

    public static synchronized PrefManager getInstance() {
        // Returns null until initializeInstance has run.
        return sInstance;
    }

    public SharedPreferences get() {
        // Reads go through the raw preferences returned here, because the class itself offers only
        // writers.
        return mPref;
    }

    public void setString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public void setLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }
}
