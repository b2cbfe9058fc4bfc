/*
 * Adapts the Reporter contract to the Bugly SDK. init configures and starts Bugly, report attaches
 * the bug's fields as user data and then posts its exception, and pause blocks the caller briefly.
 * The values given to the constructor are held until init passes them to Bugly.
 */
package com.seltatra.bugreport.bugly;

import android.content.Context;

import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.Reporter;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

public final class BuglyReporter implements Reporter {
    private String appId;
    private String channel;
    private boolean debugEnabled;

    public BuglyReporter(String appId , String channel){
        this.appId = appId;
        this.channel = channel;
        // Fixed to false here, so Bugly always starts with debug mode off.
        debugEnabled = false;
    }

    @Override
    public final void init(Context context) {

        // The strategy must be fully configured before Bugly.init reads it; this is where the
        // constructor's channel reaches Bugly.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppReportDelay(100);
        strategy.setUploadProcess(true);
        strategy.setAppChannel(channel);
        Bugly.init(context, appId, debugEnabled, strategy);
    }

    @Override
    public final void pause() {

        try {
            // Blocks the calling thread for 500 ms; an interrupt ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }
    }


    @Override
    public final void report(Context context, BugReport bug) {

        CrashReport.setAppPackage(context, context.getPackageName());

        // Keys come from the report's fields and extras; extras values of any type are turned into
        // strings, so a null value is stored as "null".
        CrashReport.putUserData(context, "guestPkg", bug.guestPkg);
        CrashReport.putUserData(context, "type", bug.type);
        CrashReport.putUserData(context, "processName", bug.processName);
        if (bug.extras != null) {
            for (String key : bug.extras.keySet()) {
                CrashReport.putUserData(context, key, String.valueOf(bug.extras.get(key)));
            }
        }

        // Posted last, after all user data for this report has been set.
        CrashReport.postCatchedException(bug.exception.getException());
    }
}
