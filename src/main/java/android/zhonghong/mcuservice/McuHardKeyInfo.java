/*
 * Decodes an MCU hard-key report from a Parcel into a key code and a status, and names the key
 * code values as constants. The creator reads a byte count, a status int, then that many bytes. On
 * status 0, byte 0 becomes keyCode and byte 1 becomes keyStatus, each read unsigned. On any other
 * status both stay 0. Note that here 0 marks a usable report, while FmSenderInfo needs 1.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

public class McuHardKeyInfo implements Parcelable {
    public static final int KEYCODE_AUDIO = 33;
    public static final int KEYCODE_AVM = 211;
    public static final int KEYCODE_BACK = 51;
    public static final int KEYCODE_BACK_CALL = 169;
    public static final int KEYCODE_BAND = 64;
    public static final int KEYCODE_CD = 76;
    public static final int KEYCODE_DIAL = 95;// 通话模块的电话接听(电话键)
    public static final int KEYCODE_DIAL_LONG_CLICK = 163;
    public static final int KEYCODE_DOWN = 45;
    public static final int KEYCODE_ENTER = 37;
    public static final int KEYCODE_ENTER_LONG_CLICK = 43;//Ok long click
    public static final int KEYCODE_EQ = 28;
    public static final int KEYCODE_EXIT = 171;
    public static final int KEYCODE_GPS = 120;
    public static final int KEYCODE_HANG_UP = 92;// 通话模块的电话挂断(电话键)
    public static final int KEYCODE_HELP = 226;
    public static final int KEYCODE_HELP_LONG_CLICK = 227;
    public static final int KEYCODE_HOME = 172;
    public static final int KEYCODE_LEFT = 46;
    public static final int KEYCODE_LOUD = 35;
    public static final int KEYCODE_MEDIA = 162;
    public static final int KEYCODE_MENU = 209;
    public static final int KEYCODE_MODE = 13;
    public static final int KEYCODE_MUTE = 15;
    public static final int KEYCODE_NAVI = 161;
    public static final int KEYCODE_NEXT = 20;
    public static final int KEYCODE_ONE_KEY_SAVE = 181;
    public static final int KEYCODE_PICK_UP = 93;// 通话模块的电话接听(电话键)
    public static final int KEYCODE_PLAY = 17;
    public static final int KEYCODE_POWER = 12;
    public static final int KEYCODE_PREV = 19;
    public static final int KEYCODE_RADIO = 60;
    public static final int KEYCODE_RADIO_FREQ_DEC = 142;
    public static final int KEYCODE_RADIO_FREQ_INC = 141;
    public static final int KEYCODE_RIGHT = 47;
    public static final int KEYCODE_SPEECH = 160;// 语音键
    public static final int KEYCODE_SPEECH_MTK8127 = 178;
    public static final int KEYCODE_STOP = 18;
    /**
     * Lies outside the 0 to 255 range the creator can produce from a single byte.
     */
    public static final int KEYCODE_TFTOFF = 1003;
    public static final int KEYCODE_TFT_LAMP = 117;// 亮度调节
    public static final int KEYCODE_TFT_RESUME = 84;// TFT 恢复
    public static final int KEYCODE_UP = 44;
    public static final int KEYCODE_VOL_DEC = 24;
    public static final int KEYCODE_VOL_INC = 23;
    /**
     * Equals the first argument McuHardKeyProxy passes to getPracel.
     */
    static final int MCUKEY_DOMAIN = 4;
    public static final Creator<McuHardKeyInfo> CREATOR = new McuHardKeyCreator();
    /**
     * When filled by the creator, this holds 0 to 255, taken from one unsigned byte.
     */
    public int keyCode;
    public int keyStatus;

    public int getKeyCode() {
        return this.keyCode;
    }

    public int getKeyStatus() {
        return this.keyStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    static class McuHardKeyCreator implements Creator<McuHardKeyInfo> {
        public McuHardKeyInfo createFromParcel(Parcel parcel) {
            int dataLength = parcel.readInt();
            int ret = parcel.readInt();
            // dataLength must equal the length stored ahead of the bytes, or readByteArray throws.
            byte[] data = new byte[dataLength];
            parcel.readByteArray(data);
            McuHardKeyInfo mcuHardKeyInfo = new McuHardKeyInfo();
            if (ret == 0) {
                // Needs at least two bytes, or indexing throws ArrayIndexOutOfBoundsException.
                // Bytes {0xAB, 0x01} give keyCode 171 (KEYCODE_EXIT), not -85, and keyStatus 1.
                mcuHardKeyInfo.keyStatus = data[1] & 255;
                mcuHardKeyInfo.keyCode = data[0] & 255;
            } else {
                // A failed report yields an object with code 0 and status 0 instead of null, so
                // callers get a non-null result.
                mcuHardKeyInfo.keyStatus = 0;
                mcuHardKeyInfo.keyCode = 0;
            }
            return mcuHardKeyInfo;
        }

        public McuHardKeyInfo[] newArray(int size) {
            return new McuHardKeyInfo[size];
        }
    }
}
