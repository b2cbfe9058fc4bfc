/*
 * Singleton options-popup extension that keeps every default of OptionsPopupViewExtension; the
 * private constructor makes getInstance() the only way to obtain it.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.OptionsPopupViewExtension;

public class OptionsPopupViewExtensionImpl implements OptionsPopupViewExtension {
    private static final OptionsPopupViewExtensionImpl instance = new OptionsPopupViewExtensionImpl();

    public static OptionsPopupViewExtensionImpl getInstance() {
        return instance;
    }

    private OptionsPopupViewExtensionImpl() {
    }
}
