/*
 * Carries one snapshot of tuner and RDS state across a Parcel by encoding its fields as a JSON
 * object. writeToParcel builds that object, turns it into bytes and writes a byte length, a type
 * tag of 1 and the bytes. The nested creator reads the same three items back and fills a fresh
 * instance with opt lookups, so a missing key falls back to zero, false or an empty string. Reader
 * and writer must agree on the key strings and on the order of the two leading ints. The getters
 * only return fields, and callers may also set the public ones directly.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioInfo implements Parcelable{
    /**
     * Keys of the JSON payload; both writeToParcel and createFromParcel look fields up by these
     * strings, so renaming one breaks decoding on the other side, and the four keys written inline
     * as literals further down must stay equal to their constants here.
     */
    static final String ARM_CMD_RADIO_FREQ_STRING = "freq";
    static final String ARM_CMD_RADIO_LOC_STRING = "loc";
    static final String ARM_CMD_RADIO_SCAN_STRING = "scan";
    static final String ARM_CMD_RADIO_STMODE_STRING = "st";
    static final String ARM_CMD_RADIO_ST_STRING = "stind";
    static final String ARM_CMD_RADIO_AFMODE_STRING = "AF";
    static final String ARM_CMD_RADIO_TA_MODE_STRING = "TA_MODE";
    static final String ARM_CMD_RADIO_RDS_ON_OFF_STRING = "RDS_ON_OFF";
    static final String ARM_CMD_RADIO_RDS_TA_MODE_STRING = "RDS_TA_MODE";
    static final String ARM_CMD_RADIO_AREA_STRING = "RADIO_AREA";
    static final String ARM_CMD_RADIO_PLAY_STATE_STRING = "RADIO_PLAYSTATE";
    static final String ARM_CMD_RADIO_SREACH_L_STRING = "RADIO_SREACH_L";
    static final String ARM_CMD_RADIO_SREACH_R_STRING = "RADIO_SREACH_R";
    static final String ARM_CMD_RADIO_VOICE_DOWN_STRING = "RADIO_VOICE_DOWN";
    static final String ARM_CMD_RADIO_APS_STRING = "aps";
    static final String ARM_CMD_RADIO_INTRO_STRING = "INTRO";
    static final String ARM_CMD_RADIO_NEW_RADIO_INTRO_LEGALFREQ_STRING = "LAGEL_FREG";
    static final String ARM_CMD_RADIO_NEW_RADIO_INTRO_HAVESIG_STRING = "HAVESIG";
    static final String ARM_CMD_RADIO_NEW_RADIO_HAVESIG_LEVEL_STRING = "signlevel";
    static final String ARM_CMD_RADIO_PS_STRING = "RADIO_NAME";
    static final String ARM_CMD_RADIO_PTY_STRING = "PTY";
    static final String ARM_CMD_RADIO_TP_STRING = "TP";
    static final String ARM_CMD_RADIO_TPINFO_STRING = "TP_INFO";
    static final String ARM_CMD_RADIO_EON_STRING = "EON";
    static final String ARM_CMD_RADIO_TEXT_STRING = "RADIO_TEXT";

    public static final int RADIO_DOMAIN = 1;

    public static final int ARM_CMD_SET_RADIO_FREQ = 1001;

    public static final int ARM_CMD_SET_RADIO_SCAN = 1002;

    public static final int ARM_CMD_SET_RADIO_LOC = 1003;

    public static final int ARM_CMD_SET_RADIO_ST = 1004;
    public static final int ARM_CMD_SET_RADIO_SREACH = 1008;
    public static final int ARM_CMD_SET_RADIO_SREACH_PREV = 1011;
    public static final int ARM_CMD_SET_RADIO_SREACH_NEXT = 1012;
    public static final int ARM_CMD_SET_RADIO_MUTE = 1013;
    public static final int ARM_CMD_SET_RADIO_AREA = 1014;

    public int freq;
    public int LegalFreq;
    public boolean hasLegalFreq;
    public boolean search;
    public int area = 0;
    /**
     * 信号量
     */
    public int level;
    public boolean bLoc;

    // 立体声
    public boolean bSt;

    // 信号
    public boolean bStind;

    // af开关
    public boolean afEnabled;

    private int band;

    // tp
    private boolean tpEnabled;

    // ta
    private boolean taEnabled;

    // Eon
    private boolean Eon;

    public int scan;
    public int rdsPty;
    public String rdsPsInfo;
    public String rdsText;
    public boolean rdsTa;
    public boolean rdsTp;
    public int rdsAf;
    public boolean rdsEon;
    public boolean rdsTraffic;
    public String rdsTpInfo;

    public int getArea() {
        return area;
    }

    public int getBand() {
        return band;
    }

    public int getFreq() {
        return freq;
    }

    public int getLegalFreq() {
        return LegalFreq;
    }

    public int getRdsAf() {
        return rdsAf;
    }

    public boolean getRdsEon() {
        return rdsEon;
    }

    public String getRdsPsInfo() {
        return rdsPsInfo;
    }

    public int getRdsPty() {
        return rdsPty;
    }

    public boolean getRdsTa() {
        return rdsTa;
    }

    public String getRdsText() {
        return rdsText;
    }

    public boolean getRdsTp() {
        return rdsTp;
    }

    public String getRdsTpInfo() {
        return rdsTpInfo;
    }

    public boolean getRdsTraffic() {
        return rdsTraffic;
    }

    public boolean getTp() {
        return tpEnabled;
    }

    public int getTunerLevel() {
        return level;
    }

    public boolean isHasLegalFreq() {
        return hasLegalFreq;
    }

    public boolean isLoc() {
        return bLoc;
    }

    /**
     * Only the value 1 counts as scanning; for example scan 2 or -1 returns false.
     */
    public boolean isScan() {
        return (scan == 1);
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isSt() {
        return bSt;
    }

    public boolean isStind() {
        return bStind;
    }

    /**
     * Rebuilds a RadioInfo from the layout writeToParcel produces; a bad length, an unknown type
     * tag or malformed JSON yields an instance with default field values instead of a JSON
     * exception.
     */
    static class ParcelCreator implements Parcelable.Creator<RadioInfo> {

        public RadioInfo createFromParcel(Parcel parcel) {
            // The two ints must be read in this order: byte length first, then type tag.
            int len = parcel.readInt();
            int type = parcel.readInt();

            RadioInfo radioInfo = new RadioInfo();
            // A negative length, or one larger than the bytes left in the parcel, is rejected
            // before the array is allocated, so a corrupt length such as 2000000000 cannot force a
            // huge allocation; the returned instance then holds only defaults.
            if (len < 0 || len > parcel.dataAvail()) {
                return radioInfo;
            }
            byte[] content = new byte[len];
            // readByteArray expects its own length prefix, which writeByteArray supplies, so the
            // payload length appears twice in the parcel.
            parcel.readByteArray(content);
            // Only type 1 is decoded; case 1 falls through into case 0's break, and a tag of 0 or
            // any other value returns the blank instance with the payload already consumed.
            switch (type) {
                case 1:
                    // JSON payload
                    if (type == 1) {
                        try {
                            // new String uses the platform default charset, matching getBytes in
                            // writeToParcel. Only this constructor can throw JSONException here,
                            // since the opt lookups never do, so malformed text leaves every field
                            // at its default.
                            JSONObject all = new JSONObject(new String(
                                    content));
                            // The log tag is the creator object's toString.
                            Log.i(this.toString(), "get info JSONObject:" + all);
                            /**
                             * af on off
                             */
                            radioInfo.afEnabled = all.optInt(ARM_CMD_RADIO_AFMODE_STRING, 0) != 0;
                            /**
                             * freq
                             */
                            radioInfo.freq = all.optInt(ARM_CMD_RADIO_FREQ_STRING, 0);
                            /**
                             * loc
                             */
                            radioInfo.bLoc = all.optBoolean(ARM_CMD_RADIO_LOC_STRING, false);
                            /**
                             * st mode
                             */
                            radioInfo.bSt = all.optBoolean(ARM_CMD_RADIO_STMODE_STRING, false);
                            /**
                             * st
                             */
                            radioInfo.bStind = all.optBoolean(ARM_CMD_RADIO_ST_STRING, false);
                            // optBoolean accepts JSON booleans or the strings true and false in
                            // any case; a number such as 1 falls back to false, so the sender must
                            // use real booleans for these flags.
                            radioInfo.search = all.optBoolean(ARM_CMD_RADIO_APS_STRING, false);
                            /**
                             * scan
                             */
                            radioInfo.scan = all.optInt(ARM_CMD_RADIO_SCAN_STRING, 0);
                            // These keys are written as literals equal to the constant values;
                            // hasLegalFreq comes from the HAVESIG key, not from LAGEL_FREG.
                            radioInfo.LegalFreq = all.optInt("LAGEL_FREG", 0);
                            radioInfo.level = all.optInt("signlevel", 0);
                            radioInfo.hasLegalFreq = all.optBoolean("HAVESIG", false);
                            radioInfo.area = all.optInt("RADIO_AREA", 0);
                            /**
                             * 交通公告
                             */
                            radioInfo.rdsTa = all.optBoolean(ARM_CMD_RADIO_TA_MODE_STRING, false);
                            /**
                             * 替代
                             */
                            radioInfo.rdsAf = all.optInt(ARM_CMD_RADIO_AFMODE_STRING, 0);
                            /**
                             * 类型
                             */
                            radioInfo.rdsPty = all.optInt(ARM_CMD_RADIO_PTY_STRING, 0);
                            /**
                             * 广播站
                             */
                            radioInfo.rdsPsInfo = all.optString(ARM_CMD_RADIO_PS_STRING, "");
                            /**
                             * 交通公告开关
                             */
                            radioInfo.rdsTraffic = all.optBoolean(ARM_CMD_RADIO_RDS_TA_MODE_STRING, false);
                            /**
                             * tp
                             */
                            radioInfo.rdsTp = all.optBoolean(ARM_CMD_RADIO_TP_STRING, false);
                            /**
                             * tp info
                             */
                            radioInfo.rdsTpInfo = all.optString(ARM_CMD_RADIO_TPINFO_STRING, "");
                            /**
                             * EON
                             */
                            radioInfo.rdsEon = all.optBoolean(ARM_CMD_RADIO_EON_STRING, false);
                            /**
                             * text
                             */
                            radioInfo.rdsText = all.optString(ARM_CMD_RADIO_TEXT_STRING, "");
                        } catch (JSONException e) {
                            // On a parse failure the stack trace is printed and the blank instance
                            // is still returned.
                            e.printStackTrace();
                        }
                    }
                case 0:
                    break;
                default:
                    break;

            }
            return radioInfo;
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts null.
         */
        public RadioInfo[] newArray(int size) {
            return new RadioInfo[size];
        }

    }

    /**
     * Android looks up this public static field by name to unparcel RadioInfo, so it must keep
     * this name.
     */
    public static final Parcelable.Creator<RadioInfo> CREATOR = new RadioInfo.ParcelCreator();

    public String toString() {
        return "RadioString:Af:" + afEnabled + ";freq:" + freq + ";bLoc:"
                + bLoc + ";bSt:" + bSt + ";bStind:" + bStind + ";Ta:"
                + taEnabled + ";scan:" + scan + ";Tp:" + tpEnabled
                + ";search:" + search + ";Eon:" + Eon;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout read by ParcelCreator: int length, int type 1, then the JSON payload.
        JSONObject all = new JSONObject();
        // put removes a key whose value is null, so a null rdsPsInfo, rdsTpInfo or rdsText is read
        // back as an empty string.
        try {
            // On reading, the AF key feeds both afEnabled (any nonzero value) and rdsAf (the raw
            // int), so rdsAf is sent when it is nonzero and otherwise afEnabled as 1 or 0; for
            // example rdsAf 0 with afEnabled true writes 1, which decodes as afEnabled true and
            // rdsAf 1.
            all.put(ARM_CMD_RADIO_AFMODE_STRING, this.rdsAf != 0 ? this.rdsAf : (this.afEnabled ? 1 : 0));
            all.put(ARM_CMD_RADIO_FREQ_STRING, this.freq);
            all.put(ARM_CMD_RADIO_LOC_STRING, this.bLoc);
            all.put(ARM_CMD_RADIO_STMODE_STRING, this.bSt);
            all.put(ARM_CMD_RADIO_ST_STRING, this.bStind);
            all.put(ARM_CMD_RADIO_APS_STRING, this.search);
            all.put(ARM_CMD_RADIO_SCAN_STRING, this.scan);
            all.put("LAGEL_FREG", this.LegalFreq);
            all.put("signlevel", this.level);
            all.put("HAVESIG", this.hasLegalFreq);
            all.put("RADIO_AREA", this.area);
            all.put(ARM_CMD_RADIO_TA_MODE_STRING, this.rdsTa);
            all.put(ARM_CMD_RADIO_PTY_STRING, this.rdsPty);
            all.put(ARM_CMD_RADIO_PS_STRING, this.rdsPsInfo);
            all.put(ARM_CMD_RADIO_RDS_TA_MODE_STRING, this.rdsTraffic);
            all.put(ARM_CMD_RADIO_TP_STRING, this.rdsTp);
            all.put(ARM_CMD_RADIO_TPINFO_STRING, this.rdsTpInfo);
            all.put(ARM_CMD_RADIO_EON_STRING, this.rdsEon);
            all.put(ARM_CMD_RADIO_TEXT_STRING, this.rdsText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The length is the byte count of the encoded text, which the reader checks against the
        // remaining parcel data; a station name with multi-byte characters makes it larger than
        // the character count.
        byte[] content = all.toString().getBytes();
        dest.writeInt(content.length);
        // Type tag 1 selects JSON decoding in createFromParcel; any other value would make the
        // reader skip the payload.
        dest.writeInt(1);
        dest.writeByteArray(content);
    }
}
