/*
 * Compares SDK_INT against Lollipop (API 21) and Q (API 29).
 */
package com.seltatra.gaia.helper.compat;

import android.os.Build;

public final class BuildCompat {

    public static boolean isAtLeastL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
