package com.android.fcclauncher;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * An item picked from a list that is not on a page yet: what it is and the cells it wants.
 */
public class PendingItemInfo extends ItemInfo {

    /** 1 shortcut, 4 app widget, 5 custom widget. */
    public int itemType;
    public UserHandle user;
    public ComponentName componentName;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
}
