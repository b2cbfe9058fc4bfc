/*
 * Rebuilds the app's dynamic launcher shortcuts from the guest list: enableShortcuts replaces the
 * whole set with one per installed guest, each opening GuestShortcutActivityProxy with the package
 * extra, and disableShortcuts clears them. Guests past the system's per-activity limit are left
 * out, in getInstalledPackages order.
 */
package com.seltatra.hider.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.seltatra.gaia.client.stub.GuestActivityStub;
import com.seltatra.gaia.client.stub.GuestShortcutActivityProxy;
import com.seltatra.gaia.core.GuestPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dynamic shortcuts (long-press on its icon): one per imported guest, as many as the
 * system allows.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public final class ShortcutHelper {

    private ShortcutHelper() {
    }

    public static void enableShortcuts(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        GuestPackageManager packageManager = GuestPackageManager.getInstance();
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (String pkg : packageManager.getInstalledPackages()) {
            // Checked before adding, so the list stops at exactly the limit: with a limit of 4 and
            // 6 guests, the first 4 get shortcuts.
            if (shortcuts.size() == manager.getMaxShortcutCountPerActivity()) {
                break;
            }
            Intent intent = new Intent(context, GuestShortcutActivityProxy.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra(GuestActivityStub.EXTRA_PACKAGE, pkg);
            // The package name is the shortcut id, so each guest keeps one stable id across
            // rebuilds.
            shortcuts.add(new ShortcutInfo.Builder(context, pkg)
                    .setShortLabel(packageManager.getCachedPackage(pkg).getLabel())
                    .setIntent(intent)
                    .build());
        }
        // Replaces the previous set, so guests no longer installed lose their shortcuts.
        manager.setDynamicShortcuts(shortcuts);
    }

    public static void disableShortcuts(Context context) {
        context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
    }
}
