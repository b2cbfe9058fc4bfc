/*
 * Lets the user choose a PIN with on-screen digit buttons that type into a PassWordInputView. When
 * the typed text reaches the length set in the pin_length resource, a PinConfirmDialog shows the
 * PIN. Confirming saves it through VaultStorage, notifies the VaultCallbacks listeners and
 * finishes the activity. Cancelling clears the input so the user can type again. A reset flag from
 * the launching intent is read and logged.
 */
package com.seltatra.hider.vault.commons.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.seltatra.hider.vault.commons.VaultCallbacks;
import com.seltatra.hider.vault.commons.security.VaultStorage;

public class SetPinActivity extends AppCompatActivity {

    private static final String TAG = SetPinActivity.class.getSimpleName();
    /**
     * Set by SetPinLauncher; a missing extra reads as false in onCreate.
     */
    public static final String EXTRA_KEY_RESET = "extra_key_reset";

    PassWordInputView pinInput;
    TextView hintView;
    PinConfirmDialog confirmDialog;

    private boolean isReset = false;
    /**
     * Required PIN length from resources; the text watcher opens the dialog when the input length
     * equals it.
     */
    int pinLength = 0;
    static volatile PinSetListener pinSetListener;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pv_activity_set_pin);

        pinInput = findViewById(R.id.pin_input);
        hintView = findViewById(R.id.pin_hint);

        // The same length is formatted into the hint string, so hint and trigger always agree.
        pinLength = getResources().getInteger(R.integer.pin_length);
        String hint = getString(R.string.set_pin_hint, pinLength);
        hintView.setText(hint);


        pinInput.resetStyle();

        pinInput.setViewType(PassWordInputView.ViewType.UNDERLINE);
        pinInput.enableCipher();
        pinInput.setBorderColor(getResources().getColor(R.color.pin_input_border));
        pinInput.setCursorColor(getResources().getColor(R.color.pin_input_cursor));
        pinInput.setUnderlineColor(getResources().getColor(R.color.pin_input_underline));
        pinInput.setFocusedUnderlineColor(getResources().getColor(R.color.pin_input_underline_focused));
        pinInput.setCipherColor(getResources().getColor(R.color.pin_input_cipher));
        pinInput.applyStyle();

        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit, including appends and deletes. Because the check is equality,
            // a length of 4 makes "123" to "1234" open the dialog, and deleting back to "123" and
            // typing again opens it again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == pinLength) {
                    showConfirmDialog(s.toString());
                }
            }
        });
        // Read after the views are set up; in the shown code the value is only logged.
        isReset = getIntent().getBooleanExtra(EXTRA_KEY_RESET, false);
        Log.e(TAG, "Is ReSet" + isReset);

    }


    private void setupPinInput() {
        pinInput.resetStyle();

        pinInput.setViewType(PassWordInputView.ViewType.UNDERLINE);
        pinInput.enableCipher();
        pinInput.setBorderColor(getResources().getColor(R.color.pin_input_border));
        pinInput.setCursorColor(getResources().getColor(R.color.pin_input_cursor));
        pinInput.setUnderlineColor(getResources().getColor(R.color.pin_input_underline));
        pinInput.setFocusedUnderlineColor(getResources().getColor(R.color.pin_input_underline_focused));
        pinInput.setCipherColor(getResources().getColor(R.color.pin_input_cipher));
        pinInput.applyStyle();

        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == pinLength) {
                    showConfirmDialog(s.toString());
                }
            }
        });
    }


    private static void setPinSetListener(PinSetListener listener) {
        pinSetListener = listener;
    }

    /**
     * on pin click
     */
    public void onButtonClick(View view) {

        int id = view.getId();

        if (id == R.id.pin_button_0) {
            appendDigit(0);
        } else if (id == R.id.pin_button_1) {
            appendDigit(1);
        } else if (id == R.id.pin_button_2) {
            appendDigit(2);
        } else if (id == R.id.pin_button_3) {
            appendDigit(3);
        } else if (id == R.id.pin_button_4) {
            appendDigit(4);
        } else if (id == R.id.pin_button_5) {
            appendDigit(5);
        } else if (id == R.id.pin_button_6) {
            appendDigit(6);
        } else if (id == R.id.pin_button_7) {
            appendDigit(7);
        } else if (id == R.id.pin_button_8) {
            appendDigit(8);
        } else if (id == R.id.pin_button_9) {
            appendDigit(9);
        } else if (id == R.id.pin_button_delete) {

            // Deleting also fires the text watcher; an empty input is left unchanged.
            Editable digits = pinInput.getEditableText();
            int length = digits.length();
            if (length > 0) {
                digits.delete(length - 1, length);
            }

        }
    }

    private void appendDigit(int digit) {
        // Appending through the view fires the text watcher, which is what opens the confirm
        // dialog at full length.
        pinInput.append(String.valueOf(digit));
    }


    private void deleteLastDigit() {
        Editable digits = pinInput.getEditableText();
        int length = digits.length();
        if (length > 0) {
            digits.delete(length - 1, length);
        }
    }

    private void clearPin() {
        pinInput.getEditableText().clear();
    }

    /**
     * Dismisses any dialog that is still showing and builds a new one for each full-length entry,
     * so at most one is on screen and each confirm listener captures its own pin.
     */
    private void showConfirmDialog(final String pin) {

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new PinConfirmDialog(this);
        confirmDialog.setTitle(getResources().getString(R.string.confirm_pin_title));
        // The message is the chosen PIN itself, shown so the user can check it before saving.
        confirmDialog.setMessage(pin);
        confirmDialog.setPositiveListener(getResources().getString(R.string.confirm_pin_ok), new PinConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

                // The PIN is saved before any listener is told, so listeners that read
                // VaultStorage see the new value.
                VaultStorage.getInstance(SetPinActivity.this).savePin(SetPinActivity.this, pin);
                if (pinSetListener != null) {
                    // the listener is read but not invoked
                    PinSetListener listener = pinSetListener;
                }
                if (VaultCallbacks.vaultEventListener != null) {
                    VaultCallbacks.vaultEventListener.onPinSet(SetPinActivity.this);
                }
                VaultCallbacks.globalVaultListener.onPinSet(SetPinActivity.this);
                // The activity finishes first, and the dialog attached to it is then dismissed in
                // the same callback.
                finish();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeListener(getResources().getString(R.string.confirm_pin_cancel), new PinConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                // Clearing fires the watcher at length 0, which does not reopen the dialog while
                // pinLength is above zero.
                pinInput.getEditableText().clear();
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }


    public interface PinSetListener {
        void onPinSet();
    }


}
