/*
 * Carries one system key event as three ints that SystemKeyInfoCreator decodes from a Parcel.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemKeyInfo implements Parcelable {

	static final int SYSTEMKEY_DOMAIN = 0x1200;
	//接口定义
	public int type;
	public int value;
	public int code;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Creator<SystemKeyInfo> CREATOR = new SystemKeyInfoCreator();
	
	static class SystemKeyInfoCreator implements Creator<SystemKeyInfo> {

		@Override
		public SystemKeyInfo createFromParcel(Parcel source) {
			SystemKeyInfo systemInfo = new SystemKeyInfo();
			// The Parcel must hold type, then code, then value, which differs from the order the
			// fields are declared in.
			systemInfo.type = source.readInt();
			systemInfo.code = source.readInt();
			systemInfo.value = source.readInt();
			return systemInfo;
		}

		@Override
		public SystemKeyInfo[] newArray(int size) {
			return new SystemKeyInfo[size];
		}
	
	}

}
