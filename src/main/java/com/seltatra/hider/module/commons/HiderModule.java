/*
 * Contract of every module: an id, a label and icon for its shortcut, and onLaunch, which receives
 * the launching activity.
 */
package com.seltatra.hider.module.commons;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * A feature shown on the desktop as a shortcut; a tap on the shortcut launches it.
 */
public interface HiderModule {
    String getModuleId();

    String getName();

    Drawable getIcon();

    void onLaunch(Activity activity);
}
