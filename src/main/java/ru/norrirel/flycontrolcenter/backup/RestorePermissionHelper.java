package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

final class RestorePermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestRestore(DoRestore activity) {
        if (l6.c_2.b(activity, STORAGE_PERMISSIONS)) {
            activity.startRestore();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    static void onRestorePermissionResult(DoRestore activity, int requestCode, int[] grantResults) {
        if (requestCode == 1 && l6.c_2.e(grantResults)) {
            activity.startRestore();
        }
    }
}
