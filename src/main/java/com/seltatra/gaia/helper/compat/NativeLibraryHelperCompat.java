/*
 * Maps a 32-bit or 64-bit library directory name to its path under /system.
 */
package com.seltatra.gaia.helper.compat;

/**
 * Names of the platform's native library directories, per process bitness.
 */
public final class NativeLibraryHelperCompat {
    public static final String NATIVE_DIR_32 = "lib";
    public static final String NATIVE_DIR_64 = "lib64";

    /**
     * The system library directory of that name, e.g. "lib64" gives "/system/lib64".
     */
    public static String getNativePath(String nativeDir) {
        return "/system/" + nativeDir;
    }
}
