/*
 * Exposes the device settings as typed getters and setters on top of McuManagerService. Each
 * setter builds a one-key JSONObject, turns it into a string, logs it and passes its bytes to
 * McuManagerService.sendJson with the fixed first argument 2. Each simple getter reads one key
 * through getJsonInt or getJsonBoolean with the fixed pair 2, 1 and a fallback value. Composite
 * values such as EQ bands, wheel-key learning state, light color and speaker voice come instead
 * from a SettingsInfo decoded by getSettingsInfo. The class keeps no per-instance state, so its
 * methods can be called in any order, and change notifications are routed through RegistManager
 * listeners.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsProxy {
static final String TAG = "McuServer";


/**
 * The last argument, 5, is the fallback handed to getJsonInt for vicebacklight. getBacklight uses
 * the same fallback, while most other int keys here use 0.
 */
public int getViceBacklight()//副屏背光
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"vicebacklight", 5);
}

/**
 * Returns whatever sendJson reports, or false if building the JSON throws (the exception is only
 * printed). The byte is stored as a number, so 3 goes out as {"vicebacklight":3} and values are
 * limited to -128..127.
 */
public boolean setViceBacklight(byte vicebacklight)//副屏背光
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("vicebacklight", vicebacklight);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		// getBytes uses the default charset, but keys and numeric values are plain ASCII, so each
		// character becomes one byte.
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getAudioMode()//音频模式
{
	// SYS_AUDIOMODE falls back to 0; setAudioMode writes the same key, so a successful set is what
	// this read later returns.
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_AUDIOMODE", 0);
}

public boolean setAudioMode(byte audiomode)//音频模式
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("SYS_AUDIOMODE", audiomode);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean isKey_sound()//按键音效
{
	// setKey_sound stores this key as the number 1 or 0 rather than a JSON boolean, and this read
	// goes through getJsonBoolean with false as fallback.
	return McuManagerService.getInstance().getJsonBoolean(2, 1,"SYS_BEEP", false);
}

public boolean setKey_sound(boolean beep)//按键音效
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		// The boolean is turned into 1 or 0 before sending, the same numeric form used for
		// SYS_MUTE and SYS_LOUD.
		object.put("SYS_BEEP", beep? 1:0);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getTreb()//高音调节
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"treb", 0);
}

public boolean setTreb(byte treb)//高音调节
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		// The treb byte is sent unchanged, so negative cut values such as -4 go out as
		// {"treb":-4}.
		object.put("treb", treb);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getMid()//中音调节
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_MID", 0);
}

public boolean setMid(byte sysmid)//中音调节
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("SYS_MID", sysmid);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean setBass(byte bass)//低音调节
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		// Same one-key send under the key bass; the result of sendJson is returned.
		object.put("bass", bass);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getFade()//淡化调节
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"audiofade", 0);
}

public boolean setFade(byte fade)//淡化调节
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		// The key written here is audiofade, the same key getFade reads.
		object.put("audiofade", fade);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getBal()//平衡调节
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"audiobal", 0);
}

public boolean setBal(byte audiobal)//平衡调节
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		// The key written here is audiobal, the same key getBal reads.
		object.put("audiobal", audiobal);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

/**
 * SYS_ARMSAVE1, SYS_ARMSAVE2 and SYS_ARMSAVE3 are three independent keys that are read and written
 * the same way, each falling back to 0.
 */
public int getSave1()
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_ARMSAVE1", 0);
}

public boolean setSave1(byte sysarmsave1)
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("SYS_ARMSAVE1", sysarmsave1);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getSave2()
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_ARMSAVE2", 0);
}

public boolean setSave2(byte sysarmsave2)
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("SYS_ARMSAVE2", sysarmsave2);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getSave3()
{
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_ARMSAVE3", 0);
}

