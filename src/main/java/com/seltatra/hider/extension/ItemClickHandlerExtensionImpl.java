/*
 * Intercepts launcher item clicks. When the item's package is an encoded module id and
 * ModuleLookup finds a module for it, the module is launched and true marks the click handled.
 * Otherwise false leaves the click to the launcher.
 */
package com.seltatra.hider.extension;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.extension.ItemClickHandlerExtension;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.utils.ModuleIdUtils;
import com.seltatra.hider.utils.ModuleLookup;

/**
 * A click on a module shortcut launches its registered module.
 */
public class ItemClickHandlerExtensionImpl implements ItemClickHandlerExtension {
    @Override
    public boolean onItemClick(Launcher launcher, View view, ItemInfo info) {
        String pkg = info.getPackageNameInComponent();
        if (!ModuleIdUtils.isEncodedPkg(pkg)) {
            return false;
        }
        BaseModule module = ModuleLookup.find(pkg);
        if (module == null) {
            return false;
        }
        module.onLaunch(launcher);
        return true;
    }
}
