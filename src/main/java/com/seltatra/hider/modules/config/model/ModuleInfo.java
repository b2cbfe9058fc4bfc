/*
 * Bundles what a loader reports for one module: the module, its placement wrapped in a
 * ModuleConfig, and its data version. getEncodedPkg is derived on each call from the module's
 * current id through ModuleIdUtils, so it follows any later setModuleId.
 */
package com.seltatra.hider.modules.config.model;

import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.utils.ModuleIdUtils;

/**
 * A module as a loader supplies it: the module, where its shortcut goes, and the data version; a
 * higher version makes an existing shortcut update.
 */
public class ModuleInfo {
    private final BaseModule module;
    private final ModuleConfig moduleConfig;
    private final int dataVersion;

    public ModuleInfo(BaseModule module, ModuleLocation location, int dataVersion) {
        this.module = module;
        this.moduleConfig = new ModuleConfig(location);
        this.dataVersion = dataVersion;
    }

    public BaseModule getModule() {
        return module;
    }

    public String getEncodedPkg() {
        return ModuleIdUtils.toEncodedPkg(module.getModuleId());
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * Wrapper around the location only; it adds no other setting.
     */
    public static class ModuleConfig {
        private final ModuleLocation location;

        public ModuleConfig(ModuleLocation location) {
            this.location = location;
        }

        public ModuleLocation getLocation() {
            return location;
        }
    }
}
