/*
 * Last step of the Drive folder fallback, used when the backup folder can't be found or created in
 * the app data space either. It tells the user by toast and in the progress dialog that the backup
 * goes to the root, and resets the bar. It then uploads with no folder id, taking the task and
 * paths from the DriveFolderFallbackListener it was given.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.util.Log;

import app.util.ToastUtil;

import com.google.android.gms.tasks.OnFailureListener;

import ru.norrirel.flycontrolcenter.R;

class AppFolderFailureListener implements OnFailureListener {
    final DriveFolderFallbackListener fallback;

    AppFolderFailureListener(DriveFolderFallbackListener fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("LocalBackup", "startDriveBackup findOrCreateDriveFolder in APPFOLDER also FAILED => try to save in root");
        ToastUtil.showLongToast(fallback.task.contextRef.get().getApplicationContext(),
                fallback.task.contextRef.get().getString(R.string.cant_upload_to_drive_appfolder_try_to_save_backup_to_root));
        if(DoBackup.statusText != null) {
            DoBackup.statusText.setText(fallback.task.contextRef.get().getString(R.string.cant_upload_to_drive_appfolder_try_to_save_backup_to_root));
        }
        if(DoBackup.actionButton != null) {
            DoBackup.actionButton.setText(fallback.task.contextRef.get().getString(R.string.xx_ok));
        }
        if(DoBackup.progressBar != null) {
            DoBackup.progressBar.setProgress(0);
        }
        // outputFilePath holds the screenshot icon path that findFolderAndUpload gave the
        // fallback, so the zip and the icon still go up together.
        fallback.task.uploadZipIntoDrive(fallback.inputFilePath, fallback.outputFilePath, fallback.fileName, null);
    }
}
