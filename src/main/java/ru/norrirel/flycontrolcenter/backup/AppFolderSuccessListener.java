/*
 * Uploads the backup zip and icon into the app data folder whose id the fallback lookup returned,
 * taking the task and paths from the DriveFolderFallbackListener.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class AppFolderSuccessListener implements OnSuccessListener<String> {
    final DriveFolderFallbackListener fallback;

    AppFolderSuccessListener(DriveFolderFallbackListener fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(String id) {
        Log.d("LocalBackup", "startDriveBackup findOrCreateDriveFolder in APPFOLDER succeeded folderId = " + id);
        fallback.task.uploadZipIntoDrive(fallback.inputFilePath, fallback.outputFilePath, fallback.fileName, id);
    }
}
