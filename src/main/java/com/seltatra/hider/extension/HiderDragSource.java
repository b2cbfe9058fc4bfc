/*
 * Wraps a DragSource so the outcome of a drop can be reported later. The normal callback passes
 * straight through, while complete() and cancel() report success or failure for the stored target
 * view.
 */
package com.seltatra.hider.extension;

import android.content.Context;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;

/**
 * Wraps the source of a drop whose outcome is decided later (after a confirmation): complete()
 * or cancel() tells the wrapped source how the drop ended.
 */
public class HiderDragSource implements DragSource {
    private final DragSource source;
    private final View target;

    public HiderDragSource(DragSource source, View target, Context context) {
        this.source = source;
        this.target = target;
    }

    /**
     * The drop ended on the default path, which was not held back.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        source.onDropCompleted(target, d, success);
    }

    public void complete() {
        // The wrapped source gets a null DragObject from complete() and cancel(), so it must not
        // depend on one.
        source.onDropCompleted(target, null, true);
    }

    public void cancel() {
        source.onDropCompleted(target, null, false);
    }
}
