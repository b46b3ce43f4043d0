package com.android.fcclauncher;

import android.graphics.Rect;

/**
 * Widget sizes in cells of the pages and in dips.
 */
public class WidgetSizeCalculator {

    /** The cells a size in pixels takes, from 1 to max. */
    static int spanFor(int sizePx, int cellPx, int max) {
        return Math.max(1, Math.min(max, (sizePx + cellPx - 1) / cellPx));
    }

    /**
     * The size in dips of a span as the widget options give it: the smallest width and height at
     * left and top, the largest at right and bottom. The cells are the same in both orientations.
     */
    public static Rect getWidgetSizeRanges(Launcher launcher, int spanX, int spanY, Rect rect) {
        int[] cell = launcher.getWorkspace().getCellSize();
        float density = launcher.getResources().getDisplayMetrics().density;
        int width = (int) (spanX * cell[0] / density);
        int height = (int) (spanY * cell[1] / density);
        rect.set(width, height, width, height);
        return rect;
    }
}
