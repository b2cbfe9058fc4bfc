/*
 * Builds a log tag by putting a fixed prefix in front of a name.
 */
package com.seltatra.commons.download;

/**
 * Builds the log tags of the app's classes, all under one prefix so they can be filtered together.
 */
public final class LogTagUtils {
    private static final String PREFIX = "hider-";

    private LogTagUtils() {
    }

    public static String getTag(String name) {
        // For example, "Model" becomes "hider-Model".
        return PREFIX + name;
    }
}
