/*
 * Asks for READ_EXTERNAL_STORAGE on behalf of RadioActivityAm under request code 22, apart from
 * RadioActivity's 21. RadioActivityAm.onStoragePermissionGranted is called when the permission is
 * already held or when the matching result reports it granted.
 */
package ru.norrirel.flycontrolcenter.radioAW;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionAm {

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int STORAGE_REQUEST_CODE = 22;

    /**
     * When the permission is missing, the system dialog is shown and its result arrives through
     * RadioActivityAm.onRequestPermissionsResult.
     */
    static void requestStoragePermission(RadioActivityAm radioActivity) {
        if (PermissionUtils.hasSelfPermissions(radioActivity, STORAGE_PERMISSIONS)) {
            radioActivity.onStoragePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(radioActivity, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Only a code-22 result whose grants PermissionUtils.verifyPermissions accepts triggers the
     * callback; denial does nothing.
     */
    static void onPermissionResult(RadioActivityAm radioActivity, int requestCode, int[] grantResults) {
        if (requestCode == STORAGE_REQUEST_CODE && PermissionUtils.verifyPermissions(grantResults)) {
            radioActivity.onStoragePermissionGranted();
        }
    }
}
