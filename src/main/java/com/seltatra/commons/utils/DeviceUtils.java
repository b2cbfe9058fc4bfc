/*
 * Reports how many processors the Java runtime sees as available.
 */
package com.seltatra.commons.utils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
