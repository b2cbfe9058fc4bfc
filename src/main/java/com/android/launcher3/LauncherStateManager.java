/*
 * Keeps the current LauncherState and shows either the workspace or the all-apps panel to match
 * it.
 */
package com.android.launcher3;

import android.view.View;

/**
 * Switches the launcher between the desktop and the all-apps panel.
 */
public class LauncherStateManager {
    private final Launcher mLauncher;
    private LauncherState mState = LauncherState.NORMAL;

    public LauncherStateManager(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherState getState() {
        return mState;
    }

    public void goToState(LauncherState state) {
        // There is no check against the current state, so repeating a state just reapplies the
        // visibilities; GONE lets the shown view take all the space.
        mState = state;
        boolean allApps = state == LauncherState.ALL_APPS;
        mLauncher.getWorkspace().setVisibility(allApps ? View.GONE : View.VISIBLE);
        mLauncher.getAppsView().setVisibility(allApps ? View.VISIBLE : View.GONE);
    }
}
