/*
 * Build-time constants, each assigned once in the static initializer: a release build with debug
 * off, a 20000 ms timeout, version 2.0.0, six boolean flags, and the package names and signature
 * string that GaiaGuestHelper also uses.
 */
package com.seltatra.gaia;

public final class GaiaBuildConfig {
  public static final boolean IS_DEBUG;
  public static final String PACKAGE_NAME;
  public static final String BUILD_TYPE;
  public static final String FLAVOR;
  public static final int TIMEOUT_MS;
  public static final String VERSION_NAME;
  /**
   * FLAG_L is the flag GaiaGuestHelper copies into IS_HELPER_ENABLED.
   */
  public static final boolean FLAG_G;
  public static final boolean FLAG_H;
  public static final boolean FLAG_I;
  public static final boolean FLAG_J;
  public static final boolean FLAG_K;
  public static final boolean FLAG_L;
  public static final String HELPER_PACKAGE_64;
  public static final String MASTER_PACKAGE;
  public static final String NULL_VALUE;
  public static final int ZERO_INT_A;
  public static final int ZERO_INT_B;
  public static final String SIGNATURE_HASH;

  static {
    IS_DEBUG = false;
    PACKAGE_NAME = "com.seltatra.gaia";
    BUILD_TYPE = "release";
    FLAVOR = "";
    TIMEOUT_MS = 20000;
    VERSION_NAME = "2.0.0";
    FLAG_G = false;
    FLAG_H = false;
    FLAG_I = false;
    FLAG_J = true;
    FLAG_K = false;
    FLAG_L = false;
    // Same text as GaiaGuestHelper.HELPER_PACKAGE, but that class writes its own literal, so
    // changing one does not change the other.
    HELPER_PACKAGE_64 = "com.app.hider.master.gamebox.helper64";
    MASTER_PACKAGE = "com.app.hider.master.gamebox";
    // Holds null and feeds GaiaGuestHelper.PLACEHOLDER_NAME.
    NULL_VALUE = null;
    ZERO_INT_A = 0;
    ZERO_INT_B = 0;
    SIGNATURE_HASH = "6E:13:81:5F:7A:BB:6D:7A:1A:EE:98:58:08:DC:26:72";
  }
}
