/*
 * Decides whether fingerprint unlock can be offered, going only by the device's fingerprint
 * service.
 */
package com.seltatra.hider.vault.commons;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Tells whether fingerprint unlock can be offered.
 */
public final class PermissionChecker {

    /** True when the device has fingerprint hardware with at least one enrolled finger. */
    public static boolean isAvailable(Context context) {
        // FingerprintManager exists only from API 23, so older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The service is null on devices without it.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
