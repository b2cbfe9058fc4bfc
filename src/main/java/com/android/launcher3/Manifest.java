/*
 * Holds manifest permission name strings as constants, grouped in a nested permission class for
 * code lookup.
 */
package com.android.launcher3;

/** Wrapper class for AndroidManifest constants */
public final class Manifest {
    public static final class permission {
        public static final String permission = "com.app.hider.master.gamebox.helper64.permission";
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    }
}
