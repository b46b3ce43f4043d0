/*
 * Lazily created singleton that builds the control-command sender once and hands it out. init acts
 * only on its first call, while no context is stored yet. For the AIDL type it creates a
 * McuServerCallDeviceAdapter and reports it to a listener registered earlier through
 * getICallDevice. Calls to getICallDevice before init return null, which is why callers pass a
 * listener that receives the device once init finishes.
 */
package com.galravio.swapdata;

import android.content.Context;

public class CallDeviceTypeManager {

	private static final String tag = CallDeviceTypeManager.class.getSimpleName();
	
	private static CallDeviceTypeManager mCallDeviceTypeManager;
	
	private Context context;
	
	private InitListener mInitListener;
	
	private ICallDevice mICallDevice;
	
	public static interface InitListener{
		void initFinish(ICallDevice mICallDevice);
	}
	
	private CallDeviceTypeManager(){

	}
	
	public static CallDeviceTypeManager getInstance(){
    	if (mCallDeviceTypeManager == null)
    		mCallDeviceTypeManager = new CallDeviceTypeManager();
    	return mCallDeviceTypeManager;
    }
    
	public final static int CALL_DEVICE_TYPE_SOCKET = 512;
	
	/**
	 * Equals 513, the only type for which init creates a device; the socket type leaves the device
	 * null.
	 */
	public final static int CALL_DEVICE_TYPE_AIDL = CALL_DEVICE_TYPE_SOCKET +1;

    /**
     * The listener is stored for a later init, but if init has already run it is never called, and
     * the returned device is the only result.
     */
    public ICallDevice getICallDevice(InitListener mListener){
    	this.mInitListener = mListener;
    	return mICallDevice;
    }
    
    public void init(Context context, int callDeviceType){
		// A second init call, even with another type, is ignored once a context is stored.
		if(this.context == null){
			this.context = context;
			if(callDeviceType == CallDeviceTypeManager.CALL_DEVICE_TYPE_AIDL){
				mICallDevice = new McuServerCallDeviceAdapter(context);
			}
			if(mInitListener != null){
				mInitListener.initFinish(mICallDevice);
			}
		}
	}
	
	
}
