/*
 * Calls BroadcastReceiver's setPendingResult through a reflected method handle that is looked up
 * on first use. Util passes the receiver and result unchanged, and failures surface as
 * GaiaRuntimeException from NakedMethod.
 */
package com.seltatra.gaia.naked.compat.android.content;

import android.content.BroadcastReceiver;

import com.seltatra.gaia.naked.core.NakedMethod;

/**
 * Reflection into android.content.BroadcastReceiver.
 */
public final class BroadcastReceiverCompat2 {
    private static final NakedMethod<Void> SET_PENDING_RESULT = new NakedMethod<>(
            "android.content.BroadcastReceiver", "setPendingResult", BroadcastReceiver.PendingResult.class);

    public static final class Util {

        public static void setPendingResult(BroadcastReceiver receiver, BroadcastReceiver.PendingResult result) {
            SET_PENDING_RESULT.call(receiver, result);
        }
    }
}
