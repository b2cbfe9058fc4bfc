/*
 * Drives SetPinActivity through its keypad under Robolectric: open has VaultManager.resetPin start
 * the activity from a plain host, type clicks the digit buttons, and each test then reads the PIN
 * field, the confirmation dialog and the stored state. The first test fakes an enrolled
 * fingerprint and a VaultCallbacks listener to check that confirming saves the PIN, enables the
 * lock screen, reports once and finishes. The second checks that cancelling saves nothing and that
 * deleting back to six digits shows one fresh dialog.
 */
package com.seltatra.hider.vault.commons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltatra.hider.vault.VaultManager;
import com.seltatra.hider.vault.commons.VaultCallbacks;
import com.seltatra.hider.vault.commons.security.LockScreenManager;
import com.seltatra.hider.vault.commons.security.VaultStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIN is chosen on the keypad and confirmed in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPinActivityTest {
    /**
     * Button ids indexed by digit, so KEYS[7] is the button for '7'; the order must follow the
     * digits 0 to 9.
     */
    private static final int[] KEYS = {R.id.pin_button_0, R.id.pin_button_1, R.id.pin_button_2,
            R.id.pin_button_3, R.id.pin_button_4, R.id.pin_button_5, R.id.pin_button_6,
            R.id.pin_button_7, R.id.pin_button_8, R.id.pin_button_9};

    /**
     * Fails unless resetPin started SetPinActivity, then builds that activity from the very intent
     * resetPin started, so whatever it put in the intent reaches the activity.
     */
    private static SetPinActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VaultManager.getInstance().resetPin(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetPinActivity.class, intent).setup().get();
    }

    /** Presses the keys; '<' is delete. */
    private static void type(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // A digit finds its button through c - '0', so '3' gives index 3; only digits and '<'
            // are accepted, and any other char throws ArrayIndexOutOfBoundsException.
            activity.findViewById(c == '<' ? R.id.pin_button_delete : KEYS[c - '0']).performClick();
        }
    }

    @Test
    public void pinTypedAndConfirmedIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // The fingerprint shadow reports hardware with one enrolled finger, the case in which the
        // dialog shows its checkbox; the second test sets none of this and finds the checkbox
        // gone.
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        List<Activity> told = new ArrayList<>();
        // The listener is a static field and is set before open, so it is in place when the
        // activity reports; onPinSet calls are recorded so they can be counted, and
        // onLockerResumed is ignored.
        VaultCallbacks.vaultEventListener = new VaultCallbacks.VaultEventListener() {
            @Override
            public void onPinSet(Activity activity) {
                told.add(activity);
            }

            @Override
            public void onLockerResumed(Activity activity) {
            }
        };
        SetPinActivity activity = open();
        assertEquals("Enter a 6-digit PIN", ((TextView) activity.findViewById(R.id.pin_hint)).getText().toString());

        // Delete on the empty field comes first and must leave nothing behind; the five digits
        // that follow stay one short of the dialog.
        type(activity, "<12345");
        assertEquals("12345", activity.pinInput.getText().toString());
        // Drawing onto a bare Canvas and reading the shadow's history gives five circles and no
        // text, so typed digits are drawn as dots, never as characters.
        Canvas canvas = new Canvas();
        activity.pinInput.draw(canvas);
        assertEquals(5, shadowOf(canvas).getCirclePaintHistoryCount());
        assertEquals(0, shadowOf(canvas).getTextHistoryCount());
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // The sixth digit is what opens the dialog, and its message shows the whole PIN.
        type(activity, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("123456", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        CheckBox fingerprint = dialog.findViewById(R.id.dialog_checkbox);
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        // Even after the box is ticked the vault still reads locked; the flag only goes false once
        // the positive button has saved the PIN.
        fingerprint.performClick();
        assertTrue(VaultManager.getInstance().getVaultInfo().locked);
        dialog.findViewById(R.id.dialog_positive).performClick();

        // Confirming must do all of this at once: save the PIN, enable the lock screen, report
        // exactly once, clear the locked flag, finish the activity and dismiss the dialog.
        assertTrue(VaultStorage.getInstance(context).verifyPin("123456"));
        assertTrue(LockScreenManager.getInstance().isEnabled(context));
        assertEquals(1, told.size());
        assertFalse(VaultManager.getInstance().getVaultInfo().locked);
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClearsAndDeletingBackReopensOneDialog() {
        SetPinActivity activity = open();
        type(activity, "987654");
        Dialog first = ShadowDialog.getLatestDialog();
        // No fingerprint is set up in this test, so the checkbox stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.dialog_checkbox).getVisibility());
        // Cancel empties the field and closes the dialog without saving, so the digits typed next
        // start a new PIN.
        first.findViewById(R.id.dialog_negative).performClick();
        assertEquals("", activity.pinInput.getText().toString());
        assertFalse(first.isShowing());
        assertFalse(VaultStorage.getInstance(activity).verifyPin("987654"));

        // Seven presses, then delete back to six digits: a new dialog for 987654 must appear while
        // the earlier one is dismissed, so no more than one confirmation dialog is ever showing.
        type(activity, "9876543");
        Dialog second = ShadowDialog.getLatestDialog();
        type(activity, "<");
        Dialog third = ShadowDialog.getLatestDialog();
        assertNotSame(second, third);
        assertFalse(second.isShowing());
        assertTrue(third.isShowing());
        assertEquals("987654", ((TextView) third.findViewById(R.id.dialog_message)).getText().toString());
        // Nothing was confirmed, so the activity stays open.
        assertFalse(activity.isFinishing());
    }
}
