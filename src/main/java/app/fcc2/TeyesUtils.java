/*
 * Static helpers that drive the head unit. Brightness, volume, mode and source changes go through
 * CarStateManager's car data sendCommand, while music, Bluetooth, DVR, DVD and radio actions are
 * sent as intents or app launches to com.syu packages. Volume state is shared across classes:
 * CarStateManager.lastVolume caches the last value set, with the "lastvolume" preference as
 * fallback. changeVolume computes a target into FCC_Service.volume, lastVolume2 and
 * volumeSetByFcc, then calls setVolume, which clamps the command and passes the value on to
 * FCC_Service.processVolume.
 */
package app.fcc2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.AppUtils;
import app.util.MtcUtils;
import app.util.PhoneVolume;

import lanvino.CarStateManager;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TeyesUtils {

    /**
     * Overwritten with the radio package name each time getRadioPackage runs.
     */
    public static String radioPkg;


    /**
     * Sends the brightness value unchanged as the third command argument; the returned flag is
     * false in every case.
     */
    public static boolean setBrightness(Context context, int brightness) {
        Log.d("Fcc_Teyes_Utils", "setBrightness => " + brightness);

        CarStateManager.getInstance(context).getCarData().sendCommand(0, 10, brightness);
        return false;
    }

    /**
     * Maps presets 0, 1, 2 and 3 to brightness 2, 35, 70 and 100; any other preset number sends
     * nothing.
     */
    public static void setBrightnessPreset(Context context, int presetNum) {
        switch (presetNum) {
            case 0:
                setBrightness(context, 2);
                break;
            case 1:
                setBrightness(context, 35);
                break;
            case 2:
                setBrightness(context, 70);
                break;
            case 3:
                setBrightness(context, 100);
                break;
        }


    }

    /**
     * Only the value sent to the car data is clamped to 0..getMaxVolume: val 45 sends 40, while
     * lastVolume and processVolume still receive 45. When getCarData returns null the command is
     * skipped, but the cache and FCC_Service are still updated.
     */
    public static void setVolume(Context context, int val, boolean isMediaSet) {
        Log.d("Fcc_Teyes_Utils", "setVolume newVolume = " + val);

        if (CarStateManager.getInstance(context).getCarData() != null) {
            CarStateManager.getInstance(context).getCarData().sendCommand(4, 0, Math.max(0, Math.min(TeyesUtils.getMaxVolume(context), val)));
        }

        CarStateManager.lastVolume = val;
        FCC_Service.processVolume(context, val);

    }

    /**
     * Target = cached volume + volchange, capped at getMaxVolume. For example, last 38 and change
     * +5 give 43, which becomes 40.
     */
    public static void changeVolume(Context context, int volchange, boolean isMediaSet, boolean forced, boolean serviceOff) {
        Log.d("Fcc_Teyes_Utils", "setVolumeChange. volchange: "+volchange + ", " +
                "notify: "+isMediaSet + ". forced: " + forced );

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // getLastVolume may load the stored preference and seed CarStateManager.lastVolume on the
        // way.
        FCC_Service.lastVolume2 = TeyesUtils.getLastVolume(context);
        // FCC_Service.volume takes the sum, capped at the maximum below, even when the change is skipped.
        FCC_Service.volume = FCC_Service.lastVolume2 + volchange;

        // With serviceOff, a sum of zero or below becomes 1. Otherwise there is no lower bound
        // here, so a negative sum reaches setVolume, whose command clamp sends 0.
        if ((serviceOff) && (FCC_Service.volume <= 0)){
            FCC_Service.volume = 1;
        }

        int maxVolume = TeyesUtils.getMaxVolume(context);
        int volumeToSet = Math.min(FCC_Service.volume, maxVolume);
        FCC_Service.volume = volumeToSet;

        // While muted the volume is only changed when forced
        if ((volchange == 0)  || ((MtcUtils.isMuted()) && (!forced))) {
            Log.d("Fcc_Teyes_Utils", "setVolumeChange Volume change = 0. Do not change");

        } else {
            // A forced change records its target in volumeSetByFcc before the volume is sent.
            if (forced) {
                FCC_Service.volumeSetByFcc = volumeToSet;
                Log.d("Fcc_Teyes_Utils", "setVolumeChange set volumeSetByFcc = " + FCC_Service.volumeSetByFcc);
            }

            Log.d("Fcc_Teyes_Utils", "setVolumeChange Volume change. Old vol lastvolume: "+FCC_Service.lastVolume2 + ". New vol: "+volumeToSet);



            // Any exception from setVolume is printed and swallowed, so the caller carries on.
            try {
                setVolume(context, volumeToSet, isMediaSet);

            } catch (Exception e) {
                e.printStackTrace();
            }



        }



    }

    /**
     * Music controls share one pattern: a service intent to com.syu.music whose action names the
     * command (next, prev or playpause).
     */
    public static void nextTrack(Context context) {

        Intent intent = new Intent();
        intent.setAction("com.syu.music.next");
        intent.setPackage("com.syu.music");
        context.startService(intent);

    }

    public static void openMusic(Context context) {
        AppUtils.launchApp(context, getMusicPackage(context), false);

    }

    public static void activateMode8(Context context) {
        setMode8(context);
    }

    public static void prevTrack(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.syu.music.prev");
        intent.setPackage("com.syu.music");
        context.startService(intent);

    }

    public static void playPause(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.syu.music.playpause");
        intent.setPackage("com.syu.music");
        context.startService(intent);

    }

    /**
     * The four mode setters differ only in the third command argument (3, 8, 0 or 1).
     */
    private static void setMode3(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(0, 0, 3);
    }

    private static void setMode8(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(0, 0, 8);
    }

    private static void setMode0(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(0, 0, 0);
    }

    private static void setMode1(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(0, 0, 1);
    }

    public static void clearSourceState(Context context) {
    }

    /**
     * Sends the same mode command as enableMode0 and stopRadio.
     */
    public static void resetAudioMode(Context context) {
        enableMode0(context);
    }

    public static void enableMode3(Context context) {
        TeyesUtils.activateMode3(context);
    }


    /**
     * Bluetooth audio skipping uses a service intent to com.syu.bt with a widget action, as
     * bluetoothWidgetPrev does.
     */
    public static void bluetoothWidgetNext(Context context) {

        Intent intent = new Intent();
        intent.setAction("com.syu.bt.byav.widgetNext");
        intent.setPackage("com.syu.bt");
        context.startService(intent);
    }

    /**
     * Starts the Bluetooth audio screen by explicit component; a failure such as a missing
     * activity is printed instead of thrown.
     */
    public static void openBluetoothAv(Context context) {

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.syu.bt",
                    "com.syu.bt.act.ActBtAvStart"
            ));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void activateMode3(Context context) {
        setMode3(context);
    }

    public static void bluetoothWidgetPrev(Context context) {


        Intent intent = new Intent();
        intent.setAction("com.syu.bt.byav.widgetPrev");
        intent.setPackage("com.syu.bt");
        context.startService(intent);


    }

    public static void enableMode0(Context context) {
        setMode0(context);
    }

    public static void onSourceIdle(Context context) {

    }

    public static void openDvr(Context context) {
        AppUtils.launchApp(context, "com.syu.dvr", false);
    }

    public static void openBluetooth(Context context) {
        AppUtils.launchApp(context, "com.syu.bt", false);

    }

    /**
     * The number is placed in a tel: URI for the com.syu.bt phone activity. FLAG_ACTIVITY_NEW_TASK
     * lets the call start from a non-Activity context, such as a service.
     */
    public static void dialNumber(Context context, String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setClassName("com.syu.bt", "com.syu.bt.PhoneActivity");
            callIntent.setData(Uri.parse("tel:"+number));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openDvd(Context context) {
        AppUtils.launchApp(context, "com.syu.dvd", false);
    }

    public static void onVolumeIdle(Context context) {

    }

    public static void onBrightnessIdle(Context context) {

    }

    /**
     * Fixed upper bound used for clamping by both setVolume and changeVolume.
     */
    public static int getMaxVolume(Context context) {

        return 40;
    }

    /**
     * Reads the stored preference, not the cache; a missing key counts as zero here. getLastVolume
     * uses a default of 15 instead.
     */
    public static boolean isLastVolumeZero() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        if (prefs != null) {
            return prefs.getInt("lastvolume", 0) == 0;
        }
        return false;
    }

    private static String getRadioPackage(Context context) {
        radioPkg = "com.syu.radio";

        Log.d("Fcc_Teyes_Utils", "getRadioPkg = " + radioPkg);

        return radioPkg;
    }

    private static String getMusicPackage(Context context) {
        return "com.syu.music";
    }

    /**
     * A positive cached value is returned directly. Otherwise the preference is read, with a
     * default of 15, and stored in the cache. On a first run with nothing stored, this returns 15.
     * A cached 0 causes the preference to be reread on every call.
     */
    public static int getLastVolume(Context context) {

        if (CarStateManager.lastVolume > 0) {
            return CarStateManager.lastVolume;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        if (prefs != null) {
            CarStateManager.lastVolume = prefs.getInt("lastvolume", 15);
            return CarStateManager.lastVolume;
        } else {
            return 0;
        }

    }

    public static void onSettingsIdle(Context context) {

    }

    /**
     * The two source setters differ only in the second command argument (0 here, 1 in setSource2).
     */
    public static void setSource1(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(1, 0, 0);
    }

    /**
     * getRadioPackage runs twice here, once for launching and once for the log, so its own log
     * line appears twice.
     */
    public static void openRadio(Context context) {
        AppUtils.launchApp(context, getRadioPackage(context), false);
        Log.d("Fcc_Teyes_Utils", "radioOpen = " + getRadioPackage(context));

    }

    public static void enableMode1(Context context) {
        setMode1(context);
    }

    public static void setSource2(Context context) {
        CarStateManager.getInstance(context).getCarData().sendCommand(1, 1, 0);
    }

    public static void onLevelIdle(Context context, int signalLevel) {

    }

    public static void toggleRingerMode(Context context) {
        PhoneVolume.toggleRingerMode(context);
    }

    /**
     * Stopping the radio sends the same mode command as enableMode0.
     */
    public static void stopRadio(Context context) {
        Log.d("Fcc_Teyes_Utils", "radioStop");
        setMode0(context);
    }
}
