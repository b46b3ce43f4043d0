/*
 * Wraps the activity picked from the widget list as a pending launcher item that is typed as a
 * shortcut.
 */
package com.android.fcclauncher.widget;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.android.fcclauncher.LauncherProvider;
import com.android.fcclauncher.PendingItemInfo;

/**
 * A shortcut-making activity picked from the widget list.
 */
public class PendingAddShortcutInfo extends PendingItemInfo {

    public final ActivityInfo activityInfo;

    public PendingAddShortcutInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
        this.itemType = LauncherProvider.ITEM_TYPE_SHORTCUT;
        // The component comes from the activity's package and class name, so the constructor needs
        // a non-null ActivityInfo.
        this.componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
    }
}
