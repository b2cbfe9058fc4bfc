/*
 * Runs one fingerprint unlock for an activity. start checks the permission and either listens at
 * once or asks for the permission. The activity must pass its permission results to
 * onRequestPermissionsResult, which then starts listening. A recognised finger calls the callback,
 * and stop cancels the listening.
 */
package com.seltatra.hider.vault.commons.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.seltatra.hider.vault.commons.PermissionChecker;

/**
 * Fingerprint unlock: asks for the fingerprint permission when it is missing, then listens for a
 * recognised finger and reports it as a grant.
 */
public final class PermissionRequester {

    /**
     * Ties the permission result back to this request; results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 1001;

    private final LockScreenManager.PermissionCallback callback;
    private Activity activity;
    private CancellationSignal cancellation;

    PermissionRequester(LockScreenManager.PermissionCallback callback) {
        this.callback = callback;
    }

    public void start(Activity activity) {
        // Kept for authenticate, which may run later from the permission result without an
        // activity argument.
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            authenticate();
        } else {
            // If the user denies, nothing starts listening and no callback follows.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT}, REQUEST_CODE);
        }
    }

    /** Stops listening for a finger. */
    public void stop() {
        // Calling stop twice, or before listening has started, does nothing.
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is treated as no grant.
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            authenticate();
        }
    }

    private void authenticate() {
        // With no hardware or no enrolled finger this returns quietly, so the callback never
        // fires.
        if (!PermissionChecker.isAvailable(activity)) {
            return;
        }
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        cancellation = new CancellationSignal();
        // There is no crypto object, no flags and a null handler. Only success is overridden, so
        // failed or rejected fingers are ignored.
        manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onPermissionGranted();
            }
        }, null);
    }
}
