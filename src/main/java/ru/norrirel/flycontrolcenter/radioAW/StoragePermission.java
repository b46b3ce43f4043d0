/*
 * Asks for READ_EXTERNAL_STORAGE on behalf of RadioActivity under request code 21.
 * RadioActivity.doNothing is called when the permission is already held, or later when the
 * matching permission result reports it granted.
 */
package ru.norrirel.flycontrolcenter.radioAW;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermission {

    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int storageReqCode = 21;

    /**
     * When the permission is missing, the system dialog is shown and the answer comes back through
     * onPermissionResult.
     */
    static void requestStoragePermission(RadioActivity radioActivity) {
        if (PermissionUtils.hasSelfPermissions(radioActivity, storagePermissions)) {
            radioActivity.doNothing();
        } else {
            ActivityCompat.requestPermissions(radioActivity, storagePermissions, storageReqCode);
        }
    }

    static void onPermissionResult(RadioActivity radioActivity, int requestCode, int[] grantResults) {
        // Results for other request codes, including 22 from the AM screen, are ignored here.
        if (requestCode == storageReqCode && PermissionUtils.verifyPermissions(grantResults)) {
            radioActivity.doNothing();
        }
    }
}
