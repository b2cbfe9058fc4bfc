/*
 * Immutable event pairing a guest package name with one copy percent; GuestManager builds one for
 * each percent callback the engine reports during install.
 */
package com.seltatra.hider.guest;

/**
 * Progress of a running import, 0 to 100.
 */
public class GuestImportProgress {
    private final String packageName;
    private final int progress;

    public GuestImportProgress(String packageName, int progress) {
        this.packageName = packageName;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }
}
