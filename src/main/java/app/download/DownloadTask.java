/*
 * Runs one map-tiles download on an AsyncTask worker thread. doInBackground copies the HTTP body
 * in 8 KB chunks to the destination in DownloadParams. The main-thread callbacks then report the
 * outcome to MapDownloadManager, but only while this task's params are still its currentDownload.
 */
package app.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.maptiles.MapDownloadManager;

/**
 * Downloads a map-tiles file (DownloadParams.url) into its stream, else its file. When the
 * download of MapDownloadManager ends it reports to it: done (stopDownload), failed
 * (cancelDownload, which removes the partial file) or stopped.
 */
public class DownloadTask extends AsyncTask<DownloadParams, Long, Boolean> {
    private DownloadParams params;

    @Override
    protected Boolean doInBackground(DownloadParams... downloads) {
        // Kept in a field so the main-thread callbacks can check whether this download is still
        // the current one.
        params = downloads[0];
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(params.url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("DownloadTask", "HTTP " + connection.getResponseCode() + " for " + params.url);
                return false;
            }
            // A stream the caller supplied takes precedence over the file, and the finally block
            // closes it too.
            out = params.outputStream != null ? params.outputStream : new FileOutputStream(params.file);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // After cancel(), AsyncTask calls onCancelled rather than onPostExecute, so this
                // false is never reported as a failure.
                if (isCancelled()) return false;
                out.write(buffer, 0, read);
                total += read;
                // Reports the running total, e.g. 16384 after two full reads.
                publishProgress(total);
            }
            in.close();
            return true;
        } catch (IOException e) {
            Log.w("DownloadTask", "download of " + params.url + " failed: " + e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Compared by identity, so a task whose download has since been replaced reports nothing.
        if (params != MapDownloadManager.currentDownload) return;
        if (done) {
            MapDownloadManager.stopDownload();
        } else {
            MapDownloadManager.cancelDownload();
        }
    }

    @Override
    protected void onCancelled(Boolean done) {
        if (params == MapDownloadManager.currentDownload) MapDownloadManager.notifyStopped();
    }
}
