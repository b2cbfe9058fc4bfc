/*
 * Tracks whether the app must be unlocked and launches the PIN screens. A counter of started
 * activities detects the move to the background, which sets locked. The next resumed activity then
 * opens the locker once, if the build includes the vault and a PIN is stored. Choosing a PIN
 * clears the flag through onPinSet, and getVaultInfo copies it into a snapshot. The counter is
 * only right if this one instance receives every activity's lifecycle callbacks.
 */
package com.seltatra.hider.vault;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.BuildConfig;
import com.seltatra.hider.vault.commons.LockerLaunchable;
import com.seltatra.hider.vault.commons.SetPinLaunchable;
import com.seltatra.hider.vault.commons.VaultCallbacks;
import com.seltatra.hider.vault.commons.VaultInfo;
import com.seltatra.hider.vault.commons.security.LockScreenManager;
import com.seltatra.hider.vault.commons.security.VaultStorage;
import com.seltatra.hider.vault.commons.ui.SetPinLauncher;
import com.seltatra.hider.vault.locker.LockerLauncher;
import com.seltatra.hider.vault.locker.LockerVaultActivity;

/**
 * Entry point of the vault. It is the global vault listener and, registered for the activity
 * lifecycle, shows the locker when the app comes back to the foreground with a PIN set.
 */
public final class VaultManager implements VaultCallbacks.GlobalVaultListener, Application.ActivityLifecycleCallbacks {

    private static final VaultManager INSTANCE = new VaultManager();

    private final SetPinLaunchable setPinLauncher = new SetPinLauncher();
    private final LockerLaunchable lockerLauncher = new LockerLauncher();

    /** Activities started and not stopped yet; zero means the app is in the background. */
    private int startedCount;
    /** True at start and again whenever the app leaves the foreground. */
    private boolean locked = true;

    public static VaultManager getInstance() {
        return INSTANCE;
    }

    public void resetPin(Activity activity, boolean reset) {
        setPinLauncher.launch(activity, reset);
    }

    /** Removes the PIN and turns fingerprint unlock off. */
    public void disableProtection(Context context) {
        VaultStorage.getInstance(context).clearPin();
        // The locked flag is left as it is, so with no PIN stored the next resume opens no locker.
        LockScreenManager.getInstance().setEnabled(context, false);
    }

    public VaultInfo getVaultInfo() {
        return new VaultInfo(locked);
    }

    /** The user who just chose a PIN is let in without the locker. */
    @Override
    public void onPinSet(Activity activity) {
        locked = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The locker's own activity is excluded, so resuming it cannot open another locker.
        if (BuildConfig.WITH_VAULT && locked && !(activity instanceof LockerVaultActivity)
                && VaultStorage.getInstance(activity).hasPin()) {
            // Cleared before launching, so other activities that resume before the locker appears
            // do not launch it again. Without a stored PIN the flag stays true.
            locked = false;
            lockerLauncher.launch(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android starts the next activity before stopping the previous one, so moving within the
        // app keeps the count above zero: A started (1), B started (2), A stopped (1). Only the
        // last stop reaches 0, and a rotation, which stops and restarts the same activity, is
        // skipped.
        if (--startedCount == 0 && !activity.isChangingConfigurations()) {
            locked = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
