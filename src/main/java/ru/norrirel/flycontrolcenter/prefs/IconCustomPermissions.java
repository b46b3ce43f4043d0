/*
 * Reacts to a storage-permission result: only when request code 2 reports every requested
 * permission granted does it ask the settings screen to pick an image.
 */
package ru.norrirel.flycontrolcenter.prefs;

import permissions.dispatcher.PermissionUtils;

final class IconCustomPermissions {
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    static void handlePermissionResult(IconCustomSettings policy, int requestCode, int[] grantResults) {
        if (requestCode == 2 && PermissionUtils.verifyPermissions(grantResults)) {
            policy.pickImage();
        }
    }
}
