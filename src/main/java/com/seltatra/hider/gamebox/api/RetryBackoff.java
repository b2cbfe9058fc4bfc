/*
 * Keeps state per instance: nextDelay gives 1000, 2000, 4000, 8000 and 16000 ms, then 30000 ms
 * from then on. Use a new instance for each retry sequence.
 */
package com.seltatra.hider.gamebox.api;

/**
 * Delays between retries: 1 s, then doubled each time, at most 30 s.
 */
public class RetryBackoff {

    private static final long FIRST_DELAY_MS = 1000;
    private static final long MAX_DELAY_MS = 30000;

    private long delay = FIRST_DELAY_MS;

    public long nextDelay() {
        long current = delay;
        delay = Math.min(delay * 2, MAX_DELAY_MS);
        return current;
    }
}
