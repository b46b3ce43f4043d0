package com.android.fcclauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * The icon of an app that is installing: the icon, faded until the level (the progress, 0 to 100)
 * reaches 100.
 */
public class PreloadIconDrawable extends InsetDrawable {

    public PreloadIconDrawable(Drawable icon, Resources.Theme theme) {
        super(icon, 0);
    }

    public void applyPreloaderTheme(Resources.Theme theme) {
    }

    @Override
    protected boolean onLevelChange(int level) {
        setAlpha(level >= 100 ? 255 : 128);
        return super.onLevelChange(level);
    }

    /** The install finished: the icon shows fully. */
    public void playFinishAnimation() {
        setLevel(100);
    }
}
