/*
 * Applies a new album-art bitmap to the status display on a background thread, or schedules a
 * delayed default artwork when the bitmap is missing or too small. It works through static state
 * on FCC_Service and AppUtils. It clears pending album-art handler work and records the accepted
 * bitmap's string form so repeats are skipped. It then hands a square and a processed version to
 * the status display, notifies listeners and refreshes the player. The context is held weakly, and
 * if it has been collected the task does nothing.
 */
package tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class AlbumArtTask extends AsyncTask<String, String, Void> {

  private WeakReference<Context> contextRef;

  private Bitmap bitmap = null;
  private int index = -1;

  public AlbumArtTask(Context context, Bitmap bitmap, int index) {
    contextRef = new WeakReference<>(context);
    this.bitmap = bitmap;
    this.index = index;
  }

  @Override
  protected Void doInBackground(String... params) {
    Thread.currentThread().setName("AlbumArtProcessingAsyncTask");
    final Context context = contextRef.get();
    if (context == null) {
      Log.d("AlbumArtProcessing", "AlbumArtProcessingAsyncTask Context is NULL -> exit");
      return null;
    }

    // Bitmaps of 10 pixels or less in either dimension are treated like a missing one and take the
    // default-art path below.
    if (this.bitmap != null) {
      if (bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {
        // Repeat detection compares string forms only, against the value stored by the last
        // accepted bitmap. On a repeat, pending callbacks and messages on albumArtHandler2 are
        // still cleared before exiting.
        if (bitmap.toString().equalsIgnoreCase(AppUtils.lastAlbumArtString)) {
          if (FCC_Service.albumArtHandler2 != null) {
            FCC_Service.albumArtHandler2.removeCallbacksAndMessages(null);
          }
          Log.d("AlbumArtProcessing", "ALBUMART Bitmap NotificationListener !!! ALBUM ART IS THE SAME !!! => EXIT - " + bitmap.toString() + " | " + AppUtils.lastAlbumArtString);
          return null;
        } else {
          Log.d("AlbumArtProcessing", "ALBUMART Bitmap NotificationListener updateAlbumArtOnPlayerWidget <<<< SET ALBUM ART >>>>> = " + bitmap.toString());
          FCC_Service.initTime = System.currentTimeMillis();
          // This is recorded before any processing, so a later call with the same bitmap exits
          // early even if the steps below throw.
          AppUtils.lastAlbumArtString = bitmap.toString();
          // Clearing both handlers' pending callbacks and messages keeps anything queued earlier
          // from running after this art is applied.
          if (FCC_Service.albumArtHandler2 != null) {
            FCC_Service.albumArtHandler2.removeCallbacksAndMessages(null);
          }
          if (FCC_Service.albumArtCallbackHandler != null) {
            FCC_Service.albumArtCallbackHandler.removeCallbacksAndMessages(null);
          }
          try {
            Log.d("AlbumArtPath", "setAlbumArt before crop = " + (System.currentTimeMillis() - FCC_Service.albumArtStartTime));
            FCC_Service.albumArtMode = 1;
            Log.d("AlbumArtProcessing", "ALBUMART Bitmap updateAlbumArtOnPlayerWidget DONE");
            Log.d("AlbumArtPath", "setAlbumArt before save = " + (System.currentTimeMillis() - FCC_Service.albumArtStartTime));
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            Bitmap bitmapSquare;
            // Images up to 400 by 400 are used unchanged, and larger ones go through
            // AppUtils.scaleBitmap with 256. For example, 300x400 is kept while 401x300 is scaled.
            if (mWidth <= 400 && mHeight <= 400) {
              bitmapSquare = bitmap;
            } else {
              bitmapSquare = AppUtils.scaleBitmap(bitmap, 256);
            }
            // The square version and its processArtwork result are both stored under the same
            // index, and statusDisplay is null-checked before each call.
            if (FCC_Service.statusDisplay != null) {
              FCC_Service.statusDisplay.setAlbumArtSquare(index, bitmapSquare);
            }
            if (FCC_Service.statusDisplay != null) {
              FCC_Service.statusDisplay.setAlbumArt(index, AppUtils.processArtwork(bitmapSquare));
            }

            FCC_Service.callOnAlbumArtUpdated(context, index);

            // A failure refreshing the player is caught on its own so the completion log still
            // runs; failures in earlier steps are caught by the outer block.
            try {
              FCC_Service.updateAlbumArtOnPlayer(context, false);
            } catch (Exception e) {
              e.printStackTrace();
            }

            Log.d("AlbumArtPath", "AlbumArtProcessing DONE");
          } catch (Exception e) {
            Log.d("AlbumArtProcessing", "ALBUMART setDelayedDefaultAlbumArtPlayer EXCEPTION = " + e);
            e.printStackTrace();
          }
        }
      } else {
        Log.d("AlbumArtProcessing", "ALBUMART Bitmap updateAlbumArtOnPlayerWidget <<<< SET DELAYED DEFAULT ALBUM ART >>>>> = " + bitmap);
        // The default art is scheduled only when the current media state passes isValidPlayer and
        // is not 0.
        if (AppUtils.isValidPlayer(FCC_Service.currentMediaState)) {
          if (FCC_Service.currentMediaState != 0) {
            FCC_Service.setDelayedDefaultAlbumArtPlayer(context);
          }
        }
      }
    } else {
      Log.d("AlbumArtProcessing", "ALBUMART Bitmap updateAlbumArtOnPlayerWidget <<<< SET DELAYED DEFAULT ALBUM ART >>>>> = " + bitmap);
      if (AppUtils.isValidPlayer(FCC_Service.currentMediaState)) {
        if (FCC_Service.currentMediaState != 0) {
          FCC_Service.setDelayedDefaultAlbumArtPlayer(context);
        }
      }
    }

    // onPostExecute and onProgressUpdate are empty, so every effect of the task happens here.
    return null;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(final Void result) {

  }

  @Override
  protected void onProgressUpdate(String... text) {

  }

}
