package android.zhonghong.mcuservice;

/**
 * System Key提供所有的对外接口
 *
 */
public class SystemKeyProxy {

	public SystemKeyProxy() {
		
	}
	
	/**
	 * 申请系统按键
	 * 
	 * @param code
	 *            按键值
	 * @return boolean
	 */
	public boolean registSystemKey(int code) {
		
		// The key is recorded locally before the MCU request, and it stays recorded even if
		// sendInt returns false.
		RegistManager.getInstance().addSystemKey(code);		
		
		// 4352 is 0x1200, the same as SystemKeyInfo.SYSTEMKEY_DOMAIN. cleanSystemKey uses the next
		// value, 4353.
		return McuManagerService.getInstance().sendInt(4352, code, 0);
	}

	/**
	 * 注册系统按键信息变化的监听
	 * 
	 * @param listener			接口函数对象
	 * @return boolean
	 */
	public boolean registSystemKeyInfoChangedListener(RegistManager.ISystemKeyInfoChangedListener listener) {
		
		return RegistManager.getInstance().addSystemKeyInfoChangedListener(listener);
	}

	/** 
	 * 取消注册系统按键
	 * 
	 * @param code
	 *            按键值
	 * @return boolean
	 */
	public boolean cleanSystemKey(int code) {
		RegistManager.getInstance().removeSystemKey(code);
		return McuManagerService.getInstance().sendInt(4353, code, 0);
	}

	/**
	 * 删除监听的注册信息
	 * 
	 * @return boolean
	 */
	public boolean unregistSystemKeyInfoChangedListener(RegistManager.ISystemKeyInfoChangedListener listener) {
		// Returns true whatever the removal did.
		RegistManager.getInstance().removeSystemKeyInfoChangedListener(listener);
		return true;
	}

}
