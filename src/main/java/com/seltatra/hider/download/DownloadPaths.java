/*
 * Builds the path of a downloaded APK under the app's files directory; nothing here creates the
 * downloads directory.
 */
package com.seltatra.hider.download;

import android.content.Context;

import java.io.File;

/**
 * Where downloads go: the app's private downloads directory.
 */
public final class DownloadPaths {
    private DownloadPaths() {
    }

    /**
     * For example "com.x.game" gives ".../files/downloads/com.x.game.apk".
     */
    public static String getApkPath(Context context, String pkg) {
        return new File(new File(context.getFilesDir(), "downloads"), pkg + ".apk").getPath();
    }
}
