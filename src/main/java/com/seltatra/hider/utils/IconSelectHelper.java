/*
 * Shows a dialog with one tappable cell per char icon in a single row, plus a cancel button.
 * Tapping any cell closes the dialog and then asks the callback for the purchase. Which icon was
 * tapped is not passed on, so no icon is applied here.
 */
package com.seltatra.hider.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.R;
import com.seltatra.commons.download.DensityUtils;

/**
 * Lets the user pick the desktop char icon. Changing it is a paid feature, so a pick asks the
 * callback for the purchase.
 */
public final class IconSelectHelper {

    public interface Callback {
        void onRequirePurchase();
    }

    /**
     * The order here is the left-to-right order of the cells.
     */
    private static final int[] ICONS = {R.mipmap.hider_ic_module_char_0, R.mipmap.hider_ic_module_char_1,
            R.mipmap.hider_ic_module_char_2, R.mipmap.hider_ic_module_char_3};

    private IconSelectHelper() {
    }

    public static void showIconSelector(Activity activity, Callback callback) {
        LinearLayout row = new LinearLayout(activity);
        int pad = DensityUtils.dpToPx(activity, 16);
        row.setPadding(pad, pad, pad, pad);
        // Built before the cells exist so that each click listener can capture it and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.hider_select_icon_title)
                .setView(row)
                .setNegativeButton(R.string.cancel, null)
                .create();
        for (int icon : ICONS) {
            ImageView view = new ImageView(activity);
            view.setImageResource(icon);
            view.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onRequirePurchase();
            });
            // Width 0 with weight 1 splits the padded row equally, so four icons each get a
            // quarter of it, all 56dp tall.
            row.addView(view, new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(activity, 56), 1));
        }
        dialog.show();
        DialogUtils.adjustDialog(activity, dialog);
    }
}
