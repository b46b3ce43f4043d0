/*
 * Restores the media volume at startup from shared preferences. All the work happens in
 * onPreExecute on the UI thread; doInBackground does nothing, and onPostExecute only sets
 * FlyNormalApplication.volumeRestored and logs the chosen value. The level comes from the last
 * saved volume and an optional configured value. Nothing is set when restore is off, when the last
 * player was 14 or 15, or when the result is zero, negative or the maximum.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.fcclauncher.Launcher;

import java.lang.ref.WeakReference;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class VolumeRestoreTask extends AsyncTask<Void, Void, Void> {

  private WeakReference<Context> contextRef;

  SharedPreferences prefs;
  SharedPreferences.Editor editor;
  boolean restoreEnabled = false;
  /**
   * Holds the chosen level for the onPostExecute log; it stays -1 when restore is skipped before
   * the level is computed.
   */
  int savedVolume = -1;
  /**
   * Loaded from last_media_player_before_reboot_new, with 0 when unset, so the initial 1 never
   * survives onPreExecute once a context is present.
   */
  int lastPlayer = 1;

  public VolumeRestoreTask(Context context) {
    contextRef = new WeakReference<>(context);
  }

  @Override
  protected Void doInBackground(Void... params) {
    return null;
  }


  @Override
  protected void onPostExecute(final Void result) {
    super.onPostExecute(result);
    FlyNormalApplication.volumeRestored = true;
    Log.d("VolumeRestore", "<< onPostExecute >> savedStrVol = " + savedVolume);
    final Context context = contextRef.get();
  }

  ;

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    final Context context = contextRef.get();
    if (context == null) {
      return;
    }
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    editor = prefs.edit();

    lastPlayer = prefs.getInt("last_media_player_before_reboot_new", 0);
    Log.d("VolumeRestore", "<< onPreExecute >>");

    int savedStrVol = -1;
    boolean restore = prefs.getBoolean("autostart_restore_volume", false);
    boolean restoreToleastValue = prefs.getBoolean("autostart_restore_volume_set_the_lowest", true);
    int lastVolume = prefs.getInt("lastvolume", -1);
    // -100 is the default and means no configured value, so the last saved volume is used as is.
    int safeVolToSet = Integer.parseInt(prefs.getString("autostart_restore_volume_value", "-100"));
    Log.d("VolumeRestore", "safeVolToSet = " + safeVolToSet + ", lastVol = " + lastVolume + ", autostart_restore_volume = " + restore + ", mIsPremium = " + Launcher.customArrowEnabled);

    if (restore) {
      // players 14 and 15 are left out of volume restore
      if (!(lastPlayer == 14 || lastPlayer == 15)) {
        // With a configured 8 and a last volume of 12, the lowest option gives 8; with a last
        // volume of 5 it gives 5; without the option it gives 8. A negative configured value other
        // than -100 is copied and then cancelled by the check below.
        if (safeVolToSet == -100) {
          if (lastVolume >= 0) {
            savedStrVol = lastVolume;
          }
        } else {
          if (safeVolToSet >= 0) {
            if (restoreToleastValue) {
              savedStrVol = lastVolume >= 0 ? Math.min(lastVolume, safeVolToSet) : safeVolToSet;
            } else {
              savedStrVol = safeVolToSet;
            }
          } else {
            savedStrVol = safeVolToSet;
          }
        }

        savedVolume = savedStrVol;
        Log.d("VolumeRestore", "savedStrVol = " + savedStrVol);

        // Setting exactly the device maximum is refused. So is zero or below, which includes the
        // -1 left when no volume was saved.
        if (savedStrVol == AppUtils.getMaxVolume(context)) {
          Log.d("VolumeRestore", "IT TRIES TO SET VOLUME TO THE MAX => PROBABLY A BUG => CANCEL");
          return;
        }
        if (savedStrVol <= 0) {
          Log.d("VolumeRestore", "savedStrVol is negative => CANCEL");
          return;
        }

        Log.d("VolumeRestore", "savedStrVol = " + savedStrVol);

        try {
          // The false argument is passed through to AppUtils.setVolume, and any exception is
          // logged rather than propagated.
          AppUtils.setVolume(context, savedStrVol, false);
        } catch (Exception e) {
          Log.d("VolumeRestore", "Exception = " + e);
          e.printStackTrace();
        }
      } else {
        Log.d("VolumeRestore", "autostart_restore_volume = " + restore + ", mIsPremium " + Launcher.customArrowEnabled + " => EXIT");
      }
    } else {
      Log.d("VolumeRestore", "autostart_restore_volume = " + restore + ", mIsPremium " + Launcher.customArrowEnabled + " => EXIT");
    }
  }

}
