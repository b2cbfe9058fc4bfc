/*
 * Connects the activity's permission result handling to one PermissionRequest. detach marks the
 * callback finished through the base class, after which results are no longer forwarded.
 */
package com.seltatra.commons.download;

import android.support.annotation.NonNull;

import com.seltatra.commons.permission.ActivityPermissionHelper;
import com.seltatra.commons.permission.PermissionRequest;

/**
 * Hands the activity's permission results to one PermissionRequest until detached.
 */
public class DownloadPermissionCallback extends ActivityPermissionHelper.PermissionCallback {

    private final PermissionRequest request;

    public DownloadPermissionCallback(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onPermissionResult(int permissionId, @NonNull int[] grantResults) {
        // Once detach has run, results that are still on their way are dropped instead of reaching
        // the request.
        if (!isFinished()) {
            request.onRequestPermissionsResult(permissionId, grantResults);
        }
    }

    /**
     * Marks this callback finished, so the helper drops it.
     */
    public void detach() {
        markFinished();
    }
}
