/*
 * Singleton that owns the source of incoming radio state. Its first init with the AIDL type
 * creates a McuServerEmptyInto, which listens to the MCU service. setRadioEmptyIntoAdapter passes
 * the receiver down to that object, so init with the AIDL type must run first; otherwise
 * mRadioDataAdapter is still null when it is used.
 */
package com.galravio.swapdata;

import android.content.Context;

/**
 * 获取源数据
 * */
public class DataEmptyIntoTypeManager {
	private static final String tag = DataEmptyIntoTypeManager.class.getSimpleName();
	Context context;
	IRadioEmptyIntoAdapter mRadioDataAdapter;
	private DataEmptyIntoTypeManager(){
		
		
	}

	
	private static DataEmptyIntoTypeManager mDataEmptyInto;
	
	public static DataEmptyIntoTypeManager getInstance(){
    	if (mDataEmptyInto == null)
    		mDataEmptyInto = new DataEmptyIntoTypeManager();
    	return mDataEmptyInto;
    }
    
    public final static int EMPETY_INTO_SOCKET = 256;
	
	public final static int EMPETY_INTO_AIDL = EMPETY_INTO_SOCKET +1;
	
	public void init(Context context, int empetyIntoType) {
		// Only the first call takes effect; later calls keep the adapter chosen then.
		if(this.context == null){
			this.context = context;
			if(empetyIntoType == DataEmptyIntoTypeManager.EMPETY_INTO_AIDL ){
				mRadioDataAdapter = new McuServerEmptyInto(context);
			}
		}
	}






	public void setRadioEmptyIntoAdapter(
			IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter) {
		// Forwards to McuServerEmptyInto, which stores the receiver that all later notify calls
		// are relayed to.
		mRadioDataAdapter.setRadioEmptyIntoBaseAdapter(mIRadioEmptyIntoAdapter);
		
	}
}
