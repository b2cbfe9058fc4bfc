/*
 * Supplies one ModuleInfo: a CharModule with a fixed id, placed by the FIX strategy on the desktop
 * container's first screen with DESKTOP as fallback. filterModules hands the list back unchanged
 * and restoreModules does nothing, so loadModules alone decides what this loader offers.
 */
package com.seltatra.hider.modules.config;

import android.content.Context;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings;
import com.seltatra.hider.modules.CharModule;
import com.seltatra.hider.modules.config.model.LocationStrategy;
import com.seltatra.hider.modules.config.model.ModuleInfo;
import com.seltatra.hider.modules.config.model.ModuleLocation;

import java.util.Collections;
import java.util.List;

/**
 * The app's built-in modules: the char shortcut on the first desktop screen, the desktop's way
 * back to the game portal.
 */
public class BuildInModuleLoader extends ModuleShortcutLoader {
    /**
     * Fixed, so every run gives the char module the same id and thus the same encoded package.
     */
    private static final String CHAR_MODULE_ID = "hider.char.0";
    private static final long FIRST_SCREEN_ID = 0;
    /**
     * Per ModuleInfo's rule, raising this value makes an existing char shortcut update.
     */
    private static final int DATA_VERSION = 1;

    /**
     * Nothing to rebuild: the modules come from loadModules, and applyModules registers them.
     */
    @Override
    protected void restoreModules(Launcher launcher) {
    }

    @Override
    protected String getLoaderId() {
        // An enum's toString is its constant name, so the id is BUILD_IN.
        return ModuleLoaderId.BUILD_IN.toString();
    }

    @Override
    protected List<ModuleInfo> filterModules(List<ModuleInfo> modules) {
        return modules;
    }

    @Override
    protected List<ModuleInfo> loadModules(Context context) {
        CharModule module = new CharModule(context);
        module.setModuleId(CHAR_MODULE_ID);
        ModuleLocation location = new ModuleLocation(LocationStrategy.FIX, LocationStrategy.DESKTOP,
                LauncherSettings.Favorites.CONTAINER_DESKTOP, FIRST_SCREEN_ID);
        return Collections.singletonList(new ModuleInfo(module, location, DATA_VERSION));
    }
}
