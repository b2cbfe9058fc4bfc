/*
 * Opens a chat in the QQ app through its URI scheme, and falls back to a short toast when no app
 * handles it.
 */
package com.seltatra.hider.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.launcher3.R;

public final class QQHelper {

    private QQHelper() {
    }

    /**
     * Opens a QQ chat with the number; a toast says so when QQ is not installed.
     */
    public static void openQQ(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + number));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.hider_qq_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
