/*
 * Queues crash reports until a reporter is attached, then forwards them. setReporter inits the
 * reporter and replays the queue in arrival order, and later reportCrash calls go straight
 * through. All three methods lock the dispatcher, so no report can slip in between init and the
 * replay.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ReportDispatcher {
    private List<BugReport> pendingReports;
    private volatile Reporter reporter;

    public ReportDispatcher() {
        pendingReports = new ArrayList<>();
    }

    public final synchronized void setReporter(Context context, Reporter reporter) {

        // Only the first reporter is kept and later calls are ignored; a null argument throws
        // NullPointerException at init.
        if (this.reporter == null) {
            this.reporter = reporter;
            this.reporter.init(context);
            for (BugReport report : pendingReports) {
                this.reporter.report(context, report);
            }
            pendingReports.clear();
        }
    }

    public final synchronized void reportCrash(Context context, BugReport bugReport) {

        if (reporter != null) {
            reporter.report(context, bugReport);
        } else {
            pendingReports.add(bugReport);
        }
    }

    public final synchronized void pauseReporting() {

        // Does nothing until a reporter has been set.
        if (reporter != null) {
            reporter.pause();
        }
    }
}
