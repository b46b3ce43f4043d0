/*
 * Carries an FM sender frequency across a Parcel as JSON text. writeToParcel emits {"freq":n}
 * behind a length and a status, and the creator reads that same layout back. The creator parses
 * the JSON only when the status is 1, so any other status, or text that fails to parse, leaves
 * freq at 0. The fmswitch key name is used by FmSenderProxy.setSwitch when sending.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FmSenderInfo implements Parcelable {
    final static String ARM_CMD_FM_SENDER_FREQ_STRING = "freq";
    final static String ARM_CMD_FM_SENDER_STATE_STRING = "fmswitch";
    public final static int FM_SENDER_DOMAIN = 7;

    public static final Creator<FmSenderInfo> CREATOR = new FmSenderCreator();
    private int freq;

    public int getFreq() {
        return freq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FmSenderString:;" + "freq:" + "" + freq;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The layout that CREATOR reads: byte count, status 1, then the JSON text bytes.
        byte[] data = ("{\"" + ARM_CMD_FM_SENDER_FREQ_STRING + "\":" + freq + "}").getBytes();
        parcel.writeInt(data.length);
        parcel.writeInt(1);
        parcel.writeByteArray(data);
    }

    static class FmSenderCreator implements Creator<FmSenderInfo> {

        @Override
        public FmSenderInfo createFromParcel(Parcel parcel) {
            int datalen = parcel.readInt();
            int ret = parcel.readInt();
            // datalen must equal the length stored ahead of the bytes, or readByteArray throws.
            byte[] data = new byte[datalen];
            parcel.readByteArray(data);
            FmSenderInfo fmSenderInfo = new FmSenderInfo();
            if(ret ==1){
                try {
                    JSONObject jsonObject = new JSONObject(new String(data));
                    Log.i(this.toString(), "get info JSONObject:" + jsonObject);
                    // A missing freq key gives 0. For example, {"fmswitch":true} yields freq 0.
                    fmSenderInfo.freq = jsonObject.optInt(ARM_CMD_FM_SENDER_FREQ_STRING, 0);
                } catch (JSONException ex) {
                    // Unparsable text is only printed, and an object with freq 0 is still
                    // returned.
                    ex.printStackTrace();
                }
            }
            return fmSenderInfo;
        }

        @Override
        public FmSenderInfo[] newArray(int size) {
            return new FmSenderInfo[size];
        }
    }
}
