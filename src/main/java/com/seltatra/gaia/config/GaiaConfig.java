/*
 * Build settings as compile-time constants; Java copies such constants into callers, so a change
 * needs those callers rebuilt.
 */
package com.seltatra.gaia.config;

public final class GaiaConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.0";
    public static final String NATIVE_PACKAGE = "com.seltatra.opt.gaia.native32bit";
    public static final int TIMEOUT_MS = 10000;

    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
