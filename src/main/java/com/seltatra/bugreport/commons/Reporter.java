/*
 * A crash reporting service that is set up once with init. report sends a bug, and pause lets a
 * report in flight finish before the process dies.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;

/**
 * A crash reporting service.
 */
public interface Reporter {
    void init(Context context);

    /**
     * Gives a report in flight time to go out before the process dies.
     */
    void pause();

    void report(Context context, BugReport bug);
}
