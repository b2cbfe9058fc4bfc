/*
 * Sizing helper for AlertDialogs shown from an activity.
 */
package com.seltatra.hider.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Widens a shown dialog to 90 % of the screen width.
     */
    public static void adjustDialog(Activity activity, AlertDialog dialog) {
        // The multiplication happens first in integer math: a width of 1080 px gives 1080*9/10 =
        // 972 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
