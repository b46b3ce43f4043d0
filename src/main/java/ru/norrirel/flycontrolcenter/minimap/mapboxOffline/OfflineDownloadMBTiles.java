/*
 * Shows a map download catalogue page in a WebView and starts downloads into a file the user
 * chooses. The WebView client passes .mbtiles links to MapDownloadManager, lets two catalogue
 * pages load inside the view, and opens any other link in an external app. When a result with
 * request code 15 arrives, the activity opens an output stream on the returned URI and runs a
 * DownloadTask on the thread pool, using the static downloadUrl. That field must therefore be set
 * before the result arrives.
 */
package ru.norrirel.flycontrolcenter.minimap.mapboxOffline;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;

import app.maptiles.MapDownloadManager;
import app.maptiles.OfflineFileManager;

import app.download.DownloadParams;
import app.download.DownloadTask;

public class OfflineDownloadMBTiles extends AppCompatActivity {
    static String TAG = "OfflineDownloadMBTiles";
    WebView webView;

    /**
     * Static, so it survives the activity being recreated while the file chooser is open; it is
     * read only in onActivityResult.
     */
    static public String downloadUrl;

    private WebViewClient webViewClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        // request code used when choosing the target file for a map download
        if (requestCode == 15) {
            Log.d(TAG, "REQUEST_CODE_MAPBOX_DOWNLOAD_FILE");

            Log.d(TAG, "downloadMapboxOfflineResult data = " + data);

            // A cancelled chooser returns no data or no URI, and then nothing is started.
            if (data != null) {
                Uri uri = data.getData();

                Log.d(TAG, "downloadMapboxOfflineResult uri = " + uri);

                if (uri != null) {
                    try {
                        String url = downloadUrl;

                        Log.d(TAG, "downloadMapboxOfflineResult url = " + url);

                        DownloadParams params = new DownloadParams();
                        params.url = url;
                        // If the stream cannot be opened, the exception is caught below; the task
                        // is never run and MapDownloadManager is not notified.
                        params.outputStream = getContentResolver().openOutputStream(uri);
                        params.task = new DownloadTask();
                        // The params object carries its own task. The thread-pool executor lets
                        // this task run beside other AsyncTasks instead of queuing behind them on
                        // the serial executor.
                        params.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                        // MapDownloadManager is notified only after the task has been handed to
                        // the executor.
                        MapDownloadManager.notifyDownloadStarted();

                        Log.d(TAG, "downloadMapboxOfflineResult started");

                    } catch (Exception e) {
                        Log.d(TAG, "downloadMapboxOfflineResult FAILED to create file");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class OfflineWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebView", "OverrideLoad " + url);
            // An .mbtiles link is queued as a download and is not loaded; returning true stops the
            // WebView from navigating.
            if (url.endsWith(".mbtiles")) {
                MapDownloadManager.addDownload(url);
                return true;
            } else if (url.equals("https://openmaptiles.org/downloads/embed/#country")
                    || url.equals("https://openmaptiles.org/mobile/sourcecode/")) {
                // load normally
            } else {
                Log.e("WebView", "Opening in browser");
                // Links outside the two allowed pages are handed to another app, and the WebView
                // does not load them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // The default returns false, so for the allowed pages the WebView goes on to load the
            // URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        try {

            Log.d(TAG, "onCreate");

            setContentView(R.layout.activity_web_view);

            // Both managers are set up before any page loads, because .mbtiles links call
            // MapDownloadManager.addDownload.
            MapDownloadManager.setActivity(this);
            MapDownloadManager.initDownloadDir(getApplicationContext());
            Log.d(TAG, "DownloadManager init done");
            OfflineFileManager.init(getApplicationContext());
            Log.d(TAG, "OfflineFileManager init done");

            webView = (WebView) findViewById(R.id.web_view);

            webViewClient = new OfflineWebViewClient();

            webView.setWebViewClient(webViewClient);


            // Enable Javascript
            WebSettings webSettings = webView.getSettings();
            // JavaScript is switched on for the catalogue page shown in the view.
            webSettings.setJavaScriptEnabled(true);

            // The catalogue loads only when there is no current offline file and no running
            // download; otherwise the WebView stays empty.
            if (OfflineFileManager.currentFile == null && MapDownloadManager.currentDownload == null) {
                Log.d(TAG, "loadUrl");

                webView.loadUrl("https://openmaptiles.org/downloads/embed/#country");
            }

            Log.d(TAG, "OfflineFileManager onCreate done");
        } catch (Exception e){
            // Any setup failure is only printed; the activity stays open with whatever was set up
            // before the failure.
            e.printStackTrace();
        }
    }
}
