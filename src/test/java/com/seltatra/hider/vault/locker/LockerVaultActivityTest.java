/*
 * Exercises LockerVaultActivity as LockerLauncher starts it: launch asks the launcher to start it
 * from a given context, checks the started intent and builds the activity from it, and the tests
 * then drive the keypad, the fingerprint shadow and the back key. The first test checks the dot
 * row and the reaction to a wrong PIN before the right one finishes the locker. The second follows
 * the fingerprint permission round trip across a pause, and the third passes another package's
 * context to see its label and icon shown and back sending the user home.
 */
package com.seltatra.hider.vault.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.hider.vault.commons.security.LockScreenManager;
import com.seltatra.hider.vault.commons.security.PermissionRequester;
import com.seltatra.hider.vault.commons.security.VaultStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The locker opens from LockerLauncher and lets in the saved PIN or a recognised finger.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerVaultActivityTest {
    /**
     * Button ids indexed by digit, so KEYS[c - '0'] is the button for char c.
     */
    private static final int[] KEYS = {R.id.pin_button_0, R.id.pin_button_1, R.id.pin_button_2,
            R.id.pin_button_3, R.id.pin_button_4, R.id.pin_button_5, R.id.pin_button_6,
            R.id.pin_button_7, R.id.pin_button_8, R.id.pin_button_9};

    private static ActivityController<LockerVaultActivity> launch(Context from) {
        new LockerLauncher().launch(from);
        // The started intent is read from the application's shadow and must name
        // LockerVaultActivity; setup then takes the activity built from that intent through to
        // resumed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockerVaultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockerVaultActivity.class, intent).setup();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void type(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            activity.findViewById(c == '<' ? R.id.pin_button_delete : KEYS[c - '0']).performClick();
        }
    }

    /** Digits shown as filled dots. */
    private static int filled(Activity activity) {
        // Dots are counted by the drawable resource each ImageView was created from, so only
        // pv_dot_filled counts and any other drawable counts as empty.
        ViewGroup dots = activity.findViewById(R.id.pin_dots);
        int n = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.pv_dot_filled) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void savedPinUnlocksWrongPinIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Only savePin is called here and the lock screen is not enabled, yet the locker still
        // checks typed digits against this PIN.
        VaultStorage.getInstance(app).savePin(app, "123456");
        LockerVaultActivity locker = launch(host()).get();
        ViewGroup dots = locker.findViewById(R.id.pin_dots);
        // One dot for each digit of a six-digit PIN.
        assertEquals(6, dots.getChildCount());

        type(locker, "65432");
        assertEquals(5, filled(locker));
        type(locker, "<");
        assertEquals(4, filled(locker));
        // The two digits make 654321, a full but wrong PIN: the locker stays open, empties every
        // dot, animates the row and vibrates.
        type(locker, "21");
        assertFalse(locker.isFinishing());
        assertEquals(0, filled(locker));
        assertTrue(dots.getAnimation() != null);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // The shadow records a pattern of no delay then 500 ms, along with a duration of 500 ms.
        assertEquals("[0, 500]", Arrays.toString(shadowOf(vibrator).getPattern()));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // After the reset, six fresh digits start from an empty row, and the saved PIN finishes
        // the locker.
        type(locker, "123456");
        assertTrue(locker.isFinishing());
    }

    @Test
    public void recognisedFingerUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // With hardware, one enrolled finger and the lock screen enabled, the locker asks for
        // USE_FINGERPRINT as soon as it is launched.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LockScreenManager.getInstance().setEnabled(app, true);
        ActivityController<LockerVaultActivity> controller = launch(host());
        LockerVaultActivity locker = controller.get();
        // the permission dialog pauses the locker; granting resumes it
        ShadowActivity.PermissionsRequest request = shadowOf(locker).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.USE_FINGERPRINT + "]", Arrays.toString(request.requestedPermissions));
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The field is private and is read by reflection, so its name must match the field in
        // LockerVaultActivity.
        PermissionRequester first = ReflectionHelpers.getField(locker, "permissionRequest");
        // The grant is delivered while the locker is paused, before it resumes, as it would be
        // after a real permission dialog.
        locker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // the requester from before the pause stops listening once a new one takes over
        assertNull(ReflectionHelpers.getField(first, "cancellation"));
        // The shadow reports success to the callback that is currently listening, and that alone
        // must finish the locker.
        fingerprints.authenticationSucceeds();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void otherPackageShowsItsIconAndLabelBackGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A wrapper that reports another package name and an ApplicationInfo with a fixed label,
        // so the locker is launched as if for that app; every other call goes to the real
        // application.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }

            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo();
                info.packageName = "com.example.other";
                info.nonLocalizedLabel = "Other";
                return info;
            }
        };
        LockerVaultActivity locker = launch(other).get();
        assertEquals("Other", ((TextView) locker.findViewById(R.id.app_title)).getText().toString());
        // The icon travels as a Bitmap extra on the intent, and the ImageView must hold that same
        // instance, not a copy.
        Bitmap icon = locker.getIntent().getParcelableExtra(LockerVaultActivity.EXTRA_ICON);
        assertSame(icon, ((BitmapDrawable) ((ImageView) locker.findViewById(R.id.app_icon)).getDrawable()).getBitmap());

        // A full back press, down then up, finishes the locker and starts an intent in the home
        // category.
        locker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        locker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(locker.isFinishing());
        Intent home = shadowOf(locker).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
