/*
 * Checks RetryBackoff's delays: each nextDelay call doubles the previous value, starting at 1000
 * ms and capped at 30000 ms, so 16000 doubled to 32000 becomes 30000 and stays there.
 */
package com.seltatra.hider.gamebox.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RetryBackoffTest {

    @Test
    public void delayDoublesFromOneSecondUpToThirtySeconds() {
        RetryBackoff backoff = new RetryBackoff();
        StringBuilder delays = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            delays.append(backoff.nextDelay()).append(' ');
        }
        assertEquals("1000 2000 4000 8000 16000 30000 30000 30000 ", delays.toString());
    }
}
