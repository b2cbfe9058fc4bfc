/*
 * Notified on the UI thread by LauncherModel.startLoader once the items are bound.
 */
package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

public interface LoaderTaskExtension {
    /**
     * Runs after the loader has bound the workspace items of the launcher.
     */
    void onLoadFinished(Launcher launcher);
}
