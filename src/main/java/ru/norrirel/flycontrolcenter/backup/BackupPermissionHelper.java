/*
 * Runs a backup at once when the external storage write permission is held; otherwise it requests
 * the permission with code 0 and parks the backup in a static pending callback. When the result
 * arrives, the callback runs only if every permission was granted. It is cleared either way, so it
 * is used at most once.
 */
package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class BackupPermissionHelper {

    private static final String[] WRITE_STORAGE_PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static GrantableRequest pendingCallback;

    static void requestBackup(DoBackup activity, String backupPath) {
        if (PermissionUtils.hasSelfPermissions(activity, WRITE_STORAGE_PERMISSION)) {
            activity.onBackupRequested(backupPath);
        } else {
            pendingCallback = new PendingBackupCallback(activity, backupPath);
            ActivityCompat.requestPermissions(activity, WRITE_STORAGE_PERMISSION, 0);
        }
    }

    static void onPermissionResult(DoBackup activity, int requestCode, int[] grantResults) {
        if (requestCode != 0) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
            pendingCallback.grant();
        }
        pendingCallback = null;
    }

    private static final class PendingBackupCallback implements GrantableRequest {
        /**
         * Weak so that the parked request does not keep the activity alive; grant and proceed do
         * nothing once the activity has been collected.
         */
        private final WeakReference<DoBackup> backupRef;
        private final String backupPath;

        private PendingBackupCallback(DoBackup backup, String backupPath) {
            this.backupRef = new WeakReference<>(backup);
            this.backupPath = backupPath;
        }

        @Override
        public void proceed() {
            DoBackup backup = backupRef.get();
            if (backup == null) {
                return;
            }
            // Asks again with the same code 0, so the result comes back through
            // onPermissionResult.
            ActivityCompat.requestPermissions(backup, WRITE_STORAGE_PERMISSION, 0);
        }

        @Override
        public void grant() {
            DoBackup backup = backupRef.get();
            if (backup == null) {
                return;
            }
            backup.onBackupRequested(backupPath);
        }

        @Override
        public void cancel() {
        }
    }
}
