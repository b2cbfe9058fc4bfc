/*
 * The two screens that LauncherStateManager switches between; it starts in NORMAL.
 */
package com.android.launcher3;

public enum LauncherState {
    /** The desktop with its shortcuts. */
    NORMAL,
    /** The all-apps panel. */
    ALL_APPS
}
