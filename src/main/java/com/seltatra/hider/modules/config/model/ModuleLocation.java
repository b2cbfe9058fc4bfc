/*
 * Mutable placement record with public fields; BuildInModuleLoader fills it with FIX, DESKTOP, the
 * desktop container and screen 0.
 */
package com.seltatra.hider.modules.config.model;

/**
 * Placement of a module shortcut: the primary strategy, the fallback when it finds no cell, and
 * the container and screen the primary strategy uses.
 */
public class ModuleLocation {
    public LocationStrategy primary;
    public LocationStrategy fallback;
    /**
     * A LauncherSettings.Favorites container value, such as CONTAINER_DESKTOP.
     */
    public long container;
    public long screen;

    public ModuleLocation(LocationStrategy primary, LocationStrategy fallback, long container, long screen) {
        this.primary = primary;
        this.fallback = fallback;
        this.container = container;
        this.screen = screen;
    }
}
