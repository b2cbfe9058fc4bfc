/*
 * Called by AllAppsContainerView: init once after the panel is added, and shouldContainerScroll at
 * each touch-down.
 */
package com.android.launcher3.allapps;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;

/**
 * The extension panel shown in the all-apps container.
 */
public interface AllAppsExtensionViewController {
    void init(Launcher launcher);

    /**
     * True when a drag starting with ev may move the container (leave the panel).
     */
    boolean shouldContainerScroll(Launcher launcher, MotionEvent ev);
}
