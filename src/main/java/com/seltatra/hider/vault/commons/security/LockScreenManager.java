/*
 * Stores the fingerprint-unlock switch in the "vault" preferences and creates requesters that run
 * a fingerprint unlock. The same file also holds the PIN digest under another key.
 */
package com.seltatra.hider.vault.commons.security;

import android.content.Context;

/**
 * The lock-screen setting: whether the locker also unlocks by fingerprint.
 */
public final class LockScreenManager {

    private static final String PREFS = "vault";
    private static final String KEY_ENABLED = "fingerprint_enabled";

    private static final LockScreenManager INSTANCE = new LockScreenManager();

    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(Context context, boolean enabled) {
        // apply writes to disk asynchronously; reads in this process see the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled(Context context) {
        // Stays off until it is set to true.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /** A requester that calls {@code callback} once the user unlocks by fingerprint. */
    public PermissionRequester createRequester(PermissionCallback callback) {
        // Each call returns a new requester bound to this callback.
        return new PermissionRequester(callback);
    }

    public interface PermissionCallback {
        void onPermissionGranted();
    }
}
