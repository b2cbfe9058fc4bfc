/*
 * Shared handler for activity lifecycle calls. On create and resume it sets or clears FLAG_SECURE
 * according to the screen-capture setting. On resume and pause it reports to the analytics tracker
 * and applies the hide-from-recents setting to all of the app's tasks. Settings are read again on
 * every call, so a change takes effect at the next lifecycle event.
 */
package com.seltatra.hider.extension;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import com.seltatra.commons.ui.ActivityDelegate;
import com.seltatra.hider.tracking.AnalyticsManager;
import com.seltatra.hider.utils.prefs.AllowScreenCapturePref;
import com.seltatra.hider.utils.prefs.HideFromRecentPref;

/**
 * Applies the privacy settings to an activity and reports its resume and pause to analytics.
 */
public class ActivityDelegateImpl implements ActivityDelegate {
    private static final ActivityDelegateImpl instance = new ActivityDelegateImpl();

    public static ActivityDelegateImpl getInstance() {
        return instance;
    }

    private ActivityDelegateImpl() {
    }

    @Override
    public void onCreate(Activity activity) {
        applyScreenCapture(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AnalyticsManager.getInstance().getTracker().onResume(activity);
        applyHideFromRecent(activity);
        applyScreenCapture(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Applied again on pause, so the recents state follows the setting as the task leaves the
        // foreground.
        AnalyticsManager.getInstance().getTracker().onPause(activity);
        applyHideFromRecent(activity);
    }

    /**
     * Secures the window unless capture is allowed, so a screen resumed after a change honours it.
     */
    private static void applyScreenCapture(Activity activity) {
        if (AllowScreenCapturePref.get(activity).getValue()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The setting is stored as an int; 1 keeps the app's tasks out of the recents screen.
     */
    private static void applyHideFromRecent(Activity activity) {
        // Any other stored value, such as 0 or 2, keeps the tasks shown in recents.
        boolean hide = HideFromRecentPref.get(activity).getValue() == 1;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Every task of this app is updated, not just the task of this activity.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.setExcludeFromRecents(hide);
        }
    }
}
