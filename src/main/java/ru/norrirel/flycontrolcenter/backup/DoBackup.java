/*
 * Runs a backup of the launcher's data as an activity. onCreate shows a dialog that builds the
 * name from a timestamp plus a saved postfix, and the user picks a local save, a Drive upload or
 * cancel. startBackup runs BackupTask directly on Android 10 and up, or on older versions first
 * asks for a target document and resumes in onActivityResult; the Drive route checks Google
 * permissions, builds the Drive helper and runs BackupTask with upload on. BackupTask checkpoints
 * and copies databases, preference files and images into a temp folder, zips them under
 * backupPath, then saves or uploads the zip. Paths, the chosen name, the Drive helper and the
 * progress views are static fields shared by the activity, the task and the Drive listeners.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import app.drive.DriveServiceHelper;
import app.drive.UploadResult;
import app.routes.RouteDatabaseHelper;
import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.LauncherProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.CreateFileActivityOptions;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import hiddenapps.HiddenAppsDbHelper;

import db.NativeInterfaces;

import ru.norrirel.flycontrolcenter.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DoBackup extends AppCompatActivity {

    /**
     * The sign-in code is 0, the same literal checkGooglePermissions passes to
     * GoogleSignIn.requestPermissions, so its result lands in the REQUEST_CODE_SIGN_IN case of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CODE_CREATOR = 2;
    private static final int REQUEST_CODE_CREATE_FILE = 3;

    /**
     * Relative path, which gives Download/Fcc_Launcher/Backups; onCreate joins it to both the app
     * files dir and the external storage root.
     */
    public final static String BACKUP_DIR_RELATIVE = "Download"
            + File.separator
            + "Fcc_Launcher"
            + File.separator
            + "Backups";

    /**
     * Evaluated once when the class loads, not per activity instance.
     */
    public final static String DOWNLOADS_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

    public final static String FCC_LAUNCHER_PATH = DOWNLOADS_PATH + File.separator + "Fcc_Launcher";

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public final static String MBTILES_RELATIVE_PATH =
            Environment.DIRECTORY_DOWNLOADS
            + File.separator
            + "Fcc_Launcher_MBTiles"
            + File.separator;

    /**
     * These paths stay empty until onCreate fills them; being static, they are what BackupTask and
     * onActivityResult read.
     */
    static private String sdBackupPath = "";
    static private String internalBackupPath = "";
    static private String tempBackupPath = "";
    static private String backupPath = "";
    /**
     * Holds the chosen name across the sign-in and document-picker round trips, whose results come
     * back through onActivityResult rather than as a return value.
     */
    static private String backupName = "";
    static public WeakReference<DoBackup> instance = null;

    Bitmap pendingBitmap;
    /**
     * The progress views are set by createProgressDialog and cleared in onDestroy; every writer
     * checks them for null first.
     */
    static ProgressBar progressBar;
    static TextView statusText;
    static Button actionButton;

    private static Drive driveService;
    private static final List<String> readOnlyScopes = Collections.singletonList("https://www.googleapis.com/auth/drive.metadata.readonly");

    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;
    /**
     * Package-visible and static so DriveFolderFallbackListener can reach it; built by
     * setUpDriveStatic and rebuilt by findFolderAndUpload when it is null.
     */
    static DriveServiceHelper driveServiceHelper;
    Scope driveFileScope = new Scope("https://www.googleapis.com/auth/drive.file");
    /**
     * Only driveAppDataScope and emailScope are checked and requested in checkGooglePermissions.
     */
    Scope driveAppDataScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
    Scope emailScope = new Scope("email");
    /**
     * Preference key under which the last postfix is saved; onCreate reads it back to prefill the
     * text box.
     */
    final String prefKeyPostfix = "last_backup_postfix";
    private static DriveId fccFolderId = null;

    /**
     * Reached from setUpDrive once the helper exists; hideProgress false shows the dialog, upload
     * true picks the Drive branch, and there is no target Uri.
     */
    private void startDriveBackup() {
        Log.d("DoBackup", "startDriveBackup start");
        new BackupTask(this.getApplicationContext(), this, tempBackupPath, internalBackupPath, backupName, false, true, getDriveResourceClient(), null).execute();
        Log.d("DoBackup", "startDriveBackup done");
    }

    /**
     * Writes one ZIP entry per regular file, with the name built from the parent names passed
     * down. Zipping the temp folder with parent null gives entries such as
     * FCC_Launcher_Backup_Temp/launcher.db, so the top folder name is part of every entry.
     * Directories get no entry of their own, so an empty directory leaves nothing in the archive.
     */
    public static void zipFileRecursive(ZipOutputStream zos, File fileObject, String parent) throws Exception {
            // nothing to do if null or not existing
            if (fileObject == null || !fileObject.exists()) {
                return;
            }
            // set to filename if its in root folder or keep name if not
            String fileName = fileObject.getName();
            // A null or empty parent means the object is at the root of the archive, so it keeps
            // just its own name.
            if (parent != null && !parent.isEmpty())
                fileName = parent + File.separator + fileObject.getName();
            // if is directory, zip files inside
            if (fileObject.isDirectory()) {
                    // directory so read files
                    System.out.println("+" + fileName);
                    File[] files = fileObject.listFiles();
                    // Each child gets this directory's full entry name as its parent, building the
                    // path one level at a time.
                    for (File file : files) {
                        zipFileRecursive(zos, file, fileName);
                    }
                    return;

            }

            // we now know its not a directory, so do compression
            System.out.println("   " + fileName);
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(fileObject);
            try {
                // begin writing a new ZIP entry
                zos.putNextEntry(new ZipEntry(fileName));
                // read raw bytes from file and write them
                int length;
                // read returns -1 at end of file, so the loop stops there; the 1 KB buffer only
                // sets the chunk size.
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
            } finally {
                fis.close();
            }
        }

    /**
     * Copies the named file from the app's database directory to buFolder under the same name. Any
     * failure, such as a missing -journal file, is logged and swallowed, so one absent file
     * doesn't stop the rest of the backup.
     */
    public static void backupDatabase(Context context, String databaseName, String buFolder) {
        String databasePath = context.getDatabasePath(databaseName).toString();
        FileInputStream fis = null;
        OutputStream output = null;
        try {
            String backupDBFilePath = buFolder + File.separator + databaseName;
            Log.d("DoBackup","BackupLocalItem of " + databaseName + " database is started to " + backupDBFilePath);
            File dataFile = new File(databasePath);
            fis = new FileInputStream(dataFile);
            output = new FileOutputStream(backupDBFilePath);
            byte[] buffer2 = new byte[8192];
            int length;
            while ((length = fis.read(buffer2)) > 0) {
                output.write(buffer2, 0, length);
            }
            // The streams are closed here on success and again in finally; a second close of an
            // already-closed stream has no effect, and the finally covers the exception path.
            output.flush();
            output.close();
            fis.close();
            Log.d("DoBackup","BackupLocalItem of " + databaseName + " database is COMPLETED++");
        } catch (Exception e) {
            Log.d("DoBackup","Unable to backup database = " + databaseName);
        } finally {
            closeQuietly(output);
            closeQuietly(fis);
        }
    }

    /**
     * Null is ignored and an IOException is only printed, so a finally block using this can't
     * replace the exception that got there first.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the top-level files of the private pics directory from getDir into a sub-folder of
     * buFolder with the same directory name. BackupTask passes the temp folder as both buFolder
     * and dataPath, so the directory created below is the one the copies land in.
     */
    public static void backupImages(Context context, String buFolder, String dataPath) {
        ContextWrapper c = new ContextWrapper(context);
        File imagesDir = c.getDir("pics", MODE_PRIVATE);
        String imagesSubFolderName = imagesDir.getName();
        Log.d("DoBackup","BackupLocalItem of images directory = " + imagesDir);
        Log.d("DoBackup","BackupLocalItem of images subDirectoryName = " + imagesSubFolderName);

        // Creating the target directory first lets the FileOutputStream calls below open files
        // inside it.
        File createDirectory = new File(dataPath + File.separator + imagesSubFolderName);
        if(!createDirectory.exists()) {
            createDirectory.mkdirs();
        }
        try {
            String backupImagePath = buFolder + File.separator + imagesSubFolderName + File.separator;
            int count;
            ArrayList<String> filelist = new ArrayList();
            final File[] images = imagesDir.listFiles();
            // Only regular files are copied; sub-directories of the images folder are skipped.
            for(File fileImage:images){
                if(!fileImage.isDirectory()) {
                    filelist.add(new String(fileImage.getName()));
                    FileInputStream input = null;
                    OutputStream output = null;
                    try {
                        final String addate = String.valueOf(fileImage.getName());
                        Log.d("DoBackup", "BackupLocalItem of image directory  => " + imagesDir);
                        File file = new File(imagesDir + File.separator + addate);
                        input = new FileInputStream(file);
                        output = new FileOutputStream(backupImagePath + File.separator + addate);
                        byte[] buffer2 = new byte[8192];
                        while ((count = input.read(buffer2)) > 0) {
                            output.write(buffer2, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    } finally {
                        closeQuietly(output);
                        closeQuietly(input);
                    }

                }
            }
        } catch (Exception e) {
            Log.d("DoBackup","Unable to backup images");
            e.printStackTrace();
        }
        Log.d("DoBackup","BackupLocalItem of images is COMPLETED++");
    }

    /**
     * Copies one shared-preferences XML file into buFolder. It reaches the file through
     * files/../shared_prefs, the app's shared_prefs directory next to its files directory, and
     * like backupDatabase it only logs failures.
     */
    public static void backupPreferences(Context context, String prefName, String buFolder) {
        context.getPackageCodePath();

        Log.d("DoBackup","BackupLocalItem of mContext.getFilesDir() = " + context.getFilesDir());
        FileInputStream fis = null;
        OutputStream output = null;
        try {
            String backupPreferenceNamePath = buFolder + File.separator + prefName;
            Log.d("DoBackup","BackupLocalItem of " + prefName + " database is started to " + backupPreferenceNamePath);
            File preferenceFile = new File(context.getFilesDir(),"../shared_prefs" + File.separator + prefName);
            fis = new FileInputStream(preferenceFile);
            output = new FileOutputStream(backupPreferenceNamePath);
            byte[] buffer2 = new byte[8192];
            int length;
            while ((length = fis.read(buffer2)) > 0) {
                output.write(buffer2, 0, length);
            }
            output.flush();
            output.close();
            fis.close();
            Log.d("DoBackup","BackupLocalItem of " + prefName + " database is COMPLETED++");
        } catch (Exception e) {
            Log.d("DoBackup","Unable to backup database = " + prefName);
        } finally {
            closeQuietly(output);
            closeQuietly(fis);
        }
    }

    /**
     * With both scopes already granted it goes straight to setUpDrive. Otherwise it asks for them
     * with request code 0, and onActivityResult calls setUpDrive when that result is RESULT_OK.
     */
    private void checkGooglePermissions() {
        Log.d("DoBackup", "checkForGooglePermissions start");

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this.getApplicationContext()), driveAppDataScope, emailScope)) {
            Log.d("DoBackup", "checkForGooglePermissions NO PERMISION -> REQUEST");
            GoogleSignIn.requestPermissions(
                    this,
                    0,
                    GoogleSignIn.getLastSignedInAccount(this.getApplicationContext()),
                    driveAppDataScope, emailScope);
        } else {
            Log.d("DoBackup", "checkForGooglePermissions PERMISION IS GRANTED");
            setUpDrive();
        }
        Log.d("DoBackup", "checkForGooglePermissions done");
    }

    /**
     * Writes the bitmap as PNG into the new Drive contents, attaches title and MIME metadata, and
     * asks for the intent sender of the create-file screen. The continuation launches that screen
     * with REQUEST_CODE_CREATOR. A failed write is only logged, and the flow goes on with whatever
     * was written.
     */
    private Task<Void> createDriveFile(DriveContents driveContents, Bitmap image) {
        Log.i("DoBackup", "New contents created.");

        OutputStream outputStream = driveContents.getOutputStream();
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        try {
            outputStream.write(bitmapStream.toByteArray());
        } catch (IOException e) {
            Log.w("DoBackup", "Unable to write file contents.", e);
        }

        MetadataChangeSet metadataChangeSet =
                new MetadataChangeSet.Builder()
                        .setMimeType("image/jpeg")
                        .setTitle("Android Photo.png")
                        .build();

        CreateFileActivityOptions createFileActivityOptions =
                new CreateFileActivityOptions.Builder()
                        .setInitialMetadata(metadataChangeSet)
                        .setInitialDriveContents(driveContents)
                        .build();

        return driveClient
                .newCreateFileActivityIntentSender(createFileActivityOptions)
                .continueWith(task -> startIntentSender(task));
    }

    /**
     * Deletes depth-first: children first, then the directory itself. Only the final delete
     * decides the return value, and the children's results are not checked. A path that doesn't
     * exist gives false.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) return true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Builds the Drive helper and starts the backup task right away, so both the sign-in result
     * and the already-granted path end up here.
     */
    private void setUpDrive() {
        Log.d("DoBackup", "driveSetUp start");
        setUpDriveStatic(getApplicationContext());
        Log.d("DoBackup", "driveSetUp mDriveServiceHelper = " + driveServiceHelper);
        startDriveBackup();
        Log.d("DoBackup", "driveSetUp mDriveServiceHelper done");
    }

    /**
     * Static so BackupTask can rebuild the helper from just a context. The credential uses the
     * drive.appdata scope and the last signed-in account. Any exception, such as no signed-in
     * account, is logged, and driveServiceHelper keeps its previous value.
     */
    private static void setUpDriveStatic(Context context) {
        Log.d("DoBackup", "driveSetUpStatic start");
        try {
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(context);
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
            credential.setSelectedAccount(googleAccount.getAccount());
            Log.d("DoBackup", "driveSetUpStatic init googleDriveService");
            driveService = new com.google.api.services.drive.Drive.Builder(
                    new NetHttpTransport(),
                    new GsonFactory(),
                    credential)
                    .setRootUrl(DriveServiceHelper.rootUrl(context))
                    .setApplicationName("Fcc Launcher")
                    .build();
            Log.d("DoBackup", "driveSetUpStatic googleDriveService = " + driveService);
            driveServiceHelper =  new DriveServiceHelper(driveService);
            Log.d("DoBackup", "driveSetUpStatic done mDriveServiceHelper = " + driveServiceHelper);
        } catch (Exception e) {
            Log.e("DoBackup", "driveSetUpStatic error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Used as a continuation: the task result is the IntentSender from createDriveFile, started
     * with REQUEST_CODE_CREATOR and no fill-in intent or flags.
     */
    private Void startIntentSender(Task task) throws Exception {
        startIntentSenderForResult(
                ((IntentSender)task.getResult()), REQUEST_CODE_CREATOR,
                null, 0, 0, 0);
        return null;
    }

    /**
     * The name is the dialog's timestamp plus the typed postfix; since the timestamp format ends
     * in two underscores, postfix car gives <timestamp>__car. The postfix is saved so the next
     * dialog starts with it, and a failed save is only printed.
     */
    private void onLocalBackupConfirmed(EditText postfixEdit, SharedPreferences prefs, String backupName, android.content.DialogInterface dialog, int id) {
        String backupPostfix = postfixEdit.getText().toString();
        backupName += backupPostfix;
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKeyPostfix, backupPostfix);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        dialog.dismiss();
        ru.norrirel.flycontrolcenter.backup.BackupPermissionHelper.requestBackup(this, backupName);
    }

    /**
     * Same naming and saving as the local case, but the name goes into the static backupName,
     * because startDriveBackup reads it only after the permission check and possible sign-in round
     * trip.
     */
    private void onDriveBackupConfirmed(EditText postfixEdit, SharedPreferences prefs, String backupName, android.content.DialogInterface dialog, int id) {
        String backupPostfix = postfixEdit.getText().toString();
        backupName += backupPostfix;
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKeyPostfix, backupPostfix);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        DoBackup.backupName = backupName;

        Log.i("DoBackup", "Start sign in");
        dialog.dismiss();
        checkGooglePermissions();
    }

    /**
     * Cancelling closes both the dialog and the activity, since the activity has nothing else to
     * show.
     */
    private void onBackupCancelled(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        this.finish();
    }

    /**
     * Unwraps the DriveContents produced by createContents and hands them with the captured bitmap
     * to createDriveFile.
     */
    private Task createFileFromTask(Bitmap finalBitmap, Task task) throws Exception {

        return createDriveFile(
                (DriveContents) task.getResult(), finalBitmap
        );
    }

    private static void logNewContentsFailure(Exception e) {
        Log.w("DoBackup", "Failed to create new contents.", e);
    }

    /**
     * Returns true only when the query gives a cursor with at least one row; an exception is
     * printed and counts as false.
     */
    private static boolean runRawQuery(SQLiteDatabase database, String query) {
        Log.d("DoBackup", "makeRawDatabaseRequest");
        try {
            boolean v;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                v = true;
            } else {
                v = false;
            }
            return v;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Opens each of the five databases through its own helper and checkpoints it, so data still in
     * the WAL file reaches the main file before backupDatabase copies it. All five sit in one try,
     * so an exception in one skips the ones after it.
     */
    public static void prepareDatabasesForBackup(Context context) {
        try {
            Log.d("DoBackup", "prepareDatabasesForBackup start");

            Log.d("DoBackup", "prepareDatabasesForBackup launcherDatabase -> START");
            LauncherProvider.DatabaseHelper launcherDbHelper = new LauncherProvider.DatabaseHelper(context);
            SQLiteDatabase launcherDatabase = launcherDbHelper.getReadableDatabase();
            checkpointDatabase(launcherDatabase);
            Log.d("DoBackup", "prepareDatabasesForBackup launcherDatabase -> DONE");

            Log.d("DoBackup", "prepareDatabasesForBackup radioDatabase -> START");
            NativeInterfaces radioStationsDbHelper = new NativeInterfaces(context);
            SQLiteDatabase radioDatabase = radioStationsDbHelper.getReadableDatabase();
            checkpointDatabase(radioDatabase);
            Log.d("DoBackup", "prepareDatabasesForBackup radioDatabase -> DONE");

            Log.d("DoBackup", "prepareDatabasesForBackup routeDatabase -> START");
            RouteDatabaseHelper routeDbHelper = new RouteDatabaseHelper(context);
            SQLiteDatabase routeDatabase = routeDbHelper.getReadableDatabase();
            checkpointDatabase(routeDatabase);
            Log.d("DoBackup", "prepareDatabasesForBackup routeDatabase -> DONE");

            Log.d("DoBackup", "prepareDatabasesForBackup hiddenAppsDatabase -> START");
            HiddenAppsDbHelper hiddenAppsDbHelper = new HiddenAppsDbHelper(context);
            SQLiteDatabase hiddenAppsDatabase = hiddenAppsDbHelper.getReadableDatabase();
            checkpointDatabase(hiddenAppsDatabase);
            Log.d("DoBackup", "prepareDatabasesForBackup hiddenAppsDatabase -> DONE");

            Log.d("DoBackup", "prepareDatabasesForBackup appIcons -> START");
            ContactStore.IconDbHelper iconDbHelper = new ContactStore.IconDbHelper(context);
            SQLiteDatabase iconDatabase = iconDbHelper.getReadableDatabase();
            checkpointDatabase(iconDatabase);
            Log.d("DoBackup", "prepareDatabasesForBackup appIcons -> DONE");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Writes the WAL journal back into the database file, then closes the database
    private static void checkpointDatabase(SQLiteDatabase database) {
        Log.d("DoBackup", "saveDatabaseJournal");

        // res stays false if the query throws; closing in finally releases the database either
        // way.
        boolean res = false;
        try {
            res = runRawQuery(database, "PRAGMA wal_checkpoint;");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        Log.d("DoBackup", "saveDatabaseJournal PRAGMA wal_checkpoint => " + res);
    }

    private void createNewContents() {
        Log.i("DoBackup", "Creating new contents.");
        // The bitmap is copied into a final local before the asynchronous chain, so later changes
        // to pendingBitmap don't reach this upload.
        final Bitmap image = pendingBitmap;

        // createContents, then createFileFromTask, then the create-file screen; a failure in
        // making the contents is only logged.
        driveResourceClient
                .createContents()
                .continueWithTask(task -> createFileFromTask(image, task))
                .addOnFailureListener(e -> logNewContentsFailure(e));
    }

    /**
     * Android 10 and up runs the task at once and later saves through the MediaStore. Older
     * versions show a hint, keep the name in the static field and open the document picker; the
     * task then starts in onActivityResult with the chosen Uri. The Android 10 branch uses the
     * activity's application context rather than the context argument.
     */
    public void startBackup(Context context, AppCompatActivity activity, String tempDir, String backupRootDir,
            String backupName, Boolean hideProgress, Boolean saveToDrive, DriveResourceClient driveClient) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new BackupTask(getApplicationContext(), activity, tempDir, backupRootDir, backupName, hideProgress, saveToDrive, driveClient, null).execute();
        } else {
            ToastUtil.showLongToast(context, getString(R.string.user_should_select_where_to_save));
            DoBackup.backupName = backupName;
            launchCreateDocument(context, backupName);
        }
    }

    protected DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("DoBackup", "onActivityResult request code = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        // The sign-in case proceeds only on RESULT_OK; any other result shows a message and closes
        // the activity.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Log.i("DoBackup", "Sign in request code resultCode = " + resultCode + ", data = " + data);
                if (resultCode == RESULT_OK) {
                    Log.i("DoBackup", "Signed in successfully.");
                    setUpDrive();
                } else {
                    ToastUtil.showLongToast(getApplicationContext(), getString(R.string.sign_in_required_for_backup));
                    finish();
                }
                break;
            // After a saved image it starts the camera again with request code 1,
            // REQUEST_CODE_CAPTURE_IMAGE, whose result creates new contents, so capture and save
            // repeat until a step doesn't return RESULT_OK.
            case REQUEST_CODE_CREATOR:
                Log.i("DoBackup", "creator request code");
                if (resultCode == RESULT_OK) {
                    Log.i("DoBackup", "Image successfully saved.");
                    pendingBitmap = null;
                    startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
                }
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                Log.i("DoBackup", "capture image request code");
                if (resultCode == RESULT_OK) {
                    Log.i("DoBackup", "Image captured successfully.");
                    // The bitmap comes from the camera result's data extra and is kept in
                    // pendingBitmap for createNewContents.
                    Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                    pendingBitmap = imageBitmap;
                    createNewContents();
                }
                break;
            // data is null when the picker is dismissed, and then no task starts. Otherwise the
            // task saves locally to the picked Uri.
            case REQUEST_CODE_CREATE_FILE:
                if(data != null) {
                    Uri uri = data.getData();
                    String backupName = DoBackup.backupName;
                    Log.d("DoBackup", "REQUEST_CODE_CREATE_FILE = " + data + ", backupFileName = " + backupName);
                    new BackupTask(getApplicationContext(), this, tempBackupPath, internalBackupPath, backupName, false, false, getDriveResourceClient(), uri).execute();
                }
                break;
        }
    }

    /**
     * Builds the naming dialog: the date is formatted once here, so the name reflects when the
     * dialog opened, not when a button was pressed. Positive saves locally, negative uploads to
     * Drive and neutral cancels. Touching outside doesn't close it, so a button has to be chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = new WeakReference<DoBackup>(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.backup));
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_grant_permission, null);
        builder.setView(dialogLayout);
        final TextView dateTextView = (TextView) dialogLayout.findViewById(R.id.date);
        final EditText edittext = (EditText) dialogLayout.findViewById(R.id.postfix_edittext);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String savedPostfix = prefs.getString(prefKeyPostfix, "");
        edittext.setText(savedPostfix);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss__");
        final String date = sdf.format(new Date(System.currentTimeMillis())).toString();
        dateTextView.setText(date);

        // These static paths must be set before any BackupTask runs, because doInBackground and
        // onPreExecute read backupPath directly.
        internalBackupPath = getFilesDir() + File.separator + BACKUP_DIR_RELATIVE;
        sdBackupPath = Environment.getExternalStorageDirectory() + File.separator + BACKUP_DIR_RELATIVE;
        tempBackupPath = getFilesDir() + File.separator + "FCC_Launcher_Backup_Temp";
        backupPath = getFilesDir() + File.separator + "FCC_Launcher_Backup";

        builder.setPositiveButton(getString(R.string.drm_positive_button_save_local), (dialog, id) -> onLocalBackupConfirmed(edittext, prefs, date, dialog, id));

        builder.setNegativeButton(getString(R.string.drm_positive_button_save_drive), (dialog, id) -> onDriveBackupConfirmed(edittext, prefs, date, dialog, id));

        builder.setNeutralButton(getString(R.string.fcc_restore_cancel), (dialog, id) -> onBackupCancelled(dialog, id));

        final AppCompatDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Clearing the static views means a task that finishes after the activity is gone skips its UI
     * updates instead of writing to a dead dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressBar = null;
        statusText = null;
        actionButton = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                          String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to BackupPermissionHelper together with this activity.
        ru.norrirel.flycontrolcenter.backup.BackupPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * A local backup with the external-storage backup root, progress shown and no upload; the name
     * arrives as an argument.
     */
    public void onBackupRequested(String backupName) {
        startBackup(
                this.getApplicationContext(),
                this,
                tempBackupPath,
                sdBackupPath,
                backupName,
                false,
                false,
                getDriveResourceClient());
    }

    /**
     * Suggests name.fccbackup under the custom fccbackup MIME type, starting in Downloads; the
     * result returns as REQUEST_CODE_CREATE_FILE. If no activity can handle the intent, the user
     * gets a toast.
     */
    public void launchCreateDocument(Context context, String backupName) {
        try {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/fccbackup");
            intent.putExtra(Intent.EXTRA_TITLE, backupName + ".fccbackup");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            startActivityForResult(intent, REQUEST_CODE_CREATE_FILE);
        } catch (Exception ex) {
            ToastUtil.showLongToast(context, "No Activity found to select file");
            ex.printStackTrace();
        }
    }

    /**
     * Inner class, so it needs a DoBackup instance and reads the activity's static paths and
     * views. Progress values are strings: a percent, optionally followed by status text. The
     * success flag set in doInBackground decides the UI in onPostExecute, and backupCompleted
     * tells the action button whether to close or interrupt.
     */
    public class BackupTask extends AsyncTask<Void, String, Void> {

        String backupName = "";
        private WeakReference<AppCompatActivity> activityRef;
        SharedPreferences preferences;
        String tempDir;
        String backupRootDir;
        Boolean successful = false;
        WeakReference<Context> contextRef;
        private WeakReference<DriveResourceClient> clientRef;
        AlertDialog progressDialog;
        AlertDialog.Builder progressBuilder;
        Boolean legacyStorage = false;
        boolean backupCompleted = false;
        boolean interrupted = false;
        boolean hideProgress = false;
        boolean uploadToDrive = false;
        Uri outputUri = null;
        DriveResourceClient driveClient = null;

        public BackupTask(Context context, AppCompatActivity activity, String tempDir, String backupRootDir, String backupName, Boolean hideProgress, Boolean uploadToDrive, DriveResourceClient driveClient, Uri outputUri) {
            this.contextRef = new WeakReference<>(context);
            this.activityRef = new WeakReference<>(activity);
            this.tempDir = tempDir;
            this.backupRootDir = backupRootDir;
            this.backupName = backupName;
            this.hideProgress = hideProgress;
            this.uploadToDrive = uploadToDrive;
            this.clientRef = new WeakReference<>(driveClient);
            this.outputUri = outputUri;
        }

        /**
         * Only sets the flag and closes the activity; the background work keeps going, and the
         * flag makes onPostExecute broadcast a delete instead of showing the result.
         */
        private void interruptTask() {
            interrupted = true;
            Activity parentActivity = activityRef.get();
            if (parentActivity != null)
                parentActivity.finish();
        }

        /**
         * Called from doInBackground, so the Drive helper is rebuilt here if needed. It first
         * looks for or creates FccLauncherBackup in the drive space and uploads into it on
         * success. On failure the chain goes to the app data space, and if that also fails, to an
         * upload with no folder.
         */
        private void findFolderAndUpload(final String finalFilePath, final String iconFilePath, final String backupName) {
            Log.d("LocalBackup", "createBackupFileInFccFolder start fccFolderDriveId = " + fccFolderId+ ", filePath = " + finalFilePath + ", fileName = " + backupName);
            if(driveServiceHelper == null) {
                Log.d("LocalBackup", "createBackupFileInFccFolder mDriveServiceHelper is NULL -> Drive Setup");
                setUpDriveStatic(contextRef.get());
            }
                Log.d("LocalBackup", "startDriveBackup findOrCreateDriveFolder in DRIVE space");
                driveServiceHelper.findOrCreateFolderAsync("FccLauncherBackup", "drive")
                        .addOnSuccessListener(new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String id) {
                                Log.d("LocalBackup", "startDriveBackup findDriveFolder onSuccess folderId = " + id);
                                uploadZipIntoDrive(finalFilePath, iconFilePath, backupName, id);
                            }
                        })
                        .addOnFailureListener(new DriveFolderFallbackListener(this, finalFilePath, iconFilePath, backupName));
            Log.d("LocalBackup", "createBackupFileInFccFolder mDriveServiceHelper done");
        }

        /**
         * Does nothing when filePath is null. Otherwise it uploads the zip and the icon file as
         * application/zip into folderId. onPostExecute leaves the finished state for Drive runs
         * alone, so the success listener here is what sets the done text, OK button and 100
         * percent. Failures show a toast, and synchronous exceptions are only logged.
         */
        void uploadZipIntoDrive(final String filePath, String iconFilePath, String backupName, String folderId) {
            final AppCompatActivity parentActivity = activityRef.get();

            try {
                Log.i("LocalBackup", "backup uploadZipIntoDrive start inputFilePath = " + filePath + ", outputFileName = " + backupName);
                if(filePath == null) {
                    Log.i("LocalBackup", "backup uploadZipIntoDrive inputFilePath is null");
                    return;
                }
                File fileCSV = new File(filePath);
                File fileICON = new File(iconFilePath);
                Log.i("LocalBackup", "backup uploadZipIntoDrive File size = " + fileCSV.length() + ", name = " + fileCSV.getName());

                driveServiceHelper.uploadFileToAppFolder(fileCSV, fileICON, "application/zip", folderId)
                        // Task<UploadResult> call back result
                        .addOnSuccessListener(new OnSuccessListener<UploadResult>() {
                            @Override
                            public void onSuccess(final UploadResult uploadResult) {
                                Log.d("LocalBackup", "backup uploadZipIntoDrive addOnSuccessListener");
                                if(statusText != null) {
                                    statusText.setText(parentActivity.getString(R.string.good_to_go));
                                }
                                if(actionButton != null) {
                                    actionButton.setText(parentActivity.getString(R.string.xx_ok));
                                }
                                if(progressBar != null) {
                                    progressBar.setProgress(100);
                                }
                                Log.i("LocalBackup", "backup uploadZipIntoDrive Successfully Uploaded. File Id :" + uploadResult.getId());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(final Exception e) {
                                ToastUtil.showLongToast(parentActivity, parentActivity.getString(R.string.failed_upload_backup));
                                Log.i("LocalBackup", "backup uploadZipIntoDrive Failed to Upload. File Id :" + e.getMessage());
                            }
                        });
            } catch (Exception e) {
                Log.i("LocalBackup", "backup uploadZipIntoDrive Exception : " + e.getMessage());
            }
        }

        /**
         * Runs only while the activity is alive. It stores the dialog's views in the static fields
         * the task and Drive listeners update. Before the task completes the action button
         * dismisses the dialog and interrupts; afterwards it dismisses and closes the activity.
         */
        void createProgressDialog() {
            final AppCompatActivity parentActivity = activityRef.get();
            Log.d("LocalBackup", "createProgressDialog parentActivity = " + parentActivity);
            if (parentActivity != null) {
                progressBuilder = new AlertDialog.Builder(parentActivity);
                progressBuilder.setTitle(parentActivity.getString(R.string.creating_backup));
                final View dialogLayout = parentActivity.getLayoutInflater().inflate(R.layout.activity_arcope, null);
                progressBuilder.setView(dialogLayout);

                progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progress_bar);
                statusText = (TextView) dialogLayout.findViewById(R.id.status_text);
                actionButton = (Button) dialogLayout.findViewById(R.id.action_button);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("LocalBackup", "backupIsCompleted = " + backupCompleted);
                        if (backupCompleted) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (parentActivity != null)
                                parentActivity.finish();
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            interruptTask();
                        }
                    }
                });
                progressDialog = progressBuilder.create();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = this.contextRef.get();
            if (context == null) {
                return null;
            }
            Thread.currentThread().setName("LocalBackup");
            File tempFolder = new File(tempDir);
            // Clears any temp folder left from an earlier run, so the zip holds only this run's
            // files.
            DoBackup.deleteRecursively(tempFolder);
            boolean directoryCreated;
            if (!tempFolder.exists()) {
                directoryCreated = tempFolder.mkdirs();
            } else {
                directoryCreated = true;
            }
            // If the temp folder can't be created, all copying is skipped but the zip step below
            // still runs.
            if (directoryCreated) {
                publishProgress("0", context.getString(R.string.backup_profiles));
                try {
                    // The sleeps are fixed pauses between steps; nothing waits on a signal.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress("10", context.getString(R.string.backup_profiles));

                // The checkpoint has to come before the copies so the main database files hold the
                // current data.
                DoBackup.prepareDatabasesForBackup(context);

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DoBackup.backupDatabase(context, "launcher.db", tempFolder.toString());
                // Journal files may not exist; backupDatabase logs and skips them.
                DoBackup.backupDatabase(context, "launcher.db-journal", tempFolder.toString());

                publishProgress("20");
                DoBackup.backupDatabase(context, "fcc_radio_db.db", tempFolder.toString());
                DoBackup.backupDatabase(context, "fcc_radio_db.db-journal", tempFolder.toString());
                DoBackup.backupDatabase(context, "fcc_routes_db.db", tempFolder.toString());
                DoBackup.backupDatabase(context, "fcc_routes_db.db-journal", tempFolder.toString());

                publishProgress("40");
                DoBackup.backupDatabase(context, "fcc_hiddenapps_db.db", tempFolder.toString());

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DoBackup.backupDatabase(context, "app_icons.db", tempFolder.toString());
                DoBackup.backupDatabase(context, "app_icons.db-journal", tempFolder.toString());

                publishProgress("60");
                DoBackup.backupPreferences(context, "ru.norrirel.flycontrolcenter_preferences.xml", tempFolder.toString());
                DoBackup.backupPreferences(context, "widget_pref.xml", tempFolder.toString());

                publishProgress("80", context.getString(R.string.backup_images));
                // Both arguments name the same temp folder, so the images land at temp/<pics dir
                // name>.
                DoBackup.backupImages(context, tempFolder.toString(), tempDir);
            }
            publishProgress("90", context.getString(R.string.creating_zip_archive));
            Log.d("LocalBackup", "Before zipping the file");

            // backupPath is files/FCC_Launcher_Backup from onCreate; every later step works with
            // name.fccbackup in it.
            File finalBackupFolder = new File(backupPath);
            if (!finalBackupFolder.exists()) {
                boolean success = finalBackupFolder.mkdirs();
                Log.d("LocalBackup", "Final folder is created = " + success);
            }

            FileOutputStream fos = null;
            ZipOutputStream zos = null;
            boolean zipFailed = false;
            try {
                try {
                    Log.d("LocalBackup", "zip to = " + backupPath + File.separator + backupName + ".fccbackup");
                    fos = new FileOutputStream(backupPath + File.separator + backupName + ".fccbackup");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                zos = new ZipOutputStream(fos);
                File folderToZip = new File(tempFolder.toString());
                zipFileRecursive(zos, folderToZip, null);
                zos.flush();
                fos.flush();
                zos.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                zipFailed = true;
            } finally {
                closeQuietly(zos);
                closeQuietly(fos);
            }

            // A failed zip is deleted, and success needs a file that exists and isn't empty; so
            // after a zip error successful stays false.
            File backupFile = new File(backupPath + File.separator + backupName + ".fccbackup");
            if (zipFailed) {
                backupFile.delete();
            }

            if (backupFile.exists() && backupFile.length() > 0) {
                successful = true;
            }
            Log.d("LocalBackup", "zip done, file size = " + backupFile.length());

            // The temp copies are removed whether or not the zip worked.
            DoBackup.deleteRecursively(tempFolder);

            // The upload is asynchronous, so doInBackground returns before it finishes, and
            // successful here only reflects the zip. The icon path is the screenshot requested in
            // onPreExecute.
            if (uploadToDrive) {
                Log.d("LocalBackup", "uploadToDrive");
                publishProgress("95", context.getString(R.string.backup_starts_saving_on_drive));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                findFolderAndUpload(backupPath + File.separator + backupName + ".fccbackup", backupPath + File.separator + backupName + ".png", backupName + ".fccbackup");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                publishProgress("95", context.getString(R.string.drm_positive_button_save_local));
                Log.d("LocalBackup", "save to SD");

                backupFile = new File(backupPath + File.separator + backupName + ".fccbackup");
                Log.d("LocalBackup", "save to SD backupFile = " + backupFile);

                // On Android 10 and up the MediaStore result replaces successful; the screenshot
                // PNG is saved the same way, but its result is not checked.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    successful = AppUtils.saveToMediaStore(contextRef.get(), backupFile, "Fcc_Launcher_Backup",
                            backupName + ".fccbackup", "application/fccbackup");

                    Log.d("LocalBackup", "successfulBackup = " + successful);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    backupFile = new File(backupPath + File.separator + backupName + ".png");

                    AppUtils.saveToMediaStore(contextRef.get(), backupFile, "Fcc_Launcher_Backup",
                            backupName + ".png", "image/png");
                } else {
                    // Older versions need the Uri from the document picker; without one the local
                    // save counts as failed.
                    legacyStorage = true;
                    if (outputUri != null)
                        successful = AppUtils.saveToUri(contextRef.get(), backupFile, outputUri);
                    else
                        successful = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            backupCompleted = true;

            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            Log.d("LocalBackup", "onPostExecute interruptTask = " + interrupted);
            if (interrupted) {
                Intent intent = new Intent("delete_local_fccbackup");
                intent.putExtra("filename", backupName);
                context.sendBroadcast(intent);
            } else {
                Log.d("LocalBackup", "<< onPostExecute >>");
                if (successful) {
                    if (!uploadToDrive) {
                        if (statusText != null) {
                            statusText.setText(context.getString(R.string.good_to_go));
                        }
                        if (actionButton != null) {
                            actionButton.setText(context.getString(R.string.xx_ok));
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(100);
                        }
                    }
                } else {
                    if (statusText != null) {
                        statusText.setText(context.getString(R.string.backup_not_successful));
                    }
                    ToastUtil.showLongToastRes(context, R.string.backup_not_successful);
                    if (actionButton != null) {
                        actionButton.setText(context.getString(R.string.xx_ok));
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(100);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);

            Log.d("LocalBackup", "progress = " + strings[0]);
            if(progressBar != null && strings[0] != null) {
                int progress = Integer.parseInt(strings[0]);
                progressBar.setProgress(progress);
            }
            if(statusText != null && strings[0] != null && strings.length >= 2 && !strings[1].equalsIgnoreCase("")) {
                statusText.setText(strings[1]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            this.driveClient = clientRef.get();

            if(!hideProgress)
                createProgressDialog();

            preferences = PreferenceManager.getDefaultSharedPreferences(context);

            Intent intent = new Intent("take_homescreen_screenshot");
            intent.putExtra("filename", backupName);
            intent.putExtra("foldername", backupPath);
            context.sendBroadcast(intent);

            Log.d("LocalBackup", "<< onPreExecute >>");
        }
    }

    /**
     * The backup folder on the shared storage, relative to its root: Downloads/Fcc_Launcher_Backup,
     * where saveToMediaStore puts the backups and DoRestore lists them.
     */
    public final static String backupFolderName = Environment.DIRECTORY_DOWNLOADS + File.separator + "Fcc_Launcher_Backup";
}
