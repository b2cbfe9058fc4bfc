/*
 * load() always runs two steps in this order. restoreModules first rebuilds modules from the
 * launcher, then applyModules receives whatever createEmptyData builds, with the launcher passed
 * as its Context.
 */
package com.seltatra.hider;

import android.content.Context;

import com.android.launcher3.Launcher;

/**
 * A source of desktop modules. After the launcher has loaded its items, load() rebuilds the
 * modules from their shortcuts, then brings the desktop in line with the loader's data.
 */
public abstract class ModuleLoaderBase {

    public final void load(Launcher launcher) {
        restoreModules(launcher);
        applyModules(createEmptyData(launcher), launcher);
    }

    protected abstract void restoreModules(Launcher launcher);

    protected abstract Object createEmptyData(Context context);

    protected abstract void applyModules(Object data, Launcher launcher);
}
