/*
 * Starts a restore at once when the storage write permission is held, and otherwise requests it
 * with code 1. The result handler starts the restore only for code 1 with every permission
 * granted; a denial leaves nothing pending.
 */
package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RestorePermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestRestore(DoRestore activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.startRestore();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    static void onRestorePermissionResult(DoRestore activity, int requestCode, int[] grantResults) {
        if (requestCode == 1 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.startRestore();
        }
    }
}
