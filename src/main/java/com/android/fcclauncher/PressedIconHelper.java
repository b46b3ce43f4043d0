package com.android.fcclauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Makes the picture that stands for a pressed icon.
 */
public class PressedIconHelper {

    private static PressedIconHelper instance;

    public static PressedIconHelper getInstance(Context context) {
        if (instance == null) instance = new PressedIconHelper();
        return instance;
    }

    /** The view as it looks now, or null while it has no size. */
    public Bitmap createPressedOutline(BubbleTextView view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap outline = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(outline));
        return outline;
    }
}
