/*
 * Gives the extension the first chance at a shortcut click; on false, BubbleTextView launches the
 * shortcut's intent.
 */
package com.android.launcher3.extension;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

public interface ItemClickHandlerExtension {
    /**
     * Returns true when the click was taken over (a module was launched).
     */
    boolean onItemClick(Launcher launcher, View view, ItemInfo info);
}
