package com.android.fcclauncher;

import android.os.Build;

/**
 * What the platform the launcher runs on supports.
 */
public class LauncherState {

    /** Apps must ask the user for the right to change system settings (brightness) from M on. */
    /** Whether the home-screen skins are drawn as vector layers ("enable_vector_skins"). */
    public static boolean active = false;

    public static final boolean writeSettingsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
