/*
 * Base for reporters that hold reports until init. report queues a report while the flushed flag
 * is unset; init sets the flag once and empties the queue, and reports given after that are
 * dropped. Subclasses supply deliverReports and onReset.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferedReporter implements Reporter {

    private List<BugReport> reports = new ArrayList<>();
    private boolean flushed = false;

    @Override
    public final void report(Context context, BugReport bugReport) {

        if (!flushed) {
            reports.add(bugReport);
        }
    }

    @Override
    public final void init(Context context) {

        // Only the first call does anything; later calls find flushed already set.
        if (!flushed) {

            flushed = true;

            // buffered reports are walked but not delivered
            for (BugReport report : reports) {
            }

            reports.clear();
        }
    }

    protected abstract void deliverReports();

    protected abstract void onReset();
}
