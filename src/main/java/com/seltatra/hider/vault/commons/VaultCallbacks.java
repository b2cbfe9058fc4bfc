/*
 * Holds the two static hooks through which the vault screens report a PIN being set and the locker
 * resuming. Both fields are volatile, so a listener assigned on one thread is visible to screens
 * that read it on another.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;

/**
 * Listeners the vault screens tell about their events. Both are static; the app sets them.
 */
public final class VaultCallbacks {

    /** Optional; the screens check it for null. */
    public static volatile VaultEventListener vaultEventListener;

    /** Must be set before a PIN is confirmed (HiderApplication sets it). */
    public static volatile GlobalVaultListener globalVaultListener;

    public interface VaultEventListener {
        void onPinSet(Activity activity);

        void onLockerResumed(Activity activity);
    }

    public interface GlobalVaultListener {
        void onPinSet(Activity activity);
    }
}
