/*
 * Holds one snapshot of settings values, such as clock fields, audio levels, tone, backlight,
 * flags, subwoofer values and version arrays, and passes it across a Parcel as a single JSON
 * object. writeToParcel encodes every field under the key constants and writes a byte count, a
 * format flag of 1 and the bytes. SettingsInfoCreator.createFromParcel reads that layout back and
 * fills missing keys with -1 or per-field defaults. The two version arrays are static, so decoding
 * any parcel overwrites them for every instance. setForbidVideoInDriving edits bit 3 of sysflag
 * and sends that field to McuManagerService under domain 2, and two helpers derive four numbers
 * and a dashed string from version entries 3 to 8.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsInfo implements Parcelable {
	
	/**
	 * These key strings are the JSON field names on both the encode and decode paths, so renaming
	 * one changes the format for both sides at once.
	 */
	static final String ARM_DATA_YEAR_KEYSTRING = "SYS_YEAR";
	static final String ARM_DATA_MONTH_KEYSTRING = "SYS_MONTH";
	static final String ARM_DATA_DAY_KEYSTRING = "SYS_DAY";
	static final String ARM_DATA_HOUR_KEYSTRING = "SYS_HOUR";
	static final String ARM_DATA_MINUTE_KEYSTRING = "SYS_MINUTE";
	static final String ARM_DATA_SECOND_KEYSTRING = "SYS_SECOND";
	static final String ARM_DATA_VOL_KEYSTRING = "SYS_VOL";
	static final String ARM_DATA_BASS_KEYSTRING = "bass";
	static final String ARM_DATA_TREB_KEYSTRING = "treb";
	static final String ARM_DATA_MID_KEYSTRING = "SYS_MID";
	static final String ARM_DATA_FADE_KEYSTRING = "audiofade";
	static final String ARM_DATA_BAL_KEYSTRING = "audiobal";
	static final String ARM_DATA_BACKLIGHT_KEYSTRING = "backlight";
	static final String ARM_DATA_VICEBACKLIGHT_KEYSTRING = "vicebacklight";
	static final String ARM_DATA_AUDIOMODE_KEYSTRING = "SYS_AUDIOMODE";
	static final String ARM_DATA_BRIGHT_KEYSTRING = "brightness";
	static final String ARM_DATA_SYSFLAG_KEYSTRING = "SYS_FLAG";
	static final String ARM_DATA_LOUD_KEYSTRING = "SYS_LOUD";
	static final String ARM_DATA_BTVOL_KEYSTRING = "SYS_BTVOL";
	static final String ARM_DATA_GPSVOL_KEYSTRING = "SYS_GPSVOL";
	static final String ARM_DATA_SYSFLAG2_KEYSTRING = "SYS_SYSFLAG2";
	static final String ARM_DATA_DEFVOL_KEYSTRING = "defvol";
	static final String ARM_DATA_ARMSAVE1_KEYSTRING = "SYS_ARMSAVE1";
	static final String ARM_DATA_ARMSAVE2_KEYSTRING = "SYS_ARMSAVE2";
	static final String ARM_DATA_ARMSAVE3_KEYSTRING = "SYS_ARMSAVE3";
	static final String ARM_DATA_USER_BASS_KEYSTRING = "SYS_USER_BASS";
	static final String ARM_DATA_USER_MID_KEYSTRING = "SYS_USER_MID";
	static final String ARM_DATA_USER_TREB_KEYSTRING = "SYS_USER_TREB";
	static final String ARM_DATA_TIME12H_KEYSTRING = "SYS_TIME12H";
	static final String ARM_DATA_MUTE_KEYSTRING = "SYS_MUTE";
	static final String ARM_DATA_BEEP_KEYSTRING = "SYS_BEEP";     //按键功能
	static final String ARM_CMD_MCU_VER_KEYSTRING = "mcuver";
	static final String ARM_CMD_MCU103_VER_KEYSTRING = "mcu103ver";
	static final String ARM_CMD_GET_WHEELSTUDY_FLAG_KEYSTRING = "wheelstudyflag";
	static final String ARM_CMD_SET_WHEELS_SETUP_KEYSTRING = "setwheel";
	static final String ARM_CMD_SET_TFTONOFF1_KEYSTRING = "TFT1";
	static final String ARM_CMD_SET_TFTONOFF2_KEYSTRING = "TFT2";
	static final String ARM_DATA_CAR_SPEAK_VOICE_KEYSTRING = "car_speak_voice";
	static final String ARM_CMD_GET_WHEEL_IS_LEARNING_FLAG_KEYSTRING = "wheelislearning";   //方控学习状态
	static final String ARM_CMD_LIGHT_COLOR_KEYSTRING = "light_color";
	static final String ARM_CMD_SUBWOOF_SWITCH_KEYSTRING = "subwoof_switch";
	static final String ARM_CMD_SUBWOOF_SWITCH_AUTO_KEYSTRING = "subwoof_auto_switch";
	static final String ARM_CMD_SUBWOOF_CUTOFF_KEYSTRING = "subwoof_cutoff";
	static final String ARM_CMD_SUBWOOF_VALUE_KEYSTRING = "subwoof_value";
	static final String ARM_DATA_EQ_FREQ_STRING = "eq_freq";
	static final String ARM_DATA_REVERSE_VOL_STRING = "reverse_vol";
	static final String ARM_DATA_BACK_AROUND_SWITCH_STRING = "back_around_switch";
	static final String ARM_DATA_BT_VOICE_CHANNEL_STRING = "bt_voice_channel";
	static final String ARM_DATA_LEFT_RIGHT_ENABLE_STRING = "left_right_enable";
	static final String ARM_DATA_TOUCH_SEND_ENABLE_STRING = "touch_send_enable";
	
	/**
	 * Unlike the int fields, the boolean fields get false from decoding when their key is absent,
	 * except beep and tftonoff, which default to true.
	 */
	public boolean isWheelLearning;   //添加方控按键学习状态
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int vol;
	public int bass;
	public int treb;
	public int mid;
	public int fade;
	public int bal;
	public int audiomode;
	public int bright;
	public int btvol;
	public int gpsvol;
	public int sysflag;
	public int sysflag2;
	public int defvol;
	public int armsave1;
	public int armsave2;
	public int armsave3;
	public int user_bass;
	public int user_mid;
	public int user_treb;
	public int loud;
	public int backlight;
	public int vicebacklight;
	public boolean tftonoff;
	public boolean time12h;
	public boolean mute;
	public boolean beep;
	public int carSpeakVoice;
	public int lightColor;
	public boolean subwoofSwitch;
	public boolean subwoofAutoSwitch;
	public int subwoofCutoff;
	public int subwoofValue;
	/**
	 * Stays null after decoding when the key is absent or its value is not a JSON object; writing
	 * a null here makes JSONObject.put drop the key, so the null round-trips.
	 */
	public JSONObject json_eq_freq;
	public int reverseVol;
	/**
	 * Shared by all instances: createFromParcel writes decoded entries straight into these arrays,
	 * so the last parcel decoded wins, and slots the JSON does not cover keep earlier values.
	 */
	public static int[] Mcu103Ver = new int[30];
	public static int[] McuVer = new int[30];
	/**
	 * Per instance, so entries the decoded JSON does not supply stay 0.
	 */
	public int[] wheelStudyFlag = new int[3];
	/**
	 * Fallback that createFromParcel uses for absent int keys; it is not applied when the parcel
	 * header is rejected.
	 */
	private static final int INVAILDVALUE = -1;

	/**
	 * Domain id passed to sendJson with settings updates.
	 */
	public static final int SETTINGS_DOMAIN = 2;

	public static final int BIT3 = 0x08;
	public static final int BIT1 = 0x02;

	public static final Creator<SettingsInfo> CREATOR = new SettingsInfoCreator();

	/**
	 * True only while bit 3 of sysflag is clear: sysflag 0x0C gives 0x0C & 0x08 = 8, so false; a
	 * sysflag of -1 from a missing key has every bit set and also gives false.
	 */
	public boolean isForbidVideoInDriving() {
		return (this.sysflag & BIT3) > 0 ?  false : true;
	}

	/**
	 * true clears bit 3 so isForbidVideoInDriving then reports true, and false sets it; for
	 * example sysflag 0x0C with true becomes 0x04.
	 */
	public void setForbidVideoInDriving(boolean resetTrue) {
		if (resetTrue) {
			this.sysflag &= ~BIT3;
		} else {
			this.sysflag |= BIT3;
		}
		// The local field is changed before sending, so a JSONException here leaves the new bit
		// held locally without it being sent; the whole sysflag value is sent, carrying its other
		// bits as currently held.
		final JSONObject obj = new JSONObject();
    	try {
			obj.put(SettingsInfo.ARM_DATA_SYSFLAG_KEYSTRING, sysflag);
			McuManagerService.getInstance().sendJson(SETTINGS_DOMAIN, obj.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getArmSave1() {
		return armsave1;
	}

	public int getArmSave2() {
		return armsave2;
	}

	public int getArmSave3() {
		return armsave3;
	}

	public int getAudioMode() {
		return audiomode;
	}

	public int getDefVol() {
		return defvol;
	}

	public int getBass() {
		return bass;
	}

	public int getBal() {
		return bal;
	}

	public int getBacklight() {
		return backlight;
	}

	public int getBrightness() {
		return bright;
	}

	public int getDay() {
		return day;
	}

	public int getFade() {
		return fade;
	}

	public int getTreb() {
		return treb;
	}

	public int getMid() {
		return mid;
	}

	public int getBtVol() {
		return btvol;
	}

	public int getGpsVol() {
		return gpsvol;
	}

	public int getMinute() {
		return minute;
	}

	public int getMonth() {
		return month;
	}

	public int getSecond() {
		return second;
	}

	public int getSysFlag() {
		return sysflag;
	}

	public int getSysFlag2() {
		return sysflag2;
	}

	public boolean getTfton() {
		return tftonoff;
	}

	/**
	 * Any positive loud value counts as on; 0 and the -1 decode default both give false.
	 */
	public boolean getLoud() {
		return loud > 0 ? true:false;
	}

	public boolean getTime12H() {
		return time12h;
	}

	public boolean isMute() {
		return mute;
	}

	public int getHour() {
		return hour;
	}

	public boolean isKey_sound() {
		return beep;
	}

	public int getVol() {
		return vol;
	}

	public int getYear() {
		return year;
	}

	/**
	 * Reads from the static McuVer, so every instance returns the same numbers.
	 */
	public int[] getMcuVersionTime() {
		return getMcuVersion(McuVer);
	}

	public String getMcuVersion() {
		return generateMcuVersionString(McuVer);
	}

	/**
	 * Returns the static array itself rather than a copy, so a caller writing into it changes it
	 * for all instances.
	 */
	public int[] getMcu103Ver(){
		return Mcu103Ver;
	}
	
	/**
	 * Returns the instance's own array reference, so changes by a caller show up in this object
	 * and in the next writeToParcel.
	 */
	public int[] getWheelStudyFlag(){
		return wheelStudyFlag;
	}
	
	public int getCarSpeakVoice(){
		return carSpeakVoice;
	}

	public int getLightColor() {
		return this.lightColor;
	}

	public boolean getSubwoofAutoSwitch() {
		return this.subwoofAutoSwitch;
	}

	public boolean getSubwoofSwitch() {
		return this.subwoofSwitch;
	}

	public int getSubwoofCutoff() {
		return this.subwoofCutoff;
	}

	public int getSubwoofValue() {
		return this.subwoofValue;
	}

	public JSONObject getEqFreq() {
		return this.json_eq_freq;
	}

	public int getReverseVol() {
		return this.reverseVol;
	}

	public int getUset_Treb() {
		return user_treb;
	}

	public int getUser_Mide() {
		return user_mid;
	}

	public int getUser_bass() {
		return user_bass;
	}
	
	public boolean isWheelKeyLearning(){
		return isWheelLearning;
	}

	@Override
	public int describeContents() {

		// No file descriptors are written, so 0 is reported.
		return 0;
	}

	@Override
	public String toString() {
		// Covers only the clock, audio, flag, user tone, time12h, mute and beep fields; backlight,
		// subwoofer, version and the other later fields are not printed.
		return "SettingsInfo:=year:" + this.year + ";month:" + this.month
				+ ";day:" + this.day + ";hour:" + this.hour + ";minute:"
				+ this.minute + "second:" + this.second + "vol:" + this.vol
				+ ";bass:" + this.bass + ";treb:" + this.treb + ";mid:"
				+ this.mid + ";fade:" + this.fade + ";bal:" + this.bal
				+ ";audiomode:" + this.audiomode + ";bright:" + this.bright
				+ ";sysflag:" + this.sysflag + ";btvol:" + this.btvol
				+ ";gpsvol:" + this.gpsvol + ";sysflag2:" + this.sysflag2
				+ ";defvol:" + this.defvol + ";armsave1:" + this.armsave1
				+ ";armsave2:" + this.armsave2 + ";armsave3:" + this.armsave3
				+ ";user_bass:" + this.user_bass + ";user_mid:" + this.user_mid
				+ ";user_treb:"	+ this.user_treb + ":time12h:" + this.time12h + ";mute:"
				+ this.mute + ";beep:" + this.beep;
	}

	/**
	 * The layout is an int byte count, an int format flag of 1, and then the bytes of one JSON
	 * object using the same keys that createFromParcel reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		final JSONObject json = new JSONObject();
		try {
			json.put(ARM_DATA_YEAR_KEYSTRING, year);
			json.put(ARM_DATA_MONTH_KEYSTRING, month);
			json.put(ARM_DATA_DAY_KEYSTRING, day);
			json.put(ARM_DATA_HOUR_KEYSTRING, hour);
			json.put(ARM_DATA_MINUTE_KEYSTRING, minute);
			json.put(ARM_DATA_SECOND_KEYSTRING, second);
			json.put(ARM_DATA_VOL_KEYSTRING, vol);
			json.put(ARM_DATA_BASS_KEYSTRING, bass);
			json.put(ARM_DATA_TREB_KEYSTRING, treb);
			json.put(ARM_DATA_MID_KEYSTRING, mid);
			json.put(ARM_DATA_FADE_KEYSTRING, fade);
			json.put(ARM_DATA_BAL_KEYSTRING, bal);
			json.put(ARM_DATA_AUDIOMODE_KEYSTRING, audiomode);
			json.put(ARM_DATA_BRIGHT_KEYSTRING, bright);
			json.put(ARM_DATA_SYSFLAG_KEYSTRING, sysflag);
			json.put(ARM_DATA_LOUD_KEYSTRING, loud);
			json.put(ARM_DATA_BTVOL_KEYSTRING, btvol);
			json.put(ARM_DATA_GPSVOL_KEYSTRING, gpsvol);
			json.put(ARM_DATA_SYSFLAG2_KEYSTRING, sysflag2);
			json.put(ARM_DATA_DEFVOL_KEYSTRING, defvol);
			json.put(ARM_DATA_ARMSAVE1_KEYSTRING, armsave1);
			json.put(ARM_DATA_ARMSAVE2_KEYSTRING, armsave2);
			json.put(ARM_DATA_ARMSAVE3_KEYSTRING, armsave3);
			json.put(ARM_DATA_USER_BASS_KEYSTRING, user_bass);
			json.put(ARM_DATA_USER_MID_KEYSTRING, user_mid);
			json.put(ARM_DATA_USER_TREB_KEYSTRING, user_treb);
			json.put(ARM_DATA_TIME12H_KEYSTRING, time12h);
			json.put(ARM_DATA_MUTE_KEYSTRING, mute);
			json.put(ARM_DATA_BEEP_KEYSTRING, beep);
			// tftonoff is stored only under the TFT1 key, which is also the only TFT key read
			// back.
			json.put(ARM_CMD_SET_TFTONOFF1_KEYSTRING, tftonoff);
			json.put(ARM_DATA_CAR_SPEAK_VOICE_KEYSTRING, carSpeakVoice);
			// Arrays are written in full, all 30 version slots and all 3 wheel slots, whatever
			// their contents.
			json.put(ARM_CMD_MCU_VER_KEYSTRING, toJsonArray(McuVer));
			json.put(ARM_CMD_GET_WHEELSTUDY_FLAG_KEYSTRING, toJsonArray(wheelStudyFlag));
			json.put(ARM_CMD_MCU103_VER_KEYSTRING, toJsonArray(Mcu103Ver));
			json.put(ARM_DATA_BACKLIGHT_KEYSTRING, backlight);
			json.put(ARM_DATA_VICEBACKLIGHT_KEYSTRING, vicebacklight);
			json.put(ARM_CMD_GET_WHEEL_IS_LEARNING_FLAG_KEYSTRING, isWheelLearning);
			json.put(ARM_CMD_LIGHT_COLOR_KEYSTRING, lightColor);
			json.put(ARM_CMD_SUBWOOF_SWITCH_AUTO_KEYSTRING, subwoofAutoSwitch);
			json.put(ARM_CMD_SUBWOOF_SWITCH_KEYSTRING, subwoofSwitch);
			json.put(ARM_CMD_SUBWOOF_CUTOFF_KEYSTRING, subwoofCutoff);
			json.put(ARM_CMD_SUBWOOF_VALUE_KEYSTRING, subwoofValue);
			json.put(ARM_DATA_EQ_FREQ_STRING, json_eq_freq);
			json.put(ARM_DATA_REVERSE_VOL_STRING, reverseVol);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getBytes uses the platform default charset, and the count written next is the byte
		// length, not the character length.
		final byte[] data = json.toString().getBytes();
		// writeByteArray adds its own length prefix before the bytes; readByteArray on the reading
		// side checks that prefix against the array sized from this first int.
		dest.writeInt(data.length);
		dest.writeInt(1);
		dest.writeByteArray(data);
	}

	/**
	 * Copies every element in order, so the JSON array always has the same length as the source.
	 */
	private static JSONArray toJsonArray(int[] values) {
		final JSONArray array = new JSONArray();
		for (int value : values) {
			array.put(value);
		}
		return array;
	}

	/**
	 * Rebuilds instances from the layout writeToParcel produces; any mismatch in the header or
	 * JSON yields partly or wholly default fields instead of an exception from this class.
	 */
	static class SettingsInfoCreator implements Creator<SettingsInfo> {

		@Override
		public SettingsInfo createFromParcel(Parcel source) {

			// The expected parcel layout is an int byte count, an int format flag, and then that
			// many bytes of UTF text holding one JSON object, which is the layout
			// that writeToParcel produces.
			int length = source.readInt();
			// The flag is read before the length check, so both header ints are consumed even when
			// the parcel is rejected.
			int flag = source.readInt();
			// Rejects a negative count or one larger than the bytes left, returning an object with
			// plain Java defaults (ints 0, booleans false, eq null) rather than the -1 decode
			// defaults; for example length 5 with 20 bytes left passes.
			if (length < 0 || length > source.dataAvail()) {
				return new SettingsInfo();
			}
			byte[] data = new byte[length];
			source.readByteArray(data);

			SettingsInfo info = new SettingsInfo();

			// Any flag other than 1 skips JSON decoding and returns the same all-default object as
			// a rejected header.
			if (flag == 1) {
				JSONObject json = null;
				try {
					// Decodes with the platform default charset, matching the getBytes call in
					// writeToParcel only when both sides share that charset.
					json = new JSONObject(new String(data));
					// Each optInt returns -1 when the key is absent or its value cannot be read as
					// a number.
					info.year = json.optInt(ARM_DATA_YEAR_KEYSTRING, INVAILDVALUE);
					info.month = json.optInt(ARM_DATA_MONTH_KEYSTRING, INVAILDVALUE);
					info.day = json.optInt(ARM_DATA_DAY_KEYSTRING, INVAILDVALUE);
					info.hour = json.optInt(ARM_DATA_HOUR_KEYSTRING, INVAILDVALUE);
					info.minute = json.optInt(ARM_DATA_MINUTE_KEYSTRING, INVAILDVALUE);
					info.second = json.optInt(ARM_DATA_SECOND_KEYSTRING, INVAILDVALUE);
					info.vol = json.optInt(ARM_DATA_VOL_KEYSTRING, INVAILDVALUE);
					info.bass = json.optInt(ARM_DATA_BASS_KEYSTRING, INVAILDVALUE);
					info.treb = json.optInt(ARM_DATA_TREB_KEYSTRING, INVAILDVALUE);
					info.mid = json.optInt(ARM_DATA_MID_KEYSTRING, INVAILDVALUE);
					info.fade = json.optInt(ARM_DATA_FADE_KEYSTRING, INVAILDVALUE);
					info.bal = json.optInt(ARM_DATA_BAL_KEYSTRING, INVAILDVALUE);
					info.audiomode = json.optInt(ARM_DATA_AUDIOMODE_KEYSTRING, INVAILDVALUE);
					info.bright = json.optInt(ARM_DATA_BRIGHT_KEYSTRING, INVAILDVALUE);
					info.sysflag = json.optInt(ARM_DATA_SYSFLAG_KEYSTRING, INVAILDVALUE);
					info.loud = json.optInt(ARM_DATA_LOUD_KEYSTRING, INVAILDVALUE);
					info.btvol = json.optInt(ARM_DATA_BTVOL_KEYSTRING, INVAILDVALUE);
					info.gpsvol = json.optInt(ARM_DATA_GPSVOL_KEYSTRING, INVAILDVALUE);
					info.sysflag2 = json.optInt(ARM_DATA_SYSFLAG2_KEYSTRING, INVAILDVALUE);
					info.defvol = json.optInt(ARM_DATA_DEFVOL_KEYSTRING, INVAILDVALUE);
					info.armsave1 = json.optInt(ARM_DATA_ARMSAVE1_KEYSTRING, INVAILDVALUE);
					info.armsave2 = json.optInt(ARM_DATA_ARMSAVE2_KEYSTRING, INVAILDVALUE);
					info.armsave3 = json.optInt(ARM_DATA_ARMSAVE3_KEYSTRING, INVAILDVALUE);
					info.user_bass = json.optInt(ARM_DATA_USER_BASS_KEYSTRING, INVAILDVALUE);
					info.user_mid = json.optInt(ARM_DATA_USER_MID_KEYSTRING, INVAILDVALUE);
					info.user_treb = json.optInt(ARM_DATA_USER_TREB_KEYSTRING, INVAILDVALUE);
					info.time12h = json.optBoolean(ARM_DATA_TIME12H_KEYSTRING, false);
					info.mute = json.optBoolean(ARM_DATA_MUTE_KEYSTRING, false);
					// beep and tftonoff default to true when absent, unlike time12h and mute.
					info.beep = json.optBoolean(ARM_DATA_BEEP_KEYSTRING, true);
					info.tftonoff = json.optBoolean(ARM_CMD_SET_TFTONOFF1_KEYSTRING, true);
					info.carSpeakVoice = json.optInt(ARM_DATA_CAR_SPEAK_VOICE_KEYSTRING, INVAILDVALUE);
					final JSONArray jsonarray = json.optJSONArray(ARM_CMD_MCU_VER_KEYSTRING);
					// Copies min(array length, 30) entries: a 9-entry array overwrites slots 0 to
					// 8 and leaves 9 to 29 as they were, and a missing key copies nothing.
					final int TOTALY_LENGTH = jsonarray == null ? 0 : Math.min(jsonarray.length(), McuVer.length);
					int i = 0;
					while (i < TOTALY_LENGTH) {
						// getInt throws JSONException for a non-numeric element, which jumps to
						// the catch and skips every field after this point.
						McuVer[i] = jsonarray.getInt(i);
						i++;
					}
					final JSONArray wheelarray = json
							.optJSONArray(ARM_CMD_GET_WHEELSTUDY_FLAG_KEYSTRING);
					// A missing wheel array leaves all three flags at 0.
					if (wheelarray != null) {
						final int TOTALY_W_LENGTH = Math.min(wheelarray.length(), info.wheelStudyFlag.length);
						i = 0;
						while (i < TOTALY_W_LENGTH) {
							info.wheelStudyFlag[i] = wheelarray.getInt(i);
							i++;
						}
					}
					
					final JSONArray jsonarray1 = json.optJSONArray(ARM_CMD_MCU103_VER_KEYSTRING);
					final int TOTALY_LENGTH1 = jsonarray1 == null ? 0 : Math.min(jsonarray1.length(), Mcu103Ver.length);
					int i1 = 0;
					while (i1 < TOTALY_LENGTH1) {
						Mcu103Ver[i1] = jsonarray1.getInt(i1);
						i1++;
					}
					// Both backlight fields default to 5 rather than -1 when absent.
					info.backlight = json.optInt(ARM_DATA_BACKLIGHT_KEYSTRING, 5);
					info.vicebacklight = json.optInt(ARM_DATA_VICEBACKLIGHT_KEYSTRING, 5);

					info.isWheelLearning = json.optBoolean(ARM_CMD_GET_WHEEL_IS_LEARNING_FLAG_KEYSTRING, false);

					info.lightColor = json.optInt(ARM_CMD_LIGHT_COLOR_KEYSTRING, 0);

					info.subwoofAutoSwitch = json.optBoolean(ARM_CMD_SUBWOOF_SWITCH_AUTO_KEYSTRING, false);
					info.subwoofSwitch = json.optBoolean(ARM_CMD_SUBWOOF_SWITCH_KEYSTRING, false);
					info.subwoofCutoff = json.optInt(ARM_CMD_SUBWOOF_CUTOFF_KEYSTRING, 0);
					info.subwoofValue = json.optInt(ARM_CMD_SUBWOOF_VALUE_KEYSTRING, 0);

					// Null when the key is absent or its value is not an object.
					info.json_eq_freq = json.optJSONObject(ARM_DATA_EQ_FREQ_STRING);

					info.reverseVol = json.optInt(ARM_DATA_REVERSE_VOL_STRING, 0);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return info;
		}

		@Override
		public SettingsInfo[] newArray(int size) {
			// Slots start null and are filled by the Parcel machinery.
			return new SettingsInfo[size];
		}
	}

	/**
	 * Needs at least 9 entries and otherwise returns four zeros. Entries 3/4 and 7/8 are low/high
	 * byte pairs: version[3]=16 and version[4]=2 give 16 + 2*256 = 528; entries 5 and 6 pass
	 * through unchanged.
	 */
	private int[] getMcuVersion(int version[]) {
		final int[] intarray = new int[4];
		if ((version != null) && (version.length >= 9)) {
			intarray[0] = version[3] + version[4] * 256;
			intarray[1] = version[5];
			intarray[2] = version[6];
			intarray[3] = version[7] + version[8] * 256;
		}
		return intarray;
	}

	/**
	 * The first part is the decimal value of entries 3 and 4 with no padding, the middle parts are
	 * two-digit decimals, and the last is entry 8 then entry 7 in two-digit hex, uppercased. For
	 * example 16, 2, 3, 9, 0xab, 1 give "528-03-09-01AB".
	 */
	private String generateMcuVersionString(int[] version) {
		if ((version != null) && (version.length >= 9)) {
			return (new StringBuilder(String.valueOf(version[3] + version[4] * 256)).toString()
					+ "-" + String.format("%02d", version[5]) +"-"
					+ String.format("%02d", version[6]) +"-"
					+ String.format("%02x%02x", version[8], version[7])).toUpperCase();
		}
		// Fixed text returned when fewer than 9 entries or a null array is passed.
		return "0000-00-00-0000";
	}

}
