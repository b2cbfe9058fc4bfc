/*
 * Routes the delete target's drop calls, by the dragged item's package, to the extension that
 * ExtensionRegistry finds. When none matches, supportsDrop and completeDrop answer unhandled and
 * preOnDrop does nothing, which leaves the delete target's own handling in place.
 */
package com.seltatra.hider.extension;

import com.android.launcher3.DeleteDropTarget;
import com.android.launcher3.DropTarget;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.extension.DeleteDropTargetExtension;

/**
 * Hands each call to the extension registered for the item's package; items without one are
 * left to the delete target.
 */
public class DeleteDropTargetExtensionImpl implements DeleteDropTargetExtension {

    /**
     * Looked up again on every call, so the calls of one drop each resolve on their own.
     */
    private static DeleteDropTargetExtension find(ItemInfo info) {
        return ExtensionRegistry.getInstance().dropExtension(info.getPackageNameInComponent());
    }

    @Override
    public DropResult<Boolean> supportsDrop(ItemInfo itemInfo) {
        DeleteDropTargetExtension extension = find(itemInfo);
        return extension != null ? extension.supportsDrop(itemInfo) : new DropResult<>(false, Boolean.FALSE);
    }

    @Override
    public void preOnDrop(DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, DragOptions dragOptions) {
        // This lookup uses dragObject.dragInfo, while completeDrop uses its itemInfo argument; one
        // extension sees the whole drop only if both name the same package.
        DeleteDropTargetExtension extension = find(dragObject.dragInfo);
        if (extension != null) {
            extension.preOnDrop(deleteDropTarget, dragObject, dragOptions);
        }
    }

    @Override
    public DropResult<Void> completeDrop(DeleteDropTarget deleteDropTarget, DropTarget.DragObject dragObject, ItemInfo itemInfo) {
        DeleteDropTargetExtension extension = find(itemInfo);
        // The unhandled result carries null, since its value type is Void.
        return extension != null ? extension.completeDrop(deleteDropTarget, dragObject, itemInfo) : new DropResult<>(false, null);
    }
}
