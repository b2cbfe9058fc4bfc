/*
 * Keeps one PreferenceStore per file name, so every caller that asks for the same name gets the
 * same instance.
 */
package com.seltatra.commons.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file; one instance per name.
 */
public final class PreferenceStore {

    private static final Map<String, PreferenceStore> stores = new HashMap<>();

    private final String fileName;

    private PreferenceStore(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The cache is a plain HashMap, so the method is synchronized to keep two callers from
     * creating two stores for the same name.
     */
    public static synchronized PreferenceStore get(String fileName) {
        PreferenceStore store = stores.get(fileName);
        if (store == null) {
            store = new PreferenceStore(fileName);
            stores.put(fileName, store);
        }
        return store;
    }

    public SharedPreferences getPreferences(Context context) {
        // The file is opened in MODE_PRIVATE, so only this app can read it.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
