/*
 * Reads the display once, in the constructor: icons are 48 dp and labels 14 sp, turned into pixels
 * and truncated, and the all-apps grid takes the same two sizes.
 */
package com.android.fcclauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The sizes of the launcher's icons and labels on this display.
 */
public class DeviceProfile {

    public final int widthPx;
    public final boolean isTablet;
    public final boolean isLargeTablet;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int allAppsIconSizePx;
    public final int allAppsIconTextSizePx;

    public DeviceProfile(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPx = metrics.widthPixels;
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        isTablet = smallestWidthDp >= 600;
        isLargeTablet = smallestWidthDp >= 720;
        // With density 1.5 this is 72 pixels; density 1.33 gives 63.84, cut to 63.
        iconSizePx = (int) (48 * metrics.density);
        iconTextSizePx = (int) (14 * metrics.scaledDensity);
        allAppsIconSizePx = iconSizePx;
        allAppsIconTextSizePx = iconTextSizePx;
    }
}
