/*
 * Static helpers for a second head unit type, where most media commands are written as (address,
 * offset[, value]) through AwRadio.twUtil, radio control goes through FCC_Service.awRadio, and
 * apps are opened with explicit intents. Each twUtil or awRadio call is skipped when that object
 * is null, so a command sent before it exists is silently dropped. Volume state is kept in the
 * default SharedPreferences under "maxvolume" and "lastvolume". setVolumeChange combines these: it
 * reads the stored volume, clamps the new value, updates FCC_Service.volume, lastVolume2 and
 * muted, and then writes the result through setAwVolume. The a2dp command methods first go through
 * checkA2dpRunning, which opens the Bluetooth activity once.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import app.events.AwRadio;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class AwUtils
{
    /**
     * Set by the first checkA2dpRunning call. Nothing in this class clears it, so the open and
     * setMediaState(context, 14) run once per process.
     */
    static private boolean a2dpChecked = false;

    /**
     * The flag is set before openA2dp runs, so a failed launch is not retried on the next call.
     */
    public static void checkA2dpRunning(Context context) {
        Log.d("Fcc_UtilsAW", "checkA2dpIsRunning");
        if (!a2dpChecked) {
            a2dpChecked = true;
            openA2dp(context);
            FCC_Service.setMediaState(context, 14);
        }
    }

    static public void fmSearchNext(Context context) {
        Log.d("Fcc_UtilsAW", "fmSearchNextAW");
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.seekNext();
    }

    static public void fmSearchPrev(Context context) {
        Log.d("Fcc_UtilsAW", "fmSearchNextAW");
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.seekPrev();
    }

    /**
     * Falls back to 30 both when the key is missing and when no preferences object is returned.
     */
    public static int getMaxVolume(){
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        if (shpref != null)
            return shpref.getInt("maxvolume", 30);
        else
            return 30;
    }

    /**
     * A missing key reads as 0 and so counts as zero. Only a null preferences object gives false.
     */
    public static boolean isLastVolumeZero(){
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        if (shpref != null)
            return shpref.getInt("lastvolume", 0) == 0;
        else
            return false;
    }

    /**
     * The context argument is not used; the application context from FlyNormalApplication is read
     * instead.
     */
    public static int getLastVolume(Context context){
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        if (shpref != null)
            return shpref.getInt("lastvolume", 0);
        else
            return 0;
    }

    /**
     * Returns whatever twUtil.write returns, or 0 without writing anything when twUtil is null.
     */
    public static int twWrite(int address, int offset){
        if (AwRadio.twUtil != null)
            return AwRadio.twUtil.write(address, offset);
        else
            return 0;
    }

    /**
     * Same as twWrite but with a third value, and it logs the write. When twUtil is null it
     * returns 0 and logs nothing.
     */
    public static int twWriteLogged(int address, int offset, int value){
        if (AwRadio.twUtil != null)
        {
            Log.d("Fcc_UtilsAW", "TWUtil_write = " + String.valueOf(address)+ " | " + String.valueOf(offset)+ " | " + String.valueOf(value));
            return AwRadio.twUtil.write(address, offset, value);
        }else
            return 0;
    }

    /**
     * Only logs; nothing is written to twUtil.
     */
    static public void a2dpDisableChannel(Context context) {
        Log.d("Fcc_UtilsAW", "Rockchip. awA2dpDisableChannel Остановка A2DP канала");
    }

    static public void a2dpSetChannel(Context context){
        // Writes 8 to 0x301/0xC0. awStandardPlayerPlayInBackground writes 3 and
        // awStandardPlayerStop writes 0 to the same pair.
        twWriteLogged(0x301, 0xC0, 8);
    }

    static public void a2dpNext(Context context) {
        Log.d("Fcc_UtilsAW", "awA2dpNextNative");
        // Runs first so that the very first a2dp command also opens the Bluetooth activity and
        // sets the media state.
        checkA2dpRunning(context);
        // a2dpNext, a2dpPlayInBackground and a2dpPrev send 19, 20 and 21 to the same 0x201/0x1
        // pair.
        twWriteLogged(0x201, 0x1, 19);
    }

    static public void openA2dp(Context context){
        try {
            Log.d("Fcc_UtilsAW", "awA2dpOpen");
            Intent startBT = new Intent(Intent.ACTION_MAIN);
            ComponentName cName = new ComponentName("com.tw.bt", "com.tw.bt.ATBluetoothActivity");
            startBT.setComponent(cName);
            startBT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startBT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void a2dpPlayInBackground(Context context) {
        Log.d("Fcc_UtilsAW", "awA2dpPlayInBackground");
        checkA2dpRunning(context);
        twWriteLogged(0x201, 0x1, 20);

    }

    static public void a2dpPrev(Context context) {
        Log.d("Fcc_UtilsAW", "awA2dpPrevNative");
        checkA2dpRunning(context);
        twWriteLogged(0x201, 0x1, 21);
    }

    static public void a2dpStop(Context context) {
        Log.d("Fcc_UtilsAW", "awA2dpStop");
        checkA2dpRunning(context);
        twWriteLogged(0x201, 0x1, 20);
    }

    /**
     * Targets ATBluetoothApp, a different component from the ATBluetoothActivity opened by
     * openA2dp and dialPhoneBluetooth.
     */
    static public void openBluetoothApp(Context context) {
        try {
            Intent startBT = new Intent(Intent.ACTION_MAIN);
            ComponentName cName = new ComponentName("com.tw.bt", "com.tw.bt.ATBluetoothApp");
            startBT.setComponent(cName);
            startBT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startBT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void openDvdApp(Context context) {
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        ComponentName compName = new ComponentName("com.tw.dvd", "com.tw.dvd.DVDActivity");
        mIntent.setComponent(compName);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the start is guarded; building the intent above does not throw here.
        try{
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void awRadioNext(Context context) {
        Log.d("Fcc_UtilsAW", "awRadioNextNative start");
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.seekNext();
    }

    static public void sendAwRawCommand(){
        twWriteLogged(0x8201, 1, 0x12);
    }

    /**
     * Forces media state 0 both before and after launching the radio activity.
     */
    static public void awRadioOpen(Context context) {
        Log.d("Fcc_UtilsAW", "awRadioOpen");
        try {
            FCC_Service.setMediaStateForced(context, 0);
            Log.d("Fcc_UtilsAW", "awRadioOpen. FMRADIO awRadioOpen");
            PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

            // Integer.parseInt runs inside this log call. If frequencyText is not a number, the
            // outer catch takes the exception, so the activity is not started and the second
            // setMediaStateForced is skipped.
            Log.d("Fcc_UtilsAW", "awRadioPlayInBackground. FMRADIO. freq = "+Integer.parseInt(FCC_Service.frequencyText));
            try {
                Intent startBT = new Intent(Intent.ACTION_MAIN);
                ComponentName cName = new ComponentName("com.tw.radio", "com.tw.radio.RadioActivity");
                startBT.setComponent(cName);
                startBT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FCC_Service.setMediaStateForced(context, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static public void awRadioPlayInBackground(Context context) {
        // The media state is forced to 0 even when awRadio is null and nothing plays.
        FCC_Service.setMediaStateForced(context, 0);
        Log.d("Fcc_UtilsAW", "awRadioPlayInBackground mAWRadio = "+(FCC_Service.awRadio == null ? "null" : "ok"));
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.play();
    }

    static public void awRadioPrev(Context context) {
        Log.d("Fcc_UtilsAW", "awRadioPrevNative start");
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.seekPrev();
    }

    static public void awRadioSetFreq(Context context, int freq) {
        Log.d("Fcc_UtilsAW", "awRadioSetFreq FREQ = "+freq+" mAWRadio = "+(FCC_Service.awRadio == null ? "null" : "ok"));
        // The frequency is passed through unchanged.
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.setFrequency(freq);
    }

    static public void awRadioStop(Context context) {
        Log.d("Fcc_UtilsAW", "awRadioStop mAWRadio = "+(FCC_Service.awRadio == null ? "null" : "ok"));
        if (FCC_Service.awRadio != null)
            FCC_Service.awRadio.stop();
    }

    static public void awStandardPlayerNext(Context context){
        Log.d("Fcc_UtilsAW", "awStandardPlayerNextNative");
        // awStandardPlayerNext, awStandardPlayerPrev, awStandardPlayerPlayInBackground and
        // awStandardPlayerStop send 3, 4, 5 and 6 to 0x9DC3. These use twWrite, which neither logs
        // nor passes a third value.
        twWrite(0x9DC3, 0x3);
    }

    static public void openMusicPlayer(Context context) {
        AppUtils.launchApp(context, "com.tw.music", false);
    }

    static public void awStandardPlayerPlayInBackground(Context context){
        Log.d("Fcc_UtilsAW", "awStandardPlayerPlayInBackground");
        // Sets both 0x301/0xC0 and 0x9DD1/0xC0 to 3 before sending the play value 5.
        // awStandardPlayerStop works in the reverse order: it sends 6 first, then writes 0 and
        // 0x83.
        twWriteLogged(0x301, 0xC0, 3);
        twWriteLogged(0x9DD1, 0xC0, 3);
        twWrite(0x9DC3, 0x5);
    }

    static public void awStandardPlayerPrev(Context context) {
        Log.d("Fcc_UtilsAW", "awStandardPlayerPrevNative");
        twWrite(0x9DC3, 0x4);
    }

    static public void awStandardPlayerStop(Context context){
        Log.d("Fcc_UtilsAW", "awStandardPlayerStop");
        twWrite(0x9DC3, 0x6);
        twWriteLogged(0x301, 0xC0, 0);
        twWriteLogged(0x9DD1, 0xC0, 0x83);
    }

    /**
     * Same call intent as the other dial helper, but aimed at ATBluetoothActivity; any failure to
     * start it is printed and swallowed.
     */
    static public void dialPhoneBluetooth(Context context, String number) {
        try {
            Uri uri = Uri.parse("tel:"+number);
            Intent startBT = new Intent(Intent.ACTION_CALL, uri);
            ComponentName cName = new ComponentName("com.tw.bt", "com.tw.bt.ATBluetoothActivity");
            startBT.setComponent(cName);
            startBT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startBT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void setAwAudioPreset(int value){
        // Maps presets 0 to 3 onto modes 0, 3, 7 and 10. Any other value writes nothing.
        switch (value)
        {
            case 0:
                setAwAudioMode(0);
                break;
            case 1:
                setAwAudioMode(3);
                break;
            case 2:
                setAwAudioMode(7);
                break;
            case 3:
                setAwAudioMode(10);
                break;
        }
    }

    static public void setAwAudioMode(int value){
        twWriteLogged(0x102, 0, value);
    }

    /**
     * The boolean parameter is not read. The write to twUtil happens before FCC_Service.volumeSet,
     * so the service is updated even when twUtil is null.
     */
    static public void setAwVolume(Context context, int value, boolean volume){
        twWriteLogged(0x203, 1, value);
        FCC_Service.volumeSet(context, value);
    }

    static public void rebootAw(){
        Log.d("Fcc_UtilsAW", "rebootAW ALLWINNER");
        twWriteLogged(0x202, 1, 0);
    }

    static public void setVolumeChange(Context context, int volchange, boolean positive, boolean showOSD, boolean teyesSync){
        Log.d("Fcc_UtilsAW", "setVolumeChangeAW. volchange: " + volchange + ", notify: " + positive + ". forced: " + showOSD);
        // Comes from the same "lastvolume" key, and serves as the fallback for lastVolume2 and as
        // the old value in the log.
        int nativeVolume = getLastVolume(context);
        int newVol = 0;
        int maxVolume = getMaxVolume();

        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // When no preferences object is returned, lastVolume2 keeps its earlier value and the
        // change is applied to that.
        if (shpref != null)
            FCC_Service.lastVolume2 = shpref.getInt("lastvolume", nativeVolume);

        newVol = FCC_Service.lastVolume2 + volchange;

        // FCC_Service.volume first takes the unclamped sum and is set to the clamped value below.
        FCC_Service.volume = newVol;

        if (teyesSync) {	// Keep the volume above zero
            // With teyesSync, last 2 and change -5 give -3, which is raised to 1 here, and then
            // the clamp below keeps it at 1.
            if (newVol <= 0)
                FCC_Service.volume = 1;
        }

        newVol = FCC_Service.volume;

        // Kept within 0..maxVolume; without teyesSync a result below zero becomes 0, so last 2
        // with change -5 gives 0.
        newVol = Math.max(0, Math.min(newVol, maxVolume));
        FCC_Service.volume = newVol;

        // Because && binds tighter than ||, the write is skipped when volchange is 0, or when the
        // stored volume is zero and showOSD is false. FCC_Service.volume has already been updated
        // above even when the write is skipped.
        if (volchange == 0 || (getLastVolume(context) == 0 || isLastVolumeZero()) && !showOSD) {
            Log.d("Fcc_UtilsAW", "setVolumeChangeAW Volume change = 0. Do not change");
        } else {
            // The mute flag follows only whether the clamped result is 0.
            if (newVol == 0)
                FCC_Service.muted = true;
            else
                FCC_Service.muted = false;
            Log.d("Fcc_UtilsAW", "setVolumeChangeAW Volume change. Old vol AW: " + nativeVolume + ", Old vol lastvolume: " + FCC_Service.lastVolume2 + ". New vol: " + newVol);
            try {
                // positive goes into setAwVolume's boolean, which it does not read. Any exception
                // from the write is swallowed without logging.
                setAwVolume(context, newVol, positive);
            }
            catch (Exception e) {}
        }
    }

    // Not implemented on AllWinner

    static public void openAuxInput(Context context) {
    }

    static public void auxPlayInBackground(Context context) {
    }

    static public void openNavigation(Context context) {
    }

    static public void toggleMute(Context context) {
    }

    static public void toggleScreen(Context context) {
    }

}
