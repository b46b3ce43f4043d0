package com.android.fcclauncher;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * The app whose icon and label are being edited (prefs/IconCustomSettings), with its own icon.
 */
public class WidgetSettingsDropTarget {

    public static ComponentName targetComponent;
    public static Bitmap defaultIcon;
}
