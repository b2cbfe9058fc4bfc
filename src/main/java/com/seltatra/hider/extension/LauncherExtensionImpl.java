/*
 * On launcher creation, registers the launcher with the shared GuestManager, then starts a
 * GameBoxLauncherDelegate's background load. When the build's initial state is all-apps, it also
 * calls requestAllApps at once.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.BuildConfig;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.extension.LauncherExtension;
import com.seltatra.hider.gamebox.ui.GameBoxLauncherDelegate;

/**
 * Makes the launcher known to the guest manager and starts loading the game portal.
 */
public class LauncherExtensionImpl implements LauncherExtension {
    @Override
    public void onCreate(Launcher launcher) {
        HiderServiceLocator.getInstance().getGuestManager().setLauncher(launcher);
        GameBoxLauncherDelegate delegate = new GameBoxLauncherDelegate();
        delegate.start(launcher);
        // requestAllApps runs on this thread, so it may run before the background load has
        // finished.
        if (BuildConfig.LAUNCHER_INITIAL_STATE == LauncherState.ALL_APPS) {
            delegate.requestAllApps(launcher);
        }
    }
}
