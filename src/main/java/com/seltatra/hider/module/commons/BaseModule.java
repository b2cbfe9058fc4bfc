/*
 * Holds the id a loader assigns through setModuleId; until then getModuleId returns null, and
 * ModuleInfo encodes its package from it.
 */
package com.seltatra.hider.module.commons;

/**
 * A module with its id, the key of the module registry.
 */
public abstract class BaseModule implements HiderModule {
    private String moduleId;

    @Override
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
