package ru.norrirel.flycontrolcenter.util;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/** A filled circle of one colour, the swatch shown next to a colour setting. */
public class ColorCircleDrawable extends ShapeDrawable {

    public ColorCircleDrawable(int color) {
        super(new OvalShape());
        getPaint().setColor(color);
    }
}