public boolean setSave3(byte sysarmsave3)
{
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
		object.put("SYS_ARMSAVE3", sysarmsave3);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

/**
 * Only a reader exists here for touch_send_enable; the value is read as a boolean with false as
 * fallback.
 */
public boolean getTouchSendEnable() {
    return McuManagerService.getInstance().getJsonBoolean(2, 1,"touch_send_enable", false);
}

public boolean getAVMLeftRightEnable() {
	return McuManagerService.getInstance().getJsonBoolean(2, 1,"left_right_enable", false);
}

/**
 * Unlike the boolean-returning setters, the send result is dropped, so callers cannot tell whether
 * the message went out. enable is stored as a JSON boolean, giving {"left_right_enable":true}.
 */
public void setAVMLeftRightEnable(boolean enable) {
	JSONObject object = new JSONObject();
	try {
	    object.put("left_right_enable", enable);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

public int getAVMBackOrAround() {
	return McuManagerService.getInstance().getJsonInt(2, 1, "back_around_switch", 0);
}

/**
 * The int is sent unchanged under back_around_switch, the key getAVMBackOrAround reads with
 * fallback 0.
 */
public void setAVMBackOrAround(int value) {
	JSONObject object = new JSONObject();
	try {
	    object.put("back_around_switch", value);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

/**
 * Decodes a whole SettingsInfo snapshot just to return one array, so reading several composite
 * fields is cheaper through a single getSettingsInfo call.
 */
public int[] getWheelStudyFlag() {
    SettingsInfo settingsInfo = getSettingsInfo();
    return settingsInfo.getWheelStudyFlag();
}

public void setWheelKeyStudy(int keyCode) {
	JSONObject object = new JSONObject();
	try {
	    // keyCode is sent as-is under setwheel, and the result of the send is not returned.
	    // Learning progress is read back through isLearningWheelKey and getWheelStudyFlag.
	    object.put("setwheel", keyCode);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}


public void setCarSpeakVoice(int value) {
	JSONObject object = new JSONObject();
	try {
	    object.put("car_speak_voice", value);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

/**
 * Read from the SettingsInfo snapshot, not through getJsonInt, even though the setter writes the
 * plain key car_speak_voice.
 */
public int getCarSpeakVoice() {
    SettingsInfo settingsInfo = getSettingsInfo();
    return settingsInfo.getCarSpeakVoice();
}
	
public void setSubwoofSwitch(boolean isOn) {
	JSONObject object = new JSONObject();
	try {
	    // isOn is put as a JSON boolean, so this sends {"subwoof_switch":true} rather than the 1/0
	    // form used by SYS_BEEP and SYS_MUTE.
	    object.put("subwoof_switch", isOn);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

public void setSubwoofAutoSwitch(boolean isOn) {
	JSONObject object = new JSONObject();
	try {
	    object.put("subwoof_auto_switch", isOn);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

public void setSubwoofValue(int value) {
	JSONObject object = new JSONObject();
	try {
	    // subwoof_value and subwoof_cutoff take full ints, unlike the byte-typed audio setters.
	    object.put("subwoof_value", value);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

public void setSubwoofCutoff(int value) {
	JSONObject object = new JSONObject();
	try {
	    object.put("subwoof_cutoff", value);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

// 获取Eq频段设置信息
public JSONObject getEqFreq() {
	// Returns the eq_freq data held in the current SettingsInfo snapshot.
	SettingsInfo settingsInfo = getSettingsInfo();
	return settingsInfo.getEqFreq();
}

public void setEqFreq(int index, int value) {
	JSONObject object = new JSONObject();
	try {
	    // Only one band per message is sent, nested under eq_freq: setEqFreq(3, -2) sends
	    // {"eq_freq":{"freq":3,"val":-2}}.
	    JSONObject freq = new JSONObject();
	    freq.put("freq", index);
	    freq.put("val", value);
	    object.put("eq_freq", freq);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
}

/// 获取蓝牙语音通道
public int getBluetoothVoiceChannel() {
	// Returns the stored channel number, not the module id given to setBluttoothModule.
	return McuManagerService.getInstance().getJsonInt(2, 1,"bt_voice_channel", 0);
}

/// 按蓝牙模块设置蓝牙语音通道
public boolean setBluttoothModule(int module) {
    // Maps the module id to a channel through BluetoothModule.getChannelFromModule and sends it
    // with the int sendJson overload under the same key the getter reads.
    return sendJson("bt_voice_channel", BluetoothModule.getChannelFromModule(module));
}

public boolean setGPSVol(byte value) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    object.put("SYS_GPSVOL", value);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getGPSVol() {
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_GPSVOL", 0);
}

public boolean setTftOnOff(boolean isOn) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // TFT1 is sent as a JSON boolean, and unlike most setters this one logs nothing before
	    // sending.
	    object.put("TFT1", isOn);
		String jsonMsg = object.toString();			
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean isTftOnOff() {
	return McuManagerService.getInstance().getJsonBoolean(2, 1,"TFT1", false);
}

public boolean setBtVol(byte value) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    object.put("SYS_BTVOL", value);
	    String jsonMsg = object.toString();			
	    Log.i(TAG,"sendjson:"+jsonMsg.toString());
	    fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return fRet;
}

public int getBtVol() {
	return McuManagerService.getInstance().getJsonInt(2, 1,"SYS_BTVOL", 0);
}

public boolean setTftOnOff2(boolean isOn) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // TFT2 is written and read the same way as TFT1, also without logging.
	    object.put("TFT2", isOn);
		String jsonMsg = object.toString();			
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean isTftOnOff2() {
	return McuManagerService.getInstance().getJsonBoolean(2, 1,"TFT2", false);
}


public boolean setBrightness(int brightness) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // brightness takes a full int, while backlight below is limited to a byte.
	    object.put("brightness", brightness);
		String jsonMsg = object.toString();	
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getBrightness() {
	return McuManagerService.getInstance().getJsonInt(2, 1,"brightness", 0);
}
public boolean setBacklight(byte backlight) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    object.put("backlight", backlight);
		String jsonMsg = object.toString();	
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}



public int getBacklight() {
	return McuManagerService.getInstance().getJsonInt(2, 1,"backlight", 5);
}

public void setEnableLoud(boolean loud) {
	JSONObject object = new JSONObject();
	try {
	    // The send result is dropped, and the flag goes out as 1 or 0.
	    object.put("SYS_LOUD", loud ? 1 : 0);
		String jsonMsg = object.toString();	
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

public boolean isMute() {
	return McuManagerService.getInstance().getJsonBoolean(2, 1, "SYS_MUTE", false);
}

public boolean setMute(boolean mute) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // Sent as 1 or 0; isMute reads the same key back as a boolean with false as fallback.
	    object.put("SYS_MUTE", mute? 1:0);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean isReverseMute() {
	boolean  fRet = false;
	int sysFlag2 = McuManagerService.getInstance().getJsonInt(2, 1, "SYS_SYSFLAG2", 0);
	// Reverse mute is bit 1 (mask 0x02) of SYS_SYSFLAG2: a stored 6 (binary 110) gives true, a
	// stored 5 (binary 101) gives false.
	fRet = (sysFlag2 & 0x02) > 0;
	return fRet;
}

public void setReverseMute(boolean mute) {
	JSONObject object = new JSONObject();
	try {
	    // The current word is read first so the other bits in SYS_SYSFLAG2 are sent back
	    // unchanged. With a stored 5, mute=true sends 7; with a stored 7, mute=false sends 5.
	    int sysFlag2 = McuManagerService.getInstance().getJsonInt(2, 1, "SYS_SYSFLAG2", 0);
	    int value = 0;
	    if (mute) {
	    	value = sysFlag2 | 0x02;
		} else {
			// 0xfffffffd has every bit set except bit 1, so only that bit is cleared.
			value = sysFlag2 & 0xfffffffd; 
		}
	    object.put("SYS_SYSFLAG2", value);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

public int getVol() {
	return McuManagerService.getInstance().getJsonInt(2, 1, "SYS_VOL", 0);
}

public boolean setVol(byte mute) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // The byte argument is sent as-is under SYS_VOL, so a volume can only be in the range
	    // -128..127.
	    object.put("SYS_VOL", mute);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public int getDefVol() {
	return McuManagerService.getInstance().getJsonInt(2, 1, "defvol", 0);
}

public boolean setDefVol(byte mute) {
	boolean  fRet = false;
	JSONObject object = new JSONObject();
	try {
	    // defvol is a separate key from SYS_VOL, with its own reader getDefVol.
	    object.put("defvol", mute);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		fRet = McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return fRet;
}

public boolean isLearningWheelKey() {
	SettingsInfo settingsInfo = getSettingsInfo();
    // Read from the decoded SettingsInfo, since no plain key for learning state is read here.
    return settingsInfo.isWheelKeyLearning();
}

public int getLightColor() {
	SettingsInfo settingsInfo = getSettingsInfo();
	return settingsInfo.getLightColor();
}

public void setLightColor(int color) {
	JSONObject object = new JSONObject();
	try {
	    // color is sent unchanged under light_color, and getLightColor reads it back from the
	    // SettingsInfo snapshot.
	    object.put("light_color", color);
		String jsonMsg = object.toString();			
		Log.i(TAG,"sendjson:"+jsonMsg.toString());
		McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * Generic one-key sender, used by setBluttoothModule. Returns false if building the JSON fails and
 * otherwise the result of sendJson. Its log lines use the tag aaa, so filtering on McuServer does
 * not show them.
 */
public boolean sendJson(String key, int value) {
	JSONObject object = new JSONObject();
	try {
	    object.put(key, value);
		String jsonMsg = object.toString();			
		Log.i("aaa","sendjson:"+jsonMsg.toString());
		return McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
		return false;
	}
}

/**
 * The value goes out as a JSON boolean, so sendJson("x", true) gives {"x":true}; use the int
 * overload to send 1 or 0.
 */
public boolean sendJson(String key, boolean value) {
	JSONObject object = new JSONObject();
	try {
	    object.put(key, value);
		String jsonMsg = object.toString();			
		Log.i("aaa","sendjson:"+jsonMsg.toString());
		return McuManagerService.getInstance().sendJson(2, jsonMsg.getBytes());
	} catch (JSONException e) {
		e.printStackTrace();
		return false;
	}
}

public boolean sendCmd(byte[] bytes) {
    // Skips JSON entirely and passes the raw bytes to sendData with the same first argument 2.
    return McuManagerService.getInstance().sendData(2, bytes);
}


public SettingsInfo getSettingsInfo() {
	// A pooled Parcel is filled by the service with the full settings record and then decoded
	// through SettingsInfo.CREATOR.
	Parcel tParcel = Parcel.obtain();
	McuManagerService.getInstance().obtainAllParcel(2, 1, tParcel);
	SettingsInfo settingsInfo = SettingsInfo.CREATOR.createFromParcel(tParcel);
	// Hands the Parcel back to the pool once decoding is done, so the returned SettingsInfo has to
	// be fully read out of it beforehand.
	tParcel.recycle();
	return settingsInfo;
}

public JSONObject getSetupInfo() {
	// Returns the whole settings record as JSON, using the same 2, 1 pair as the single-key
	// getters.
	return McuManagerService.getInstance().obtainAllJsonMsg(2, 1);
}

public boolean registSettingsInfoChangedListener(RegistManager.ISettingsInfoChangedListener listener) {
	// Returns whatever RegistManager reports for the add.
	return RegistManager.getInstance().addSettingsInfoChangedListener(listener);
}

public boolean unregisSettingsInfoChangedListener(RegistManager.ISettingsInfoChangedListener listener) {
	RegistManager.getInstance().removeSettingsInfoChangedListener(listener);
	// Returns true no matter what the removal did.
	return true;
}
}
