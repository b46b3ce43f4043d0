package ru.norrirel.flycontrolcenter.backup;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class BackupPermissionHelper {

    private static final String[] WRITE_STORAGE_PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static l6.a_2 pendingCallback;

    static void requestBackup(DoBackup activity, String backupPath) {
        if (l6.c_2.b(activity, WRITE_STORAGE_PERMISSION)) {
            activity.startBackup(backupPath);
        } else {
            pendingCallback = new PendingBackupCallback(activity, backupPath);
            ActivityCompat.requestPermissions(activity, WRITE_STORAGE_PERMISSION, 0);
        }
    }

    static void onPermissionResult(DoBackup activity, int requestCode, int[] grantResults) {
        if (requestCode != 0) {
            return;
        }

        if (l6.c_2.e(grantResults) && pendingCallback != null) {
            pendingCallback.b();
        }
        pendingCallback = null;
    }

    private static final class PendingBackupCallback implements l6.a_2 {
        private final WeakReference<DoBackup> backupRef;
        private final String backupPath;

        private PendingBackupCallback(DoBackup backup, String backupPath) {
            this.backupRef = new WeakReference<>(backup);
            this.backupPath = backupPath;
        }

        @Override
        public void a() {
            DoBackup backup = backupRef.get();
            if (backup == null) {
                return;
            }
            ActivityCompat.requestPermissions(backup, WRITE_STORAGE_PERMISSION, 0);
        }

        @Override
        public void b() {
            DoBackup backup = backupRef.get();
            if (backup == null) {
                return;
            }
            backup.startBackup(backupPath);
        }

        @Override
        public void cancel() {
        }
    }
}
