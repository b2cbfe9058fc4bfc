/*
 * One loader id exists; BUILD_IN's name is the string stored.
 */
package com.seltatra.hider.modules.config;

/**
 * Loader ids written into EXTRA_MODULE_LOADER_ID of module shortcuts.
 */
public enum ModuleLoaderId {
    BUILD_IN
}
