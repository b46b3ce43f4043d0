package com.android.fcclauncher;

import android.graphics.Bitmap;

/**
 * Items that stand for a group, such as the app that a list of widgets comes from.
 */
public class ItemInfoContainer {

    /** A package, with its label and icon. */
    public static class PackageItemInfo2 extends ItemInfo {
        public Bitmap iconBitmap;
        public CharSequence title;
        public CharSequence contentDescription;
        public boolean usingLowResIcon;
    }
}
