/*
 * Builds launcher shortcuts for modules and reads them back. A shortcut's intent names a component
 * whose package is the encoded module id and whose class is fixed, so find can map the package
 * back to a registered module. The loader id, the data version and any further values travel as
 * intent extras. setInstalling toggles the progress bits in the shortcut's status, and the icon is
 * stored as a bitmap.
 */
package com.seltatra.hider.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.android.launcher3.ShortcutInfo;
import com.seltatra.commons.download.BitmapEncoder;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.config.ModuleRegistry;
import com.seltatra.hider.modules.config.model.ModuleInfo;

/**
 * Module shortcuts: the component package is the encoded module id, and the module's data lives
 * in the extras of the shortcut's intent.
 */
public class ModuleLookup {
    private static final String EXTRA_MODULE_LOADER_ID = "EXTRA_MODULE_LOADER_ID";
    private static final String EXTRA_DATA_VERSION = "EXTRA_DATA_VERSION";
    /**
     * The class name of every module component; only the package tells modules apart.
     */
    private static final String MODULE_CLASS = "Module";
    /**
     * Status bits of a shortcut whose game is still downloading or importing.
     */
    private static final int STATUS_INSTALLING =
            ShortcutInfo.FLAG_RESTORED_ICON | ShortcutInfo.FLAG_AUTOINSTALL_ICON;

    /**
     * The registered module of a module shortcut's package, or null.
     */
    public static BaseModule find(String encodedPkg) {
        // A package without the prefix decodes to null, and that null is what the registry is
        // asked for.
        return ModuleRegistry.getInstance().getModule(ModuleIdUtils.toModuleId(encodedPkg));
    }

    public static ShortcutInfo createShortcutInfo(Context context, BaseModule module, String loaderId) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = module.getName();
        // Both parts of the component come from the module, so the same module always yields the
        // same component.
        info.intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(ModuleIdUtils.toEncodedPkg(module.getModuleId()), MODULE_CLASS));
        info.intent.putExtra(EXTRA_MODULE_LOADER_ID, loaderId);
        updateShortcutIcon(context, info, module.getIcon());
        return info;
    }

    public static ShortcutInfo createModuleShortcutInfo(Context context, ModuleInfo moduleInfo, String loaderId) {
        ShortcutInfo info = createShortcutInfo(context, moduleInfo.getModule(), loaderId);
        // This extra is added on top of the plain shortcut; putExtra replaces any earlier value
        // under the same key.
        info.intent.putExtra(EXTRA_DATA_VERSION, moduleInfo.getDataVersion());
        return info;
    }

    public static void putExtra(ShortcutInfo info, String key, String value) {
        info.intent.putExtra(key, value);
    }

    public static String getStringExtra(ShortcutInfo info, String key) {
        return info.intent.getStringExtra(key);
    }

    public static int getIntExtra(ShortcutInfo info, String key) {
        // Returns 0 when the extra is absent, so a missing value and a stored 0 look the same.
        return info.intent.getIntExtra(key, 0);
    }

    public static void setInstalling(ShortcutInfo info, boolean installing) {
        if (installing) {
            info.status |= STATUS_INSTALLING;
        } else {
            // Clears both bits at once, whichever of them was set.
            info.status &= ~STATUS_INSTALLING;
        }
    }

    public static void updateShortcutIcon(Context context, ShortcutInfo info, Drawable drawable) {
        info.iconBitmap = BitmapEncoder.toBitmap(drawable);
    }
}
