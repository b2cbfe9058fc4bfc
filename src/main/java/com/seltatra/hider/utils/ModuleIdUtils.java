/*
 * Converts between module ids and the package names that module shortcuts carry, by adding or
 * stripping one fixed prefix.
 */
package com.seltatra.hider.utils;

/**
 * A module shortcut carries its module id as the package of its component: a fixed prefix plus
 * the id, e.g. "hider.char.0" becomes "hider.module.hider.char.0".
 */
public class ModuleIdUtils {
    private static final String PREFIX = "hider.module.";

    public static String toEncodedPkg(String moduleId) {
        return PREFIX + moduleId;
    }

    /**
     * Null for a package without the prefix.
     */
    public static String toModuleId(String encodedPkg) {
        // Strips the 13 prefix characters, so "hider.module.x" gives "x". A null input gives null
        // because isEncodedPkg rejects it.
        return isEncodedPkg(encodedPkg) ? encodedPkg.substring(PREFIX.length()) : null;
    }

    public static boolean isEncodedPkg(String pkg) {
        return pkg != null && pkg.startsWith(PREFIX);
    }
}
