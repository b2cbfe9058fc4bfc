/*
 * Sends import and launch events. Each call asks AnalyticsManager's tracker for a fresh event,
 * tags it with the package and sends it at once. The import methods are static, while onAppLaunch
 * needs the instance from getInstance().
 */
package com.seltatra.hider.analytics;

import android.content.Context;

import com.seltatra.hider.tracking.AnalyticsManager;

/**
 * Analytics events of importing and starting guest games.
 */
public class LaunchHelper {
    private static final String EVENT_IMPORT_START = "gb_import_start";
    private static final String EVENT_IMPORT_RESULT = "gb_import_result";
    private static final String EVENT_APP_LAUNCH = "gb_app_launch";

    private static final LaunchHelper instance = new LaunchHelper();

    public static LaunchHelper getInstance() {
        return instance;
    }

    private LaunchHelper() {
    }

    /**
     * A new tracker event per call, so params never carry over from one report to the next.
     */
    private static AnalyticsEvent newEvent(Context context, String event) {
        return new AnalyticsEvent(AnalyticsManager.getInstance().getTracker().createEvent(context, event));
    }

    public static void onImportStart(Context context, String pkg) {
        newEvent(context, EVENT_IMPORT_START).withPackage(pkg).send();
    }

    public static void onImportResult(Context context, String pkg, boolean success) {
        // The flag is sent under the key "result" as the text "true" or "false".
        newEvent(context, EVENT_IMPORT_RESULT).withPackage(pkg).put("result", String.valueOf(success)).send();
    }

    public void onAppLaunch(Context context, String pkg) {
        newEvent(context, EVENT_APP_LAUNCH).withPackage(pkg).send();
    }
}
