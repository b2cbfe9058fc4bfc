/*
 * Adds the launch intent, the icon bitmap and the status bits to ItemInfo. These are loaded from
 * and written to the intent, icon and restored columns.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.launcher3.LauncherSettings.Favorites;

import java.io.ByteArrayOutputStream;

/**
 * A desktop shortcut: an intent, an icon and status flags.
 */
public class ShortcutInfo extends ItemInfo {
    /** The icon is a placeholder until the item is restored. */
    public static final int FLAG_RESTORED_ICON = 1;
    /** The item is being installed; its view shows the install progress. */
    public static final int FLAG_AUTOINSTALL_ICON = 2;

    public Intent intent;
    public Bitmap iconBitmap;
    public int status;
    /**
     * Neither stored nor loaded, so it is 0 for every loaded shortcut until setInstallProgress is
     * called.
     */
    private int mInstallProgress;

    public ShortcutInfo() {
        itemType = Favorites.ITEM_TYPE_SHORTCUT;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * True when any of the bits of flags is set.
     */
    public boolean hasStatusFlag(int flags) {
        // Example: status 2 tested with flags 3 gives 2 & 3 = 2, so true; status 0 gives false for
        // any flags.
        return (status & flags) != 0;
    }

    public int getInstallProgress() {
        return mInstallProgress;
    }

    public void setInstallProgress(int progress) {
        mInstallProgress = progress;
    }

    @Override
    public void writeToValues(ContentValues values) {
        super.writeToValues(values);
        // toUri(0) is the form that loadShortcut parses back with Intent.parseUri(uri, 0).
        values.put(Favorites.INTENT, intent == null ? null : intent.toUri(0));
        values.put(Favorites.RESTORED, status);
        byte[] icon = null;
        if (iconBitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Stored as PNG bytes, which loadShortcut decodes back with BitmapFactory; a null
            // bitmap stores NULL.
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            icon = out.toByteArray();
        }
        values.put(Favorites.ICON, icon);
    }
}
