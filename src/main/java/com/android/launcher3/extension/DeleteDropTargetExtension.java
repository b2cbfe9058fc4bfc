/*
 * Hooks that the Remove target calls around a drop: a handled supportsDrop decides visibility,
 * preOnDrop runs first on every drop, and a handled completeDrop replaces the default removal.
 */
package com.android.launcher3.extension;

import com.android.launcher3.DeleteDropTarget;
import com.android.launcher3.DropTarget;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.dragndrop.DragOptions;
import com.seltatra.hider.extension.DropResult;

public interface DeleteDropTargetExtension {
    DropResult<Boolean> supportsDrop(ItemInfo itemInfo);

    void preOnDrop(DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, DragOptions dragOptions);

    DropResult<Void> completeDrop(DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, ItemInfo itemInfo);
}
