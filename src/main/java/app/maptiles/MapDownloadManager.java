/*
 * Runs one map-tile download at a time, using only static state. addDownload records a URL in
 * currentDownload, and startDownload creates the target file under the downloads/tiles directory
 * and runs a DownloadTask on the thread pool. The downloading flag turns away new requests until
 * cancelDownload or stopDownload clears it together with currentDownload. Listeners registered
 * through addListener hear onDownloadStarted, onFileAdded or onDeleted as that state changes.
 * OfflineFileManager registers one of these listeners so that a finished file becomes its current
 * file.
 */
package app.maptiles;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.android.fcclauncher.Launcher;
import ru.norrirel.flycontrolcenter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.download.DownloadParams;
import app.download.DownloadTask;
import app.util.ToastUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class MapDownloadManager {
    /**
     * The notify methods call these listeners in registration order; this class has no way to
     * remove one.
     */
    private static ArrayList<DownloadListener> listeners;
    static Activity activity;
    /**
     * True from the moment addDownload accepts a URL until cancelDownload or stopDownload runs;
     * while it is true, further addDownload calls are dropped, not queued.
     */
    static boolean downloading;
    public static File downloadDir;
    /**
     * Holds the url, file and task of the single active download, and is null when idle.
     */
    public static DownloadParams currentDownload;

    static {
        listeners = new ArrayList<>();
    }

    public static void addDownload(String url) {
        Log.d("MapboxDownloadManager", "addNewDownload = " + url + ", download = " + currentDownload + ", isDownloadInProcess = " + downloading);
        // A second URL requested during an active download is ignored without any notice to the
        // caller.
        if (downloading) {
            return;
        }
        downloading = true;
        // An existing currentDownload keeps its own url, so the argument takes effect only when
        // none is set.
        if (currentDownload == null) {
            DownloadParams fileDownload = new DownloadParams();
            currentDownload = fileDownload;
            fileDownload.url = url;
        }

        // A new task starts unless the existing one is still RUNNING, so a task that has finished
        // or been cancelled gets replaced.
        if (currentDownload.task == null || currentDownload.task.getStatus() != AsyncTask.Status.RUNNING) {
            startDownload();
        }
    }

    public static void cancelDownload() {
        if (currentDownload != null) {
            // The task is interrupted and the partial file removed before listeners hear
            // onDeleted.
            currentDownload.task.cancel(true);
            currentDownload.file.delete();
            currentDownload = null;
            notifyDeleted();
            downloading = false;
        }
    }

    public static void stopDownload() {
        if (currentDownload != null) {
            // Listeners run before currentDownload is cleared, because
            // OfflineFileListener.onFileAdded reads currentDownload.file to pick the new current
            // file; swapping these steps would make it see null.
            notifyFileAdded();
            currentDownload = null;
            FCC_Service.obdActive = true;
            downloading = false;
        }
    }

    public static void initDownloadDir(Context context) {
        Log.d("MapboxDownloadManager", "downloadDir init");
        // This is the same downloads/tiles directory that startDownload and
        // OfflineFileManager.init resolve; getExternalFilesDir returns null when external storage
        // is unavailable.
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/tiles/");
        if (!downloadDir.exists()) {
            Log.d("MapboxDownloadManager", "downloadDir make dir => " + downloadDir);
            downloadDir.mkdirs();
            downloadDir.mkdir();
            Log.d("MapboxDownloadManager", "downloadDir exists => " + downloadDir.exists());
        } else {
            Log.d("MapboxDownloadManager", "downloadDir exists");
        }
    }

    public static void notifyDeleted() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onDeleted();
        }
    }

    public static void notifyFileAdded() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onFileAdded();
        }
    }

    public static void notifyPaused() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onPaused();
        }
    }

    public static void notifyDownloadStarted() {
        // A long toast is shown on the launcher context before any listener is called.
        ToastUtil.showLongToastRes(Launcher.instance2.get(), R.string.download_started);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onDownloadStarted();
        }
    }

    public static void notifyStopped() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onStopped();
        }
    }

    public interface DownloadListener {
        void onDeleted();

        void onDownloadStarted();

        void onFileAdded();

        void onPaused();

        void onStopped();
    }

    public static void addListener(DownloadListener downloadListener) {
        listeners.add(downloadListener);
    }

    public static void setActivity(Activity activity) {
        MapDownloadManager.activity = activity;
    }

    public static void startDownload() {
        DownloadParams fileDownload = currentDownload;
        Log.d("MapboxDownloadManager", "startDownload fileDownload = " + fileDownload);
        if (fileDownload != null) {
            String fileName = currentDownload.url.substring(currentDownload.url.lastIndexOf("/") + 1);
            // An existing file object is reused, so a restarted download writes to the same path.
            if (currentDownload.file == null) {
                String tilesDir = Launcher.instance2.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/tiles/").getAbsolutePath();
                currentDownload.file = new File(tilesDir + File.separator + fileName);
            }
            try {
                // The file is created empty up front; if creation fails, the error is only logged
                // and the task still starts.
                if (!currentDownload.file.exists())
                    currentDownload.file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("MapboxDownloadManager", "startDownload localFile = " + currentDownload.file);
            currentDownload.task = new DownloadTask();
            // currentDownload itself is the task's parameter, so the task works on the same url
            // and file the manager holds.
            currentDownload.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentDownload);
            notifyDownloadStarted();
        }
    }
}
