/*
 * Runs one Robolectric test over the singleton VaultStorage and LockScreenManager: no PIN verifies
 * before savePin, then only the exact digits do, and VaultManager.disableProtection wipes the PIN
 * and turns the lock screen off. The steps share one application context and must run in this
 * order, because each assertion reads the state the previous call left behind.
 */
package com.seltatra.hider.vault.commons.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.seltatra.hider.vault.VaultManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved PIN: kept as a digest, only the same digits match, gone after disableProtection.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultStorageTest {

    @Test
    public void verifiesOnlyTheSavedPinUntilDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        VaultStorage storage = VaultStorage.getInstance(app);
        assertFalse(storage.verifyPin("123456"));
        storage.savePin(app, "123456");
        LockScreenManager.getInstance().setEnabled(app, true);
        assertTrue(storage.verifyPin("123456"));
        assertFalse(storage.verifyPin("123465"));
        // A five-digit prefix of the saved PIN is refused, so the check compares the whole value,
        // not a leading part.
        assertFalse(storage.verifyPin("12345"));
        // Every stored value in the "vault" preferences is turned into one string and searched, so
        // the plain digits must not appear anywhere in that file.
        assertFalse(app.getSharedPreferences("vault", Context.MODE_PRIVATE).getAll().toString().contains("123456"));

        // WITH_VAULT is off in this build: a PIN alone does not bring up the locker
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        VaultManager.getInstance().disableProtection(app);
        assertFalse(storage.verifyPin("123456"));
        assertFalse(storage.hasPin());
        assertFalse(LockScreenManager.getInstance().isEnabled(app));
    }
}
