/*
 * Opens LockerVaultActivity in one of two ways, based on whether the caller's package equals the
 * host package from VaultSettings. Inside the host app it uses a plain explicit intent. From any
 * other package it builds the intent with IntentFactory and attaches the caller's launcher icon as
 * a Bitmap and its label as a string, which the lock screen shows.
 */
package com.seltatra.hider.vault.locker;

import android.content.Context;
import android.content.Intent;

import com.seltatra.commons.download.BitmapEncoder;
import com.seltatra.hider.vault.commons.IntentFactory;
import com.seltatra.hider.vault.commons.VaultSettings;

public final class LockerLauncher implements com.seltatra.hider.vault.commons.LockerLaunchable {

    @Override
    public final void launch(Context context) {

        String hostPackageName = VaultSettings.getInstance().getConfig().getHostPackageName();
        if (context.getPackageName().equals(hostPackageName)) {
            Intent intent = new Intent(context, LockerVaultActivity.class);
            context.startActivity(intent);
        } else {
            // The icon is turned into a Bitmap with BitmapEncoder so it can travel as a Parcelable
            // extra; the label is flattened to a String with String.valueOf.
            Intent intent = IntentFactory.create(LockerVaultActivity.class);
            intent.putExtra(LockerVaultActivity.EXTRA_ICON, BitmapEncoder.toBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager())));
            intent.putExtra(LockerVaultActivity.EXTRA_TITLE, String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            context.startActivity(intent);
        }

    }
}
