package ru.norrirel.flycontrolcenter.widgets;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs readFromStorage directly when PermissionUtils.hasSelfPermissions returns true for the permission. Otherwise it requests
 * the permission with code 25.
 */
final class PageWidget_ConfigPermissionsDispatcher {
    private static final String[] readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private PageWidget_ConfigPermissionsDispatcher() {
    }

    static void requestReadStorage(PageWidget_Config target) {
        String[] PERMISSION_READSTORAGE = readStoragePermissions;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READSTORAGE)) {
            target.readFromStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READSTORAGE, 25);
        }
    }

    static void onPermissionResult(PageWidget_Config target, int requestCode, int[] grantResults) {
        // When PermissionUtils.verifyPermissions returns false, nothing runs.
        if (requestCode == 25) {
            if (PermissionUtils.verifyPermissions(grantResults))
                target.readFromStorage();
        }
    }
}
