/*
 * Rebuilds one colour filter from two flags whenever either changes: none when both are off,
 * greyscale when disabled, colours scaled to 80% when pressed, darkening after greying when both
 * hold.
 */
package com.android.fcclauncher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * An icon bitmap that darkens while pressed and turns grey while disabled.
 */
public class FastBitmapDrawable extends BitmapDrawable {

    private boolean pressed;
    private boolean disabled;

    public FastBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        updateFilter();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        updateFilter();
    }

    private void updateFilter() {
        ColorMatrix matrix = new ColorMatrix();
        if (disabled) matrix.setSaturation(0);
        // Row-major 4 by 5 matrix: red, green and blue keep 0.8 of themselves with no offset and
        // alpha is unchanged, so a red of 200 becomes 160.
        if (pressed) matrix.postConcat(new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0}));
        setColorFilter(disabled || pressed ? new ColorMatrixColorFilter(matrix) : null);
    }
}
