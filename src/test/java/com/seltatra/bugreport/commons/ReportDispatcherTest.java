/*
 * Checks that ReportDispatcher queues crash reports that arrive before any reporter is set, then
 * initializes the first reporter and hands it the queued reports, and ignores any reporter set
 * after that. A recording Reporter writes each call into one shared list, so the order of init,
 * reports and pause is compared in a single assertion.
 */
package com.seltatra.bugreport.commons;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportDispatcherTest {

    /** Writes each call it gets into a shared log; a report is logged by its package. */
    private static Reporter recorder(String name, List<String> log) {
        return new Reporter() {
            @Override
            public void init(Context context) {
                log.add(name + " init");
            }

            @Override
            public void pause() {
                log.add(name + " pause");
            }

            @Override
            public void report(Context context, BugReport bug) {
                log.add(name + " " + bug.guestPkg);
            }
        };
    }

    private static BugReport crash(String pkg) {
        // Only the package varies, and the recorder logs reports by it, so "one", "two" and
        // "three" mark each crash in the log.
        return new BugReport(new ParcelableException(new RuntimeException()), pkg, "proc", "crash", null);
    }

    @Test
    public void queuesUntilFirstReporterThenForwardsToItOnly() {
        List<String> log = new ArrayList<>();
        ReportDispatcher dispatcher = new ReportDispatcher();
        // Pausing before any reporter is set leaves nothing in the log, as the expected list
        // shows.
        dispatcher.pauseReporting();
        dispatcher.reportCrash(null, crash("one"));
        dispatcher.reportCrash(null, crash("two"));

        dispatcher.setReporter(null, recorder("first", log));
        // The second reporter is never initialized or used: no "second" entry appears.
        dispatcher.setReporter(null, recorder("second", log));
        dispatcher.reportCrash(null, crash("three"));
        dispatcher.pauseReporting();

        // The queued reports follow init in arrival order, ahead of the report sent after the
        // reporter was set.
        assertEquals(Arrays.asList("first init", "first one", "first two", "first three", "first pause"), log);
    }
}
