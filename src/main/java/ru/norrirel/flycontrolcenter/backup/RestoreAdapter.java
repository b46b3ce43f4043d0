/*
 * Shows a list of DriveFileInfo entries in a RecyclerView and loads each row's image off the UI
 * thread. Each bind fills a RestoreViewHolder's texts and starts its own DownloadThread. That
 * thread runs a Looper whose one posted PostImageTask fetches a bitmap by the item's name, passes
 * it to a SetImageTask on the UI thread, then quits the looper so the thread ends. SetImageTask
 * drops the result if the holder now shows another position, and shows a fallback icon when no
 * bitmap came back.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.drive.DriveFileInfo;
import app.drive.DriveServiceHelper;

import com.google.api.services.drive.Drive;

import java.util.List;

import ru.norrirel.flycontrolcenter.R;

public class RestoreAdapter extends RecyclerView.Adapter<RestoreViewHolder> {
    /**
     * Read by PostImageTask on a background thread by position, so the list must keep the bound
     * indexes valid while downloads are running.
     */
    List<DriveFileInfo> items;
    private Drive drive;

    /**
     * Handed to every holder at bind time and used by the image tasks to reach the UI thread and
     * resources.
     */
    androidx.appcompat.app.AppCompatActivity activity;

    static String TAG = "RestoreRecyclerViewAdapter";

    public RestoreAdapter(androidx.appcompat.app.AppCompatActivity activity, List<DriveFileInfo> items, Drive drive) {
        this.items = items;
        this.activity = activity;
        this.drive = drive;
    }

    @Override
    public void onBindViewHolder(RestoreViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position = " + position + ", name = " + items.get(position).getMimeType() + ", fileID = " + items.get(position).getId());
        // The id the holder downloads when its row is clicked.
        holder.fileId = items.get(position).getId();
        holder.nameText.setText(items.get(position).getMimeType());
        holder.detailText.setText(items.get(position).getThumbnailLink());
        holder.extraText.setText(items.get(position).getWebLink());
        holder.activity = activity;
        // One new thread per bind, so a recycled holder that is bound again starts a second
        // download. The older result is then discarded by SetImageTask's position check.
        DownloadThread thread = new DownloadThread(this, position, holder);
        thread.start();
    }

    @Override
    public RestoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout attributes are not applied from the
        // parent here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restore_flycc, null);
        return new RestoreViewHolder(v, drive);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Runs a looper on a background thread to fetch the item's image
    static class DownloadThread extends Thread {
        final RestoreAdapter adapter;
        final RestoreViewHolder holder;
        final int position;

        DownloadThread(RestoreAdapter adapter, int position, RestoreViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void run() {
            // The Looper must be prepared before the Handler is created, because new Handler()
            // binds to the current thread's looper. loop() blocks until PostImageTask quits it.
            Looper.prepare();
            Handler handler = new Handler();
            handler.post(new PostImageTask(this, handler));
            Looper.loop();
        }
    }

    static class PostImageTask implements Runnable {
        final DownloadThread thread;
        final Handler handler;

        PostImageTask(DownloadThread thread, Handler handler) {
            this.thread = thread;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the download thread and may return null. A null result is turned into the
            // fallback icon later.
            Bitmap bitmap = DriveServiceHelper.downloadBitmap(thread.adapter.items.get(thread.position).getName());
            Log.d(TAG, "downloadImage bitmap = " + bitmap + ", position = " + thread.position);

            // Image views may only be changed on the UI thread, so the result is passed there.
            thread.adapter.activity.runOnUiThread(new SetImageTask(this, bitmap));
            handler.removeCallbacks(this);
            // Quitting makes loop() return, so run() ends and the thread terminates. Without this,
            // every bind would leave a thread alive.
            Looper.myLooper().quit();
        }
    }

    static class SetImageTask implements Runnable {
        final PostImageTask task;
        final Bitmap bitmap;

        SetImageTask(PostImageTask task, Bitmap bitmap) {
            this.task = task;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Skip if the holder has since been rebound to another position.
            if (task.thread.holder.getAdapterPosition() != task.thread.position) {
                return;
            }
            // A failed or empty download shows icon_unknown instead of leaving the previous row's
            // image.
            if (bitmap == null) {
                task.thread.holder.iconView.setImageDrawable(task.thread.adapter.activity.getResources().getDrawable(R.drawable.icon_unknown));
            } else {
                task.thread.holder.iconView.setImageBitmap(bitmap);
            }
        }
    }
}
