/*
 * Holds a snapshot of vehicle and MCU system state and carries it across a Parcel as one JSON
 * text. writeToParcel puts every field into a JSONObject under the key constants declared here,
 * nesting ReservedData as an object and errorRebootTime as an array. It then writes a byte count,
 * the type marker 1 and the bytes. SystemInfoCreator reads the same layout back, decodes only type
 * 1, and fills absent keys with per-key defaults. The getters return the public fields directly.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo implements Parcelable {

	final static String TAG = "SystemInfo";
	
	public boolean back_signal; //倒车信号
	public boolean AccState; //ACC状态
	public boolean CarRun; //是否在运行中
    public boolean IllState; //大灯状态
    public boolean PowerState;//是否为第一次上电标志
    public boolean avm_apa; //APA状态
    public boolean avm_rear; //倒车状态
    public boolean avm_side; //360全景状态
    public boolean BPowerOn;
    
    public int sourceVailFlag; //有效的来源标志
    public int Last_Device; //上一次的设备(SOURCE源)
    public int McuSource;
    public int carSpeed; //车速
    public int brightTurner; //转换系数 (默认100)
    
    public long McuTime;
    public long SysTime;

    public boolean viceDirverHeadPhone;//副驾头枕状态

    /**
     * Always 30 entries, and both sides of the Parcel read or write at most 30 blocks. getReserved
     * returns this array itself, so writes through it change this object.
     */
    public byte[] ReservedData = new byte[30];//保存预留数据块
    public int McuState;
    /**
     * Null until a parsed Parcel holds REBOOT_TIME; createFromParcel then allocates exactly six
     * entries.
     */
    public int[] errorRebootTime;//6个值表示

	public boolean getAvmApaState() {
		return avm_apa;
	}

	public boolean getAvmRearState() {
		return avm_rear;
	}

	public boolean getAvmSideState() {
		return avm_side;
	}

	public boolean getBpowerOn() {
		return BPowerOn;
	}

	public int getBrightTurner() {
		return brightTurner;
	}

	public int getCarSpeed() {
		return carSpeed;
	}

	public int[] getErrorRebootTime() {
		return errorRebootTime;
	}

	public int getLastDevice() {
		return Last_Device;
	}

	public int getMcuSource() {
		return McuSource;
	}

	public int getMcuState() {
		return McuState;
	}

	public long getMcuTime() {
		return McuTime;
	}

	public byte[] getReserved() {
		return ReservedData;
	}

	public int getSourceVailFlag() {
		return sourceVailFlag;
	}

	public long getSysTime() {
		return SysTime;
	}

	public boolean getViceDriverHeadPhone() {
		return viceDirverHeadPhone;
	}

	public boolean isAccOn() {
		return AccState;
	}

	public boolean isCarRun() {
		return CarRun;
	}

	public boolean isFirstPowerState() {
		return PowerState;
	}

	public boolean isIllOn() {
		return IllState;
	}

	/**
	 * Returns back_signal, the field stored under BACK_SIGNAL.
	 */
	public boolean isMcuParking() {
		return back_signal;
	}

	/**
	 * Returns the same PowerState field as isFirstPowerState.
	 */
	public boolean isPowerOn() {
		return PowerState;
	}

	/**
	 * Writes the layout that CREATOR reads: the byte count, type 1, then the JSON bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		JSONObject json = new JSONObject();
		try {
			json.put(ARM_CMD_SYS_BACKSIGHT_KEYSTRING, back_signal);
			json.put(ARM_CMD_SYS_ACC_STATE_KEYSTRING, AccState);
			json.put(ARM_CMD_SYS_CARRUN_KEYSTRING, CarRun);
			json.put(ARM_CMD_SYS_ILLON_KEYSTRING, IllState);
			json.put(ARM_DATA_POWER_STATE_KEYSTRING, PowerState);
			json.put(ARM_CMD_SYS_SOURECEVAILDFLAG_KEYSTRING, sourceVailFlag);
			json.put(ARM_CMD_SYS_LAST_DEVEICE_KEYSTRING, Last_Device);
			json.put(ARM_CMD_MCUSOURCE_DATA_KEYSTRING, McuSource);
			json.put(ARM_CMD_MCUSTATE_DATA_KEYSTRING, McuState);
			json.put(ARM_DATA_MCUTIME_KEYSTRING, McuTime);
			json.put(ARM_DATA_SYSTIME_KEYSTRING, SysTime);
			json.put(ARM_DATA_SYS_BPOWER_ON_KEYSTRING, BPowerOn);
			json.put(ARM_DATA_SYS_BRIGHT_TURNER, brightTurner);
			json.put(ARM_DATA_SYS_VICEDIRVER_HEADPHONE, viceDirverHeadPhone);
			json.put(ARM_CMD_SYS_CARSPEED_KEYSTRING, carSpeed);
			json.put(ARM_DATA_STATE_APA_STRING, avm_apa);
			json.put(ARM_DATA_STATE_REAR_STRING, avm_rear);
			json.put(ARM_DATA_STATE_SIDE_STRING, avm_side);
			JSONObject reserve = new JSONObject();
			// Each byte goes under the prefix plus its index, so ReservedData[3] is stored under
			// "BLOCK_NO3". The signed value is stored, so a byte holding 0xC8 is stored as -56.
			for (int i = 0; i < ReservedData.length; i++) {
				reserve.put(ARM_DATA_BLOCK_NO_KEYSTRING + i, ReservedData[i]);
			}
			json.put(ARM_DATA_RESERVED_BLOCK_KEYSTRING, reserve);
			// When the array is null the key is left out, and the reading side then keeps
			// errorRebootTime null.
			if (errorRebootTime != null) {
				json.put(ARM_DATA_ERROR_REBOOT_TIME_STRING, new JSONArray(errorRebootTime));
			}
		} catch (JSONException e) {
			// A JSONException stops adding keys, but the keys put so far are still written below.
			e.printStackTrace();
		}
		// This getBytes and the new String on the reading side both use the platform default
		// charset. The count written is the number of bytes.
		byte[] data = json.toString().getBytes();
		dest.writeInt(data.length);
		// Type marker; createFromParcel decodes the JSON only when it reads 1.
		dest.writeInt(1);
		// writeByteArray stores its own length ahead of the bytes, so the Parcel holds the count,
		// then 1, then the count again, then the data.
		dest.writeByteArray(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The platform looks up this static CREATOR field to rebuild SystemInfo objects from a Parcel.
	 */
	public static final Creator<SystemInfo> CREATOR = new SystemInfoCreator();
	
	static final String ARM_DATA_MCUTIME_KEYSTRING = "MCU_TIME";
	static final String ARM_DATA_SYSTIME_KEYSTRING = "SYS_TIME";
	static final String ARM_CMD_MCUSTATE_DATA_KEYSTRING = "MCU_STATE";
	static final String ARM_DATA_BLOCK_NO_KEYSTRING = "BLOCK_NO";
	static final String ARM_DATA_ERROR_REBOOT_TIME_STRING = "REBOOT_TIME";
	static final String ARM_CMD_SYS_KEY_BEEP_STRING = "KEY_BEEP";
	static final String ARM_DATA_SYS_VICEDIRVER_HEADPHONE = "VICEDIRVER_HEADPHONE";
	static final String ARM_DATA_POWER_STATE_KEYSTRING = "POWER_STATE";
	static final String ARM_CMD_SYS_BACKSIGHT_KEYSTRING = "BACK_SIGNAL";
	static final String ARM_CMD_SYS_CARRUN_KEYSTRING = "CAR_RUN";
	static final String ARM_DATA_SYS_WAKEUP = "WAKEUP";

    static final String ARM_DATA_CTRL_SCREEN_ANGLE = "ctrl_screen_angle";
    static final String ARM_DATA_SYS_HELP = "HELP";
    static final String ARM_DATA_MEDIA_PLAY_PROGRESS = "media_play_progress"; 
	static final String ARM_DATA_MEDIA_PLAY_INDEX = "media_play_index";
	static final String ARM_DATA_MEDIA_PLAY_MODE = "media_play_mode";
	static final String ARM_DATA_CUR_MEDIA_DEVICE_TYPE = "cur_media_device_type";
	static final String ARM_DATA_NAVI_VOICE_TO_MCU = "NAVI_VOICE";

	// 系统域命令
	static final int SYSTEM_DOMAIN = 3;
	//接口定义
	static final String ARM_CMD_SYS_LAST_DEVEICE_KEYSTRING = "LAST_DEVEICE";
	static final String ARM_CMD_SYS_SOURECEVAILDFLAG_KEYSTRING = "SOURCE_VAILFLAG";
	static final String ARM_CMD_MCUSOURCE_DATA_KEYSTRING = "MCU_SOURCE";
	static final String ARM_CMD_SYS_ILLON_KEYSTRING = "ILL_STATE";

	static final String ARM_DATA_STATE_APA_STRING = "state_avm_apa"; 
	//state_avm_apa--bool--0：APA未启动，1：启动 
	static final String ARM_DATA_STATE_REAR_STRING = "state_avm_rear";
	//		state_avm_rear--bool--0：平时，1：挂倒档 
	static final String ARM_DATA_STATE_SIDE_STRING = "state_avm_side"; 
	//state_avm_side--bool--0： 360全景未启动，1：启动 
	static final String ARM_DATA_RESERVED_BLOCK_KEYSTRING = "RESERVED_BLOCK";
	static final String ARM_CMD_SYS_ACC_STATE_KEYSTRING = "ACC_STATE";
	static final String ARM_CMD_SYS_CARSPEED_KEYSTRING = "CAR_SPEED";
	static final String ARM_DATA_SYS_BRIGHT_TURNER = "BRIGHT_TURNER";
	static final String ARM_DATA_SYS_BPOWER_ON_KEYSTRING = "BPOWER_ON";
	
    static class SystemInfoCreator implements Creator<SystemInfo> {
		@Override
		public SystemInfo createFromParcel(Parcel source) {
			SystemInfo systemInfo = new SystemInfo();
			int length = source.readInt();
			int type = source.readInt();
			// A negative count, or one larger than the bytes left, returns the defaults without
			// reading the array: every field is false or 0, including CarRun and brightTurner,
			// unlike the parsed defaults below. For example, a count of 40 with 32 bytes left
			// returns at once.
			if (length < 0 || length > source.dataAvail()) {
				return systemInfo;
			}
			// The array must be exactly the written count, because readByteArray(byte[]) checks it
			// against the length stored ahead of the bytes.
			byte[] data = new byte[length];
			source.readByteArray(data);
			// Any other type still consumes the bytes but leaves every field at its default.
			if(type == 1){
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					systemInfo.back_signal = jsonObject.optBoolean(ARM_CMD_SYS_BACKSIGHT_KEYSTRING, false);
					systemInfo.AccState = jsonObject.optBoolean(ARM_CMD_SYS_ACC_STATE_KEYSTRING, false);
					// CAR_RUN is the only boolean key here that defaults to true when absent.
					systemInfo.CarRun = jsonObject.optBoolean(ARM_CMD_SYS_CARRUN_KEYSTRING, true);
					systemInfo.IllState = jsonObject.optBoolean(ARM_CMD_SYS_ILLON_KEYSTRING, false);
					systemInfo.PowerState = jsonObject.optBoolean(ARM_DATA_POWER_STATE_KEYSTRING, false);
					systemInfo.sourceVailFlag = jsonObject.optInt(ARM_CMD_SYS_SOURECEVAILDFLAG_KEYSTRING, 0x00);
					systemInfo.Last_Device = jsonObject.optInt(ARM_CMD_SYS_LAST_DEVEICE_KEYSTRING, 0x00);;
					systemInfo.McuSource = jsonObject.optInt(ARM_CMD_MCUSOURCE_DATA_KEYSTRING, 0);
					systemInfo.McuState = jsonObject.optInt(ARM_CMD_MCUSTATE_DATA_KEYSTRING, 0);
					systemInfo.McuTime = jsonObject.optLong(ARM_DATA_MCUTIME_KEYSTRING, 0x00);
					systemInfo.SysTime = jsonObject.optLong(ARM_DATA_SYSTIME_KEYSTRING, 0x00);
					systemInfo.BPowerOn = jsonObject.optBoolean(ARM_DATA_SYS_BPOWER_ON_KEYSTRING, false);
					// A missing BRIGHT_TURNER gives 100.
					systemInfo.brightTurner =jsonObject.optInt(ARM_DATA_SYS_BRIGHT_TURNER , 100);
					systemInfo.viceDirverHeadPhone = jsonObject.optBoolean(ARM_DATA_SYS_VICEDIRVER_HEADPHONE, false);
					systemInfo.carSpeed =jsonObject.optInt(ARM_CMD_SYS_CARSPEED_KEYSTRING, 0);
					systemInfo.avm_apa =jsonObject.optBoolean(ARM_DATA_STATE_APA_STRING, false);
					systemInfo.avm_rear =jsonObject.optBoolean(ARM_DATA_STATE_REAR_STRING, false);;
					systemInfo.avm_side =jsonObject.optBoolean(ARM_DATA_STATE_SIDE_STRING, false);
					// optJSONObject returns null when RESERVED_BLOCK is absent or not an object.
					// ReservedData then stays zero, and parsing goes on with the reboot times.
					JSONObject jsonReserve = jsonObject.optJSONObject(ARM_DATA_RESERVED_BLOCK_KEYSTRING);
					if(jsonReserve!=null){
						// Reads indices 0 up to the smaller of the key count and 30, looking each
						// one up by name, so a missing BLOCK_NOi gives 0. The cast keeps the low 8
						// bits, so 200 becomes -56.
						for (int i = 0; i < jsonReserve.length() && i < systemInfo.ReservedData.length; i++) {
							systemInfo.ReservedData[i] = (byte)jsonReserve.optInt(ARM_DATA_BLOCK_NO_KEYSTRING+i, 0);
						}
					}
					JSONArray array = jsonObject.optJSONArray(ARM_DATA_ERROR_REBOOT_TIME_STRING);
					if(array!=null){
						// Always six entries: a shorter array leaves trailing zeros, and a longer
						// one is cut at six.
						systemInfo.errorRebootTime = new int[6];
						for (int i = 0; i < array.length() && i < systemInfo.errorRebootTime.length; i++) {
							// getInt throws on a non-numeric entry, which jumps to the catch below
							// with the earlier entries already set.
							systemInfo.errorRebootTime[i] = array.getInt(i);
						}
					}
				} catch (JSONException e1) {
					// On a parse failure, fields assigned before the failing call keep their
					// values and the rest keep their defaults; the object is still returned.
					e1.printStackTrace();
				}
				
			}
			return systemInfo;
		}

		@Override
		public SystemInfo[] newArray(int size) {
			return new SystemInfo[size];
		}
	}
}
