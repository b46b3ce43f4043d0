/*
 * Gates three storage actions of Map_Config behind runtime permissions: loading with code 19,
 * writing with 20 and exporting with 21. The activity must pass the system's answer to
 * onPermissionResult, which maps the code back to the same action. A refused permission simply
 * ends the flow, with no callback to the activity.
 */
package ru.norrirel.flycontrolcenter.widgets;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs a storage action directly when PermissionUtils.hasSelfPermissions returns true for the permission. Otherwise it requests
 * the permission and runs the action from onPermissionResult.
 */
final class Map_ConfigPermissionsDispatcher {
    /**
     * Write and export ask for the same permission but keep separate arrays and codes, 20 and 21,
     * so the answer resumes the right action.
     */
    private static final String[] readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] writeStoragePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] exportStoragePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds static helpers only, so no instance is ever made.
     */
    private Map_ConfigPermissionsDispatcher() {
    }

    static void requestReadStorage(Map_Config target) {
        String[] PERMISSION_READSTORAGE = readStoragePermissions;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READSTORAGE)) {
            target.loadFromStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READSTORAGE, 19);
        }
    }

    static void requestWriteStorage(Map_Config target) {
        String[] PERMISSION_WRITESTORAGE = writeStoragePermissions;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_WRITESTORAGE)) {
            target.writeToStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_WRITESTORAGE, 20);
        }
    }

    static void requestExportStorage(Map_Config target) {
        String[] PERMISSION_EXPORTSTORAGE = exportStoragePermissions;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_EXPORTSTORAGE)) {
            target.exportToStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_EXPORTSTORAGE, 21);
        }
    }

    /**
     * Must receive the codes used above. When PermissionUtils.verifyPermissions returns false, nothing runs.
     */
    static void onPermissionResult(Map_Config target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults))
                    target.loadFromStorage();
                break;
            case 20:
                if (PermissionUtils.verifyPermissions(grantResults))
                    target.writeToStorage();
                break;
            case 21:
                if (PermissionUtils.verifyPermissions(grantResults))
                    target.exportToStorage();
                break;
            // Codes from other requests pass through with no effect.
            default:
                break;
        }
    }
}
