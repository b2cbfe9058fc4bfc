/*
 * One call opens the PIN-setting screen from an activity.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;

/**
 * Opens the screen that sets (or, with {@code reset}, replaces) the PIN.
 */
public interface SetPinLaunchable {
    void launch(Activity activity, boolean reset);
}
