/*
 * Shows a modal confirmation with a title, a message, a positive and a negative button, and a
 * checkbox. Callers store the texts and listeners first and then call show(). onCreate copies them
 * into the views once, on first show. A positive press saves the checkbox state to
 * LockScreenManager and then calls the confirm listener. The dialog never dismisses itself, so
 * each listener must dismiss it.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltatra.hider.vault.commons.PermissionChecker;
import com.seltatra.hider.vault.commons.security.LockScreenManager;

public final class PinConfirmDialog extends Dialog {

    /**
     * Held until onCreate copies them into the views; a null field keeps the text that the layout
     * defines.
     */
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

   

    /**
     * Package-visible and nullable; a null listener makes its button do nothing, and the dialog
     * stays open.
     */
    OnCancelListener negativeListener;
    OnConfirmListener positiveListener;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Read only when the positive button is pressed; its state becomes the LockScreenManager
     * enabled flag.
     */
    CheckBox checkBox;


    /**
     * A null text keeps whatever text was stored before, but the listener is always replaced, even
     * by null.
     */
    public void setNegativeListener(String negativeText, OnCancelListener negativeListener) {
        if (negativeText != null) {
            this.negativeText = negativeText;
        }
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(String positiveText, OnConfirmListener positiveListener) {
        if (positiveText != null) {
            this.positiveText = positiveText;
        }
        this.positiveListener = positiveListener;
    }

    /**
     * Uses the TranslucentDialog theme; texts and listeners are expected through the setters
     * before show().
     */
    public PinConfirmDialog(Context context) {
        super(context, R.style.TranslucentDialog);
    }

    /**
     * Runs once, when the dialog is first shown, so setTitle, setMessage or new texts set after
     * that never reach the views.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pv_dialog_pin_confirm);

        checkBox = findViewById(R.id.dialog_checkbox);
        // When PermissionChecker reports unavailable, the box is forced off and hidden, so a
        // positive press then always passes false to setEnabled.
        if (!PermissionChecker.isAvailable(getContext())) {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
        // Only outside taps are blocked; the back key can still cancel the dialog by the Dialog
        // default, and that path does not call negativeListener.
        setCanceledOnTouchOutside(false);
        positiveButton = findViewById(R.id.dialog_positive);
        negativeButton = findViewById(R.id.dialog_negative);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    // The setting is written before onConfirm runs, so the callback already sees
                    // it; for example, a checked box stores true before the caller finishes its
                    // work.
                    LockScreenManager.getInstance().setEnabled(getContext(), checkBox.isChecked());
                    positiveListener.onConfirm();
                }
            }
        });
        // Only forwards to the cancel listener; clearing input and dismissing are left to the
        // caller.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }
            }
        });


    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    LockScreenManager.getInstance().setEnabled(getContext(), checkBox.isChecked());
                    positiveListener.onConfirm();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }
            }
        });
    }

    private void applyTexts() {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
    }

    private void bindViews() {
        positiveButton = findViewById(R.id.dialog_positive);
        negativeButton = findViewById(R.id.dialog_negative);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
    }

    /**
     * An overload that takes a String and only stores the value; the view is updated in onCreate,
     * not here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
