/*
 * Places item views on one fixed 4-by-5 grid of equal cells. Each child's cell comes from the
 * cellX and cellY of its ItemInfo tag, so every child must carry a non-null ItemInfo tag.
 * onMeasure forces each child to exactly one cell, and onLayout puts it there.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One desktop screen: a 4x5 grid; each child sits in the cell of its ItemInfo tag.
 */
public class CellLayout extends ViewGroup {
    private static final int COUNT_X = 4;
    private static final int COUNT_Y = 5;

    public CellLayout(Context context) {
        super(context);
    }

    public int getCountX() {
        return COUNT_X;
    }

    public int getCountY() {
        return COUNT_Y;
    }

    public boolean isOccupied(int x, int y) {
        return getChildAt(x, y) != null;
    }

    /**
     * Linear scan that returns the first child tagged with this cell; coordinates outside the grid
     * just yield null.
     */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            if (info.cellX == x && info.cellY == y) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: a 1080 by 1900 view gives 270 by 380 cells, and any remainder pixels
        // stay empty at the right and bottom.
        int cellWidth = width / COUNT_X;
        int cellHeight = height / COUNT_Y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COUNT_X;
        int cellHeight = (b - t) / COUNT_Y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            // Cells are not clamped to the grid; cellX 2, cellY 1 with 270 by 380 cells gives the
            // rectangle 540,380 to 810,760.
            int x = info.cellX * cellWidth;
            int y = info.cellY * cellHeight;
            child.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
