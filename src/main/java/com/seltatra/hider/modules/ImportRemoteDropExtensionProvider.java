/*
 * Hands out one shared ImportRemoteDropExtension for package names that are encoded and decode to
 * an import-remote module id. It returns null for every other name.
 */
package com.seltatra.hider.modules;

import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.seltatra.hider.extension.ExtensionRegistry;
import com.seltatra.hider.utils.ModuleIdUtils;

public final class ImportRemoteDropExtensionProvider implements ExtensionRegistry.ExtensionProvider {
    private ImportRemoteDropExtension extension =
            new ImportRemoteDropExtension();

    @Override
    public final DeleteDropTargetExtension dropExtension(String packageName) {
        // Plain package names fail this check, so they never reach toModuleId.
        if (ModuleIdUtils.isEncodedPkg(packageName)) {
            String moduleId =
                    ModuleIdUtils.toModuleId(packageName);
            if (ImportRemoteApkModule.isImportRemoteModuleId(moduleId)) {
                return extension;
            }
        }
        return null;
    }
}
