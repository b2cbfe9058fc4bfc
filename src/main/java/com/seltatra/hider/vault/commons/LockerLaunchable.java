/*
 * One call opens the lock screen from any context.
 */
package com.seltatra.hider.vault.commons;

import android.content.Context;

/**
 * Opens the lock screen.
 */
public interface LockerLaunchable {
    void launch(Context context);
}
