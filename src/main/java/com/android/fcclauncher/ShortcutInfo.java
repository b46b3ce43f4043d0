package com.android.fcclauncher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A home-screen shortcut: an intent with its title and icon, perhaps of an app still installing.
 */
public class ShortcutInfo extends ItemInfo {

    public CharSequence title;
    public CharSequence contentDescription;
    public boolean usingLowResIcon;
    /** Nonzero while the shortcut cannot be started. */
    public int isDisabled = 0;
    public Intent intent;
    Bitmap iconBitmap;
    /** Install state flags; 0 for an installed app. Flag 4: the progress is known. */
    int status = 0;
    int installProgress = 100;

    public Bitmap getIcon(IconCache iconCache) {
        return iconBitmap;
    }

    /** Whether it stands for an app that is still being installed. */
    public boolean isPromise() {
        return status != 0;
    }

    public boolean hasStatus(int flag) {
        return (status & flag) != 0;
    }

    public int getInstallProgress() {
        return installProgress;
    }
}
