/*
 * Keeps the desktop screens, creates missing ones on demand, and places, finds, updates and
 * removes item views on them. bindItems receives items from the loader, later updates and removals
 * find views by item id, and a drag hands the view's item to the DragLayer with this workspace as
 * its source. Screens live in mScreens keyed by id, and mScreenOrder records the order in which
 * they were created.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The desktop: its screens (CellLayouts by screen id, stacked in screen order) and the shortcut
 * views on them. A drag of a shortcut starts here.
 */
public class Workspace extends LinearLayout implements DragSource {
    /**
     * Iterated when searching; HashMap order is unspecified, so searches across screens follow no
     * fixed screen order.
     */
    private final HashMap<Long, CellLayout> mScreens = new HashMap<>();
    /**
     * Ids in creation order, not sorted; getScreenOrder returns this list itself.
     */
    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    private View mDragView;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Screen 0 always exists from construction onward.
        insertScreen(0);
    }

    private CellLayout insertScreen(long screenId) {
        CellLayout layout = new CellLayout(getContext());
        mScreens.put(screenId, layout);
        mScreenOrder.add(screenId);
        // Height 0 with weight 1 makes all screens share this vertical layout's height equally.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    public CellLayout getScreenWithId(long screenId) {
        return mScreens.get(screenId);
    }

    public ArrayList<Long> getScreenOrder() {
        return mScreenOrder;
    }

    /**
     * Adds child (tagged with info) at info's screen and cell; the screen is made if missing.
     */
    public void addInScreen(View child, ItemInfo info) {
        CellLayout layout = getScreenWithId(info.screenId);
        if (layout == null) {
            layout = insertScreen(info.screenId);
        }
        // The child must already carry info as its tag, because CellLayout positions it by that
        // tag.
        layout.addView(child);
    }

    /**
     * Replaces the shown items with these.
     */
    public void bindItems(ArrayList<ItemInfo> items) {
        // Screens are kept and only emptied, so screens made earlier remain even when no item uses
        // them now.
        for (CellLayout layout : mScreens.values()) {
            layout.removeAllViews();
        }
        Launcher launcher = (Launcher) getContext();
        for (ItemInfo info : items) {
            // Only shortcuts get views; items of other types are skipped.
            if (info instanceof ShortcutInfo) {
                addInScreen(launcher.createShortcut(getScreenWithId(info.screenId), (ShortcutInfo) info), info);
            }
        }
    }

    /**
     * The first item view whose item matches, or null.
     */
    private View findView(ItemInfoMatcher matcher) {
        for (CellLayout layout : mScreens.values()) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                // The cast assumes that every child on a screen carries an ItemInfo tag.
                if (matcher.matches((ItemInfo) child.getTag())) {
                    return child;
                }
            }
        }
        return null;
    }

    public View getViewForItem(final ItemInfo item) {
        return findView(new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // Matches on id alone, so a new ShortcutInfo with the same id finds the existing
                // view.
                return info.id == item.id;
            }
        });
    }

    public void removeItem(ItemInfo item) {
        View view = getViewForItem(item);
        if (view != null) {
            ((CellLayout) view.getParent()).removeView(view);
        }
    }

    public void removeItemsByMatcher(ItemInfoMatcher matcher) {
        // The search restarts after each removal until nothing matches, so every matching view
        // goes, at the cost of a full rescan per removal.
        for (View view = findView(matcher); view != null; view = findView(matcher)) {
            ((CellLayout) view.getParent()).removeView(view);
        }
    }

    /**
     * Rebinds the views of these shortcuts to them.
     */
    public void updateShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        for (ShortcutInfo info : shortcuts) {
            View view = getViewForItem(info);
            // Items with no view on screen are skipped.
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).applyFromShortcutInfo(info);
            }
        }
    }

    /**
     * Starts dragging the shortcut view v (dimmed until the drop completes).
     */
    public void startDrag(View v) {
        // Kept so that onDropCompleted can undo the dimming.
        mDragView = v;
        v.setAlpha(0.5f);
        ((Launcher) getContext()).getDragLayer().startDrag((ItemInfo) v.getTag(), this);
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        // Runs whatever the target or outcome; the null check makes a second call do nothing.
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView = null;
        }
    }
}
