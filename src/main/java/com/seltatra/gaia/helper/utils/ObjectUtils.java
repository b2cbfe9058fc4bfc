/*
 * Compares two references for equality without failing on nulls.
 */
package com.seltatra.gaia.helper.utils;

public final class ObjectUtils {

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
