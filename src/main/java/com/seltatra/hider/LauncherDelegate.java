/*
 * Lets a subclass load data off the UI thread. start() runs loadData and then onDataLoaded on one
 * new background thread. requestAllApps() calls onAllAppsRequested straight away on the caller's
 * thread.
 */
package com.seltatra.hider;

import android.content.Context;

import com.android.launcher3.Launcher;

/**
 * Feeds the launcher with data loaded off the UI thread.
 */
public abstract class LauncherDelegate {

    /**
     * Loads the data on a new thread, then hands it to onDataLoaded on that thread.
     */
    public final void start(Launcher launcher) {
        // loadData gets only the application context; onDataLoaded is the step that receives the
        // launcher.
        Context context = launcher.getApplicationContext();
        new Thread(() -> onDataLoaded(loadData(context), launcher)).start();
    }

    public final void requestAllApps(Launcher launcher) {
        onAllAppsRequested(launcher);
    }

    protected abstract Object loadData(Context context);

    protected abstract void onDataLoaded(Object data, Launcher launcher);

    protected abstract void onAllAppsRequested(Launcher launcher);
}
