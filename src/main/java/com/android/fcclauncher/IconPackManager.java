package com.android.fcclauncher;

/**
 * The launcher's icon packs and its own settings file.
 */
public class IconPackManager {

    /** The name of the launcher's own preferences file. */
    public static String getPrefsName() {
        return "com.android.fcclauncher.prefs";
    }
}
