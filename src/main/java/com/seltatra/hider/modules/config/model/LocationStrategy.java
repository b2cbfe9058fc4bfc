/*
 * Values for a ModuleLocation's primary and fallback strategies.
 */
package com.seltatra.hider.modules.config.model;

/**
 * Where a module shortcut goes: FIX on the given screen, DESKTOP on any desktop screen.
 */
public enum LocationStrategy {
    FIX,
    DESKTOP
}
