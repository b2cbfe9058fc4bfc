/*
 * Process-wide singleton that keeps every default of AllAppsListExtension; the private constructor
 * makes getInstance() the only way to obtain it.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.AllAppsListExtension;

public class AllAppsListExtensionImpl implements AllAppsListExtension {
    private static final AllAppsListExtensionImpl instance = new AllAppsListExtensionImpl();

    public static AllAppsListExtensionImpl getInstance() {
        return instance;
    }

    private AllAppsListExtensionImpl() {
    }
}
