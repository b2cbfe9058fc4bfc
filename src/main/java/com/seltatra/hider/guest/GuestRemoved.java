/*
 * Immutable event GuestManager posts to removed listeners after an uninstall, with result 0 when
 * the engine reported success and -1 otherwise.
 */
package com.seltatra.hider.guest;

/**
 * A guest was removed from the engine; result 0 means success.
 */
public class GuestRemoved {
    private final String packageName;
    private final int result;

    public GuestRemoved(String packageName, int result) {
        this.packageName = packageName;
        this.result = result;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResult() {
        return result;
    }
}
