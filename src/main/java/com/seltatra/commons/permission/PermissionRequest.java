/*
 * Checks a fixed list of permissions, asks the platform for the ones not yet granted (sometimes
 * after one combined rationale dialog) and maps the answer to one of three callback outcomes.
 * request() stores the activity, the callback and the array of names it sent.
 * onRequestPermissionsResult() reads that state back, so it must be called after request() and
 * with the same request code. Each request() call overwrites the state, so only the latest
 * callback receives an answer.
 */
package com.seltatra.commons.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permissions under one request code. The activity's result for that code must
 * be passed to onRequestPermissionsResult (DownloadPermissionCallback does it).
 */
public class PermissionRequest {

    /**
     * Outcomes of a round started by request(); at most one of them fires per round.
     */
    public interface PermissionCallback {
        /** At least one permission was denied; Android may ask again. */
        void onDenied();

        /**
         * Every requested permission was granted, or none was missing to begin with.
         */
        void onGranted();

        /** At least one permission was denied for good ("don't ask again"). */
        void onRefused();
    }

    private final int requestCode;
    private final Permission[] permissions;
    private Activity activity;
    private PermissionCallback callback;
    /**
     * Names sent in the last request, in request order; grantResults[i] refers to requested[i]. It
     * stays null until a request is actually sent, which is how results that arrive too early are
     * ignored.
     */
    private String[] requested;

    public PermissionRequest(int requestCode, Permission[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /**
     * Grants at once when nothing is missing. Otherwise requests the missing permissions, after a
     * rationale dialog when Android says to show one (cancelling it counts as denied).
     */
    public void request(final Activity activity, final PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        StringBuilder rationale = new StringBuilder();
        for (Permission p : permissions) {
            // Only missing permissions are requested, and rationale text is gathered only for the
            // missing ones Android flags as needing an explanation.
            if (ContextCompat.checkSelfPermission(activity, p.getName()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.getName());
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getName())) {
                    // Each rationale line ends with a newline, and trim() below drops the last
                    // one, so two flagged permissions give "A\nB".
                    rationale.append(activity.getString(p.getRationaleRes())).append('\n');
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        requested = missing.toArray(new String[0]);
        // No missing permission needs an explanation, so the system prompt is shown directly
        // without a dialog of our own.
        if (rationale.length() == 0) {
            ActivityCompat.requestPermissions(activity, requested, requestCode);
            return;
        }
        // The dialog can't be cancelled by tapping outside it, so the user must choose OK, which
        // sends the request, or Cancel, which reports denied without asking the system.
        new AlertDialog.Builder(activity)
                .setMessage(rationale.toString().trim())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> ActivityCompat.requestPermissions(activity, requested, requestCode))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onDenied())
                .show();
    }

    /**
     * Results of other request codes, or before request(), are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != this.requestCode || requested == null) {
            return;
        }
        // an empty result means the request was interrupted: treated as denied
        boolean granted = grantResults.length == requested.length;
        boolean refused = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, a false rationale check means Android won't show the prompt
                // again, so this denial counts as permanent.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requested[i])) {
                    refused = true;
                }
            }
        }
        // Granted comes first, then refused over denied: one permanent denial among several
        // ordinary ones reports onRefused.
        if (granted) {
            callback.onGranted();
        } else if (refused) {
            callback.onRefused();
        } else {
            callback.onDenied();
        }
    }
}
