/*
 * Static helpers that drive a head unit's media, volume, brightness, Bluetooth, FM and navigation
 * features, mostly by sending broadcast intents and a few explicit activity launches. Volume is
 * tracked through the "lastvolume" int in the application's default shared preferences. setVolume
 * compares a target with that value and sends one step broadcast per unit of difference, then
 * passes the target to FCC_Service.processVolume. changeVolume also writes the shared
 * FCC_Service.lastVolume2 and FCC_Service.volume fields. Radio and player routines branch on
 * FCC_Service.currentMediaState and displayMode, and player broadcasts are sent only to the
 * standard player package once it has been found installed.
 */
package mediacontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class FccMtkUtils {
  /**
   * Reassigned by getRadioPackage on every call, always to the same fixed package.
   */
  public static String radioPackage;
  
  /**
   * Null until getStandardPlayerPackage finds the player installed; once set it is never cleared,
   * so later calls skip the install check.
   */
  public static String standardPlayerPackage;

  public static void stopRadio(Context context) {
    // No package is set here, unlike sendBluetoothPause, so every receiver registered for this
    // action gets it.
    context.sendBroadcast(new Intent("xy.android.forcepause"));
    Log.d("Fcc_MTK_Utils", "radioStop");
  }
  
  public static void rebootDevice(Context context) {
    context.sendBroadcast(new Intent("xy.onekey.reboot"));
  }
  
  public static void requestVolume(Context context) {
    Log.d("Fcc_MTK_Utils", "requestVolume");
  }
  
  /**
   * Values below 2, negatives included, are raised to 2 before sending; there is no upper bound,
   * so 250 is sent as 250. The result is false in every case.
   */
  public static boolean setBrightness(Context context, int brightness) {
    Log.d("Fcc_MTK_Utils", "setBrightness => " + brightness);
    if (brightness < 2) {
      Log.d("Fcc_MTK_Utils", "the lowest brightness is 2 setBrightness => " + brightness);
      brightness = 2;
    } 
    Intent intent = new Intent("xy.android.set.atcmaxbright");
    intent.putExtra("value", brightness);
    context.sendBroadcast(intent);
    return false;
  }
  
  public static int getMaxVolumeLevel(Context context) {
    return 40;
  }
  
  /**
   * Maps level 0, 1, 2 and 3 to brightness 2, 35, 70 and 100. Any other level, such as 4 or -1,
   * returns without sending. Case 3 breaks out of the switch to reach the shared call below it.
   */
  public static void setBrightnessLevel(Context context, int level) {
    switch (level) {
      default:
        return;
      case 0:
        setBrightness(context, 2);
        return;
      case 1:
        setBrightness(context, 35);
        return;
      case 2:
        setBrightness(context, 70);
        return;
      case 3:
        break;
    } 
    setBrightness(context, 100);
  }
  
  public static void setMute(Context context, boolean mute) {
    context.sendBroadcast(new Intent("xy.android.gtpkey.mute"));
  }
  
  public static void setVolume(Context context, int newVolume, boolean extraFlag) {
    Log.d("Fcc_MTK_Utils", "setVolume newVolume = " + newVolume);
    // Read through the application context rather than the passed one; -1 means no volume has been
    // saved, and then no step broadcasts are sent and only processVolume runs.
    int lastVolume = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getInt("lastvolume", -1);
    if (lastVolume != -1) {
      // Example: saved 12 and target 15 give delta 3 and three volumeUp broadcasts; a target of 9
      // gives three volumeDown broadcasts.
      int delta = newVolume - lastVolume;
      // Returning here also skips processVolume, so an unchanged target is never reported to the
      // service.
      if (delta == 0)
        return; 
      // The head unit only accepts single-step volume broadcasts
      if (delta == 1) {
        volumeUp(context);
      } else if (delta == -1) {
        volumeDown(context);
      } else if (delta > 1) {
        for (int step = 0; step < delta; step++)
          volumeUp(context); 
      } else if (delta < -1) {
        for (int step = 0; step < -delta; step++)
          volumeDown(context); 
      } 
    } 
    FCC_Service.processVolume(context, newVolume);
  }
  
  /**
   * A change of exactly +1 or -1 sends a single step broadcast and leaves FCC_Service.volume
   * untouched. Any other change goes through setVolume with an absolute target computed from the
   * saved value.
   */
  public static void changeVolume(Context context, int change, boolean extraFlag, boolean force, boolean keepAboveZero) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
    if (sharedPreferences != null)
      FCC_Service.lastVolume2 = sharedPreferences.getInt("lastvolume", -1); 
    Log.d("Fcc_MTK_Utils", "setVolumeChange Volume change = " + change + ", savedStrVol = " + FCC_Service.lastVolume2);
    if (change == 1) {
      volumeUp(context);
      return;
    } 
    if (change == -1) {
      volumeDown(context);
      return;
    } 
    // Assigned even when the condition below stops the change. Example: saved 20 and change -5
    // give 15; saved 3 and change -5 give -2, which keepAboveZero raises to 1.
    FCC_Service.volume = FCC_Service.lastVolume2 + change;
    if (keepAboveZero && FCC_Service.volume <= 0)
      FCC_Service.volume = 1; 
    // Needs a nonzero change and either force or a nonzero saved volume. With no saved key,
    // lastVolume2 is -1 but isLastVolumeZero reads its default 0 and returns true, so nothing is
    // sent unless force is set.
    if (change != 0 && (FCC_Service.lastVolume2 != 0 && !isLastVolumeZero() || force)) {
      Log.d("Fcc_MTK_Utils", "setVolumeChange Volume change. Old vol savedStrVol: " + FCC_Service.lastVolume2 + ", Old vol lastvolume: " + FCC_Service.lastVolume2 + ". New vol: " + FCC_Service.volume);
      try {
        setVolume(context, FCC_Service.volume, extraFlag);
      } catch (Exception exception) {}
      return;
    } 
    Log.d("Fcc_MTK_Utils", "setVolumeChange Volume change = 0. Do not change");
  }
  
  public static void toggleMute(Context context) {
    // A missing "lastvolume" key also counts as zero here and leads to the unmute branch.
    if (isLastVolumeZero()) {
      setMute(context, false); 
    } else if (!isLastVolumeZero()) {
      setMute(context, true); 
    }
  }
  
  public static void volumeDown(Context context) {
    Log.d("Fcc_MTK_Utils", "volIncNative");
    context.sendBroadcast(new Intent("xy.android.gtpkey.voldec"));
  }
  
  public static void volumeUp(Context context) {
    Log.d("Fcc_MTK_Utils", "volIncNative");
    context.sendBroadcast(new Intent("xy.android.gtpkey.voladd"));
  }
  
  public static void pauseBluetooth(Context context) {
    sendBluetoothPause(context);
  }
  
  public static void resumeBluetooth(Context context) {
    sendBluetoothPlay(context);
  }
  
  /**
   * The Bluetooth commands set a target package so only that app receives them.
   */
  public static void nextBluetoothTrack(Context context) {
    Intent intent = new Intent("xy.android.nextmedia");
    intent.setPackage("com.autochips.bluetooth");
    context.sendBroadcast(intent);
  }
  
  public static void openBluetoothActivity(Context context) {
    startActivityByName(context, "com.autochips.bluetooth", "com.autochips.bluetooth.MainBluetoothActivity");
  }
  
  public static void sendBluetoothPlay(Context context) {
    Intent intent = new Intent("xy.android.forceplay");
    intent.setPackage("com.autochips.bluetooth");
    context.sendBroadcast(intent);
  }
  
  public static void previousBluetoothTrack(Context context) {
    Intent intent = new Intent("xy.android.previousmedia");
    intent.setPackage("com.autochips.bluetooth");
    context.sendBroadcast(intent);
  }
  
  public static void sendBluetoothPause(Context context) {
    Intent intent = new Intent("xy.android.forcepause");
    intent.setPackage("com.autochips.bluetooth");
    context.sendBroadcast(intent);
  }
  
  public static void launchBluetoothActivity(Context context) {
    startActivityByName(context, "com.autochips.bluetooth", "com.autochips.bluetooth.MainBluetoothActivity");
  }
  
  public static void sendBluetoothCall(Context context, String number) {
    try {
      Intent intent = new Intent("xy.bluetoothcall.out");
      intent.putExtra("XY_BLUETOOTHCALL_OUT", number);
      context.sendBroadcast(intent);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void nextFmStation(Context context) {
    context.sendBroadcast(new Intent("xy.android.fm_scan_next"));
  }
  
  public static void previousFmStation(Context context) {
    context.sendBroadcast(new Intent("xy.android.fm_scan_prev"));
  }
  
  /**
   * The default is 0 here, while setVolume and changeVolume use -1, so an unsaved volume reads as
   * zero. Returns false when no preferences object is available.
   */
  public static boolean isLastVolumeZero() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
    return (sharedPreferences != null && sharedPreferences.getInt("lastvolume", 0) == 0);
  }
  
  /**
   * Builds an explicit component intent; NEW_TASK is set because callers may pass a non-Activity
   * context. Launch failures, such as a package that is not installed, are only printed.
   */
  private static void startActivityByName(Context context, String packageName, String className) {
    Log.d("Fcc_MTK_Utils", "startActivityMtk = " + packageName + " | " + className);
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(packageName, className));
    intent.setAction(Intent.ACTION_MAIN);
    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  private static String getRadioPackage(Context context) {
    radioPackage = "com.acloud.stub.localradio";
    Log.d("Fcc_MTK_Utils", "getRadioPkg = " + radioPackage);
    return radioPackage;
  }

  /**
   * Returns null while the player is not installed, and the install check then repeats on every
   * call. Callers invoke this twice, once to test for null and once to set the package.
   */
  private static String getStandardPlayerPackage(Context context) {
    if (standardPlayerPackage == null && AppUtils.isPackageInstalled(context, "com.acloud.stub.localmusic"))
      standardPlayerPackage = "com.acloud.stub.localmusic"; 
    Log.d("Fcc_MTK_Utils", "getStandardPlayerPkg = " + standardPlayerPackage);
    return standardPlayerPackage;
  }
  
  public static int getLastVolume(Context context) {
    // Only logs, so the value returned is whatever was last stored, or 0 when the key is missing.
    requestVolume(context);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
    if (sharedPreferences != null)
      return sharedPreferences.getInt("lastvolume", 0); 
    return 0;
  }
  
  public static void openNavigation(Context context) {
    startActivityByName(context, "com.pve.naviguide", "com.pve.naviguide.NaviguideMainView");
  }
  
  public static void nextMediaBroadcast(Context context) {
    context.sendBroadcast(new Intent("xy.android.nextmedia"));
  }
  
  public static void openRadio(Context context) {
    AppUtils.launchApp(context, getRadioPackage(context), false);
    // This play broadcast has no target package, so any receiver of the action gets it.
    context.sendBroadcast(new Intent("xy.android.forceplay"));
    Log.d("Fcc_MTK_Utils", "radioOpen = " + getRadioPackage(context));
  }
  
  public static void openRadioDelayed(Context context) {
    openRadio(context);
    // The 1500 ms delay is passed to AppUtils.moveToBackgroundDelayed after the radio has been
    // launched.
    AppUtils.moveToBackgroundDelayed(context, 1500);
  }
  
  public static void resumeRadio(Context context) {
    // Only when both currentMediaState and displayMode are 0 or 1 does a plain play broadcast
    // suffice; every other pair, such as state 1 with mode 16, relaunches the radio.
    if (FCC_Service.currentMediaState == 1 || FCC_Service.currentMediaState == 0) {
      if (FCC_Service.displayMode == 1 || FCC_Service.displayMode == 0) {
        context.sendBroadcast(new Intent("xy.android.forceplay"));
        return;
      } 
      openRadioDelayed(context);
      return;
    } 
    openRadioDelayed(context);
  }
  
  public static void playStandardPlayerInBackground(Context context) {
    // States 16 or 17 combined with display modes 16 or 17 only resend play; any other pair
    // launches the player, sends play and schedules the move to background after 1000 ms.
    if ((FCC_Service.currentMediaState == 17 || FCC_Service.currentMediaState == 16) && (FCC_Service.displayMode == 17 || FCC_Service.displayMode == 16)) {
      Log.d("Fcc_MTK_Utils", "standardPlayerPlayInBackground => ACTION_FORCEPLAY");
      Intent intent = new Intent("xy.android.forceplay");
      // When the player package is unknown the intent stays untargeted and reaches every receiver
      // of the action.
      if (getStandardPlayerPackage(context) != null)
        intent.setPackage(getStandardPlayerPackage(context)); 
      context.sendBroadcast(intent);
      return;
    } 
    Log.d("Fcc_MTK_Utils", "standardPlayerPlayInBackground => open");
    openStandardPlayer(context);
    Intent playIntent = new Intent("xy.android.forceplay");
    if (getStandardPlayerPackage(context) != null)
      playIntent.setPackage(getStandardPlayerPackage(context)); 
    context.sendBroadcast(playIntent);
    AppUtils.moveToBackgroundDelayed(context, 1000);
  }
  
  /**
   * Targeted at the standard player when known, unlike previousMediaBroadcast, which never sets a
   * package.
   */
  public static void playPreviousMedia(Context context) {
    Intent intent = new Intent("xy.android.previousmedia");
    if (getStandardPlayerPackage(context) != null)
      intent.setPackage(getStandardPlayerPackage(context)); 
    context.sendBroadcast(intent);
  }
  
  public static void previousMediaBroadcast(Context context) {
    context.sendBroadcast(new Intent("xy.android.previousmedia"));
  }
  
  public static void openStandardPlayer(Context context) {
    AppUtils.launchApp(context, getStandardPlayerPackage(context), false);
  }
  
  public static void playNextMedia(Context context) {
    Intent intent = new Intent("xy.android.nextmedia");
    if (getStandardPlayerPackage(context) != null)
      intent.setPackage(getStandardPlayerPackage(context)); 
    context.sendBroadcast(intent);
  }
  
  public static void pauseMedia(Context context) {
    Intent intent = new Intent("xy.android.forcepause");
    if (getStandardPlayerPackage(context) != null)
      intent.setPackage(getStandardPlayerPackage(context)); 
    context.sendBroadcast(intent);
  }
  
  public static void setRadioFrequency(Context context, int frequency) {
    Intent intent = new Intent("xy.setfm.freq");
    // Integer division drops the last digit: 10150 and 10155 both send the string "1015".
    intent.putExtra("fm", String.valueOf(frequency / 10));
    context.sendBroadcast(intent);
    Log.d("Fcc_MTK_Utils", "radioSetFreq = " + frequency);
  }

  public static void noOpH(Context context) {
  }

  public static void noOpI(Context context) {
  }

  public static void noOpL(Context context) {
  }

  public static void noOpP(Context context) {
  }
}
