package com.callano.pedometer.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.callano.pedometer.MApp;

/**
 * Plain app settings on SharedPreferences (e.g. the
 * "musicplayer" setting, the music app the ride screen's audio button controls).
 */
public class SpManager {

    private static final String PREFS = "sp_manager";

    private static SpManager instance;
    private final SharedPreferences prefs;

    private SpManager() {
        prefs = MApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SpManager getInstance() {
        // follows the application: its preferences are the ones of the running app
        if (instance == null || instance.prefs != MApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new SpManager();
        }
        return instance;
    }

    /** Stores a String, Integer, Long, Float or Boolean value; any other value is kept as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value of the key, as it was stored; defaultValue when unset. */
    public Object get(String key, Object defaultValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
