/*
 * Implemented by Workspace, which restores its dragged view in onDropCompleted.
 */
package com.android.launcher3;

import android.view.View;

/**
 * Where a drag started; told when the drop has ended.
 */
public interface DragSource {
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
