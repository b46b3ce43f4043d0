/*
 * Front for the FM sender. It reads state from McuManagerService with arguments 7 and 1 in three
 * forms: a parcel decoded by FmSenderInfo.CREATOR, the whole JSON object, or just the freq field.
 * It writes either raw bytes or a one-key JSON object through code 7. Listener changes are passed
 * to RegistManager.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FmSenderProxy {
    private static final String TAG = "FmSenderProxy";

    public FmSenderInfo getFmSenderInfo() {
        FmSenderInfo fmSenderparam;
        // The parcel comes from the shared pool. It is decoded before recycle() because the
        // creator reads straight from it, and it must not be used after it goes back.
        Parcel p = Parcel.obtain();
        McuManagerService.getInstance().obtainAllParcel(7, 1, p);
        fmSenderparam = FmSenderInfo.CREATOR.createFromParcel(p);
        p.recycle();
        return fmSenderparam;
    }

    public JSONObject getFmSenderJson() {
        return McuManagerService.getInstance().obtainAllJsonMsg(7, 1);
    }

    public int getFreq() {
        // Passes 0 as the fallback for the freq lookup.
        return McuManagerService.getInstance().getJsonInt(7, 1, FmSenderInfo.ARM_CMD_FM_SENDER_FREQ_STRING, 0);
    }

    public boolean registFmSenderInfoChangedListener(RegistManager.IFmSenderInfoChangedListener l) {
        return RegistManager.getInstance().addFmSenderInfoChangedListener(l);
    }

    public boolean sendCmd(byte[] value) {

        return McuManagerService.getInstance().sendData(7, value);
    }

    public boolean setFreq(int freq) {
        JSONObject json = new JSONObject();
        try {
            json.put(FmSenderInfo.ARM_CMD_FM_SENDER_FREQ_STRING, freq);
            String iString = json.toString();
            Log.i(TAG,"sendjson:"+iString.toString());
            // For freq 8750 the bytes sent are {"freq":8750}.
            return McuManagerService.getInstance().sendJson(7, iString.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error nothing is sent and false is returned.
            return false;
        }

    }

    public boolean setSwitch(boolean on_off) {
        JSONObject json = new JSONObject();
        try {
            // A boolean value gives text such as {"fmswitch":true}.
            json.put(FmSenderInfo.ARM_CMD_FM_SENDER_STATE_STRING, on_off);
            String iString = json.toString();
            Log.i(TAG,"sendjson:"+iString.toString());
            return McuManagerService.getInstance().sendJson(7, iString.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean unregistFmSenderInfoChangedListener(RegistManager.IFmSenderInfoChangedListener l) {
        return RegistManager.getInstance().removeFmSenderInfoChangedListener(l);
    }
}
