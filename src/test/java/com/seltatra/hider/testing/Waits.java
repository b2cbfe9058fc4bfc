/*
 * Polls a condition every 20 ms for up to 20 seconds, idling the main looper between checks, and
 * fails with the given description on timeout.
 */
package com.seltatra.hider.testing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds, for work that finishes on other threads
 * (the server, downloads, the model's worker thread).
 */
public final class Waits {

    private Waits() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Uses wall-clock time because the awaited work runs on real threads, not on the paused
        // looper clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever the finishing work posted, so callers can assert on its
        // effects at once.
        shadowOf(getMainLooper()).idle();
    }
}
