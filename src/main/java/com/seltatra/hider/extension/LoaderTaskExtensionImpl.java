/*
 * After the launcher finishes loading, calls load() on each module loader in a fixed order: the
 * GameConfigRecorder singleton first, then a new BuildInModuleLoader.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.LoaderTaskExtension;
import com.seltatra.hider.ModuleLoaderBase;
import com.seltatra.hider.modules.config.BuildInModuleLoader;
import com.seltatra.hider.modules.config.GameConfigRecorder;

/**
 * Once the launcher's items are loaded, every module loader restores and applies its modules.
 */
public class LoaderTaskExtensionImpl implements LoaderTaskExtension {
    @Override
    public void onLoadFinished(Launcher launcher) {
        // The recorder's modules are restored and applied before the built-in ones.
        ModuleLoaderBase[] loaders = {GameConfigRecorder.getInstance(), new BuildInModuleLoader()};
        for (ModuleLoaderBase loader : loaders) {
            loader.load(launcher);
        }
    }
}
