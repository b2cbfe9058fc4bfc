/*
 * Singleton that asks its providers in order for a delete-target extension for a package name and
 * returns the first non-null answer. The provider list is fixed when the registry is built and
 * holds only an ImportRemoteDropExtensionProvider; singletonList makes it unmodifiable.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.seltatra.hider.modules.ImportRemoteDropExtensionProvider;

import java.util.Collections;
import java.util.List;

/**
 * Finds the delete-target extension that takes over the drop of an item, by the item's package.
 */
public class ExtensionRegistry {

    public interface ExtensionProvider {
        /**
         * The extension for items of packageName, or null when this provider has none.
         */
        DeleteDropTargetExtension dropExtension(String packageName);
    }

    private static final ExtensionRegistry instance = new ExtensionRegistry();

    public static ExtensionRegistry getInstance() {
        return instance;
    }

    /**
     * Order decides the winner: an earlier provider's extension is used even if a later one also
     * has one.
     */
    private final List<ExtensionProvider> providers =
            Collections.singletonList(new ImportRemoteDropExtensionProvider());

    private ExtensionRegistry() {
    }

    /**
     * The first provider's extension for packageName, or null.
     */
    public DeleteDropTargetExtension dropExtension(String packageName) {
        for (ExtensionProvider provider : providers) {
            DeleteDropTargetExtension extension = provider.dropExtension(packageName);
            if (extension != null) {
                return extension;
            }
        }
        // Null makes DeleteDropTargetExtensionImpl fall back to its unhandled answers.
        return null;
    }
}
