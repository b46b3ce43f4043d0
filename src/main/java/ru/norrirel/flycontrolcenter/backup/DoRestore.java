/*
 * Restores the launcher's databases, preferences and images from a zipped .fccbackup archive
 * chosen from local storage, the system document picker or a Google Drive listing. onCreate offers
 * the three sources: the local list and the picker both end in AsyncRestoreTask, the picker after
 * copying the chosen document into one temp file in the files directory, while the Drive path
 * checks sign-in scopes, builds a Drive client into static fields and shows the listing in a
 * RecyclerView dialog. AsyncRestoreTask unzips into the files directory, wipes current
 * preferences, widget host, images and database sidecars, copies the extracted files back and
 * restarts the launcher. Progress views are static fields shared by the activity and the task;
 * whichever creates its progress dialog last owns them, and onDestroy clears them. The static
 * helpers below the task do the file-level work and need no activity.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.fcclauncher.Launcher;
import com.github.appintro.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.widget.DataBufferAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.Charsets;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

import app.drive.DriveFileAdapter;
import app.drive.DriveFileInfo;
import app.drive.DriveFileItem;
import app.drive.DriveServiceHelper;
import app.drive.FileListAdapter;
import app.drive.PreferencesXmlRestorer;
import app.util.AppUtils;
import app.util.ToastUtil;

public class DoRestore extends AppCompatActivity {

    /**
     * Both scopes are checked together in checkGooglePermissions and requested together when
     * either is missing; the Drive client itself is built with the app-data scope only.
     */
    Scope driveAppDataScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
    Scope emailScope = new Scope("email");
    /**
     * Created in initAdaptersAndDialog and cleared in onDestroy; the Drive listing on screen goes
     * through RestoreAdapter, not through these adapters.
     */
    private DataBufferAdapter<Metadata> driveFilesAdapter;
    private DataBufferAdapter<Metadata> driveFilesAdapterBackup;
    /**
     * Static so the static initDriveService can fill it; it is shared by every instance of the
     * activity and handed to RestoreAdapter when the Drive list is built. It keeps its previous
     * value, null at first, when building the client throws.
     */
    private static Drive driveService;
    /**
     * Built from driveService in initDriveService; listDriveFiles calls it, so initDriveService
     * must run first, as startDriveRestore arranges.
     */
    static DriveServiceHelper driveHelper;
    private static String backupFolderPath = "";
    private static String logTag = "DoRestore";

    /**
     * Cancel handler of the local backup list: besides closing the dialog it finishes the
     * activity, so the restore screen closes with it.
     */
    private void cancelAndFinish(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    /**
     * Local-storage choice of the source dialog; it is dismissed, not cancelled, and the backup
     * list dialog takes its place.
     */
    private void dismissAndPickLocal(DialogInterface dialog, int which) {
        dialog.dismiss();
        showBackupListDialog();
    }

    /**
     * Google Drive choice of the source dialog; checkGooglePermissions either asks for the scopes,
     * whose answer comes back as request code 0 in onActivityResult, or starts the Drive restore
     * straight away.
     */
    private void dismissAndStartDrive(DialogInterface dialog, int which) {
        dialog.dismiss();
        checkGooglePermissions();
    }

    /**
     * The three progress views are static and hold whatever the last createProgressDialog call
     * found, the activity's for the Drive listing or AsyncRestoreTask's for a restore; onDestroy
     * sets them back to null.
     */
    private static Button progressButton;
    private static ProgressBar progressBar;
    private static TextView progressText;
    /**
     * Only the activity's createProgressDialog uses these two; AsyncRestoreTask declares its own
     * fields with the same names, which hide these inside the task.
     */
    private static AlertDialog.Builder progressDialogBuilder;
    private static AlertDialog progressDialog;
    /**
     * Read by the activity's progress button: when true the button restarts the launcher,
     * otherwise it cancels and closes the activity.
     */
    private static boolean restoreCompleted = false;
    /**
     * Set by markInterrupted when the activity's progress button is pressed before
     * restoreCompleted is true.
     */
    private static boolean interruptFlag = false;
    /**
     * Holds the local list shown by showBackupListDialog; restoreSelectedBackup reads the tapped
     * item back from it by position.
     */
    private FileListAdapter backupListAdapter;
    /**
     * When true the activity's progress dialog shows its button disabled, so the listing cannot be
     * cancelled from it.
     */
    private static boolean cancelButtonDisabled = false;

    /**
     * Cancel handler of the Google Drive list dialog; finishes the activity as well as closing the
     * dialog.
     */
    private void cancelAndExit(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    /**
     * Neutral Cancel of the first source dialog; closes the dialog and ends the activity.
     */
    private void cancelPickerAndExit(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    private void markInterrupted() {
        interruptFlag = true;
    }

    /**
     * Lists backup files on Drive asynchronously through driveHelper, which initDriveService must
     * already have built. The Task listeners are added without an executor, so they run on the
     * main thread: the success path may build a dialog and the failure path may touch the progress
     * views that initAdaptersAndDialog creates right after this call returns.
     */
    private void listDriveFiles() {

        Log.d(logTag, "listDriveFilesWithImagesV3 mResultsAdapter listDriveFilesWithImages start");

        driveHelper.listImageFilesAsync()
                .addOnSuccessListener(new OnSuccessListener<List<File>>() {
                    @Override
                    public void onSuccess(List<File> files) {

                        Log.d(logTag, "listDriveFilesWithImagesV3 onSuccess files = " + files);

                        // Hands the listing to buildBackupList, which builds and shows the Drive
                        // backup dialog.
                        buildBackupList(files);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {

                        Log.e(logTag, "listDriveFilesWithImagesV3 failed = " + e);
                        ToastUtil.showLongToast(getApplicationContext(),
                                getApplicationContext().getString(R.string.error_while_listing_backups_from_google_drive));

                        // The progress views may already be null if the activity was destroyed
                        // before the listing failed, since onDestroy clears them.
                        if (progressBar != null) {
                            // A full bar here marks the end of the attempt, not success; the text
                            // set below tells the user the listing failed.
                            progressBar.setProgress(100);
                        }

                        if (progressText != null) {
                            progressText.setText(getApplicationContext().getString(R.string.error_while_listing_backups_from_google_drive));
                        }
                    }
                });
    }

    /**
     * Creates the external backup folder when it is missing and, only on the call that had to
     * create it, runs migrateOldBackups, so older backups are moved into a folder that now exists.
     */
    private void ensureBackupFolder() {

        java.io.File makeFolder = new java.io.File(Environment.getExternalStorageDirectory()
                + java.io.File.separator
                + DoBackup.backupFolderName + java.io.File.separator);

        Log.d(logTag, "doDriveRestoreList, makeFolder");

        if (!makeFolder.exists()) {

            boolean makeSuccess = makeFolder.mkdirs();

            Log.d(logTag, "doDriveRestoreList, makeFolder make success = "
                    + makeSuccess);

            migrateOldBackups(getApplicationContext());
        }
    }

    /**
     * Opens the system content picker; the result returns to onActivityResult under request code
     * 2311, where the chosen name is checked for .fccbackup.
     */
    private void openFileChooser(Uri pickerInitialUri) {

        Log.d(logTag, "openFile manually");

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

        startActivityForResult(intent, 2311);
    }

    /**
     * Queries the document's OpenableColumns.DISPLAY_NAME and returns it from the first row. The
     * fallback is returned when the cursor is null, has no row, holds a null name or the query
     * throws; the cursor is closed in finally in every case.
     */
    private String queryDisplayName(Uri uri, String fallback) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return fallback;
    }

    /**
     * Starts the picker at the public Downloads directory; the URI is a plain filesystem path
     * parsed as a URI, with no content scheme.
     */
    private void openDownloadsPicker(DialogInterface dialog, int which) {

        Uri pickerInitialUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        openFileChooser(pickerInitialUri);
    }

    /**
     * Single fixed slot for a copied-in archive, <filesDir>/temp_backup.fccbackup.
     * copyUriToTempFile writes it, doInBackground unzips it when no other path is given, and
     * deleteTempBackup removes it at the end of a restore; two restores at once would share this
     * one file.
     */
    static String getTempBackupFile(Context context) {

        String temp_backup = context.getFilesDir()
                + java.io.File.separator
                + "temp_backup.fccbackup";

        return temp_backup;
    }

    /**
     * Copies the content behind uri into the temp slot in 1 KiB chunks, deleting any earlier temp
     * file first so no stale archive survives. I/O errors are logged and not thrown, so a caller
     * learns of a failure only by inspecting the temp file afterwards.
     */
    static void copyUriToTempFile(Context context, Uri uri) {

        Log.d(logTag, "saveFile start getAuthority = " + uri.getAuthority() + ", uri = " + uri);

        uri.getPath();

        deleteTempBackup(context);

        InputStream input = null;
        BufferedOutputStream output = null;

        try {

            input = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
            // The false flag opens the file in truncate mode, replacing any content instead of
            // appending to it.
            output = new BufferedOutputStream(new FileOutputStream(getTempBackupFile(context), false));

            byte[] data = new byte[1024];

            int count;

            // read returns -1 only at end of stream; a short last read is written with its real
            // count, so the copy is byte-exact.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            Log.d(logTag, "saveFile successfully done");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(logTag, "saveFile error = " + e);
        } finally {
            try {
                // BufferedOutputStream.close flushes its buffer, so the last buffered bytes reach
                // the file only at this point.
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(logTag, "saveFile error = " + e);
            }
        }

        Log.d(logTag, "saveFile done");
    }

    /**
     * Handles two request codes: 0 is the Google permission request started in
     * checkGooglePermissions, 2311 the document picker from openFileChooser. Any other code passes
     * through the switch untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            case 0:

                Log.i(logTag, "Sign in request code");

                // A refused or cancelled sign-in ends the activity with a toast; an exception
                // while starting the Drive restore is only logged and leaves the activity open.
                if (resultCode == RESULT_OK) {
                    Log.i(logTag, "Signed in successfully.");
                    try {
                        startDriveRestore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(getApplicationContext(),
                            getString(R.string.error_google_api_failed));

                    finish();
                }

                break;

            case 2311:

                // A cancelled picker returns a code other than RESULT_OK, and the activity stays
                // open with nothing started.
                if (resultCode == RESULT_OK) {

                    // The result data contains a URI for the document or directory that
                    // the user selected.
                    Uri uri = null;
                    if (intent != null) {
                        uri = intent.getData();
                        Log.d(logTag, "onActivityResult = " + uri);

                        try {

                            // For a content URI, getPath is the provider's path and not a file on
                            // disk; it only supplies a fallback name when the display-name query
                            // gives nothing.
                            java.io.File file = new java.io.File(uri.getPath());
                            String fileName = queryDisplayName(uri, file.getName());

                            Log.d(logTag, "onActivityResult file = " + file
                                    + ", fileName = " + fileName + ", uri.getPath = " + uri.getPath());

                            // Any name containing .fccbackup anywhere passes, e.g. "a.fccbackup"
                            // and also "a.fccbackup.zip"; otherwise a toast is broadcast and break
                            // leaves the switch without restoring.
                            if (!fileName.toString().contains(".fccbackup")) {
                                ToastUtil.sendLongToastBroadcast(getApplicationContext(), getString(R.string.invalid_backup_filename));
                                break;
                            }

                            // The document is copied into the temp slot first so the task works on
                            // a plain file; the exists() check below is how a failed copy is
                            // noticed.
                            copyUriToTempFile(getApplicationContext(), uri);

                            // Same path onPreExecute stores in sdTempFolderPath; doInBackground
                            // swaps in that value whenever the folder name is this one, so both
                            // end up equal.
                            String sdTempFolder = getFilesDir()
                                    + java.io.File.separator
                                    + "FCC_Launcher_Backup_Temp";

                            java.io.File sdBackupFilePathDir = new java.io.File(getTempBackupFile(getApplicationContext()));

                            if (sdBackupFilePathDir.exists()) {

                                // The temp file's path is passed as sdBackupFilePath with a null
                                // downloadUri, so doInBackground skips its download step and
                                // unzips this file directly; false, false means show a progress
                                // dialog and build no restoration point.
                                AsyncRestoreTask asyncRestoreTask = new AsyncRestoreTask(getApplicationContext(), this, sdTempFolder,
                                        sdBackupFilePathDir.getPath(), null, sdBackupFilePathDir.getName(),
                                        false, false);
                                asyncRestoreTask.execute();
                            } else {
                                ToastUtil.showLongToast(getApplicationContext(),
                                        getApplicationContext().getString(R.string.restore_failed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Ensures the external backup folder exists, then opens the Drive listing with its progress
     * dialog; the result of mkdirs is ignored.
     */
    private void prepareDriveRestore() {

        java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory()
                + java.io.File.separator
                + DoBackup.backupFolderName);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        initAdaptersAndDialog();
    }

    /**
     * Both scopes must be granted to the last signed-in account; otherwise
     * GoogleSignIn.requestPermissions starts the consent flow and the answer arrives in
     * onActivityResult as request code 0, which calls startDriveRestore on success. When they are
     * already granted the Drive restore starts at once, so startDriveRestore is reached on either
     * path.
     */
    private void checkGooglePermissions() {

        Log.d(logTag, "checkForGooglePermissions start");

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(getApplicationContext()), driveAppDataScope, emailScope)) {

            Log.d(logTag, "checkForGooglePermissions NO PERMISION -> REQUEST");

            GoogleSignIn.requestPermissions(this, 0,
                    GoogleSignIn.getLastSignedInAccount(getApplicationContext()),
                    driveAppDataScope, emailScope);
        } else {

            Log.d(logTag, "checkForGooglePermissions PERMISION IS GRANTED");

            startDriveRestore();
        }

        Log.d(logTag, "checkForGooglePermissions done");
    }

    /**
     * Shows the local backups in a dialog. The folder listing here only feeds the log; the items
     * shown come from AppUtils.listLocalBackups. If the folder still does not exist after
     * ensureBackupFolder, no dialog appears and the activity stays open.
     */
    private void showBackupListDialog() {

        java.io.File folderPath = new java.io.File(Environment.getExternalStorageDirectory() + java.io.File.separator + DoBackup.backupFolderName);

        Log.d(logTag, "backup folder = " + folderPath);

        if (!folderPath.exists()) {
            try {
                ensureBackupFolder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (folderPath.exists()) {
            java.io.File files[] = folderPath.listFiles();
            new ArrayList<>();

            Log.d(logTag, "backup folder FILES = " + (files != null ? files.length : 0));

            ArrayList adapterItems = AppUtils.listLocalBackups(getApplicationContext());

            // The raw-typed sort uses each item's own compareTo, so the items must be mutually
            // Comparable or this throws ClassCastException.
            Collections.sort(adapterItems);

            backupListAdapter = new FileListAdapter(this, adapterItems);

            AlertDialog.Builder pickBackupFromSdDialog =
                    new AlertDialog.Builder(this);

            pickBackupFromSdDialog.setTitle(getString(R.string.local_storage)
                    + " " + "\n(sdcard/" + DoBackup.backupFolderName + "):");
            // Cancel sits on the positive button and the Downloads picker on the negative one; the
            // labels, not the button roles, tell them apart.
            pickBackupFromSdDialog.setPositiveButton(getString(R.string.cancel), (dialog, which) -> cancelAndFinish(dialog, which));
            pickBackupFromSdDialog.setNegativeButton(R.string.from_downloads, (dialog, which) -> openDownloadsPicker(dialog, which));

            // Tapping an item restores it at once, with no confirmation; which is the adapter
            // position handed to restoreSelectedBackup.
            pickBackupFromSdDialog.setAdapter(backupListAdapter, (dialog, which) -> restoreSelectedBackup(dialog, which));

            Dialog pickBackupFromSdAlertDialog = pickBackupFromSdDialog.create();

            // Only outside taps are blocked; the back key can still cancel the dialog, which
            // leaves the activity open.
            pickBackupFromSdAlertDialog.setCanceledOnTouchOutside(false);
            pickBackupFromSdAlertDialog.show();
        }
    }

    /**
     * Restores the tapped local backup. The item's id becomes the archive path and its content URL
     * becomes downloadUri, so when the id is null doInBackground first copies from that URL into
     * the temp slot.
     */
    private void restoreSelectedBackup(DialogInterface dialog, int position) {

        DriveFileItem kartItem = (DriveFileItem) (backupListAdapter.getItem(position));
        // Throws NullPointerException when the adapter has no item at that position, before any
        // restore task is created.
        Objects.requireNonNull(kartItem);
        DriveFileItem fileItem = kartItem;
        String sdBackupFilePath = fileItem.getId();

        Log.d("LocalRestore", "sdBackupFilePath = " + sdBackupFilePath);

        String sdTempFolder = getFilesDir()
                + java.io.File.separator
                + "FCC_Launcher_Backup_Temp";

        Log.d("LocalRestore", "sdTempFolder = " + sdTempFolder);

        // runInBackground false makes the task show its own progress dialog; saveBackup false
        // skips the restoration-point step.
        AsyncRestoreTask asyncRestoreTask = new AsyncRestoreTask(getApplicationContext(), this, sdTempFolder,
                sdBackupFilePath, ((DriveFileItem) backupListAdapter.getItem(position)).getContentUrl(),
                ((DriveFileItem) backupListAdapter.getItem(position)).getName(), false, false);
        asyncRestoreTask.execute();
    }

    /*
       ===========================
       ==========================================
       =================================================
       ===================FULL RESTORE=======================
       =================================================
       ==========================================
       ===========================
     **/

    public static class AsyncRestoreTask extends AsyncTask<Void, String, Void> {

        /**
         * Weak references stop the task from holding the context or activity alive on their own;
         * onPreExecute copies the activity into parentActivity, a strong reference kept for the
         * rest of the task. The stages run in AsyncTask order: onPreExecute on the UI thread sets
         * sdTempFolderPath and shows the dialog, doInBackground extracts and replaces data on a
         * worker thread, onProgressUpdate drives the views, and onPostExecute marks completion and
         * restarts the launcher.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<AppCompatActivity> activityRef;
        /**
         * Set in onPreExecute to <filesDir>/FCC_Launcher_Backup_Temp; doInBackground may switch
         * sdTempFolder to it, which relies on onPreExecute having run first.
         */
        String sdTempFolderPath = "";
        String sdTempFolder;
        /**
         * When null, the archive comes from the temp slot, filled from downloadUri first if one
         * was given.
         */
        String sdBackupFilePath = "";
        String downloadUri = null;
        String sdBackupFileName;
        AppCompatActivity parentActivity = null;
        /**
         * Set at the very end of onPostExecute; until then the progress button cancels, afterwards
         * it restarts the launcher.
         */
        boolean restoreIsComplete = false;
        /**
         * Set from the progress button on the UI thread; doInBackground reads it only at two
         * checkpoints before dataReplaceStarted, so a cancel after that point does not stop the
         * restore.
         */
        boolean interruptTask = false;
        /**
         * Marks the point after which local data is being replaced; onPostExecute uses it to tell
         * a cancel that came in time from one that came too late.
         */
        boolean dataReplaceStarted = false;
        /**
         * Holds the constructor's runInBackground: true means no progress dialog and no toast,
         * text change or restart in onPostExecute.
         */
        boolean doInBackground = false;
        /**
         * When true, doInBackground builds a restoration-point path and the progress button stays
         * disabled until onPostExecute.
         */
        boolean saveBackup = false;
        AlertDialog progressDialog;
        AlertDialog.Builder progressDialogBuilder;
        /**
         * Cleared only when unzipping throws IOException; it gates the final widget-restore flag
         * and the success branch in onPostExecute.
         */
        boolean backupOk = true;
        boolean pickAgain = false;
        String pic1Path = "";
        String pic2Path = "";
        String picMainFolderPath = "";

        /**
         * Only stores the arguments; nothing runs until execute is called on the UI thread, which
         * runs onPreExecute there before the background work.
         */
        protected AsyncRestoreTask(Context context,
                                   AppCompatActivity mainActivity,
                                   String sdTempFolder, String sdBackupFilePath, String downloadUri, String sdBackupFileName,
                                   boolean runInBackground, boolean saveBackup) {
            this.contextRef = new WeakReference<>(context);
            this.activityRef = new WeakReference<>(mainActivity);
            this.sdTempFolder = sdTempFolder;
            this.sdBackupFilePath = sdBackupFilePath;
            this.downloadUri = downloadUri;
            this.doInBackground = runInBackground;
            this.sdBackupFileName = sdBackupFileName;
            this.saveBackup = saveBackup;
        }

        private void setInterruptFlag() {
            interruptTask = true;
        }

        /**
         * Empties both the default preferences and widget_pref before the backup's values are
         * written. apply updates the in-memory maps immediately and writes to disk later, so later
         * edits in the same process already see the cleared state.
         */
        private void clearPreferences(Context context) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences prefsN = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            // Удаление всех записей из SharedPreferences
            prefs.edit().clear().apply();
            prefsN.edit().clear().apply();
        }

        /**
         * Builds the progress dialog on parentActivity and puts its views into the outer class's
         * static fields, where onProgressUpdate and onPostExecute find them. Without an activity
         * nothing is shown and the static views keep whatever they held before.
         */
        void createProgressDialog() {

            Log.d("DoRestoreLocal", "createProgressDialog start parentActivity = " + parentActivity);

            if (parentActivity == null)
                return;

            progressDialogBuilder =
                    new AlertDialog.Builder(parentActivity);
            progressDialogBuilder.setTitle(parentActivity.getString(R.string.please_wait));

            LayoutInflater inflater = parentActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_progress, null);
            progressDialogBuilder.setView(view);

            progressBar = view.findViewById(R.id.progressBar);
            progressText = view.findViewById(R.id.imported_file_path);
            progressButton = view.findViewById(R.id.ok_button);

            // One button serves both roles: before restoreIsComplete it dismisses the dialog and
            // asks the task to stop, afterwards it restarts the launcher.
            progressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.d("DoRestoreLocal", "restoreIsCompleted = " + restoreIsComplete);

                    if (restoreIsComplete) {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (parentActivity != null)
                            AppUtils.restartLauncher(parentActivity);

                    } else {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // Only sets the flag: doInBackground honours it at its checkpoints before
                        // data replacement, and onPostExecute then finishes the activity.
                        setInterruptFlag();
                    }
                }
            });

            Log.d("DoRestoreLocal", "createProgressDialog show");

            progressDialog = progressDialogBuilder.create();
            progressDialog.setCanceledOnTouchOutside(false);

            // show can throw when the activity's window is already gone; the exception is logged
            // and the restore continues without a visible dialog.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A restoration-point restore cannot be cancelled from the dialog; onPostExecute
            // enables the button again.
            if (saveBackup && progressButton != null) {
                progressButton.setEnabled(false);
            }
        }

        /**
         * Order matters: clear old extraction, extract the archive, stop if cancelled, optionally
         * prepare a restoration point, pause and check for cancel once more, then from
         * dataReplaceStarted on clear current data and copy in databases, preferences and images
         * with no further cancel checks. Progress is published as an integer percent string plus
         * an optional message.
         */
        @Override
        protected Void doInBackground(Void... params) {

            Context context = contextRef.get();

            if (context == null) {
                return null;
            }

            // AsyncTask runs on pooled worker threads, so this name may stay on the thread after
            // the task ends.
            Thread.currentThread().setName("LocalRestore");

            publishProgress("0",
                    context.getString(R.string.importing_backup_use_premium_threshold));

            java.io.File sourceTempDirPath;
            sourceTempDirPath = new java.io.File(sdTempFolder);

            Log.d("DoRestoreLocal", "tempFolder = " + sourceTempDirPath + ", name = " + sourceTempDirPath.getName());

            // Falls back to sdTempFolderPath when the given folder is missing, and also whenever
            // its name is FCC_Launcher_Backup_Temp; both callers in this class pass
            // <filesDir>/FCC_Launcher_Backup_Temp, which equals sdTempFolderPath, so the path ends
            // up the same.
            if (!sourceTempDirPath.exists() || sourceTempDirPath.getName().equals("FCC_Launcher_Backup_Temp")) {
                sourceTempDirPath = new java.io.File(sdTempFolderPath);
                sdTempFolder = sdTempFolderPath;
            }

            // Removes leftovers of an earlier extraction, so files missing from this archive
            // cannot be picked up from a previous one.
            deleteRecursively(sourceTempDirPath);

            // Runs only when a download URI is given and no archive path is; the non-short-circuit
            // & gives the same result here, since both operands are plain comparisons.
            if (downloadUri != null & sdBackupFilePath == null) {
                try {
                    DoRestore.copyUriToTempFile(contextRef.get(), Uri.parse(downloadUri));

                    if (downloadUri != null) {
                        // sdBackupFilePath is still null at this point, as the condition above
                        // requires.
                        AppUtils.saveImportedBackupInfo(contextRef.get(), sdBackupFileName, sdBackupFilePath);
                    }

                    Log.d("DoRestoreLocal", "downloadFileByUri DONE sdBackupFilePath = " + sdBackupFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Start importing

            try {
                Log.d("DoRestoreLocal", "do unzip of = " + sdBackupFilePath);

                // Everything is extracted into the files directory itself, not into sdTempFolder;
                // the reads below look under sdTempFolder, a child of that directory, so only
                // archive entries stored under that folder name reach them. A null path means the
                // temp slot filled by copyUriToTempFile.
                if (sdBackupFilePath == null)
                    unzip(new java.io.File(getTempBackupFile(context)), new java.io.File(String.valueOf(context.getFilesDir())));
                else
                    unzip(new java.io.File(sdBackupFilePath), new java.io.File(String.valueOf(context.getFilesDir())));

                Log.d("DoRestoreLocal", "unzip is done");

            } catch (IOException e) {
                backupOk = false;
                e.printStackTrace();

                return null;
            }

            // First cancel checkpoint, after extraction; onPostExecute then sees
            // dataReplaceStarted false and finishes the activity.
            if (interruptTask) {
                return null;
            }

            if (saveBackup) {

                publishProgress("20", context.getString(R.string.create_restoration_point));

                // Name follows the restoration-point layout: ten-character "yyyy.MM.dd" text, then
                // "_00.00.00__", then the label, so the label starts at index 21 as
                // buildBackupList expects. SimpleDateFormat without a locale formats with the
                // device default locale.
                String timeStamp = new SimpleDateFormat("yyyy.MM.dd")
                        .format(new Date(System.currentTimeMillis()));

                sdBackupFilePath = Environment.getExternalStorageDirectory()
                        + java.io.File.separator
                        + DoBackup.backupFolderName
                        + java.io.File.separator
                        + timeStamp
                        + "_00.00.00__fcc_restoration_point.fccbackup";

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // A cancel pressed during this pause is still caught by the check below, the last one
            // before data is replaced.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (interruptTask) return null;

            // From here on interruptTask is no longer read, so the restore runs to the end even if
            // the button is pressed.
            dataReplaceStarted = true;

            Launcher launcher = Launcher.instance2.get();

            publishProgress("33", context.getString(R.string.clearing_local_data));

            // Steps run in order inside one try: prepare databases, clear preferences, drop the
            // widget host, empty the pics directory, delete database sidecars. An exception at any
            // step skips the steps after it in this block, and the restore still continues with
            // the copies below.
            try {

                DoBackup.prepareDatabasesForBackup(context);

                clearPreferences(context);
                launcher.deleteAppWidgetHost();
                deletePicsDirectory(context);
                // Removes the -shm and -wal companions before the main files are overwritten, so
                // SQLite does not pair the new database file with the old database's write-ahead
                // log.
                restoreAllDatabases(context);

            } catch (Exception e) {
                e.printStackTrace();
            }

            publishProgress("40",
                    context.getString(R.string.restore_databases));

            // Each call deletes the current database first and then copies the extracted one if
            // present, so a database missing from the archive is left absent. Progress moves from
            // 40 to 65 in steps of 5, one step per database.
            restoreDatabaseFile(context, sdTempFolder + java.io.File.separator + "launcher.db", "launcher.db");

            publishProgress("45");

            restoreDatabaseFile(context, sdTempFolder + java.io.File.separator + "fcc_radio_db.db", "fcc_radio_db.db");

            publishProgress("50");

            restoreDatabaseFile(context, sdTempFolder + java.io.File.separator + "app_icons.db", "app_icons.db");

            publishProgress("55");

            restoreDatabaseFile(context, sdTempFolder + java.io.File.separator + "fcc_routes_db.db", "fcc_routes_db.db");

            publishProgress("60");

            restoreDatabaseFile(context, sdTempFolder + java.io.File.separator + "fcc_hiddenapps_db.db", "fcc_hiddenapps_db.db");

            publishProgress("65");

            // Restore preferences

            String preferencesPath = sdTempFolder + java.io.File.separator + "ru.norrirel.flycontrolcenter_preferences.xml";

            java.io.File preferences = new java.io.File(preferencesPath);
            String preferencesJsonPath = preferencesPath.replace(".xml", ".json");
            java.io.File preferencesJson = new java.io.File(preferencesJsonPath);

            // The XML export wins; the JSON file, the same name with .json, is read only when no
            // XML exists, and with neither file the cleared preferences stay empty.
            if (preferences.exists()) {
                restoreSharedPrefsFromXml(context, sdTempFolder);
            } else if (preferencesJson.exists()) {
                restoreSharedPrefsFromJson(context, sdTempFolder);
            }

            String prefsWidgetPath = sdTempFolder + java.io.File.separator + "widget_pref.xml";

            java.io.File prefsWidget = new java.io.File(prefsWidgetPath);
            String preferencesWidgetJsonPath = prefsWidgetPath.replace(".xml", ".json");
            java.io.File preferencesWidgetJson = new java.io.File(preferencesWidgetJsonPath);

            if (prefsWidget.exists()) {
                restoreWidgetPrefsFromXml(context, sdTempFolder);
            } else if (preferencesWidgetJson.exists()) {
                restoreWidgetPrefsFromJson(context, sdTempFolder);
            }

            // Runs after either restore format, so values for these premium keys coming from a
            // backup do not survive; it edits the application context's default preferences, the
            // store restoreSharedPrefsFromJson also writes.
            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();

            prefEdit.remove("mIsPremium");
            prefEdit.remove(Launcher.premiumConfirmedKey);
            prefEdit.apply();

            Launcher.customArrowEnabled = false;

            publishProgress("80", context.getString(R.string.restore_images));

            // Copies the extracted app_pics files into the pics directory that was emptied
            // earlier.
            restoreImageFiles(context, sdTempFolder);

            publishProgress("85", context.getString(R.string.calculating_widgets_size));

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppUtils.recalculateWidgetSizes(context);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppUtils.refreshWidgets(context);

            publishProgress("90");

            // Same state onPreExecute already set when the task started.
            FlyNormalApplication.appState = FlyNormalApplication.AppState.WIDGET_RECOVERY;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {

                Log.d("DoRestoreLocal", "startActivityForResult startConfigActivity launchConfigsOfParticularWidgetInLauncher START");

                Log.d("DoRestoreLocal", "ManualRestore launchConfigsOfParticularWidgetInLauncher FINISHED");

            } catch (Exception e) {
                e.printStackTrace();
            }

            publishProgress("95");

            // Removes both the extracted folder and the temp archive; the databases, preferences
            // and images have all been copied out by now.
            deleteRecursively(sourceTempDirPath);

            deleteTempBackup(context);

            publishProgress("99");

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. For a restore that went ahead, including one
         * cancelled too late, it sets restore_from_backup_was_done_need_final_widget_restore when
         * extraction succeeded, re-enables a disabled button and fills the bar; in the foreground
         * case it then either restarts the launcher or shows the failure.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            Log.d("DoRestoreLocal", "<< onPostExecute >> interruptTask = " + interruptTask);

            // A cancel that arrives in time ends the restore before local data is touched, and
            // closes the screen.
            if (interruptTask && !dataReplaceStarted) {
                if (parentActivity != null) parentActivity.finish();
                return;
            }

            // A null context skips everything below, including restoreIsComplete, so the progress
            // button keeps acting as a cancel.
            Context context = contextRef.get();

            if (context == null) {
                return;
            }

            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();
            // The flag is only ever set to true here; with backupOk false the earlier value stays.
            if (backupOk)
                prefEdit.putBoolean("restore_from_backup_was_done_need_final_widget_restore", true);
            prefEdit.apply();

            Log.d("DoRestoreLocal", "onPostExecute interruptTask = " + interruptTask);

            if (saveBackup) {
                progressButton.setEnabled(true);
            }

            if (progressBar != null)
                progressBar.setProgress(100);

            Log.d("DoRestoreLocal", "<< onPostExecute >>");

            if (!doInBackground) {

                if (backupOk) {

                    if (progressButton != null)
                        progressButton.setText(context.getString(R.string.ok));

                    if (progressText != null)
                        progressText.setText(context.getString(R.string.restoration_complete));

                    ToastUtil.showLongToastRes(context, R.string.restore_complete_restart_now);

                    // The restart follows the toast at once, without waiting for the OK button.
                    AppUtils.restartLauncher(parentActivity);

                } else {

                    if (progressText != null)
                        progressText.setText(context.getString(R.string.restore_failed));

                    ToastUtil.showLongToastRes(context, R.string.restore_failed);

                    // Only the failure path resets closeFolder, which onPreExecute set to true.
                    Launcher.closeFolder = false;
                }
            }

            // From now on the progress button restarts the launcher instead of cancelling.
            restoreIsComplete = true;
        }

        /**
         * progress[0] must be an integer string, as every publishProgress call in this task
         * passes, e.g. "45" sets the bar to 45. A second, non-empty argument replaces the status
         * text; calls with only a number keep the previous text.
         */
        @Override
        protected void onProgressUpdate(final String... progress) {

            super.onProgressUpdate(progress);

            Log.d("DoRestoreLocal", "progress = " + progress[0]);

            if (progressBar != null)
                progressBar.setProgress(Integer.parseInt(progress[0]));

            int currentProgress = Integer.parseInt(progress[0]);

            if (progressText != null) {

                if (progress.length >= 2 && !progress[1].equalsIgnoreCase(""))
                    progressText.setText(progress[1]);
            }
        }

        /**
         * appState and closeFolder are set before the context check, so they change even when the
         * context is gone; in that case no dialog is shown and sdTempFolderPath stays empty.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context context = contextRef.get();

            FlyNormalApplication.appState = FlyNormalApplication.AppState.WIDGET_RECOVERY;

            parentActivity = activityRef.get();

            Launcher.closeFolder = true;

            if (context == null) {
                return;
            }

            if (!doInBackground)
                createProgressDialog();

            // Must be set here, before doInBackground, which may replace sdTempFolder with this
            // path.
            sdTempFolderPath = context.getFilesDir()
                    + java.io.File.separator
                    + "FCC_Launcher_Backup_Temp";

            Log.d("DoRestoreLocal", "<< onPreExecute >> doInBackground = " + doInBackground);
        }

    }

    /*
       ===========================
       ==========================================
       =================================================
       ======================COMMON===========================
       =================================================
       ==========================================
       ===========================
     **/

    public static void deleteSidecarFiles(Context context, String databaseName) {

        // Deletes both SQLite companion files of one database, <name>-shm and <name>-wal, in the
        // app's database directory.
        deleteShmFile(context, databaseName);
        deleteWalFile(context, databaseName);
    }

    /**
     * Only deletes the sidecar files of the five databases that doInBackground copies back; the
     * main files are replaced separately by restoreDatabaseFile.
     */
    public static void restoreAllDatabases(Context context) {

        deleteSidecarFiles(context, "launcher.db");
        deleteSidecarFiles(context, "fcc_radio_db.db");
        deleteSidecarFiles(context, "fcc_routes_db.db");
        deleteSidecarFiles(context, "app_icons.db");
        deleteSidecarFiles(context, "fcc_hiddenapps_db.db");
    }

    /**
     * Deletes a directory tree depth first and returns whether path itself was deleted. Results
     * for children are ignored, so a child that stays makes the final delete fail; a missing path
     * returns false and a null listing returns true at once.
     */
    public static boolean deleteRecursively(java.io.File path) {

        if (path.exists()) {

            java.io.File children[] = path.listFiles();

            if (children == null) {
                return true;
            }

            for (int i = 0; i < children.length; i++) {

                if (children[i].isDirectory()) {
                    deleteRecursively(children[i]);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    children[i].delete();
                }
            }
        }
        return path.delete();
    }

    /**
     * Empties the private directory Context.getDir creates as app_pics. Only plain files are
     * removed; if any subdirectory remains the final delete fails and false is returned.
     * restoreImageFiles calls getDir again, which recreates the directory.
     */
    public static boolean deletePicsDirectory(Context context) {

        ContextWrapper cw = new ContextWrapper(context);
        java.io.File path = cw.getDir("pics", Context.MODE_PRIVATE);

        if (path.exists()) {

            java.io.File children[] = path.listFiles();

            if (children == null) {
                return true;
            }

            for (int i = 0; i < children.length; i++) {

                if (!children[i].isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    children[i].delete();
                }
            }
        }

        return path.delete();
    }

    /**
     * Extracts every entry of zipFile under targetDirectory, creating folders as needed. It throws
     * IOException for a missing archive, an entry resolving outside the target or a folder it
     * cannot create; entries written before the failure stay on disk.
     */
    public static void unzip(java.io.File zipFile, java.io.File targetDirectory) throws IOException {

        String canonicalPath = zipFile.getCanonicalPath();

        Log.d(logTag, "unzip restore zipFile = " + zipFile + ", targetDirectory = "
                + targetDirectory + ", canonicalPath = " + canonicalPath);

        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));

        ZipEntry ze;
        int size;
        int bufferSize = 8 * 1024;
        byte[] buffer = new byte[bufferSize];

        try {

            String targetCanonicalPath = targetDirectory.getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null) {

                java.io.File file = new java.io.File(targetDirectory, ze.getName());

                // Entries must not be extracted outside of the target directory
                String fileCanonicalPath = file.getCanonicalPath();
                // Canonical paths resolve ".." and symbolic links first. With target /t, entry
                // "a/b" gives /t/a/b and passes, "../x" gives /x and fails, and a sibling such as
                // /t2/x fails because the prefix includes the separator; an entry resolving to /t
                // itself is allowed.
                if (!fileCanonicalPath.equals(targetCanonicalPath)
                        && !fileCanonicalPath.startsWith(targetCanonicalPath + java.io.File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());

                // A directory entry creates itself; a file entry needs its parent, which may not
                // exist yet because an archive need not list directories before their files.
                java.io.File dir = ze.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());

                if (ze.isDirectory())
                    continue;

                // Opened without append, so a same-named file already in the target is replaced.
                FileOutputStream fout = new FileOutputStream(file);

                try {

                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // each loop copies exactly one entry.
                    while ((size = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, size);

                } finally {

                    fout.close();

                }
            }
        } finally {

            zis.close();

        }
    }

    /**
     * Removes the temp slot if present; a failed delete leaves the file, and the next
     * copyUriToTempFile tries to delete it again before writing.
     */
    static void deleteTempBackup(Context context) {

        java.io.File temp_backup = new java.io.File(getTempBackupFile(context));
        if (temp_backup.exists()) {
            try {
                temp_backup.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces one database in the app's database directory with the file at tempBackupFullPath.
     * The current file is deleted first whatever happens next, so a missing or unreadable source
     * leaves no database of that name; errors are logged, never thrown.
     */
    public static void restoreDatabaseFile(Context context, String tempBackupFullPath, String db_name) {

        String databasePath = context.getDatabasePath(db_name).toString();

        java.io.File currentDatabaseFile = new java.io.File(databasePath);

        if (currentDatabaseFile.exists()) {
            boolean remove = currentDatabaseFile.delete();
            Log.d(logTag, "Remove existing file! success = " + remove);
        }

        try {

            Log.d(logTag, "Restore from file " + tempBackupFullPath + " to database " + databasePath);

            java.io.File tempBackupFile = new java.io.File(tempBackupFullPath);

            if (tempBackupFile.exists()) {
                FileInputStream fis = new FileInputStream(tempBackupFile);
                OutputStream os = new FileOutputStream(databasePath);

                byte[] buffer = new byte[8 * 1024];
                int length;

                // read returns -1 at end of file and a short count on the last chunk, which is
                // written with its real length.
                while ((length = fis.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.flush();
                os.close();
                fis.close();

                Log.e(logTag, "Restore from file " + tempBackupFullPath + " to database "
                        + db_name + " SUCCESSFUL!");
            } else {
                Log.e(logTag, "Restore from file " + tempBackupFullPath + " to database "
                        + db_name + " FILE DO NOT EXIST");
            }
        } catch (Exception e) {

            Log.d(logTag, "Restore from file " + tempBackupFullPath + " to database "
                    + db_name + " EXCEPTION = " + e);

            e.printStackTrace();
        }
    }

    /**
     * Copies every plain file from <sdTempFolder>/app_pics into the pics directory, overwriting
     * same-named files and skipping subdirectories. getDir("pics") yields a directory named
     * app_pics, so the backup folder and the device folder share that name; a file that fails to
     * copy is logged and the rest continue.
     */
    public static void restoreImageFiles(Context context, String sdTempFolder) {

        ContextWrapper cw = new ContextWrapper(context);
        java.io.File directory = cw.getDir("pics", Context.MODE_PRIVATE);
        String subDirectoryName = directory.getName();

        Log.d(logTag, "Restore of images subDirectoryName = " + subDirectoryName);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        try {

            java.io.File sourceDirectory = new java.io.File(sdTempFolder + java.io.File.separator + "app_pics");
            ArrayList<String> importedImages = new ArrayList<>();

            java.io.File[] filesInFolder = sourceDirectory.listFiles();

            if (filesInFolder != null) {
                for (java.io.File file : filesInFolder) {
                    if (!file.isDirectory()) {
                        // The name is recorded before copying, so the logged count also includes
                        // files whose copy failed.
                        importedImages.add(new String(file.getName()));

                        try {

                            String fileName = String.valueOf(file.getName());

                            java.io.File backupFile = new java.io.File(sourceDirectory.getPath() + java.io.File.separator + fileName);
                            FileInputStream fis = new FileInputStream(backupFile);
                            OutputStream os = new FileOutputStream(directory + java.io.File.separator + fileName);

                            byte[] buffer = new byte[8 * 1024];
                            int length;

                            while ((length = fis.read(buffer)) > 0) {
                                os.write(buffer, 0, length);
                            }

                            os.flush();
                            os.close();
                            fis.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Log.d(logTag, importedImages.size() + " IMAGE FILES were restored");

        } catch (Exception e) {

            Log.d(logTag, "Unable to restore images");
            e.printStackTrace();
        }

        Log.d(logTag, "Restore of images is COMPLETED++");
    }

    /**
     * Reads the main preferences from the JSON export, the .xml name with .json swapped in, and
     * writes each key into the application context's default preferences. A failure to open or
     * parse the file is logged and leaves preferences as they were; a single bad key is logged and
     * skipped while the others continue.
     */
    public static void restoreSharedPrefsFromJson(Context context, String sdTempFolder) {

        try {

            String prefs_path = sdTempFolder + java.io.File.separator + "ru.norrirel.flycontrolcenter_preferences.xml";

            prefs_path = prefs_path.replace(".xml", ".json");

            Log.d(logTag, "restoreSharedPrefsFromJson Restore from file " + prefs_path);

            java.io.File preferences = new java.io.File(prefs_path);

            FileInputStream fis = new FileInputStream(preferences);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
            // Lines are joined without breaks, which keeps a JSON document valid because breaks
            // between tokens are only whitespace.
            String json = readStreamToString(bufferedInputStream);
            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();

            if (json != null && !json.isEmpty()) {

                Log.d(logTag, "restoreSharedPrefsFromJson JSON is NOT empty: " + json);

                Gson gson1 = new Gson();
                // For an Object target Gson maps true/false to Boolean, strings to String, arrays
                // to ArrayList and numbers to Double, so numbers reach the last else branch rather
                // than the Integer, Long or Float ones.
                HashMap<String, Object> dataMap = gson1.fromJson(json, new TypeToken<HashMap<String, Object>>() {
                }.getType());

                if (dataMap != null && dataMap.size() > 0) {

                    for (String key : dataMap.keySet()) {
                        try {

                            Object value = dataMap.get(key);

                            if (value instanceof Boolean) {
                                prefEdit.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Integer) {
                                prefEdit.putInt(key, (Integer) value);
                            } else if (value instanceof Long) {
                                prefEdit.putLong(key, (Long) value);
                            } else if (value instanceof Float) {
                                prefEdit.putFloat(key, (Float) value);
                            } else if (value instanceof String) {

                                String val = (String) value;

                                // A string written as "[a, b]" becomes the set {"a", "b"}: the
                                // brackets are cut, the rest is split on commas and each piece
                                // trimmed. "[]" gives a set holding one empty string, and any
                                // plain string that starts and ends with brackets is turned into a
                                // set too.
                                if (val.startsWith("[") && val.endsWith("]")) {

                                    val = val.substring(1, val.length() - 1);

                                    Set<String> mySet = new HashSet<>();

                                    String newArr[] = val.split(",");

                                    for (String item : newArr) {
                                        // The check tests the untrimmed piece while the set stores
                                        // trimmed ones; the HashSet drops duplicates either way.
                                        if (!mySet.contains(item))
                                            mySet.add(item.trim());
                                    }

                                    prefEdit.putStringSet(key, mySet);

                                } else {
                                    prefEdit.putString(key, (String) value);
                                }

                            } else if (value instanceof ArrayList<?>) {
                                // A JSON array becomes a string set built from its elements.
                                prefEdit.putStringSet(key, new HashSet<String>((ArrayList<String>) value));
                            } else {

                                // Numbers arrive here as Double text, e.g. 42 prints as "42.0" and
                                // val strips the trailing ".0" to "42"; strVal keeps the original
                                // text for the long and float parsers.
                                String strVal = String.valueOf(value);

                                String val = strVal.replaceAll("\\.0$", "");

                                // These keys are stored as long. BigDecimal reads plain and
                                // exponent forms and longValueExact rejects fractions, e.g.
                                // "1.5E12" becomes 1500000000000 while "12.5" throws and the key
                                // is skipped.
                                if (key.equalsIgnoreCase("timeprobeg")
                                        || key.equalsIgnoreCase("timeprobegpremium")
                                        || key.equalsIgnoreCase("timelastringtonerang1")
                                        || key.equalsIgnoreCase("timelastringtonerang2")
                                        || key.equalsIgnoreCase("OldTime2")
                                        || key.equalsIgnoreCase("current_speed_lastupdated_time")
                                        || key.equalsIgnoreCase("timepoezdka")
                                        || key.equalsIgnoreCase("distancepoezdkaLong")
                                        || key.equalsIgnoreCase("lastTimeTrackProgressWasUpdated")
                                        || key.equalsIgnoreCase("last_time_premium_was_confirmed")
                                        || key.equalsIgnoreCase("speedLimitWasResetToZeroTime")
                                        || key.equalsIgnoreCase("last_reset_current_parking_time")
                                        || key.equalsIgnoreCase("today_parking_time")
                                        || key.equalsIgnoreCase("thistrip_parking_time")
                                        || key.equalsIgnoreCase("LAST_BACKUP_TIME"))

                                    try {
                                        long vallong = new BigDecimal(strVal).longValueExact();
                                        prefEdit.putLong(key, vallong);
                                    } catch (Exception e) {
                                        //noinspection SillyAssignment
                                        val = val;
                                    }

                                else if (key.equalsIgnoreCase("probeg") || key.equalsIgnoreCase("distance2_old"))
                                    try {
                                        float valfloat = Float.parseFloat(strVal);
                                        prefEdit.putFloat(key, valfloat);
                                    } catch (Exception e) {
                                        //noinspection SillyAssignment
                                        val = val;
                                    }
                                else
                                    try {
                                        // Every other number is stored as int; a value above
                                        // Integer.MAX_VALUE, e.g. "3.0E9", fails both attempts and
                                        // the key is left out of the restored preferences.
                                        int valint = Integer.parseInt(val);
                                        prefEdit.putInt(key, valint);
                                    } catch (Exception e) {
                                        try {

                                            // Fallback for values that Double prints in exponent
                                            // form. 10000000.0 prints as "1.0E7", which the strip
                                            // above leaves, and parseInt rejects that.
                                            // BigDecimal("1.0E7").toPlainString() gives
                                            // "10000000", which parses. A fraction such as "2.5"
                                            // still fails and the key is skipped.
                                            BigDecimal valB = new BigDecimal(strVal);
                                            String valAsString = valB.toPlainString();
                                            int valint = Integer.parseInt(valAsString);
                                            prefEdit.putInt(key, valint);

                                        } catch (Exception e1) {
                                            //noinspection SillyAssignment
                                            val = val;
                                        }
                                    }
                            }
                        } catch (Exception e) {
                            Log.d(logTag, "DriveId1 Error restoring key:" + key + ". " + e.getMessage());
                        }
                    }

                    // apply runs once after the loop, so all converted keys are committed
                    // together; an empty map skips it.
                    prefEdit.apply();
                }
            } else {
                Log.d(logTag, "restoreSharedPrefsFromJson JSON is empty");
            }

            bufferedInputStream.close();
            fis.close();

            Log.d(logTag, "restoreSharedPrefsFromXML Restore done ");

        } catch (Exception e) {

            Log.d(logTag, "restoreSharedPrefsFromXML Restore EXCEPTION = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Restores the main preferences from the XML export through PreferencesXmlRestorer, passing 1
     * as its mode argument; any error, including a missing file, is logged and swallowed.
     */
    public static void restoreSharedPrefsFromXml(Context context, String sdTempFolder) {
        try {

            String prefs_path = sdTempFolder + java.io.File.separator + "ru.norrirel.flycontrolcenter_preferences.xml";

            Log.d(logTag, "restoreSharedPrefsFromXML Restore from file " + prefs_path);

            java.io.File prefs = new java.io.File(prefs_path);

            FileInputStream fis = new FileInputStream(prefs);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);

            PreferencesXmlRestorer prefsXmlRestorer = new PreferencesXmlRestorer();
            prefsXmlRestorer.restore(context, bufferedInputStream, 1);

            bufferedInputStream.close();
            fis.close();

            Log.d(logTag, "restoreSharedPrefsFromXML Restore done ");

        } catch (Exception e) {
            Log.d(logTag, "restoreSharedPrefsFromXML Restore EXCEPTION = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same conversion rules as restoreSharedPrefsFromJson, but writes into widget_pref of the
     * given context and logs the type chosen for each key. Per-key exceptions are caught in an
     * inner and an outer try, and both only log and move on.
     */
    public static void restoreWidgetPrefsFromJson(Context context, String sdTempFolder) {
        try {

            SharedPreferences.Editor prefEdit = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();

            String prefs_path = sdTempFolder + java.io.File.separator + "widget_pref.xml";

            prefs_path = prefs_path.replace(".xml", ".json");

            Log.d(logTag, "restoreWidgetPrefsFromJson Restore from file " + prefs_path);

            java.io.File widgets = new java.io.File(prefs_path);

            FileInputStream fis = new FileInputStream(widgets);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
            String json = readStreamToString(bufferedInputStream);

            if (json != null && !json.isEmpty()) {

                Log.d(logTag, "restoreWidgetPrefsFromJson JSON is NOT empty: " + json);

                Gson gson1 = new Gson();
                HashMap<String, Object> dataMap = gson1.fromJson(json, new TypeToken<HashMap<String, Object>>() {
                }.getType());

                if (dataMap != null && dataMap.size() > 0) {

                    for (String key : dataMap.keySet()) {
                        try {

                            Object value = dataMap.get(key);

                            try {
                                if (value instanceof Boolean) {
                                    prefEdit.putBoolean(key, (Boolean) value);
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( Boolean )");
                                } else if (value instanceof Integer) {
                                    prefEdit.putInt(key, (Integer) value);
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( Integer )");
                                } else if (value instanceof Long) {
                                    prefEdit.putLong(key, (Long) value);
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( Long )");
                                } else if (value instanceof Float) {
                                    prefEdit.putFloat(key, (Float) value);
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( Float )");
                                } else if (value instanceof String) {

                                    String val = (String) value;

                                    if (val.startsWith("[") && val.endsWith("]")) {

                                        val = val.substring(1, val.length() - 1);

                                        Set<String> mySet = new HashSet<>();

                                        String newArr[] = val.split(",");

                                        for (String item : newArr) {
                                            if (!mySet.contains(item))
                                                mySet.add(item.trim());
                                        }

                                        prefEdit.putStringSet(key, mySet);

                                    } else {
                                        prefEdit.putString(key, (String) value);
                                    }
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( String )");
                                } else if (value instanceof ArrayList<?>) {
                                    prefEdit.putStringSet(key, new HashSet<String>((ArrayList<String>) value));
                                    Log.d(logTag, "Restore || " + key + " = " + value + " ( ArrayList )");
                                } else {

                                    String strVal = String.valueOf(value);

                                    String val = strVal.replaceAll("\\.0$", ""); // 16.0 -> 16

                                    // Long keys: e.g. a Double printed as "1.7E9" is read by
                                    // BigDecimal as 1700000000 and stored exactly; a fraction
                                    // throws and is only logged.
                                    if (key.equalsIgnoreCase("timeprobeg")
                                            || key.equalsIgnoreCase("timeprobegpremium")
                                            || key.equalsIgnoreCase("timelastringtonerang1")
                                            || key.equalsIgnoreCase("timelastringtonerang2")
                                            || key.equalsIgnoreCase("OldTime2")
                                            || key.equalsIgnoreCase("current_speed_lastupdated_time")
                                            || key.equalsIgnoreCase("timepoezdka")
                                            || key.equalsIgnoreCase("distancepoezdkaLong")
                                            || key.equalsIgnoreCase("lastTimeTrackProgressWasUpdated")
                                            || key.equalsIgnoreCase("last_time_premium_was_confirmed")
                                            || key.equalsIgnoreCase("speedLimitWasResetToZeroTime")
                                            || key.equalsIgnoreCase("last_reset_current_parking_time")
                                            || key.equalsIgnoreCase("today_parking_time")
                                            || key.equalsIgnoreCase("thistrip_parking_time")
                                            || key.equalsIgnoreCase("LAST_BACKUP_TIME"))

                                        try {
                                            long vallong = new BigDecimal(strVal).longValueExact();
                                            prefEdit.putLong(key, vallong);
                                            Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found -> Long) ");
                                        } catch (Exception e) {
                                            Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found ) " + e);
                                        }

                                    else if (key.equalsIgnoreCase("probeg")
                                            || key.equalsIgnoreCase("distance2_old"))
                                        try {
                                            float valfloat = Float.parseFloat(strVal);
                                            prefEdit.putFloat(key, valfloat);
                                            Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found -> Float) ");
                                        } catch (Exception e) {
                                            Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found ) " + e);
                                        }
                                    else
                                        try {
                                            int valint = Integer.parseInt(val);
                                            prefEdit.putInt(key, valint);
                                            Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found -> Int ) = " + valint);
                                        } catch (Exception e) {
                                            try {

                                                // Second attempt for exponent forms, e.g. "1.0E8"
                                                // becomes "100000000" and is stored; fractions and
                                                // values beyond int range are only logged.
                                                BigDecimal valB = new BigDecimal(strVal);
                                                String valAsString = valB.toPlainString();

                                                int valint = Integer.parseInt(valAsString);
                                                prefEdit.putInt(key, valint);
                                                Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found -> Int!!! ) = " + valint);

                                            } catch (Exception e1) {

                                                Log.d(logTag, "Restore || " + key + " = " + value + " ( Not Found ) " + e1);
                                            }
                                        }
                                }
                            } catch (Exception e) {
                                Log.d(logTag, "DriveId1 Error restoring key:" + key + ". " + e.getMessage());
                            }
                        } catch (Exception e) {
                            Log.d(logTag, "DriveId1 Error restoring key:" + key + ". " + e.getMessage());
                        }
                    }

                    prefEdit.apply();
                }
            } else {
                Log.d(logTag, "restoreWidgetPrefsFromJson JSON is empty");
            }

            bufferedInputStream.close();
            fis.close();

            Log.d(logTag, "restoreWidgetPrefsFromJson Restore done ");

        } catch (Exception e) {

            Log.d(logTag, "restoreWidgetPrefsFromJson Restore EXCEPTION = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Widget counterpart of restoreSharedPrefsFromXml, reading widget_pref.xml and passing 2
     * instead of 1 as the restorer's mode.
     */
    public static void restoreWidgetPrefsFromXml(Context context, String sdTempFolder) {
        try {

            String prefs_path = sdTempFolder + java.io.File.separator + "widget_pref.xml";

            Log.d(logTag, "restoreWidgetPrefsFromXML Restore from file " + prefs_path);

            java.io.File widgets = new java.io.File(prefs_path);

            FileInputStream fis = new FileInputStream(widgets);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);

            PreferencesXmlRestorer prefsXmlRestorer = new PreferencesXmlRestorer();
            prefsXmlRestorer.restore(context, bufferedInputStream, 2);

            bufferedInputStream.close();
            fis.close();

            Log.d(logTag, "restoreWidgetPrefsFromXML Restore done ");

        } catch (Exception e) {
            Log.d(logTag, "restoreWidgetPrefsFromXML Restore EXCEPTION = " + e);
            e.printStackTrace();
        }
    }

    // convert InputStream to String
    public static String readStreamToString(InputStream in) throws IOException {

        // Decodes the stream as UTF-8 and concatenates its lines without separators, e.g. "a\nb"
        // becomes "ab"; an empty stream gives "", never null. On a read error the text gathered so
        // far is returned and the error is only printed. Closing the reader also closes in.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {

            String read;
            br = new BufferedReader(new InputStreamReader(in, Charsets.UTF_8));

            while ((read = br.readLine()) != null) {
                sb.append(read);
            }

            br.close();

        } catch (Throwable throwable) {

            if (br != null) {
                br.close();
            }
            throwable.printStackTrace();

        }

        return sb.toString();
    }

    /**
     * Deletes <database path>-shm if it exists, e.g. .../databases/launcher.db-shm; the result of
     * delete is ignored.
     */
    public static void deleteShmFile(Context context, String db_name) {

        Log.d(logTag, "deleteShmFile for database = " + db_name);

        String DB_PATH = context.getDatabasePath(db_name).toString();

        java.io.File shmFile = new java.io.File(DB_PATH + "-shm");

        if (shmFile.exists()) {

            try {

                Log.d(logTag, "deleteShmFile FOUND => DELETE");
                shmFile.delete();
                Log.d(logTag, "deleteShmFile FOUND => DELETE DONE");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(logTag, "deleteShmFile not found");
        }
    }

    /**
     * Same as deleteShmFile for the -wal file, e.g. .../databases/launcher.db-wal.
     */
    public static void deleteWalFile(Context context, String db_name) {

        Log.d(logTag, "deleteWalFile for database = " + db_name);

        String DB_PATH = context.getDatabasePath(db_name).toString();

        java.io.File walFile = new java.io.File(DB_PATH + "-wal");

        if (walFile.exists()) {

            try {

                Log.d(logTag, "deleteWalFile FOUND => DELETE");
                walFile.delete();
                Log.d(logTag, "deleteWalFile FOUND => DELETE DONE");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(logTag, "deleteWalFile not found");
        }
    }

    /**
     * Drive entry point, reached from checkGooglePermissions or from a successful request-code-0
     * result: builds the client into the static fields, then opens the listing.
     */
    private void startDriveRestore() {
        Log.d(logTag, "driveSetUpAndRestore start");

        initDriveService(getApplicationContext());

        Log.d(logTag, "driveSetUpAndRestore mDriveServiceHelper = " + driveHelper);

        prepareDriveRestore();

        Log.d(logTag, "driveSetUpAndRestore mDriveServiceHelper done");
    }

    /**
     * Copies every plain file from the older Fcc_Launcher_Backup folder on external storage into
     * the current backup folder, overwriting same names; subfolders are not copied. The copied
     * files stay in the old folder, so deleting that folder succeeds only if it held no entries,
     * and otherwise the user is told to delete it by hand.
     */
    public static void migrateOldBackups(Context context) {

        Log.d(logTag, "backup migration started");

        String path = Environment.getExternalStorageDirectory() + java.io.File.separator
                + "Fcc_Launcher_Backup" + java.io.File.separator;
        String path2 = Environment.getExternalStorageDirectory() + java.io.File.separator
                + DoBackup.backupFolderName + java.io.File.separator;

        java.io.File folderFrom = new java.io.File(path);

        if (!folderFrom.exists()) {
            Log.d(logTag, "backup migration is not required, no old folder");
            return;
        }

        ToastUtil.sendLongToastBroadcast(context, context.getString(R.string.backup_migration_required) + " =>\n" + "/sdcard/" + path2);

        // The target folder is expected to exist; ensureBackupFolder, the only caller in this
        // class, creates it just before.
        java.io.File folderTo = new java.io.File(path2);

        try {
            ArrayList<String> importedImages = new ArrayList<String>();

            java.io.File[] filesInFolder = folderFrom.listFiles();

            Log.d(logTag, "backup migration filesInFolder => " + filesInFolder.length);

            for (java.io.File file : filesInFolder) {
                if (!file.isDirectory()) {
                    importedImages.add(new String(file.getName()));

                    try {

                        String fileName = String.valueOf(file.getName());

                        java.io.File backupFile = new java.io.File(folderFrom + java.io.File.separator + fileName);

                        FileInputStream fis = new FileInputStream(backupFile);

                        Log.d(logTag, "backup migration => " + backupFile);

                        OutputStream os = new FileOutputStream(folderTo + java.io.File.separator + fileName);

                        byte[] buffer = new byte[8 * 1024];
                        int length;

                        while ((length = fis.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }

                        os.flush();
                        os.close();
                        fis.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            boolean deleteSuccess = folderFrom.delete();

            Log.d(logTag, "backup migration done = " + deleteSuccess);

            if (!deleteSuccess) {
                ToastUtil.sendLongToastBroadcast(context,
                        context.getString(R.string.copy_complete_please_delete_backup_folder)
                                + "\nsdcard/" + path2);
            } else
                ToastUtil.sendLongToastBroadcast(context, context.getString(R.string.backup_migration_success));


        } catch (Exception e) {
            Log.d(logTag, "Unable to make backup migration");
            e.printStackTrace();
        }
    }

    /**
     * Turns the Drive listing into DriveFileInfo entries and shows them in a RecyclerView dialog
     * backed by RestoreAdapter, which also receives driveService. Files without a name are
     * dropped.
     */
    private void buildBackupList(List<File> files) {

        ArrayList<DriveFileInfo> backupsList = new ArrayList<>();

        if (files != null)
            files.size();

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName() != null) {

                Log.d(logTag, "doDriveRestoreList = "
                        + files.get(i).getName() + ", getThumbnailLink = " + files.get(i).getThumbnailLink()
                        + ", of " + files.size());

                // Names of 21 characters or more are cut at fixed positions matching the
                // restoration-point layout from doInBackground: for
                // "<yyyy.MM.dd>_00.00.00__Label.fccbackup" the label is "Label" (index 21 on,
                // extension removed), chars 0-9 give the date text and chars 11-18 give
                // "00.00.00". Any long name is cut this way whatever its layout; shorter names
                // keep the whole name minus the extension and get two empty strings.
                if (files.get(i).getName().length() >= 21) {

                    Log.d(logTag, "doDriveRestoreList backupsList LONG add = " + i
                            + ", name = " + files.get(i).getName() + ", id = " + files.get(i).getId());

                    backupsList.add(new DriveFileInfo(files.get(i),
                            files.get(i).getId(),
                            files.get(i).getThumbnailLink(),
                            files.get(i).getName()
                                    .substring(21).replace(".fccbackup", ""),
                            files.get(i).getName().substring(0, 10),
                            files.get(i).getName().substring(11, 19)
                    ));

                } else {

                    Log.d(logTag, "doDriveRestoreList backupsList SHORT add = " + i
                            + ", name = " + files.get(i).getName() + ", id = " + files.get(i).getId());

                    backupsList.add(new DriveFileInfo(files.get(i),
                            files.get(i).getId(),
                            files.get(i).getThumbnailLink(),
                            files.get(i).getName().replace(".fccbackup", ""), "", ""
                    ));
                }
            }
        }

        int iCounter = 0;

        for (DriveFileInfo item : backupsList) {
            Log.d(logTag, "backupsList item i = " + iCounter + ", name = " + item.getMimeType());
            iCounter++;
        }

        Log.d(logTag, "doDriveRestoreList backupsList = " + backupsList.size());

        AlertDialog.Builder mBuilder =
                new AlertDialog.Builder(DoRestore.this, R.style.Theme_AppCompat_Dialog_Alert);

        View mView = LayoutInflater.from(DoRestore.this).inflate(R.layout.dialog_backup_from_google_drive_list, null);

        RecyclerView favoritesCollectionsRecyclerView;

        favoritesCollectionsRecyclerView = mView.findViewById(R.id.recycler_view_google_drive_backups);

        Log.d(logTag, "doDriveRestoreList recyclerView = " + favoritesCollectionsRecyclerView);

        favoritesCollectionsRecyclerView.setLayoutManager(new LinearLayoutManager(DoRestore.this));
        RestoreAdapter libraryAdapter = new RestoreAdapter(DoRestore.this, backupsList, driveService);
        favoritesCollectionsRecyclerView.setAdapter(libraryAdapter);

        mBuilder.setTitle(getString(R.string.google_drive_backup) + ":");

        // Only Cancel is added; picking a backup happens inside RestoreAdapter's rows.
        mBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> cancelAndExit(dialog, which));

        AlertDialog mUserListDialog = mBuilder.create();

        mUserListDialog.setView(mView);
        mUserListDialog.setCanceledOnTouchOutside(false);
        mUserListDialog.show();
    }

    /**
     * Order: two adapters are created, the Drive listing starts asynchronously, then the progress
     * dialog is shown at 5 percent. The listing's callbacks run later on the main thread, so the
     * progress views exist by the time they are used.
     */
    private void initAdaptersAndDialog() {

        driveFilesAdapter = new DriveFileAdapter(this);
        driveFilesAdapterBackup = new DriveFileAdapter(this);

        listDriveFiles();

        createProgressDialog(this);

        if (progressBar != null) {
            progressBar.setProgress(5);
        }

        if (progressText != null) {
            progressText.setText(getString(R.string.listing_google_drive_backups));
        }
    }

    /**
     * Builds a Drive client for the last signed-in account with the app-data scope and the root
     * URL from DriveServiceHelper, and stores it with its helper in the static fields. With no
     * signed-in account getAccount throws a NullPointerException, which is caught and logged,
     * leaving both fields as they were.
     */
    private static void initDriveService(Context context) {
        try {

            Log.d(logTag, "driveSetUpStatic start");

            final GoogleSignInAccount account;
            account = GoogleSignIn.getLastSignedInAccount(context);

            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(account.getAccount());

            driveService = new com.google.api.services.drive.Drive.Builder(
                        new NetHttpTransport(), new GsonFactory(), credential)
                        .setRootUrl(DriveServiceHelper.rootUrl(context))
                        .setApplicationName("Fcc Launcher")
                        .build();

            Log.d(logTag, "driveSetUpStatic googleDriveService = " + driveService);

            driveHelper = new DriveServiceHelper(driveService);

            Log.d(logTag, "driveSetUpStatic done mDriveServiceHelper = " + driveHelper);

        } catch (IllegalStateException e) {
            Log.e(logTag, "driveSetUpStatic IllegalStateException error = " + e);
            e.printStackTrace();

        } catch (Exception e) {
            Log.e(logTag, "driveSetUpStatic error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Activity version of the task's createProgressDialog, used for the Drive listing. Its button
     * cancels and closes the activity unless restoreCompleted is set; it writes the same static
     * progress views, so a later restore dialog takes them over.
     */
    private void createProgressDialog(AppCompatActivity mainActivity) {

        Log.d(logTag, "createProgressDialog start parentActivity = " + mainActivity);

        if (mainActivity == null)
            return;

        progressDialogBuilder = new AlertDialog.Builder(mainActivity);
        progressDialogBuilder.setTitle(mainActivity.getString(R.string.please_wait));

        LayoutInflater inflater = mainActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_progress, null);
        progressDialogBuilder.setView(view);

        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.imported_file_path);
        progressButton = view.findViewById(R.id.ok_button);

        progressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(logTag, "restoreIsCompleted = " + restoreCompleted);

                if (restoreCompleted) {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (mainActivity != null) {
                        AppUtils.restartLauncher(mainActivity);
                    }
                } else {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    markInterrupted();

                    finish();
                }
            }
        });

        Log.d(logTag, "createProgressDialog show");

        progressDialog = progressDialogBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        if (cancelButtonDisabled) {
            if (progressButton != null) {
                progressButton.setEnabled(false);
            }
        }
    }

    /**
     * Starts the storage permission request through RestorePermissionHelper and, without waiting
     * for its answer, shows the source choice dialog: local storage, Google Drive or cancel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_secondary);

        backupFolderPath = getFilesDir()
                + java.io.File.separator
                + "FCC_Launcher_Backup";

        RestorePermissionHelper.requestRestore(this);

        AlertDialog.Builder mUserListDialog = new AlertDialog.Builder(this);

        mUserListDialog.setTitle(getString(R.string.where_to_import_from));

        mUserListDialog.setPositiveButton(getString(R.string.local_storage), (dialog, which) -> dismissAndPickLocal(dialog, which));
        mUserListDialog.setNegativeButton(getString(R.string.google_drive_backup), (dialog, which) -> dismissAndStartDrive(dialog, which));
        mUserListDialog.setNeutralButton(getString(R.string.cancel), (dialog, which) -> cancelPickerAndExit(dialog, which));

        Dialog dialog = mUserListDialog.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Keeps the on-screen keyboard hidden while the choice dialog is up.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Clears the Drive adapters and drops the static progress views so they no longer hold this
     * activity's layout; a restore task still running then finds them null.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (driveFilesAdapter != null) {
            driveFilesAdapter.clear();
        }
        if (driveFilesAdapterBackup != null) {
            driveFilesAdapterBackup.clear();
        }

        progressBar = null;
        progressButton = null;
        progressText = null;
    }

    /**
     * Passes every permission result on to RestorePermissionHelper together with this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RestorePermissionHelper.onRestorePermissionResult(this, requestCode, grantResults);
    }

    // RestorePermissionHelper calls it once storage may be read; the choice dialog is already up.
    public void startRestore() {}
}
