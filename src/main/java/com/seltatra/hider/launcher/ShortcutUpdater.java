/*
 * Wraps launcher model update tasks to find, edit, delete and rebind ShortcutInfo items in the
 * background data model. Every public method except findShortcut enqueues a BaseModelUpdateTask,
 * so its work runs later on the model's thread and the call returns at once. Matching goes through
 * findShortcuts, which scans the model's item map under the model's lock, and ofPackage, which
 * matches a component package for the current user. Edits are written through the task's model
 * writer and pushed to the UI with bindUpdatedShortcuts.
 */
package com.seltatra.hider.launcher;

import android.os.Process;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads and changes desktop shortcuts through model update tasks (on the model's worker thread).
 */
public final class ShortcutUpdater {

    /**
     * Raw ArrayList types, so implementations cast elements to ShortcutInfo themselves, as
     * RemoteIconHolder does.
     */
    public interface ShortcutCallback {
        /**
         * Changes the given shortcuts; returns those to save and rebind.
         */
        ArrayList apply(ArrayList shortcuts);
    }

    public interface ShortcutVisitor {
        /**
         * task is the running update task, so a visitor can use its writer or bind methods;
         * shortcuts may be empty.
         */
        void visit(BaseModelUpdateTask task, ArrayList shortcuts);
    }

    private ShortcutUpdater() {
    }

    private static ArrayList<ShortcutInfo> findShortcuts(BgDataModel dataModel, ItemInfoMatcher matcher) {
        ArrayList<ShortcutInfo> result = new ArrayList<>();
        // Holds the data model's lock while iterating itemsIdMap, so concurrent model edits cannot
        // change it mid-scan.
        synchronized (dataModel) {
            for (ItemInfo info : dataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo && matcher.matches(info)) {
                    result.add((ShortcutInfo) info);
                }
            }
        }
        return result;
    }

    private static ItemInfoMatcher ofPackage(String encodedPkg) {
        // Matches only items of the current process user.
        return ItemInfoMatcher.ofPackages(Collections.singleton(encodedPkg), Process.myUserHandle());
    }

    /**
     * Hands the matching shortcuts (when there are any) to callback, then saves and rebinds the
     * ones it returns.
     */
    public static void updateShortcuts(LauncherModel model, final ItemInfoMatcher matcher,
                                       final ShortcutCallback callback) {
        model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel) {
                ArrayList<ShortcutInfo> shortcuts = findShortcuts(dataModel, matcher);
                // An empty match skips the callback entirely, so callback never sees an empty
                // list.
                if (shortcuts.isEmpty()) {
                    return;
                }
                ArrayList<ShortcutInfo> updated = callback.apply(shortcuts);
                // Only what callback returns is saved and rebound; shortcuts it edits but leaves
                // out keep their change in memory only.
                for (ShortcutInfo info : updated) {
                    getModelWriter().updateItemInDatabase(info);
                }
                bindUpdatedShortcuts(updated);
            }
        });
    }

    /**
     * updateShortcuts for the shortcuts whose component package is encodedPkg.
     */
    public static void updatePackageShortcuts(LauncherModel model, String encodedPkg, ShortcutCallback callback) {
        updateShortcuts(model, ofPackage(encodedPkg), callback);
    }

    /**
     * Hands the matching shortcuts to visitor, on the worker thread; nothing is saved.
     */
    public static void visitShortcuts(LauncherModel model, final ItemInfoMatcher matcher,
                                      final ShortcutVisitor visitor) {
        model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel) {
                visitor.visit(this, findShortcuts(dataModel, matcher));
            }
        });
    }

    /**
     * Deletes the matching shortcuts from the database, the model and the desktop. The matcher
     * is read when the task runs.
     */
    public static void deleteShortcuts(LauncherModel model, final ItemInfoMatcher matcher) {
        model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel) {
                deleteAndBindComponentsRemoved(matcher);
            }
        });
    }

    /**
     * Sets the install progress (not saved) of encodedPkg's shortcuts and rebinds them.
     */
    public static void updateProgress(LauncherModel model, String encodedPkg, final int progress) {
        final ItemInfoMatcher matcher = ofPackage(encodedPkg);
        model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel) {
                ArrayList<ShortcutInfo> shortcuts = findShortcuts(dataModel, matcher);
                for (ShortcutInfo info : shortcuts) {
                    // With no match the loop does nothing and the bind gets an empty list.
                    info.setInstallProgress(progress);
                }
                bindUpdatedShortcuts(shortcuts);
            }
        });
    }

    /**
     * A loaded shortcut whose component package is encodedPkg, or null.
     */
    public static ShortcutInfo findShortcut(String encodedPkg) {
        // Runs on the calling thread against the static model rather than as a task, and picks the
        // first match in itemsIdMap order when several share the package.
        ArrayList<ShortcutInfo> shortcuts = findShortcuts(LauncherModel.sBgDataModel, ofPackage(encodedPkg));
        return shortcuts.isEmpty() ? null : shortcuts.get(0);
    }
}
