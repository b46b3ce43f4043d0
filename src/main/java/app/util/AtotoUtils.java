/*
 * Static helpers that control a head unit through McuManagerService, RadioManager and explicit
 * intents. Brightness, mute and volume are each sent as a one-key JSON object whose bytes go to
 * sendJson(2, ...), and mute and volume are read back by key through getJsonBoolean and
 * getJsonInt. Every radio method except openRadio calls initRadio before using
 * RadioManager.getInstance(). Apps are started by package through AppUtils.launchApp, or by an
 * explicit component intent for dialing. The methods under the "Not implemented" comment have
 * empty bodies, so calling them does nothing.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.zhonghong.mcuservice.McuManagerService;

import com.galravio.radio.RadioManager;

import org.json.JSONException;
import org.json.JSONObject;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class AtotoUtils
{
    /**
     * Read by initRadio: while it is false, every initRadio call runs RadioManager.initAtoto
     * again.
     */
    public static boolean initialized = false;

    /**
     * Builds {"brightness": level}, sends its bytes through sendJson and returns that call's
     * result; returns false only when building the JSON throws. For example, level 70 sends
     * {"brightness":70}.
     */
    public static boolean setBrightness(int level){
        Log.d("Fcc_UtilsATOTO", "setBrightness10ATOTO => " + String.valueOf(level));
        JSONObject obj = new JSONObject();
        try {
            obj.put("brightness", level);
            String data = obj.toString();
            Log.i("Fcc_UtilsATOTO", "sendjson:" + data.toString());
            return McuManagerService.getInstance().sendJson(2, data.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps levels 0 to 3 onto the 0..100 range from getMaxBrightness: 0 gives 1 rather than 0, 1
     * gives (int)(100 * 0.3) = 30, 2 gives 70 and 3 gives 100. Any other level sends nothing.
     */
    public static void setBrightnessLevel(int level){
        switch (level) {
            case 0:
                setBrightness(1);
                break;
            case 1:
                setBrightness((int)(getMaxBrightness() * 0.3));
                break;
            case 2:
                setBrightness((int)(getMaxBrightness() * 0.7));
                break;
            case 3:
                setBrightness(getMaxBrightness());
                break;

        }
    }

    /**
     * Encodes the flag as 1 or 0, so true sends {"SYS_MUTE":1}.
     */
    public static boolean sendMute(boolean mute){
        JSONObject obj = new JSONObject();
        try {
            obj.put("SYS_MUTE", mute ? 1 : 0);
            String data = obj.toString();
            Log.i("Fcc_UtilsATOTO", "setMuteATOTO sendjson:" + data.toString());
            return McuManagerService.getInstance().sendJson(2, data.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The context is not used, and the result of sendMute is dropped.
     */
    public static void setMute(Context context, boolean mute){

        sendMute(mute);
    }

    /**
     * Returns false when building the JSON throws, when McuManagerService.getInstance() is null,
     * or when any other exception is thrown. force is not read.
     */
    public static boolean setVolume(Context context, byte quiteLevel, boolean force){
        JSONObject obj = new JSONObject();
        try {
            obj.put("SYS_VOL", quiteLevel);
            String data = obj.toString();
            Log.i("Fcc_UtilsATOTO", "setVolumeATOTO sendjson:" + data.toString());
            if (data.getBytes() == null)
                return false;
            else if (McuManagerService.getInstance() == null)
                return false;
            else {
                // volumeSet runs before the MCU send, so the service sees the new level even when
                // sendJson then returns false.
                FCC_Service.volumeSet(context, quiteLevel);
                return McuManagerService.getInstance().sendJson(2, data.getBytes());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean setVolumeLevel(Context context, int vol, boolean btmode) {
        // The (byte) cast keeps only the low 8 bits, so values from 0 to 127 pass unchanged.
        return  setVolume(context, (byte)vol, btmode);
    }

    /**
     * The volume is read back from the MCU and moved by delta, kept between 0 and the maximum
     * volume. showOSD and teyesSync are ignored, and positive only reaches the unused force
     * flag.
     */
    public static void adjustVolume(Context context, int delta, boolean positive, boolean showOSD, boolean teyesSync)
    {
        int volume = AtotoUtils.getVolume(context);
        // For example, volume 28, delta +5 and a maximum of 30 give min(33, 30) = 30, and volume 2
        // with delta -5 gives max(0, -3) = 0.
        int target = Math.max(0, Math.min(volume + delta, PhoneVolume.getMaxVolume(context)));
        setVolume(context, (byte)target, positive);
    }

    /**
     * Reads the SYS_MUTE state from the MCU and sends the opposite value. The choice depends on
     * the value read back, not on any state kept here.
     */
    public static void toggleMute(Context context){
        if (isMuted()) {
            AtotoUtils.setMute(context, false);
        } else if (!isMuted()) {
            AtotoUtils.setMute(context, true);
        }
    }

    /**
     * Sends ACTION_CALL with a tel: URI to one named activity. FLAG_ACTIVITY_NEW_TASK is needed
     * because the context may not be an Activity. Any failure to start it, such as a missing
     * activity, is printed and swallowed.
     */
    public static void dialPhone(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            ComponentName comp = new ComponentName( "com.zhonghong.zhbt", "com.zhonghong.zhbt.BTOutSideRequestActivity");
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBluetoothApp(Context context){
        AppUtils.launchApp(context, "com.zhonghong.zhbt", false);
    }

    /**
     * An exception from initAtoto is printed and swallowed, and the caller then goes on to call
     * RadioManager.getInstance() anyway.
     */
    public static void initRadio(Context context) {
        if (!initialized) {
            try {
                RadioManager.initAtoto(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void radioNext(Context context){
        radioNextNative(context);
    }

    public static void radioPrev(Context context){
        radioPrevNative(context);
    }


    /**
     * Returns the maximum volume from PhoneVolume and nothing else.
     */
    static public int getSysInfo(Context context) {
        return PhoneVolume.getMaxVolume(context);
    }

    /**
     * Reads the SYS_MUTE key, with false as the default passed to getJsonBoolean.
     */
    public static boolean isMuted() {
        return McuManagerService.getInstance().getJsonBoolean(2, 0x01, "SYS_MUTE", false);
    }

    /**
     * Reads the SYS_VOL key, with 0 as the default passed to getJsonInt. adjustVolume uses this as
     * its starting point.
     */
    public static int getVolume(Context context) {
        return McuManagerService.getInstance().getJsonInt(2, 0x01, "SYS_VOL", 0);
    }

    /**
     * Fixed upper bound that setBrightnessLevel scales against.
     */
    public static int getMaxBrightness(){
        return 100;
    }

    // Not implemented on ATOTO

    public static void a2dpDisableChannel(Context context){

    }

    public static void a2dpSetChannel(Context context){

    }

    public static void a2dpNext(Context context){

    }

    public static void openA2dp(Context context){

    }

    public static void a2dpPlayInBackground(Context context){

    }

    public static void a2dpPrev(Context context){

    }

    public static void a2dpStop(Context context){

    }

    public static void openAuxInput(Context context){

    }

    public static void auxPlayInBackground(Context context){

    }

    public static void openDvdApp(Context context){

    }

    public static void openNavigation(Context context){

    }

    public static void standardPlayerNext(Context context){

    }

    public static void openMusicPlayer(Context context){

    }

    public static void standardPlayerPlayInBackground(Context context){

    }

    public static void standardPlayerPrev(Context context){

    }

    public static void standardPlayerStop(Context context){

    }

    public static void toggleScreen(Context context){

    }

    //Методы радио ATOTO

    public static void radioNextNative(Context context) {
        Log.d("Fcc_UtilsATOTO", "radioNextNativeATOTO");
        // Initialization comes first so that RadioManager is set up before getInstance() is used.
        initRadio(context);
        RadioManager.getInstance().next();
    }

    public static void openRadio(Context context) {
        Log.d("Fcc_UtilsATOTO", "radioOpenATOTO");

        // Unlike the other radio methods, this only launches the radio app by package and does not
        // call initRadio.
        AppUtils.launchApp(context, "com.zhonghong.zhradio", false);
    }

    public static void radioPlayInBackground(Context context) {
        Log.d("Fcc_UtilsATOTO", "radioPlayInBackgroundATOTO");
        initRadio(context);
        // Turns the radio audio on without opening its app; radioStop passes false to the same
        // call.
        RadioManager.getInstance().setVoiceOnOff(true);
    }

    public static void radioPrevNative(Context context) {
        Log.d("Fcc_UtilsATOTO", "radioPrevNativeATOTO");
        initRadio(context);
        RadioManager.getInstance().pre();
    }

    /**
     * Tunes the unit's radio through its tuner, as the station lists do (sendAssignFreq).
     */
    public static void setRadioFreq(Context context, int freq){
        initRadio(context);
        RadioManager.getInstance().sendAssignFreq(freq);
    }

    public static void radioStop(Context context) {
        Log.d("Fcc_UtilsATOTO", "radioStopATOTO");
        initRadio(context);
        RadioManager.getInstance().setVoiceOnOff(false);
    }

}
