package com.android.fcclauncher;

import android.content.ComponentName;

/**
 * An app widget placed on a page; the tag of its host view.
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    public int appWidgetId;
    public ComponentName providerName;
    public int spanX = 1;
    public int spanY = 1;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
    }
}
