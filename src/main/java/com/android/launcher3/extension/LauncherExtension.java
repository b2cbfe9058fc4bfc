/*
 * Called once from Launcher.onCreate, after the loader has bound the workspace.
 */
package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

public interface LauncherExtension {
    void onCreate(Launcher launcher);
}
