package com.android.fcclauncher;

import android.os.Build;
import android.view.View;

/**
 * What the platform's drawing supports.
 */
public class TouchUtils {

    /** Vector drawables, which the vector skins are made of, exist from Lollipop on. */
    public static final boolean supportsVectorSkins = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /** Whether the point, in the view's coordinates, lies in the view or within slop of it. */
    public static boolean pointInView(View view, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }
}
