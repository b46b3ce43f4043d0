/*
 * Tracks the .mbtiles files in the downloads/tiles directory and which one is current, and
 * broadcasts additions and deletions to FileListener subscribers. init scans the directory, takes
 * the first match as currentFile, and hooks an OfflineFileListener into MapDownloadManager so that
 * a completed download becomes the current file. deleteFile removes the current file from disk and
 * clears it. The state is static and shared, and init is meant to run once, since each call
 * registers another download listener and appends to offlineFiles again.
 */
package app.maptiles;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.fcclauncher.Launcher;
import ru.norrirel.flycontrolcenter.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import app.util.ToastUtil;

public class OfflineFileManager {
    private static ArrayList<FileListener> listeners = new ArrayList<>();
    private static File storageDir;
    public static File currentFile;
    private static ArrayList<File> offlineFiles = new ArrayList<>();

    static class MbtilesFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Matching is by suffix only and case-sensitive, so "map.MBTILES" is skipped.
            return file.getName().endsWith(".mbtiles");
        }
    }

    public static void deleteFile(Context context) {
        Log.e("OfflineFileManager", "Deleting file");
        File file = OfflineFileManager.currentFile;
        if (file != null) {
            file.delete();
        }
        // The file is captured before currentFile is cleared, so listeners still receive it; with
        // no current file they receive null.
        File previousFile = OfflineFileManager.currentFile;
        OfflineFileManager.currentFile = null;
        OfflineFileManager.notifyFileDeleted(previousFile);
        ToastUtil.showShortToastRes(context.getApplicationContext(), R.string.file_deleted);
    }

    /**
     * Turns a finished download into a FileListener onFileAdded call: the downloaded file becomes
     * currentFile.
     */
    static class OfflineFileListener implements MapDownloadManager.DownloadListener {
        @Override
        public void onFileAdded() {
            // This reads MapDownloadManager.currentDownload, which stopDownload keeps set until
            // this callback returns.
            File file = MapDownloadManager.currentDownload == null ? null : MapDownloadManager.currentDownload.file;
            // A missing file leaves the previous currentFile in place, but listeners are still
            // notified with that previous file.
            if (file != null && file.exists()) {
                OfflineFileManager.currentFile = file;
            }
            Log.e("OfflineFileManager", "File added");
            OfflineFileManager.notifyFileAdded(OfflineFileManager.currentFile);
            ToastUtil.showShortToastRes(Launcher.instance2.get(), R.string.download_finished);
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onDeleted() {

        }

        @Override
        public void onDownloadStarted() {

        }

        @Override
        public void onStopped() {

        }
    }

    public interface FileListener {
        void onFileAdded(File file);

        void onFileDeleted(File file);
    }

    public static void init(Context context) {
        String tag = "OfflineFileManager";
        Objects.toString(context.getFilesDir());
        // This is the same directory MapDownloadManager downloads into.
        storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/tiles/");
        try {
            storageDir.mkdirs();
            storageDir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(tag, "init storageDir = " + storageDir);
        // listFiles returns null when the path isn't a readable directory, which leaves
        // offlineFiles empty and currentFile unchanged.
        if (storageDir != null && storageDir.listFiles(new MbtilesFilter()) != null) {
            File[] listFiles = storageDir.listFiles(new MbtilesFilter());
            Objects.requireNonNull(listFiles);
            Collections.addAll(offlineFiles, listFiles);
            Log.d(tag, "init offlineFiles = " + offlineFiles.size());
            // File.listFiles guarantees no order, so which file counts as first depends on the
            // filesystem.
            if (offlineFiles.size() != 0) {
                Log.d(tag, "init offlineFile GET = " + offlineFiles.get(0));
                currentFile = offlineFiles.get(0);
            }
        }

        // Each init call adds another OfflineFileListener, so repeated calls would deliver
        // onFileAdded once per registration.
        MapDownloadManager.addListener(new OfflineFileListener());
    }

    public static void notifyFileAdded(File file) {
        // Listeners run synchronously in registration order on the caller's thread.
        Iterator it = OfflineFileManager.listeners.iterator();
        while (it.hasNext()) {
            ((OfflineFileManager.FileListener) it.next()).onFileAdded(file);
        }
    }

    public static void notifyFileDeleted(File file) {
        Iterator it = OfflineFileManager.listeners.iterator();
        while (it.hasNext()) {
            ((FileListener) it.next()).onFileDeleted(file);
        }
    }

    /** Listens for offline map files added and deleted (the minimap re-applies its style). */
    public static void addListener(FileListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FileListener listener) {
        // Removes the first registration equal to the argument, leaving any duplicates registered.
        listeners.remove(listener);
    }
}
