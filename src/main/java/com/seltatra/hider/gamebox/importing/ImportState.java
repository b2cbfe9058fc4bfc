/*
 * Holds a mutable progress value and state code describing where a package stands in the
 * download-and-import flow. Holders share instances and change them in place.
 */
package com.seltatra.hider.gamebox.importing;

public final class ImportState {
    /**
     * Codes are compared only for equality; their numeric order does not follow the flow, since
     * IMPORTED is 3 while ERROR and FAILED are 10 and 11.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_RUNNING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_ERROR = 10;
    public static final int STATE_FAILED = 11;
    public static final int STATE_IMPORTED = 3;

    private float progress = 0;
    private int state = STATE_NONE;

    public ImportState(float progress, int state) {
        this.progress = progress;
        this.state = state;
    }

    public final float getProgress() {
        return progress;
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
