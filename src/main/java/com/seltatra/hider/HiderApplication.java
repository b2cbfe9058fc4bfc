/*
 * Application class that sets up 64-bit ABI support when its base context attaches and again in
 * onCreate. It also provides two static setup steps. initialize() places a crash-reporting handler
 * ahead of the existing default uncaught-exception handler. onApplicationCreate() starts
 * analytics, remote config and the saved language, registers VaultManager as the vault listener
 * and as an activity lifecycle callback, and starts billing when the build enables it.
 */
package com.seltatra.hider;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.android.launcher3.BuildConfig;
import com.jalleria.Abi64Helper;
import com.seltatra.billing.BillingLoader;
import com.seltatra.bugreport.BugReportManager;
import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.ParcelableException;
import com.seltatra.bugreport.commons.ReportDispatcher;
import com.seltatra.commons.download.LocaleUtils;
import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.hider.tracking.AnalyticsManager;
import com.seltatra.hider.vault.VaultManager;
import com.seltatra.hider.vault.commons.VaultCallbacks;
import com.seltatra.remoteconfig.RemoteConfigManager;

public class HiderApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this is the earliest point where Abi64Helper
        // gets the application.
        Abi64Helper.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Abi64Helper.onCreate(this);
    }

    /**
     * Sets the 64-bit flag and sends uncaught exceptions to the crash reporter before the
     * previous handler sees them.
     */
    public static void initialize(Context context) {
        GaiaGuestHelper.initIs64Bit();
        ReportDispatcher dispatcher = new ReportDispatcher();
        dispatcher.setReporter(context, BugReportManager.getInstance(BuildConfig.BUGLY_PID, BuildConfig.BUGLY_CHANNEL));
        // Resolved once during setup rather than inside the handler, so reporting a crash needs no
        // activity manager query.
        String processName = getProcessName(context);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The handler captured before replacement still runs after the crash report is sent; if
        // there was none, the chain ends here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            dispatcher.reportCrash(context, new BugReport(new ParcelableException(e),
                    context.getPackageName(), processName, "crash", null));
            dispatcher.pauseReporting();
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void onApplicationCreate(Application app) {
        Bundle metaData = null;
        try {
            metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed
        }
        // metaData stays null if the lookup failed, and is passed to the tracker as null.
        AnalyticsManager.getInstance().getTracker().initialize(app, metaData);
        RemoteConfigManager.init(app);
        LocaleUtils.applyLanguage(app);
        // The same VaultManager instance serves as both the global vault listener and the activity
        // lifecycle callback.
        VaultCallbacks.globalVaultListener = VaultManager.getInstance();
        app.registerActivityLifecycleCallbacks(VaultManager.getInstance());
        if (BuildConfig.ENABLE_IAB) {
            BillingLoader.initIab();
        }
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Finds this process by pid; null is returned when no entry matches.
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
