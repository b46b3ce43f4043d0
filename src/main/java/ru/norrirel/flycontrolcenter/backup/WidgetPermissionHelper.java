package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

final class WidgetPermissionHelper {

    private static final String[] BIND_APPWIDGET_PERMISSION = {"android.permission.BIND_APPWIDGET"};

    static void requestWidgetPermission(NewRestoreFromAssetsActivity activity) {
        if (l6.c_2.b(activity, BIND_APPWIDGET_PERMISSION)) {
            activity.restoreFromAssets();
        } else {
            ActivityCompat.requestPermissions(activity, BIND_APPWIDGET_PERMISSION, 19);
        }
    }

    static void onWidgetPermissionResult(NewRestoreFromAssetsActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 19 && l6.c_2.e(grantResults)) {
            activity.restoreFromAssets();
        }
    }
}
