package com.android.fcclauncher;

import android.os.Build;

/**
 * What the platform's drawing supports.
 */
public class TouchUtils {

    /** Vector drawables, which the vector skins are made of, exist from Lollipop on. */
    public static final boolean supportsVectorSkins = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
