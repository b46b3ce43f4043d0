package com.android.fcclauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform the launcher runs on supports.
 */
public class LauncherState {

    /** Apps must ask the user for the right to change system settings (brightness) from M on. */
    /** Whether the home-screen skins are drawn as vector layers ("enable_vector_skins"). */
    public static boolean active = false;

    /** Starts an activity that creates a shortcut, for its result. */
    public static void startShortcutActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static int pxFromDp(float dp, android.util.DisplayMetrics metrics) {
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static final boolean writeSettingsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
