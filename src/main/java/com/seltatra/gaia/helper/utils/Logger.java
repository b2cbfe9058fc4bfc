/*
 * Thin wrappers over android.util.Log. Plain messages pass straight through, and the variadic ones
 * format first: debug and debugFormat log at debug level, log and logFormat at info.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

/**
 * Engine logging through android.util.Log; the format variants use String.format.
 */
public final class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * String.format runs even when debug output is filtered, and a format that doesn't match its
     * arguments throws IllegalFormatException at the call site.
     */
    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void debugFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * The throwable's toString becomes the message, or "null" when t is null.
     */
    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
