/*
 * Passes permission results out to registered callbacks and drops each callback once it marks
 * itself finished. The activity is only stored so that callers can fetch it back.
 */
package com.seltatra.commons.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ActivityPermissionHelper {

    private Activity activity;
    /**
     * Insertion order sets the call order, and adding an equal callback twice keeps one entry.
     */
    private LinkedHashSet<PermissionCallback> callbacks = new LinkedHashSet<>();


    public final Activity getActivity() {
        return activity;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every callback sees every result, whatever its request code, so each one must check
     * requestCode itself. Removal goes through the iterator so the set can shrink mid-loop.
     * Example: with callbacks A and B, if A marks itself finished during the call, only B remains
     * afterwards.
     */
    public final void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {

        Iterator<PermissionCallback> it = callbacks.iterator();
        while (it.hasNext()) {
            PermissionCallback callback = it.next();
            callback.onPermissionResult(requestCode, grantResults);
            if (callback.isFinished()) {
                it.remove();
            }
        }
    }

    public final void addCallback(PermissionCallback callback) {
        this.callbacks.add(callback);
    }

    private void removeCallback(PermissionCallback callback) {
        this.callbacks.remove(callback);
    }

    public static abstract class PermissionRequest {
        /**
         * Starts false; markFinished sets it, and nothing resets it.
         */
        private boolean finished;

        public PermissionRequest() {
            this.finished = false;
        }

        public final void markFinished() {
            this.finished = true;
        }

        public final boolean isFinished() {
            return this.finished;
        }
    }

    public static abstract class PermissionCallback extends PermissionRequest {
        public abstract void onPermissionResult(int requestCode, @NonNull int[] grantResults);
    }
}
