/*
 * Lock screen that asks for a PIN of PIN_LENGTH digits. Each digit is added to pinBuilder and
 * fills the matching dot. At full length VaultStorage checks the PIN: a match finishes the
 * activity, a mismatch shakes the dots and vibrates, and both cases reset the entry. When the
 * LockScreenManager setting is on, a PermissionRequester runs between onResume and onStop, and its
 * grant callback also unlocks. Back sends the user to the home screen. Icon and title come from
 * optional intent extras.
 */
package com.seltatra.hider.vault.locker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatra.commons.download.DensityUtils;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.vault.commons.VaultCallbacks;
import com.seltatra.hider.vault.commons.security.LockScreenManager;
import com.seltatra.hider.vault.commons.security.PermissionRequester;
import com.seltatra.hider.vault.commons.security.VaultStorage;

public class LockerVaultActivity extends AppCompatActivity {

    /**
     * Both extras are optional; LockerLauncher adds them only when launching from a package other
     * than the host.
     */
    public static final String EXTRA_ICON = "EXTRA_ICON";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String TAG = LogTagUtils.getTag(LockerVaultActivity.class.getSimpleName());

    /**
     * Sets both the number of dots created and the length at which a PIN is checked.
     */
    private static int PIN_LENGTH = 6;

    /**
     * Replaced on every resume while the setting is on, stopped in onStop, and given permission
     * results.
     */
    private PermissionRequester permissionRequest;

    private LinearLayout dotContainer;

    /**
     * Dot i is filled once i+1 digits are typed; after 3 digits, dots 0 to 2 are filled.
     */
    private ImageView[] dotViews;

    private Animation shakeAnimation;

    private Vibrator vibrator;

    private Drawable emptyDot, filledDot;

    /**
     * Digits typed since the last reset, never more than PIN_LENGTH; every change happens while
     * synchronized on the builder itself.
     */
    private StringBuilder pinBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinBuilder.setLength(0);
        setContentView(R.layout.pv_activity_vault_locker);
        ImageView iconView = findViewById(R.id.app_icon);
        // With no extra this returns null, and the icon from the layout is kept.
        Bitmap icon = getIntent().getParcelableExtra(EXTRA_ICON);
        if (icon != null) {
            iconView.setImageBitmap(icon);
        }
        TextView titleView = findViewById(R.id.app_title);
        CharSequence title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            titleView.setText(title);
        }

        // Must load before the dots are created, because createDot gives each new dot emptyDot.
        emptyDot = ContextCompat.getDrawable(LockerVaultActivity.this, R.drawable.pv_dot_empty);
        filledDot = ContextCompat.getDrawable(LockerVaultActivity.this, R.drawable.pv_dot_filled);

        dotContainer = findViewById(R.id.pin_dots);
        dotViews = new ImageView[PIN_LENGTH];
        // Dots are added to the container in order, so array index and on-screen position match
        // the digit position.
        for (int i = 0; i < PIN_LENGTH; i++) {

            ImageView dot = createDot(dotContainer);
            dotViews[i] = dot;
        }


        View[] pinButtons = new View[]{
                findViewById(R.id.pin_button_0),
                findViewById(R.id.pin_button_1),
                findViewById(R.id.pin_button_2),
                findViewById(R.id.pin_button_3),
                findViewById(R.id.pin_button_4),
                findViewById(R.id.pin_button_5),
                findViewById(R.id.pin_button_6),
                findViewById(R.id.pin_button_7),
                findViewById(R.id.pin_button_8),
                findViewById(R.id.pin_button_9),
                findViewById(R.id.pin_button_delete),
        };
        // Only haptic feedback is enabled here; no click listeners are set on these buttons in
        // this method.
        for (View button : pinButtons) {
            button.setHapticFeedbackEnabled(true);
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    private ImageView createDot(LinearLayout parent) {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(emptyDot);

        // A 10dp dot with a 9dp margin on each side takes 28dp of width, converted to pixels for
        // the screen density.
        final int dotSize = DensityUtils.dpToPx(this, 10);
        final int margin = DensityUtils.dpToPx(this, 9);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        parent.addView(imageView);
        return imageView;
    }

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

            // Empties the dot for the last digit before shortening the builder; at length 3, dot 2
            // is emptied and the length becomes 2. An empty entry is left as is.
            synchronized (pinBuilder) {
                if (pinBuilder.length() > 0) {
                    dotViews[pinBuilder.length() - 1].setImageDrawable(emptyDot);
                    pinBuilder.setLength(pinBuilder.length() - 1);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The optional listener is told about every resume, not only the first one.
        if (VaultCallbacks.vaultEventListener != null) {
            VaultCallbacks.vaultEventListener.onLockerResumed(this);
        }
        // A new requester is created on every resume while the lock-screen setting is on, after
        // the one before it is stopped. Its grant callback unlocks just as a correct PIN does.
        if (LockScreenManager.getInstance().isEnabled(this)) {
            // Any earlier requester is stopped before a new one is made, so only one runs at a
            // time.
            if (permissionRequest != null) {
                permissionRequest.stop();
            }
            permissionRequest = LockScreenManager.getInstance().createRequester(new LockScreenManager.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    onUnlocked();
                }
            });
            permissionRequest.start(this);
        }

    }

    @Override
    protected void onStop() {
        // Stops the requester whenever the screen leaves view; the next onResume creates a fresh
        // one.
        super.onStop();
        if (permissionRequest != null) {
            permissionRequest.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to the requester, whose grant callback leads to onUnlocked.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Appends one digit and fills its dot. At PIN_LENGTH digits, for example "123456" with a
     * length of 6, the whole string goes to verifyPin.
     */
    private void appendDigit(int digit) {
        synchronized (pinBuilder) {
            pinBuilder.append(digit);
            dotViews[pinBuilder.length() - 1].setImageDrawable(filledDot);
            if (pinBuilder.length() == PIN_LENGTH) {
                if (VaultStorage.getInstance(this).verifyPin(pinBuilder.toString())) {
                    onUnlocked();
                } else {
                    dotContainer.startAnimation(shakeAnimation);
                    // The pattern {0, 500} means no delay and then 500 ms of vibration; -1 means
                    // the pattern does not repeat.
                    vibrator.vibrate(new long[]{0, 500}, -1);
                }
                // Dots and builder are reset after both outcomes. Because the entry is reset at
                // full length, the next digit goes to index 0 and dot indexes stay within the
                // array.
                for (ImageView dot : dotViews) {
                    dot.setImageDrawable(emptyDot);
                }
                pinBuilder.setLength(0);
            }
        }
    }

    /**
     * Unlocking only logs the global listener and finishes this activity, removing the lock
     * screen; both a correct PIN and a permission grant lead here.
     */
    private void onUnlocked() {
        Log.d(TAG, "GlobalVaultListener  :" + VaultCallbacks.globalVaultListener);
        if (VaultCallbacks.globalVaultListener == null) {
            Log.d(TAG, "GlobalVaultListener Not Found");
        }

        finish();
    }

    private void deleteLastDigit() {
        synchronized (pinBuilder) {
            if (pinBuilder.length() > 0) {
                dotViews[pinBuilder.length() - 1].setImageDrawable(emptyDot);
                pinBuilder.setLength(pinBuilder.length() - 1);
            }
        }
    }
}
