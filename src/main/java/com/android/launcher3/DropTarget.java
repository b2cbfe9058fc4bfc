/*
 * DragObject carries the dragged item and its source from DragLayer.startDrag to onDrop.
 */
package com.android.launcher3;

import com.android.launcher3.dragndrop.DragOptions;

/**
 * A view that accepts dropped items.
 */
public interface DropTarget {

    void onDrop(DragObject dragObject, DragOptions options);

    class DragObject {
        public ItemInfo dragInfo;
        public DragSource dragSource;
    }
}
