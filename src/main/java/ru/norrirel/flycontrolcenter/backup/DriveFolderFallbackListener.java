/*
 * Handles the case where the backup folder can't be found or created in the Drive space. After a
 * two second pause it retries in the app data space. It passes itself to AppFolderSuccessListener
 * and AppFolderFailureListener, which reach the task and paths through its fields.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class DriveFolderFallbackListener implements OnFailureListener {
    final DoBackup.BackupTask task;
    final String inputFilePath;
    /**
     * findFolderAndUpload passes the screenshot icon path here.
     */
    final String outputFilePath;
    final String fileName;

    DriveFolderFallbackListener(DoBackup.BackupTask task, String inputFilePath, String outputFilePath, String fileName) {
        this.task = task;
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        Log.d("LocalBackup", "startDriveBackup findOrCreateDriveFolder in DRIVE space FAILED = " + e + ", try to create in APPFOLDER");
        DoBackup.driveServiceHelper.findOrCreateFolderAsync("FccLauncherBackup", "appDataFolder")
                .addOnSuccessListener(new AppFolderSuccessListener(this))
                .addOnFailureListener(new AppFolderFailureListener(this));
    }
}
