/*
 * Makes the asset restore wait for the widget binding permission. If it is held, restoreFromAssets
 * runs immediately; otherwise it is requested with code 19. The result handler runs the restore
 * only for code 19 with all permissions granted, and other codes and denials are ignored.
 */
package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WidgetPermissionHelper {

    private static final String[] BIND_APPWIDGET_PERMISSION = {"android.permission.BIND_APPWIDGET"};

    static void requestWidgetPermission(NewRestoreFromAssetsActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, BIND_APPWIDGET_PERMISSION)) {
            activity.restoreFromAssets();
        } else {
            ActivityCompat.requestPermissions(activity, BIND_APPWIDGET_PERMISSION, 19);
        }
    }

    static void onWidgetPermissionResult(NewRestoreFromAssetsActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 19 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.restoreFromAssets();
        }
    }
}
