/*
 * Turns ICallDevice commands into calls on the MCU service. RadioProxy handles tuning, search, RDS
 * and volume, SourceHelper switches the audio source, and StateHelper enters and leaves user
 * states. Each instance makes its own RadioProxy in the constructor and uses the given context for
 * source and state calls and for preference reads. Band code 0 is passed to setFreq for FM and 3
 * for AM.
 */
package com.galravio.swapdata;

import android.content.Context;
import android.util.Log;
import android.zhonghong.mcuservice.RadioProxy;
import android.zhonghong.mcuservice.SourceHelper;
import android.zhonghong.mcuservice.StateHelper;

import com.zh.uitls.PreferenceUtil;
import com.galravio.radio.RadioManager;

/**
 * McuServer 控制服务
 * */
public class McuServerCallDeviceAdapter implements ICallDevice{

	private static final String TAG = McuServerCallDeviceAdapter.class.getSimpleName();

	private RadioProxy mRadioProxy = null;
	
	Context context;
	
	public McuServerCallDeviceAdapter(Context context){
		this.context = context;
		mRadioProxy = new RadioProxy();
	}

	public void enterSource() {
		Log.d(TAG,"enterSource");
		SourceHelper.getInstance().enter(SourceHelper.SourceType.RADIO, context);
	}

	/**
	 * True enters the USER_STATE_APP1 state and false quits it; both use the stored context.
	 */
	public void enterState(boolean enter) {
		if(enter){
			StateHelper.getInstance().enter(StateHelper.StateType.USER_STATE_APP1, context);
		}
		else{
			StateHelper.getInstance().quit(StateHelper.StateType.USER_STATE_APP1, context);
		}
	}
	public void scanNext() {
		Log.d(TAG,"scanNext");
		mRadioProxy.setSearchRight();
	}

	public void scanPre() {
		Log.d(TAG,"scanPre");
		mRadioProxy.setSearchLeft();
	}

	public void searchChannels() {
		Log.d(TAG,"searchChannels");
		mRadioProxy.setSearch();
	}

	/**
	 * RadioManager.isFM picks band code 0 or 3, and the fractional part of the frequency is
	 * dropped by the int cast; for example 9810.5 is sent as 9810 on band 0.
	 */
	public void sendAssignFreq(double freqValue) {
		Log.d(TAG,"sendAssignFreq freqValue = " + freqValue);
		if (RadioManager.getInstance().isFM(freqValue)) {
    		mRadioProxy.setFreq(0, (int)freqValue);
            
    	} else {
    		mRadioProxy.setFreq(3, (int)freqValue);
    	}
	}


	public void sendClickAF() {
		mRadioProxy.setClickAF();
	}

	public void sendClickLOC() {
		Log.d(TAG,"sendClickLOC");
		mRadioProxy.setLoc();
	}

	public void sendClickPTY(int pty) {
		Log.i("RadioUtil", "sendClickPTY : " + pty);
		mRadioProxy.setRdsPty(pty);
	}

	public void sendClickST() {
		Log.d(TAG,"sendClickST");
		mRadioProxy.setSt();
	}

	public void sendClickTA() {
		Log.i(TAG, "sendClickTA");
		mRadioProxy.setClickTA();
	}

	/**
	 * Restores the last frequency saved for the band and clamps it before tuning. For example, a
	 * stored FM value of 5000 becomes 6000 and a stored AM value of 1800 becomes 1720. When
	 * nothing is stored, the defaults 6000 and 522 are used, and any band other than 0 or 3 sends
	 * nothing.
	 */
	public void setBand(int band) {
		
		Log.d(TAG,"setBand band = " + band);
		if(band == 0){
			// FM：频率限定在 6000 ~ 10800
			double currentFreq =  PreferenceUtil.getIntValue(context, "fm_currentFreq", 6000);
			currentFreq = currentFreq < 6000.0 ? 6000.0 : currentFreq > 10800.0 ? 10800.0 : currentFreq;
			mRadioProxy.setFreq(band,(int)currentFreq);
		}else if(band == 3){
			// AM：频率限定在 522 ~ 1720
			double currentFreq =  PreferenceUtil.getIntValue(context, "am_currentFreq", 522);
			currentFreq = currentFreq < 522.0 ? 522.0 : currentFreq > 1720.0 ? 1720.0 : currentFreq;
			mRadioProxy.setFreq(band, (int)currentFreq);
		}
	}

	public void setPlayState(int playState) {
		mRadioProxy.setPlayState(playState);
	}
	
	/**
	 * Turning voice on leaves the other-app-audio state. Turning it off enters that state only
	 * while radio is the current source; otherwise nothing changes.
	 */
	public void setVoiceOnOff(boolean isOn) {
		Log.d(TAG,"setVoiceOnOff isOn = " + isOn);
		if(isOn){
			StateHelper.getInstance().quit(StateHelper.StateType.USER_STATE_OTHERAPP_AUDIO, context);
		}
		else{
			if(SourceHelper.getInstance().getSource() == SourceHelper.SourceType.RADIO){
				StateHelper.getInstance().enter(StateHelper.StateType.USER_STATE_OTHERAPP_AUDIO, context);
			}
		}
	}

	public void upAndDownVoice(boolean isUp) {
		if(isUp){
			mRadioProxy.resumeVoice();//恢复声音
		}else{
			mRadioProxy.setVoiceDown();//减小声音
		}
	}
}
