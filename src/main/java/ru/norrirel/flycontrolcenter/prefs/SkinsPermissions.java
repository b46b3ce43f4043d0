/*
 * Keeps the skin image picker behind read access to external storage: pickSkinImageWithPermission
 * calls pickSkinImage at once when the permission is held and otherwise asks with request code 30.
 * handlePermissionResult calls pickSkinImage only when a code-30 result grants every requested
 * permission.
 */
package ru.norrirel.flycontrolcenter.prefs;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SkinsPermissions {
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    static void pickSkinImageWithPermission(SkinsSelector activity) {
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.pickSkinImage();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 30);
        }
    }

    static void handlePermissionResult(SkinsSelector activity, int requestCode, int[] grantResults) {
        if (requestCode == 30 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.pickSkinImage();
        }
    }
}
