package com.android.fcclauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An installed app, as the app list and the left panel show it.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Bitmap iconBitmap;
    public CharSequence title;
    public CharSequence contentDescription;
    public boolean usingLowResIcon;

    /** A shortcut that starts this app, for placing it on the home screen. */
    public ShortcutInfo makeShortcut() {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = title;
        shortcut.contentDescription = contentDescription;
        shortcut.iconBitmap = iconBitmap;
        shortcut.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName);
        return shortcut;
    }
}
