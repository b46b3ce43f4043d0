/*
 * Gradient drawable that records the colour it was given, so callers can read it back. The value
 * is 0 until a colour is set.
 */
package ru.norrirel.flycontrolcenter;

import android.graphics.drawable.GradientDrawable;

class SolidColorDrawable extends GradientDrawable {

    private int color;

    int getCurrentColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        // A two-stop gradient of one colour renders as a solid fill.
        super.setColors(new int[]{color, color});
        this.color = color;
    }

    @Override
    public void setColors(int[] colors) {
        super.setColors(colors);
        // Records the first stop; colors needs at least one entry.
        this.color = colors[0];
    }
}
