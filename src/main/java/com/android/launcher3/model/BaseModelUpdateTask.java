/*
 * LauncherModel.enqueueModelUpdateTask calls init and then queues the task, so run() can pass the
 * app and the shared sBgDataModel to the subclass's execute. The helpers below write to the
 * database on the calling thread and post the matching view changes to the main looper.
 */
package com.android.launcher3.model;

import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;

/**
 * A change of the model, run on the model's worker thread; view updates go to the UI thread and
 * reach the launcher bound at that time.
 */
public abstract class BaseModelUpdateTask implements Runnable {
    private LauncherAppState mApp;
    private LauncherModel mModel;

    /**
     * Must run before run(); otherwise mModel is null and getModelWriter or a posted callback
     * would throw.
     */
    public void init(LauncherAppState app, LauncherModel model) {
        mApp = app;
        mModel = model;
    }

    @Override
    public final void run() {
        execute(mApp, LauncherModel.sBgDataModel);
    }

    public abstract void execute(LauncherAppState app, BgDataModel dataModel);

    public ModelWriter getModelWriter() {
        return mModel.getWriter();
    }

    /**
     * Rebinds the views of these shortcuts.
     */
    public void bindUpdatedShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        scheduleCallbackTask(launcher -> launcher.getWorkspace().updateShortcuts(shortcuts));
    }

    /**
     * Deletes the matching items (rows and model) and removes their views.
     */
    public void deleteAndBindComponentsRemoved(ItemInfoMatcher matcher) {
        // Rows are deleted at once on this thread, and the views are removed later on the UI
        // thread, so the database changes before the screen does.
        getModelWriter().deleteItemsFromDatabase(matcher);
        scheduleCallbackTask(launcher -> launcher.getWorkspace().removeItemsByMatcher(matcher));
    }

    private void scheduleCallbackTask(final CallbackTask task) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The launcher is read when the callback runs, not when it is posted, so a launcher
            // bound in between gets the update; with none bound, the update is dropped.
            Launcher launcher = mModel.getLauncher();
            if (launcher != null) {
                task.execute(launcher);
            }
        });
    }

    private interface CallbackTask {
        void execute(Launcher launcher);
    }
}
