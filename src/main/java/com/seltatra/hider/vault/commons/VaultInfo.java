/*
 * An immutable value holding the vault's lock flag as it was when created.
 */
package com.seltatra.hider.vault.commons;

/**
 * Snapshot of the vault state at the time it was taken.
 */
public final class VaultInfo {

    /** Whether the locker still has to be passed before the app is shown. */
    public final boolean locked;

    public VaultInfo(boolean locked) {
        this.locked = locked;
    }
}
