/*
 * Runs the drag gesture for the whole launcher. Workspace.startDrag calls startDrag, which records
 * the item and its source and shows the Remove target only if it accepts the item. While a drag is
 * recorded, this layer claims every touch event. A lift or cancel ends the drag, either dropping
 * on the target or reporting a failed drop to the source.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.dragndrop.DragOptions;

/**
 * Root view of the launcher. While an item is dragged it shows the DeleteDropTarget, takes the
 * touch events and, on release over the target, drops the item on it; a release elsewhere
 * cancels the drag.
 */
public class DragLayer extends FrameLayout {
    /**
     * Non-null exactly while a drag is in progress.
     */
    private DropTarget.DragObject mDragObject;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DeleteDropTarget getDeleteDropTarget() {
        return findViewById(R.id.delete_target_text);
    }

    /**
     * True when ev (in this layer's coordinates) lies over view.
     */
    public boolean isEventOverView(View view, MotionEvent ev) {
        // getDrawingRect is in the view's own coordinates; offsetDescendantRectToMyCoords moves it
        // into this layer's coordinates, the ones ev uses, truncated to whole pixels.
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    public void startDrag(ItemInfo info, DragSource source) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragInfo = info;
        mDragObject.dragSource = source;
        DeleteDropTarget target = getDeleteDropTarget();
        target.setVisibility(target.supportsDrop(info) ? VISIBLE : INVISIBLE);
    }

    /**
     * The event that ends a drag may be the first one taken from a child, so it is handled here
     * too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a drag in progress this returns true, so the event stream is taken from the
        // children; with none it returns false and touches pass through.
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragObject == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            DropTarget.DragObject d = mDragObject;
            // Cleared before dispatching, so later events are ignored until a new drag begins.
            mDragObject = null;
            DeleteDropTarget target = getDeleteDropTarget();
            // A drop needs a lift, not a cancel, over a visible target; a target hidden by
            // supportsDrop never receives a drop.
            boolean drop = action == MotionEvent.ACTION_UP && target.getVisibility() == VISIBLE
                    && isEventOverView(target, ev);
            target.setVisibility(INVISIBLE);
            if (drop) {
                target.onDrop(d, new DragOptions());
            } else {
                // A null target and false tell the source that the drag ended without a drop.
                d.dragSource.onDropCompleted(null, d, false);
            }
        }
        return true;
    }
}
