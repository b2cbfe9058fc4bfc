/*
 * Long-click extension that relies wholly on the interface's default behaviour.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.extension.ItemLongClickListenerExtension;

public class ItemLongClickListenerExtensionImpl implements ItemLongClickListenerExtension {
}
