/*
 * Chooses the window type for overlay windows by Android version. From Android O, apps must use
 * TYPE_APPLICATION_OVERLAY instead of the older system types.
 */
package ru.norrirel.flycontrolcenter;

import android.os.Build;
import android.view.WindowManager;

class SdkConstants {

    static final int overlayWindowType;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            overlayWindowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            overlayWindowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }
}
