/*
 * Scans the launcher workspace for the first unoccupied cell, row by row then column by column,
 * over screen ids taken from the workspace's screen order. The caller sets container and screen,
 * calls findCell, then reads getScreenId and getCellLayout, which describe the last success.
 * Container is only stored and returned, not used in the search.
 */
package com.seltatra.hider.launcher;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;

import java.util.ArrayList;

/**
 * Finds a free desktop cell: on the chosen screen first (or only), then on the others in screen
 * order. Must run on the UI thread.
 */
public class CellFinder {
    private final Launcher mLauncher;
    private long mContainer = Favorites.CONTAINER_DESKTOP;
    /**
     * -1 means no preferred screen, so every screen is searched in workspace order.
     */
    private long mScreen = -1;
    private boolean mOnlyThatScreen;
    /**
     * A failed findCell leaves this unchanged, so after false it still holds the previous hit or
     * -1.
     */
    private long mScreenId = -1;
    private CellLayout mCellLayout;

    public CellFinder(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setContainer(long container) {
        mContainer = container;
    }

    /**
     * Searches screen first; with onlyThatScreen no other screen.
     */
    public void setScreen(long screen, boolean onlyThatScreen) {
        mScreen = screen;
        mOnlyThatScreen = onlyThatScreen;
    }

    /**
     * Writes the free cell's column and row into pos[0], pos[1]; false when every cell is taken.
     */
    public boolean findCell(int[] pos) {
        // A copy, so reordering the ids leaves the workspace's own list untouched.
        ArrayList<Long> screens = new ArrayList<>(mLauncher.getWorkspace().getScreenOrder());
        if (mScreen != -1) {
            // Removes by Long object, not by index, and re-adding at 0 moves the preferred screen
            // first: order [3,5,7] with screen 5 gives [5,3,7], or just [5] with onlyThatScreen.
            screens.remove(Long.valueOf(mScreen));
            if (mOnlyThatScreen) {
                screens.clear();
            }
            screens.add(0, mScreen);
        }
        for (long screenId : screens) {
            CellLayout layout = mLauncher.getWorkspace().getScreenWithId(screenId);
            // A screen id without a layout, such as a preferred id the workspace lacks, is
            // skipped.
            if (layout == null) {
                continue;
            }
            for (int y = 0; y < layout.getCountY(); y++) {
                for (int x = 0; x < layout.getCountX(); x++) {
                    if (!layout.isOccupied(x, y)) {
                        pos[0] = x;
                        pos[1] = y;
                        mScreenId = screenId;
                        mCellLayout = layout;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public long getContainer() {
        return mContainer;
    }

    /**
     * The screen of the cell found last.
     */
    public long getScreenId() {
        return mScreenId;
    }

    public CellLayout getCellLayout() {
        return mCellLayout;
    }
}
