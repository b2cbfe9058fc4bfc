/*
 * Process-wide singleton that owns a single GuestManager, created together with the locator, so
 * every caller of getGuestManager shares the same instance.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.LauncherAppStateExtension;
import com.seltatra.hider.guest.GuestManager;

/**
 * Process-wide holder of the hider services.
 */
public class HiderServiceLocator implements LauncherAppStateExtension {
    private static final HiderServiceLocator instance = new HiderServiceLocator();

    public static HiderServiceLocator getInstance() {
        return instance;
    }

    private final GuestManager guestManager = new GuestManager();

    private HiderServiceLocator() {
    }

    public GuestManager getGuestManager() {
        return guestManager;
    }
}
