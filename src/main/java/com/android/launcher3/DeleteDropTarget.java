/*
 * Handles drops on the Remove target and lets the delete extension override both whether the
 * target accepts an item and what a drop does. DragLayer calls supportsDrop when a drag starts, to
 * decide visibility, and calls onDrop on a release over the target.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.android.launcher3.extension.ExtensionFactory;
import com.seltatra.hider.extension.DropResult;

/**
 * The "Remove" target shown while a shortcut is dragged. The delete extension may take a drop
 * over; otherwise the item is removed here.
 */
public class DeleteDropTarget extends TextView implements DropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean supportsDrop(ItemInfo info) {
        DropResult<Boolean> result = ExtensionFactory.createDeleteDropTargetExtension().supportsDrop(info);
        // An unhandled result accepts every item; a handled one uses the extension's value, so a
        // handled false hides the target.
        return !result.isHandled() || result.getValue();
    }

    @Override
    public void onDrop(DragObject dragObject, DragOptions options) {
        DeleteDropTargetExtension extension = ExtensionFactory.createDeleteDropTargetExtension();
        // preOnDrop runs on every drop, before the extension decides whether to complete it.
        extension.preOnDrop(this, dragObject, options);
        // When completeDrop reports the drop handled, nothing more happens here; otherwise the
        // item is deleted and the drag source is told the drop succeeded.
        if (!extension.completeDrop(this, dragObject, dragObject.dragInfo).isHandled()) {
            onAccessibilityDrop(null, dragObject.dragInfo);
            dragObject.dragSource.onDropCompleted(this, dragObject, true);
        }
    }

    /**
     * Removes the item from the database and the desktop.
     */
    public void onAccessibilityDrop(View view, ItemInfo item) {
        Launcher launcher = (Launcher) getContext();
        launcher.getModelWriter().deleteItemFromDatabase(item);
        launcher.getWorkspace().removeItem(item);
    }
}
