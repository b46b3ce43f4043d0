/*
 * Gives callers access to the system domain of McuManagerService. Reads fetch either the whole
 * domain as a Parcel, decoded by SystemInfo.CREATOR, or a single key with a fallback value. Writes
 * wrap one key and value in a JSON object, log it and send its bytes to SystemInfo.SYSTEM_DOMAIN.
 * The class keeps no state, so each call queries or sends afresh. Listener registration is passed
 * through to RegistManager.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System域提供所有的对外接口
 *
 */
public class SystemProxy {

	public SystemProxy() {
	}
	
	/**
	 * 获取时间、系统状态等.
	 * 
	 * @return SystemInfo
	 */
	public SystemInfo getSystemInfo() {
		// Taken from the platform pool and recycled once CREATOR has copied the values into new
		// fields and arrays.
		Parcel parcel = Parcel.obtain();
		McuManagerService.getInstance().obtainAllParcel(SystemInfo.SYSTEM_DOMAIN, 1, parcel);
		SystemInfo systemInfo = SystemInfo.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return systemInfo;
	}
	
	public JSONObject getSystemInfoJson() {
		return McuManagerService.getInstance().obtainAllJsonMsg(SystemInfo.SYSTEM_DOMAIN, 1);
	}
	
	/**
	 * 获取mcu自定义数据
	 * 
	 * @return byte[]
	 */
	public byte[] getData() {
		// Always 30 bytes, the same size as SystemInfo.ReservedData; any entry nothing fills stays
		// 0.
		byte[] data = new byte[30];
		JSONObject jsonObject = null;
		Parcel parcel = Parcel.obtain();
		// Passes SYSTEM_DOMAIN as both the first and second argument of getPracel.
		McuManagerService.getInstance().getPracel(SystemInfo.SYSTEM_DOMAIN, SystemInfo.SYSTEM_DOMAIN, parcel);
		if(parcel != null){
			int length = parcel.readInt();
			// The readInt inside this log call consumes the type marker. Without it, readByteArray
			// would start at the marker instead of at the array's own stored length.
			Log.i(toString(), "get len:"+ length + ";type:" + parcel.readInt());
			// A count that is zero, negative or larger than the bytes left skips parsing, and the
			// method returns the 30 zeros.
			if(length > 0 && length <= parcel.dataAvail()){
				byte[] result = new byte[length];
				parcel.readByteArray(result);
				try{
					jsonObject = new JSONObject(new String(result));
					// Uses the same BLOCK_NO key scheme as RESERVED_BLOCK in SystemInfo, but here
					// the top-level object is the block itself. With 4 keys, indices 0 to 3 are
					// read, and each value is cut to a byte.
					for (int i = 0; i < jsonObject.length() && i < data.length; i++) {
						data[i] = (byte)jsonObject.optInt(SystemInfo.ARM_DATA_BLOCK_NO_KEYSTRING + i, 0);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			parcel.recycle();
		}
		return data;
	}

	/**
	 * 设置mcu自定义数据(未实现)
	 * 
	 * @param data
	 *            自定义数据
	 * @return boolean 始终为false
	 */
	public boolean putData(byte[] data) {
		return false;
	}
	
	public int getBrightTurner() {
		// Falls back to 100 when the key is absent, the same default that SystemInfo's creator
		// uses.
		return McuManagerService.getInstance().getJsonInt(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_SYS_BRIGHT_TURNER, 100);
	}
	
	public int getMcuSource() {
		return McuManagerService.getInstance().getJsonInt(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_CMD_MCUSOURCE_DATA_KEYSTRING, 0);
	}

	/**
	 * 获取mcu运行状态
	 * @return int
	 */
	public int getMcuState() {
		return McuManagerService.getInstance().getJsonInt(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_CMD_MCUSTATE_DATA_KEYSTRING, 0);
	}

	/**
	 * 获取mcu时间.
	 * 
	 * @return long
	 */
	public long getMcuTime() {
		return McuManagerService.getInstance().getJsonLong(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_MCUTIME_KEYSTRING, 0);
	}

	/**
	 * 获取系统时间.
	 * 
	 * @return long
	 */
	public long getSysTime() {
		return McuManagerService.getInstance().getJsonLong(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_SYSTIME_KEYSTRING, 0);
	}

	/**
	 * 错误重启时间清0.
	 * 
	 */
	public void cleanErrorRebootTime() {
		// Sends {"REBOOT_TIME":0} through the int overload of sendJson.
		sendJson(SystemInfo.ARM_DATA_ERROR_REBOOT_TIME_STRING, 0);
	}
	
	/**
	 * 发送按键蜂鸣
	 */
	public void beep(){
		sendJson(SystemInfo.ARM_CMD_SYS_KEY_BEEP_STRING, 0);
	}
	
	/**
	 * 副驾头枕状态
	 * 
	 * @return boolean
	 */
	public boolean getViceDriverHeadPhone() {
		return McuManagerService.getInstance().getJsonBoolean(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_SYS_VICEDIRVER_HEADPHONE, false);
	}

	public boolean getBPowerOn() {
		return McuManagerService.getInstance().getJsonBoolean(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_SYS_BPOWER_ON_KEYSTRING, false);
	}
	
	/**
	 * 首次上电
	 * @return boolean
	 */
	public boolean isFirstPowerOn() {
		return McuManagerService.getInstance().getJsonBoolean(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_DATA_POWER_STATE_KEYSTRING, false);
	}
	
	/**
	 * ACC是否打开
	 * @return
	 */
	public boolean isAccOn() {
		return McuManagerService.getInstance().getJsonBoolean(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_CMD_SYS_ACC_STATE_KEYSTRING, false);
	} 

	/**
	 * 是否挂倒车档
	 * @return
	 */
	public boolean isMcuParking() {
		return McuManagerService.getInstance().getJsonBoolean(SystemInfo.SYSTEM_DOMAIN, 1, SystemInfo.ARM_CMD_SYS_BACKSIGHT_KEYSTRING, false);
	}	

	/**
	 * 发送唤醒命令至MCU
	 */
	public void wakeupToMcu() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends {"WAKEUP":1}; the result of the send is dropped because the method returns
			// void.
			jsonObject.put(SystemInfo.ARM_DATA_SYS_WAKEUP, 1);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void ctrlScreenAngle(int iAngle){
		sendJson(SystemInfo.ARM_DATA_CTRL_SCREEN_ANGLE, iAngle);
	}

	public void enterHelpState(boolean bEnable){
		// Goes through the boolean overload, so true sends {"HELP":true} rather than a number.
		sendJson(SystemInfo.ARM_DATA_SYS_HELP, bEnable);
	}	

	public void setMediaPlayProgress(int progress){
		sendJson(SystemInfo.ARM_DATA_MEDIA_PLAY_PROGRESS, progress);
	}
	
	public void setMediaPlayIndex(int index){
		sendJson(SystemInfo.ARM_DATA_MEDIA_PLAY_INDEX, index);
	}	

	public void setMediaPlayMode(int iMode){
		sendJson(SystemInfo.ARM_DATA_MEDIA_PLAY_MODE, iMode);
	}	
	
	public void setCurrentMediaDeviceType(int CurrentMediaDevice){
		sendJson(SystemInfo.ARM_DATA_CUR_MEDIA_DEVICE_TYPE, CurrentMediaDevice);
	}	

	/**
	 * 设置MCU源
	 * @return boolean
	 */
	public boolean setMcuSource(int source) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SystemInfo.ARM_CMD_MCUSOURCE_DATA_KEYSTRING, source);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			// Returns the result of sendJson, or false when building the JSON throws.
			return McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置MCU状态
	 * @return boolean
	 */
	public boolean setMcuState(int state) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SystemInfo.ARM_CMD_MCUSTATE_DATA_KEYSTRING, state);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			return McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 发送系统指令
	 * @param command 指令数据
	 * @return boolean
	 */
	public boolean sendCmd(byte[] command) {
		return McuManagerService.getInstance().sendData(SystemInfo.SYSTEM_DOMAIN,
				command);
	}
	
	/**
	 * 通知MCU导航播报语音状态
	 * @param state
	 * @return
	 */
	public boolean notifyNaviVoiceToMcu(int state) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SystemInfo.ARM_DATA_NAVI_VOICE_TO_MCU, state);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			return McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}	

	/**
	 * 系统域 MCU UART关闭命令
	 * 功能描述：关闭MCU串口通信
	 * 
	 * @return boolean true--发送成功， false--发送失败
	 */
    public boolean closeMcuUart(){
    	// Uses sendInt instead of the JSON path and returns its result.
    	return McuManagerService.getInstance().sendInt(4096, 1, 0);
    }
    
	
	public void requestMute1s() {
		// The key is a literal here rather than a SystemInfo constant; the call sends
		// {"mute1s":1}.
		sendJson("mute1s", 1);
	}

	/**
	 * Boolean counterpart of the int overload below; the value goes out as JSON true or false.
	 */
	public void sendJson(String command, boolean enable) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(command, enable);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}	
	
	/**
	 * Builds a one-key object and sends its default-charset bytes; for example,
	 * sendJson("media_play_index", 3) sends {"media_play_index":3}. Neither the send result nor a
	 * JSONException is reported, so the void wrappers above give no sign of failure.
	 */
	public void sendJson(String command, int value) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(command, value);
			String j = jsonObject.toString();
			Log.i("aaa", "sendjson:" + j.toString());
			McuManagerService.getInstance().sendJson(SystemInfo.SYSTEM_DOMAIN,
					j.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册系统信息变化的监听
	 * 
	 * @param listener			接口函数对象
	 * @return boolean
	 */
	public boolean registSystemInfoChangedListener(RegistManager.ISystemInfoChangedListener listener) {
		// Returns whatever RegistManager reports for the addition.
		return RegistManager.getInstance().addSysInfoChangedListener(listener);
	}

	/**
	 * 删除监听的注册信息<br>
	 * 
	 * @param listener			接口函数对象
	 * @return boolean
	 */
	public boolean unregistSystemInfoChangedListener(RegistManager.ISystemInfoChangedListener listener) {
		RegistManager.getInstance().removeSysInfoChangedListener(listener);
		// Reports true whatever the removal did.
		return true;
	}
}
