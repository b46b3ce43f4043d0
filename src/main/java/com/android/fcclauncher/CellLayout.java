/*
 * Lays out a page's children on a grid of columns by rows: onMeasure gives each child exactly its
 * span of cells, onLayout puts it at the top-left corner of its start cell, and findVacantCell
 * scans for a free cell. A child's place comes only from the CellLayout.LayoutParams it carries,
 * so children must be added with them, since the casts throw otherwise.
 */
package com.android.fcclauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home-screen page: a grid of cells in which each item takes its cell span.
 */
public class CellLayout extends ViewGroup {

    /** The label that the left-panel icon styled last shows (BubbleTextView). */
    public static String manualTitle = "";

    /**
     * Both must be positive, as measuring and layout divide by them.
     */
    final int columns;
    final int rows;

    public CellLayout(Context context, int columns, int rows) {
        super(context);
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams cell = (LayoutParams) child.getLayoutParams();
            // The span is multiplied before dividing, so with width 1000, 4 columns and spanX 3 a
            // child gets 3000 / 4 = 750 pixels.
            child.measure(MeasureSpec.makeMeasureSpec(cell.spanX * width / columns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell.spanY * height / rows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams cell = (LayoutParams) child.getLayoutParams();
            // Position uses the truncated cell size: 1003 pixels over 4 columns give cellWidth
            // 250, so cellX 2 starts at 500.
            int left = cell.cellX * cellWidth;
            int top = cell.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** The first cell, row by row, that no item covers; the first cell when all are covered. */
    public int[] findVacantCell() {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                boolean covered = false;
                for (int i = 0; i < getChildCount(); i++) {
                    LayoutParams cell = (LayoutParams) getChildAt(i).getLayoutParams();
                    // A cell is covered when it lies in any child's rectangle; a 2 by 1 item at 0,
                    // 0 covers 0,0 and 1,0, so the scan returns 2, 0.
                    covered |= x >= cell.cellX && x < cell.cellX + cell.spanX && y >= cell.cellY && y < cell.cellY + cell.spanY;
                }
                if (!covered) return new int[]{x, y};
            }
        }
        return new int[]{0, 0};
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int cellX;
        public final int cellY;
        public final int spanX;
        public final int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // This layout never reads these sizes; children are sized from their spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
