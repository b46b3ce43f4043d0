/*
 * Exercises the launcher's backup and restore from start to finish under Robolectric. setUpHome
 * builds a home screen with one clock widget, its settings, widget settings and a picture. backUp
 * saves it through DoBackup, reached from the settings' system page, and changeHome then alters
 * every saved value. DoRestore next restores from its local list, a system picker document or the
 * LocalDriveServer, and assertHomeRestored checks each value came back. The helpers share the
 * Application, its two preference files, the picture file and the static DoBackup.statusText,
 * which setUp clears so that waitFor only sees the current backup's status. Two more tests cover
 * the reset from bundled assets and an older zip that holds JSON preference files.
 */
package ru.norrirel.flycontrolcenter.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager.OnPreferenceTreeClickListener;
import androidx.recyclerview.widget.RecyclerView;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import drive.LocalDriveServer;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;
import ru.norrirel.flycontrolcenter.widgets.TimeDigital;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/**
 * The set-up saved to a .fccbackup and put back: locally, through Drive (the replacement server),
 * from the asset defaults, and from the older JSON preference files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class BackupRestoreTest {

    /**
     * These fields are built per test instance, and Robolectric gives each test a fresh
     * application, so preferences and files start empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final SharedPreferences widgetPrefs = app.getSharedPreferences("widget_pref", 0);
    /**
     * The picture sits in the app-private "pics" directory and uses the same widget id 7 that
     * setUpHome places. assertHomeRestored compares its bytes exactly, so the backup has to carry
     * this file.
     */
    private final File picture = new File(app.getDir("pics", 0), "widget_bg_7.png");
    /**
     * Only the Drive test starts a server; in the other tests the field stays null, which tearDown
     * checks for.
     */
    private LocalDriveServer driveServer;

    /** The platform's MediaStore, which Robolectric lacks: each insert is a file of the shared storage. */
    public static class HostMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The target path is built from RELATIVE_PATH and DISPLAY_NAME under external storage, so
         * "Pictures/x" plus "a.png" becomes <storage>/Pictures/x/a.png. Whatever the code under
         * test later writes to the returned Uri lands in that file, where the tests can list it.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + File.separator + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Without mkdirs, the FileOutputStream opened later would throw FileNotFoundException,
            // which the supplier rethrows as IllegalStateException.
            file.getParentFile().mkdirs();
            // The item Uri is the collection Uri with the file name appended, so two inserts of
            // the same name share one Uri and one file.
            Uri item = uri.buildUpon().appendPath(file.getName()).build();
            // Each call of the supplier opens a new FileOutputStream on the file, which truncates
            // whatever an earlier stream wrote.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }
        /**
         * The remaining operations do nothing: query and getType return null, and delete and
         * update report zero rows. Code that goes through this provider can therefore only insert
         * and write.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The provider is registered under the MediaStore authority before each test, so resolver
        // inserts into MediaStore collections reach HostMediaStore.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        // Grants write access to shared storage, so the activities see that permission as already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // statusText is static and survives from one test to the next. Without this reset,
        // backUp's waitFor could match the "good to go" text left by an earlier test before the
        // new backup finishes.
        DoBackup.statusText = null;
    }

    @After
    public void tearDown() {
        // Stops the Drive server so that it does not outlive the test that started it.
        if (driveServer != null) driveServer.stop();
    }

    /** The launcher with one clock widget, and the settings, widget settings and picture to save. */
    private void setUpHome() throws Exception {
        // The 7 is the appWidgetId that assertHomeRestored later expects to find in the favorites
        // table.
        HomePage.place(app, TimeDigital.class, 7, 0, 0);
        // commit writes synchronously, so the values are on disk before the backup reads them.
        // 1734567890123 is above the int maximum of 2147483647, so a restore that narrowed it to
        // an int would fail the check.
        prefs.edit().putString("skin_name_for_screen_0", "before").putLong("timeprobeg", 1734567890123L).commit();
        widgetPrefs.edit().putString("widget_name_7", "Clock").putInt("widget_color_background_7", 0xFF123456).commit();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Robolectric.buildActivity(Launcher.class).setup();
        HomePage.settle();
    }

    /** The set-up changed after the backup. */
    private void changeHome() throws Exception {
        // Every value differs from the one setUpHome wrote, so a passing check can only come from
        // the restore and never from leftovers.
        prefs.edit().putString("skin_name_for_screen_0", "after").commit();
        widgetPrefs.edit().putString("widget_name_7", "Changed").commit();
        Files.write(picture.toPath(), new byte[]{9});
        // Deleting all favorites rows removes the widget entry, so only the restore can bring back
        // the appWidgetId 7 row.
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(app).getWritableDatabase();
        db.delete(LauncherProvider.TABLE_FAVORITES, null, null);
        db.close();
    }

    private void assertHomeRestored() throws Exception {
        assertEquals("before", prefs.getString("skin_name_for_screen_0", null));
        assertEquals(1734567890123L, prefs.getLong("timeprobeg", 0));
        assertEquals("Clock", widgetPrefs.getString("widget_name_7", null));
        assertEquals(0xFF123456, widgetPrefs.getInt("widget_color_background_7", 0));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(picture.toPath()));
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(app).getReadableDatabase();
        // moveToFirst is false on an empty table, so the assertion fails if the restore put no
        // favorites row back.
        Cursor rows = db.query(LauncherProvider.TABLE_FAVORITES, new String[]{"appWidgetId"}, null, null, null, null, null);
        assertTrue(rows.moveToFirst());
        assertEquals(7, rows.getInt(0));
        rows.close();
        db.close();
        assertFalse(Launcher.customArrowEnabled);
    }

    /** Runs the loopers until the condition holds (the tasks work on their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds. Each round idles the main looper so that
        // callbacks posted by the background tasks run. If the condition never holds, the final
        // assertTrue fails the test as a timeout.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog dialog() {
        // The cast assumes the activities build their dialogs with the appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The settings' system page reaches the activity through its entry. */
    private Intent fromSettings(String key) {
        // Opens the settings, taps the header_system header, then taps the preference with the
        // given key on the page that replaces it.
        org.robolectric.android.controller.ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.headers);
        ((OnPreferenceTreeClickListener) headers).onPreferenceTreeClick(headers.findPreference("header_system"));
        // Running the pending transactions and idling ensure the system page is attached in
        // R.id.settings before it is looked up.
        settings.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        page.findPreference(key).performClick();
        controller.pause().stop(); // under the activity it started
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** DoBackup from the settings: the name's postfix typed, then one of its save buttons. */
    private void backUp(int button) throws Exception {
        // The intent from the settings entry is handed to DoBackup, so the activity starts the
        // same way a tap in the settings starts it.
        Robolectric.buildActivity(DoBackup.class, fromSettings("fcc_backup")).setup();
        ((EditText) dialog().findViewById(R.id.postfix_edittext)).setText("car");
        // As the tests use it, BUTTON_POSITIVE saves to local storage and BUTTON_NEGATIVE saves to
        // Drive.
        dialog().getButton(button).performClick();
        waitFor(() -> DoBackup.statusText != null
                && app.getString(R.string.good_to_go).contentEquals(DoBackup.statusText.getText()));
    }

    /** DoRestore from the settings, with the source picked in its first dialog. */
    private DoRestore openRestore(int source) {
        // In the first dialog, BUTTON_POSITIVE leads to the local list and BUTTON_NEGATIVE to
        // Drive. The Downloads test then presses negative in the next dialog.
        DoRestore restore = Robolectric.buildActivity(DoRestore.class, fromSettings("fcc_restore")).setup().get();
        dialog().getButton(source).performClick();
        ShadowLooper.idleMainLooper();
        return restore;
    }

    /** Waits until the restore restarts the launcher. */
    private void waitForRestore() throws InterruptedException {
        // A one-element array lets the lambda keep a flag across rounds. Each round drains all
        // started intents, so a match seen in an earlier round is not lost.
        boolean[] restarted = {false};
        waitFor(() -> {
            // Only a start of Launcher with FLAG_ACTIVITY_CLEAR_TASK counts as the restart; other
            // started activities are consumed and ignored.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
                restarted[0] |= started.getComponent() != null && started.getComponent().getClassName().equals(Launcher.class.getName())
                        && (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            return restarted[0];
        });
    }

    /** The names the Drive replacement keeps, as its metadata files hold them. */
    private String uploaded() throws Exception {
        StringBuilder names = new StringBuilder();
        // Joins the contents of every .json metadata file in the server's folder, so a caller can
        // search for a file name as a substring.
        for (File file : driveServer.getFolder().listFiles((d, n) -> n.endsWith(".json")))
            names.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return names.toString();
    }

    @Test
    public void localBackupThenChangesThenRestoreBringsTheSetUpBack() throws Exception {
        setUpHome();
        backUp(DialogInterface.BUTTON_POSITIVE);
        // The folder is listed directly on external storage, where HostMediaStore writes.
        File[] saved = new File(Environment.getExternalStorageDirectory(), DoBackup.backupFolderName).listFiles();
        assertEquals(2, saved.length); // the .fccbackup and the home-screen screenshot
        changeHome();

        openRestore(DialogInterface.BUTTON_POSITIVE);
        ListView backups = dialog().getListView();
        // Exactly one entry is expected, the backup just made.
        assertEquals(1, backups.getAdapter().getCount());
        // Passing the adapter's view for position 0 to performItemClick acts like a tap on that
        // entry.
        backups.performItemClick(backups.getAdapter().getView(0, null, backups), 0, 0);
        waitForRestore();
        assertHomeRestored();
    }

    @Test
    public void backupPickedFromDownloadsInTheSystemPickerIsRestored() throws Exception {
        setUpHome();
        backUp(DialogInterface.BUTTON_POSITIVE);
        // Picks the backup by its .fccbackup suffix, which skips the screenshot stored beside it.
        File backup = new File(Environment.getExternalStorageDirectory(), DoBackup.backupFolderName).listFiles((d, n) -> n.endsWith(".fccbackup"))[0];
        changeHome();

        DoRestore restore = openRestore(DialogInterface.BUTTON_POSITIVE);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // from Downloads
        ShadowLooper.idleMainLooper();
        // the picker's document: an opaque id; its name comes from a query
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A1000");
        // The cursor is one non-null row: moveToFirst is true and isNull is false. Every column
        // returns the backup's file name, so a display-name query yields something like
        // "...__car.fccbackup".
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public boolean isNull(int column) { return false; }
            @Override public String getString(int column) { return backup.getName(); }
            @Override public void close() { }
        });
        // Reading the picked Uri opens the real backup file made above.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(backup);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // Delivers the picker's answer as the result of a GET_CONTENT request. Robolectric finds
        // the pending request by comparing intents, so this action and type must match the ones
        // DoRestore started.
        shadowOf(restore).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"),
                Activity.RESULT_OK, new Intent().setData(picked));
        waitForRestore();
        assertHomeRestored();
    }

    @Test
    public void driveBackupThenChangesThenRestoreThroughTheDriveReplacement() throws Exception {
        // A temporary directory holds the server's files, which uploaded() then reads.
        driveServer = LocalDriveServer.start(Files.createTempDirectory("drive").toFile());
        // The server's root URL is stored under drive_root_url before anything runs, so the backup
        // and restore in this test use that address.
        prefs.edit().putString("drive_root_url", driveServer.getRootUrl()).commit();
        setUpHome();
        backUp(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(uploaded().contains("__car.fccbackup"));
        changeHome();

        openRestore(DialogInterface.BUTTON_NEGATIVE);
        // The Drive list is filled asynchronously, so the test waits until some shown dialog holds
        // the recycler view.
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs())
                if (shown.findViewById(R.id.recycler_view_google_drive_backups) != null) return true;
            return false;
        });
        RecyclerView list = null;
        // If several shown dialogs hold the list, the last one found wins.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.findViewById(R.id.recycler_view_google_drive_backups) != null)
                list = shown.findViewById(R.id.recycler_view_google_drive_backups);
        assertEquals(1, list.getAdapter().getItemCount());
        // The raw 1000 passes as a MeasureSpec with mode bits zero, which means UNSPECIFIED.
        // Measuring and laying out creates the child views; without this, getChildAt(0) would
        // return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        waitForRestore();
        assertHomeRestored();
    }

    @Test
    public void resetFromAssetsPutsTheDefaultHomeAndWidgetSettings() throws Exception {
        HomePage.place(app, TimeDigital.class, 7, 0, 0);
        // BIND_APPWIDGET is granted along with the placed widget before the reset activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.BIND_APPWIDGET);
        Robolectric.buildActivity(NewRestoreFromAssetsActivity.class).setup();
        // The appearance of the ignore_fm_radio key is taken as the sign that the widget settings
        // from the assets have been written.
        waitFor(() -> widgetPrefs.contains("ignore_fm_radio"));
        waitFor(() -> {
            // the reset copies the database file on its own thread: a read while it writes fails
            try {
                SQLiteDatabase db = new LauncherProvider.DatabaseHelper(app).getReadableDatabase();
                long widgets = android.database.DatabaseUtils.queryNumEntries(db, LauncherProvider.TABLE_FAVORITES);
                long pages = android.database.DatabaseUtils.queryNumEntries(db, LauncherProvider.TABLE_WORKSPACE_SCREENS);
                db.close();
                // After the reset, the favorites table is expected to be empty and to hold exactly
                // one workspace screen.
                return widgets == 0 && pages == 1;
            } catch (android.database.sqlite.SQLiteException e) {
                return false;
            }
        });
        // The first broadcast recorded in this test is expected to be the request to add the
        // example widget.
        assertEquals("ru.norrirel.flycontrolcenter.ADD_EXAMPLE_WIDGET", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void jsonPreferencesOfAnOlderBackupKeepTheirLongValues() throws Exception {
        Robolectric.buildActivity(Launcher.class).setup();
        File zip = new File(app.getFilesDir(), "old.fccbackup");
        // Builds a zip in the older layout: JSON preference files inside a
        // FCC_Launcher_Backup_Temp folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("FCC_Launcher_Backup_Temp/ru.norrirel.flycontrolcenter_preferences.json"));
            // 1734567890123 and 1700000000000 exceed the int range and must come back as longs.
            // The JSON value 16.0 must come back readable as the int 16.
            out.write("{\"timeprobeg\": 1734567890123, \"today_parking_time\": 1700000000000, \"rows\": 16.0}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("FCC_Launcher_Backup_Temp/widget_pref.json"));
            // 86400000 fits in an int, yet it must still be readable with getLong. 10.05 is not a
            // whole number, and the key is expected to be missing after the restore.
            out.write("{\"thistrip_parking_time\": 86400000, \"widget_color_background_7\": 10.05}".getBytes(StandardCharsets.UTF_8));
        }
        DoRestore restore = Robolectric.buildActivity(DoRestore.class).setup().get();
        // The task receives a temp path under filesDir named like the zip's folder, together with
        // the zip's path and name; it runs without going through the restore dialogs.
        new DoRestore.AsyncRestoreTask(app, restore, new File(app.getFilesDir(), "FCC_Launcher_Backup_Temp").getPath(),
                zip.getPath(), null, zip.getName(), false, false).execute();
        waitForRestore();
        assertEquals(1734567890123L, prefs.getLong("timeprobeg", 0));
        assertEquals(1700000000000L, prefs.getLong("today_parking_time", 0));
        assertEquals(16, prefs.getInt("rows", 0));
        assertEquals(86400000L, widgetPrefs.getLong("thistrip_parking_time", 0));
        assertFalse(widgetPrefs.contains("widget_color_background_7"));
    }
}
