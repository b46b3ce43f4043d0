/*
 * Static helpers that turn control-center actions into outgoing effects: (cmd, data) broadcasts to
 * a car service package, key events through KeyDispatcher, system brightness writes and activity
 * launches through SystemUtil. Volume changes start from the shared preference "lastvolume", send
 * a car command, go through FCC_Service.processVolume, and end with a volume request sent 300 ms
 * later on a background thread. State is shared with FCC_Service through its static fields
 * lastVolume2, volume and muted. Preferences and the key-dispatch context come from the
 * FlyNormalApplication instance rather than from callers.
 */
package app.fcc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.system.KeyDispatcher;
import app.system.SystemUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class FccUtils
{

    public static void sendKey16(Context context) {
        KeyDispatcher.sendKey(context, 16);
    }

    public static void requestVolume(Context context) {
        Log.d("Fcc_UtilsCSN2", "requestVolumeCSN2");
        sendCarCommand(context, 0x3005, 0);
    }

    /**
     * Sends the same command as requestVolume, but from a new thread after a 300 ms pause, so the
     * caller returns at once. If the sleep is interrupted, the request is still sent without
     * further delay.
     */
    public static void requestVolumeDelayed(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("Fcc_UtilsCSN2", "requestVolumeDelayedCSN2 delayed");
                FccUtils.sendCarCommand(context, 0x3005, 0);
            }
        }).start();
    }

    /**
     * Maps a key code to at most one KeyDispatcher call, always using the application context.
     * Codes 0x19, 0x1d and 0x10, and any code not listed, send nothing, and every path returns 0.
     * Codes 0x11 to 0x17 map in order to action values 0 to 6, and 0x30 to 0x33 map to presets 0
     * to 3. For example, 0x13 becomes sendActionValue(ctx, 1, 1, 2).
     */
    public static int dispatchKeyCode(int keyCode) {
        if (keyCode == 0x19 || keyCode == 0x1d) {
            return 0;
        }
        switch (keyCode) {
            case 0x1:
                KeyDispatcher.sendAction(FlyNormalApplication.getInstance().getApplicationContext(), 4, 0);
                break;
            case 0x2:
                KeyDispatcher.sendState(FlyNormalApplication.getInstance().getApplicationContext(), 3, 0);
                break;
            case 0x3:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 9);
                break;
            case 0x4:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 8);
                break;
            case 0x10:
                break;
            case 0x11:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 0);
                break;
            case 0x12:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 1);
                break;
            case 0x13:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 2);
                break;
            case 0x14:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 3);
                break;
            case 0x15:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 4);
                break;
            case 0x16:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 5);
                break;
            case 0x17:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 1, 6);
                break;
            case 0x30:
                KeyDispatcher.sendPreset(FlyNormalApplication.getInstance().getApplicationContext(), 1, 0, 0);
                break;
            case 0x31:
                KeyDispatcher.sendPreset(FlyNormalApplication.getInstance().getApplicationContext(), 1, 0, 1);
                break;
            case 0x32:
                KeyDispatcher.sendPreset(FlyNormalApplication.getInstance().getApplicationContext(), 1, 0, 2);
                break;
            case 0x33:
                KeyDispatcher.sendPreset(FlyNormalApplication.getInstance().getApplicationContext(), 1, 0, 3);
                break;
            case 0x43:
                KeyDispatcher.sendAction(FlyNormalApplication.getInstance().getApplicationContext(), 1, 6);
                break;
            case 0x44:
                KeyDispatcher.sendAction(FlyNormalApplication.getInstance().getApplicationContext(), 1, 5);
                break;
            case 0x45:
                KeyDispatcher.sendActionValue(FlyNormalApplication.getInstance().getApplicationContext(), 1, 0, 255);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Puts the values into the integer extras "cmd" and "data" and passes the intent to
     * sendCarBroadcast. Any exception is printed and swallowed, so callers never see a failure.
     */
    public static final void sendCarCommand(Context context, int cmd, int data) {
        try {
            Intent bcast = new Intent("com.my.car.service.BROADCAST_CMD_TO_CAR_SERVICE");
            bcast.putExtra("cmd", cmd);
            bcast.putExtra("data", data);
            bcast.setPackage("com.my.out");
            sendCarBroadcast(context, bcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void sendCarBroadcast(Context context, Intent bcast) {
        try {
            // The package is set here as well, so intents built elsewhere and passed in directly
            // go to the same single receiver package.
            bcast.setPackage("com.my.out");
            context.sendBroadcast(bcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getMaxBrightness() {
        return 255;
    }

    /**
     * The context is ignored and the maximum is fixed at 30.
     */
    public static int getMaxVolume(Context context) {
        return 30;
    }

    public static boolean setBrightness(Context context, int newBrightness) {
        Log.d("Fcc_UtilsCSN2", "setBrightnessCSN2 => " + newBrightness);
        try {
            // Writing Settings.System requires the app to hold permission to modify system
            // settings. A refused write is only printed.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, newBrightness);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps levels 0 to 3 onto rising brightness values 1, 92, 174 and 255; level 0 uses 1, not 0.
     * Any other level leaves brightness unchanged.
     */
    public static void setBrightnessLevel(Context context, int level) {
        if (level == 0) {
            setBrightness(context, 0x01);
        } else if (level == 1) {
            setBrightness(context, 0x5c);
        } else if (level == 2) {
            setBrightness(context, 0xae);
        } else if (level == 3) {
            setBrightness(context, 0xff);
        }
    }

    /**
     * Mute state travels on command 0x3004 with data -3 to mute or -4 to unmute. The same command
     * carries a plain level in setVolume and -1 or -2 in the step methods.
     */
    public static void setMute(Context context, boolean mute) {
        if (mute) {
            sendCarCommand(context, 0x3004, -3);
        } else {
            sendCarCommand(context, 0x3004, -4);
        }
    }

    /**
     * Forwards the key only when the sysfs value reads exactly 1; a missing or unreadable file
     * gives -1, so nothing is sent. Codes 38 and 39 are never forwarded here, so sendKey38 depends
     * on its own direct sendKey call.
     */
    public static void sendSourceKey(Context context, int keyCode) {
        if (FccUtils.readSysValue("/sys/class/ak/source/arm_sound") == 1) {
            if (keyCode != 0x26 && keyCode != 0x27) {
                KeyDispatcher.sendKey(context, keyCode);
            }
        }
    }

    /**
     * Order: send the absolute level, let FCC_Service process it, run the empty applied hook, then
     * schedule the delayed volume request. fromUser is not used.
     */
    public static void setVolume(Context context, int newVolume, boolean fromUser) {
        Log.d("Fcc_UtilsCSN2", "setVolumeCSN2 newVolume = " + newVolume);
        sendCarCommand(context, 0x3004, newVolume);
        FCC_Service.processVolume(context, newVolume);
        onVolumeApplied(context);
        requestVolumeDelayed(context);
    }

    public static void onVolumeReset(Context context) {
    }

    /**
     * Empty hook, called after every volume write in setVolume and in both step methods.
     */
    public static void onVolumeApplied(Context context) {
    }

    public static void onValueChanged(Context context, int value) {
    }

    /**
     * Reloads "lastvolume" into FCC_Service.lastVolume2 first, so the arithmetic starts from the
     * stored value and not from earlier in-memory state. A change of exactly +1 or -1 uses the
     * relative step commands and skips the level computation.
     */
    public static void changeVolume(Context context, int volumeChange, boolean fromUser,
                                    boolean showBar, boolean allowZero) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        if (prefs != null) {
            FCC_Service.lastVolume2 = prefs.getInt("lastvolume", 0);
        }
        Log.d("Fcc_UtilsCSN2", "setVolumeChangeCSN2 Volume change = " + volumeChange + ", savedStrVol = "  + FCC_Service.lastVolume2);
        if (volumeChange == 1) {
            volumeUpNative(context);
        } else if (volumeChange == -1) {
            volumeDownNative(context);
        } else {
            // Example: stored 5 and change -7 gives -2. With allowZero this becomes 1, otherwise
            // it is clamped to 0. With allowZero, a result of exactly 0 also becomes 1.
            int finalVolume = FCC_Service.lastVolume2 + volumeChange;
            if (allowZero && finalVolume <= 0) {
                finalVolume = 0x1;
            } else if (finalVolume < 0) {
                finalVolume = 0;
            }
            int newVolume = finalVolume;
            // FCC_Service.volume takes the new value even when the condition below decides not to
            // send it.
            FCC_Service.volume = newVolume;

            // Sends only for a nonzero change when the stored volume is nonzero or showBar is set.
            // lastVolume2 and isVolumeZero read the same preference, so both parts test the same
            // thing. Example: stored 0, change +3 and showBar false sends nothing.
            if (volumeChange != 0 && ((FCC_Service.lastVolume2 != 0 && !isVolumeZero()) || showBar)) {
                if (newVolume == 0) {
                    FCC_Service.muted = true;
                } else {
                    FCC_Service.muted = false;
                }
                Log.d("Fcc_UtilsCSN2", "setVolumeChangeCSN2 Volume change. Old vol savedStrVol: " + FCC_Service.lastVolume2 + ", Old vol lastvolume: " + FCC_Service.lastVolume2 + ". New vol: " + newVolume);
                try {
                    setVolume(context, newVolume, fromUser);
                } catch (Exception e) {
                }
            } else {
                Log.d("Fcc_UtilsCSN2", "setVolumeChangeCSN2 Volume change = 0. Do not change");
            }
        }
    }

    public static void pressKey3(Context context) {
        KeyDispatcher.pressKey(context, 3);
    }

    public static void openMusicApp(Context context) {
        SystemUtil.launchActivity(context, "com.my.audio", "com.my.audio.MusicActivity");
    }

    public static void sendKey38(Context context) {
        FccUtils.sendSourceKey(context, 38);
        KeyDispatcher.sendKey(context, 38);
    }

    public static void pressKey4(Context context) {
        KeyDispatcher.pressKey(context, 4);
    }

    public static void sendModeRequest(Context context) {
        sendCarCommand(context, 0x1, 7);
    }

    /**
     * Decides only from the stored "lastvolume": a stored 0 sends unmute, and anything else sends
     * mute.
     */
    public static void toggleMute(Context context) {
        if (isVolumeZero())
        {
            setMute(context, false);
        }
        else if (!isVolumeZero())
        {
            setMute(context, true);
        }
    }

    public static void sendCarCommand4(Context context) {
        sendCarCommand(context, 0x4, 0);
    }

    /**
     * Sends the relative step -2; volumeUpNative sends -1. Both then follow the same hook and
     * delayed-request sequence as setVolume.
     */
    public static void volumeDownNative(Context context) {
        Log.d("Fcc_UtilsCSN2", "volIncNativeCSN2");
        sendCarCommand(context, 0x3004, -2);
        onVolumeApplied(context);
        requestVolumeDelayed(context);
    }

    public static void volumeUpNative(Context context) {
        Log.d("Fcc_UtilsCSN2", "volIncNativeCSN2");
        sendCarCommand(context, 0x3004, -1);
        onVolumeApplied(context);
        requestVolumeDelayed(context);
    }

    public static void sendModeCommand(Context context) {
        sendCarCommand(context, 0x1, 7);
    }

    public static void sendKey13(Context context) {
        FccUtils.sendSourceKey(context, 13);
        KeyDispatcher.sendKey(context, 13);
    }

    public static void triggerKey3(Context context) {
        KeyDispatcher.pressKey(context, 3);
    }

    public static void openBtMusic(Context context) {
        SystemUtil.launchActivity(context, "com.car.ui", "com.my.btmusic.BTMusicActivity");
    }

    /**
     * Sends key 13 exactly as sendKey13 does, then a separate broadcast carrying a fixed cmd
     * value. A failure of that broadcast is printed only and does not undo the key.
     */
    public static void sendBtCommand(Context context) {
        FccUtils.sendSourceKey(context, 13);
        KeyDispatcher.sendKey(context, 13);
        try {
            Intent bcast = new Intent("com.commonlib.BROADCAST_CMD_TO_BT");
            bcast.putExtra("cmd", 536870914);
            context.sendBroadcast(bcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void triggerKey4(Context context) {
        KeyDispatcher.pressKey(context, 4);
    }

    public static void sendKey7(Context context) {
        KeyDispatcher.sendKey(context, 7);
    }

    public static void openAuxPlayer(Context context) {
        SystemUtil.launchActivity(context, "com.car.ui", "com.my.auxplayer.AUXPlayer");
    }


    public static void openDvr(Context context) {
        SystemUtil.launchActivity(context, "com.my.dvr", "com.my.dvr.MainActivity");
    }

    public static void openBluetooth(Context context) {
        SystemUtil.launchActivity(context, "com.my.bt", "com.my.bt.ATBluetoothActivity");
    }

    /**
     * Builds an ACTION_CALL intent with a tel: URI aimed explicitly at the bluetooth activity.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Failures such as a missing
     * activity are printed only.
     */
    public static void callNumber(Context context, String number) {
        try {
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:" + number));
            call.setClassName("com.my.bt", "com.my.bt.ATBluetoothActivity");
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openDvd(Context context) {
        SystemUtil.launchActivity(context, "com.car.ui", "com.my.dvd.DVDPlayer");
    }

    /**
     * 21 is 0x15, so this sends action value 4; dispatchKey20 passes 0x14, which sends value 3.
     */
    public static void dispatchKey21(Context context) {
        dispatchKeyCode(21);
    }

    public static void dispatchKey20(Context context) {
        dispatchKeyCode(20);
    }

    // Reads the first line of a file as a decimal or "0x"-prefixed hex number; -1 on failure.
    public static int readSysValue(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return -1;
            }

            FileInputStream fstream = new FileInputStream(filePath);
            DataInputStream in = new DataInputStream(fstream);
            // Only the first line is read, without its line terminator. An empty file yields null
            // and therefore -1.
            String strLine = in.readLine();
            in.close();
            fstream.close();
            if (strLine == null) {
                return -1;
            }

            try {
                if (strLine.startsWith("0x")) {
                    // Every "0x" occurrence is removed before base-16 parsing, so "0x1F" gives 31.
                    return Integer.parseInt(strLine.replace("0x", ""), 16);
                }
                // Whitespace is not trimmed, so a line such as "12 " fails to parse and falls
                // through to -1.
                return Integer.parseInt(strLine, 10);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when "lastvolume" is 0 or absent, because the default is 0. It is false when no
     * preferences object is returned.
     */
    public static boolean isVolumeZero() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        if (prefs != null) {
            if (prefs.getInt("lastvolume", 0) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * sendBroadcast returns without waiting for receivers, so the value returned is whatever was
     * stored before the request sent here is handled.
     */
    public static int getSavedVolume(Context context) {
        requestVolume(context);
        int initialVol = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        if (prefs != null) {
            initialVol = prefs.getInt("lastvolume", 0);
        }
        return initialVol;
    }

    public static void dispatchKey3(Context context) {
        KeyDispatcher.pressKey(context, 3);
    }

    public static void openRadio(Context context) {
        SystemUtil.launchActivity(context, "com.car.ui", "com.my.radio.RadioActivity");
    }

    public static void sendKey0(Context context) {
        FccUtils.sendSourceKey(context, 0);
        KeyDispatcher.sendKey(context, 0);
    }

    public static void dispatchKey4(Context context) {
        KeyDispatcher.pressKey(context, 4);
    }

}
