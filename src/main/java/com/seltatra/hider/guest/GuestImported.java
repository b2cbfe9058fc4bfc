/*
 * Immutable event that GuestManager posts on the main thread after an install attempt, pairing the
 * package with GuestPackageManager's result code.
 */
package com.seltatra.hider.guest;

/**
 * An import into the engine finished; result 0 means success.
 */
public class GuestImported {
    private final String packageName;
    private final int result;

    public GuestImported(String packageName, int result) {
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
