/*
 * Gives typed access to one key in a PreferenceStore. The Class argument decides which getter and
 * putter are used.
 */
package com.seltatra.commons.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One key of a PreferenceStore holding a String, Boolean or Integer, with a default for when it is
 * unset. read/write take a context; a value bound to one (bind) also has getValue/setValue.
 */
public class PreferenceValue<T> {

    private final PreferenceStore store;
    private final String key;
    private final T defaultValue;
    private final Class<T> type;
    private final Context context;

    private PreferenceValue(PreferenceStore store, String key, T defaultValue, Class<T> type, Context context) {
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
        this.context = context;
    }

    public static <T> PreferenceValue<T> create(PreferenceStore store, String key, T defaultValue, Class<T> type) {
        // The created value has no context, so getValue and setValue are meant for values produced
        // by bind.
        return new PreferenceValue<>(store, key, defaultValue, type, null);
    }

    public PreferenceValue<T> bind(Context context) {
        // bind stores the application context, so a bound value does not keep an activity alive.
        return new PreferenceValue<>(store, key, defaultValue, type, context.getApplicationContext());
    }

    public T read(Context context) {
        SharedPreferences prefs = store.getPreferences(context);
        Object value;
        // Every type other than Boolean and Integer goes through getString. type.cast then checks
        // that the result has the declared type.
        if (type == Boolean.class) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (type == Integer.class) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else {
            value = prefs.getString(key, (String) defaultValue);
        }
        return type.cast(value);
    }

    public void write(Context context, T value) {
        SharedPreferences.Editor editor = store.getPreferences(context).edit();
        if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read that comes right after sees the new value.
        editor.apply();
    }

    public T getValue() {
        return read(context);
    }

    public void setValue(T value) {
        write(context, value);
    }
}
