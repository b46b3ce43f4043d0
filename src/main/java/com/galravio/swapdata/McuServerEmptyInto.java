package com.galravio.swapdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.zhonghong.mcuservice.RadioInfo;
import android.zhonghong.mcuservice.RadioProxy;
import android.zhonghong.mcuservice.RegistManager;

import java.util.HashMap;

/**
 * McuServer 数据回调
 * */
public class McuServerEmptyInto implements IRadioEmptyIntoAdapter {

	public static final String TAG = McuServerEmptyInto.class.getSimpleName();

	Context context;

	private MyRadioInfoChangeListener mMyRadioInfoChangeListener;
	/**
	 * Last snapshot received from the service. It stays null until the first callback and is used
	 * as the base for diffing.
	 */
	public RadioInfo mRadioInfo = null;
	private RadioProxy mRadioProxy = null;
	private IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter;
	HashMap<String, String> localHashMap = new HashMap<>();

	/**
	 * Registers with RadioProxy during construction, so updates can arrive before a receiver is
	 * set. Those updates are logged and dropped, but the snapshot is still stored.
	 */
	public McuServerEmptyInto(Context context) {
		this.context = context;
		Log.d(TAG, "McuServerEmptyInto !！");
		mRadioProxy = new RadioProxy();
		mMyRadioInfoChangeListener = new MyRadioInfoChangeListener();
		mRadioProxy.registRadioInfoChangedListener(mMyRadioInfoChangeListener);
	}

	/**
	 * Every notify forwards only after a receiver has been set through
	 * setRadioEmptyIntoBaseAdapter.
	 */
	private boolean isAllowCtrl() {
		return (mIRadioEmptyIntoAdapter != null);
	}

	public void notifyAF(int paramInt) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyAF(paramInt);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	public void notifyBand(int paramInt) {
		Log.d(TAG,"notifyBand");
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyBand(paramInt);
		} else {
			Log.d(TAG,"notifyBand fail");
		}
		
	}

	@Override
	public void notifyCurrnetFreq(double paramDouble) {

		if (isAllowCtrl()) {
			// Values outside 520..10800 are dropped. AM and FM values such as 522 or 8750 pass,
			// but 0 or 11000 do not.
			if (paramDouble > 10800.0
					|| paramDouble < 520.0) {
				Log.d(TAG, "notifyCurrnetFreq fail");
				return;
			}
			mIRadioEmptyIntoAdapter.notifyCurrnetFreq(paramDouble);
		} else {
			Log.d(TAG, "notifyCurrnetFreq fail");
		}

	}

	@Override
	public void notifyEON(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyEON(paramBoolean);
		} else {
			Log.d(TAG, "notifyEON fail");
		}
	}

	@Override
	public void notifyFindFreq(double paramDouble) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyFindFreq(paramDouble);
		} else {
			Log.d(TAG, "notifyFindFreq fail");
		}
	}

	/**
	 * Pushes every field of the first snapshot. The frequency goes out through notifyFindFreq, so
	 * the 520..10800 check does not apply, and no band is sent.
	 */
	public void notifyFirstRadioInfo(RadioInfo paramBcRadio) {
		// 第一次推送所有数据，之后只推送有变化的数据
		notifyFindFreq(paramBcRadio.getFreq());
		notifyLOC(paramBcRadio.isLoc());
		notifyST(paramBcRadio.isSt());
		notifyStind(paramBcRadio.isStind());
		notifySeek(paramBcRadio.isSearch());
		notifyTA(paramBcRadio.getRdsTa());
		notifyAF(paramBcRadio.getRdsAf());
		notifyPTY(paramBcRadio.getRdsPty());
		notifyPSInfo(paramBcRadio.getRdsPsInfo());
		notifyTraffic(paramBcRadio.getRdsTraffic());
		notifyTP(paramBcRadio.getRdsTp());
		notifyTPInfo(paramBcRadio.getRdsTpInfo());
		notifyEON(paramBcRadio.getRdsEon());
		notifyRdsText(paramBcRadio.getRdsText());
	}

	@Override
	public void notifyLOC(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyLOC(paramBoolean);
		} else {
			Log.d(TAG, "notifyLOC fail");
		}

	}

	@Override
	public void notifyPSInfo(String paramString) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyPSInfo(paramString);
		} else {
			Log.d(TAG, "notifyPSInfo fail");
		}
	}

	@Override
	public void notifyPTY(int paramInt) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyPTY(paramInt);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	/**
	 * Diffs against the previous snapshot. Booleans, AF and PTY fire only on change; the legal
	 * frequency fires whenever present; PS info and RDS text fire every time.
	 */
	public void notifyRadioIfo(RadioInfo tempRadio, RadioInfo RadioInfo) {
		// RadioInfo = 当前数据
		// tempRadio = 上次数据

		if (tempRadio.getFreq() != RadioInfo.getFreq()) {
			// Fires only on change and still passes through the 520..10800 range check.
			notifyCurrnetFreq(RadioInfo.getFreq());
		}

		if (RadioInfo.isHasLegalFreq()) {
			Log.d(TAG, "radio = " + RadioInfo.getLegalFreq());
			notifyFindFreq(RadioInfo.getLegalFreq());
		}
		Log.d(TAG, "radio.getBand1 = " + RadioInfo.getBand());
		// An empty branch means old and new are equal, and only a change is forwarded. The same
		// pattern is used for the flags below.
		if ((tempRadio.isLoc() && RadioInfo.isLoc())
				|| (!tempRadio.isLoc() && !RadioInfo.isLoc())) {
		} else {
			notifyLOC(RadioInfo.isLoc());
		}

		if ((tempRadio.isSt() && RadioInfo.isSt())
				|| (!tempRadio.isSt() && !RadioInfo.isSt())) {
		} else {
			notifyST(RadioInfo.isSt());
		}

		if ((tempRadio.isStind() && RadioInfo.isStind())
				|| (!tempRadio.isStind() && !RadioInfo.isStind())) {
		} else {
			notifyStind(RadioInfo.isStind());
		}

		if ((tempRadio.isSearch() && RadioInfo.isSearch())
				|| (!tempRadio.isSearch() && !RadioInfo.isSearch())) {
			Log.d(TAG, "tempRadio.isSearch() = " + tempRadio.isSearch() +
				 "  radio.isSearch() = " + RadioInfo.isSearch());
		} else {
			notifySeek(RadioInfo.isSearch());
		}

		if ((tempRadio.getRdsTa() && RadioInfo.getRdsTa())
				|| (!tempRadio.getRdsTa() && !RadioInfo.getRdsTa())) {
		} else {
			notifyTA(RadioInfo.getRdsTa());
		}
		if (tempRadio.getRdsAf() != RadioInfo.getRdsAf()) {
			notifyAF(RadioInfo.getRdsAf());
		}

		if (tempRadio.getRdsPty() != RadioInfo.getRdsPty()) {
			notifyPTY(RadioInfo.getRdsPty());
		}
		if ((tempRadio.getRdsEon() && RadioInfo.getRdsEon())
				|| (!tempRadio.getRdsEon() && !RadioInfo.getRdsEon())) {
		} else {
			notifyEON(RadioInfo.getRdsEon());

		}

		if ((tempRadio.getRdsTp() && RadioInfo.getRdsTp())
				|| (!tempRadio.getRdsTp() && !RadioInfo.getRdsTp())) {
		} else {
			notifyTP(RadioInfo.getRdsTp());
		}

		if ((tempRadio.getRdsTraffic() && RadioInfo.getRdsTraffic())
				|| (!tempRadio.getRdsTraffic() && !RadioInfo.getRdsTraffic())) {
		} else {
			notifyTraffic(RadioInfo.getRdsTraffic());
		}

		// Sent on every update whether or not it changed, so receivers can see the same value
		// repeatedly.
		notifyPSInfo(RadioInfo.getRdsPsInfo());
		// TP info is forwarded only when old and new are both non-empty and differ. A change from
		// or to empty is not reported.
		if (!TextUtils.isEmpty(tempRadio.getRdsTpInfo())
				&& !TextUtils.isEmpty(RadioInfo.getRdsTpInfo())) {
			if (!(RadioInfo.getRdsTpInfo()).equals(tempRadio.getRdsTpInfo())) {
				notifyTPInfo(RadioInfo.getRdsTpInfo());
			}
		}
		notifyRdsText(RadioInfo.getRdsText());
	}

	@Override
	public void notifyRdsText(String paramString) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyRdsText(paramString);
		} else {
			Log.d(TAG, "notifyRdsText fail");
		}
	}

	@Override
	public void notifyST(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyST(paramBoolean);
		} else {
			Log.d(TAG, "notifyST fail");
		}

	}

	@Override
	public void notifySeek(boolean paramBoolean) {
		Log.d(TAG,"notifySeek");
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifySeek(paramBoolean);
		} else {
			Log.d(TAG,"notifySeek fail");

		}

	}

	@Override
	public void notifyStind(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyStind(paramBoolean);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	@Override
	public void notifyTA(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTA(paramBoolean);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	@Override
	public void notifyTP(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTP(paramBoolean);
		} else {
			Log.d(TAG, "notifytp fail");
		}
	}

	@Override
	public void notifyTPInfo(String paramString) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTPInfo(paramString);
		} else {
			Log.d(TAG, "notifytpInfo fail");
		}
	}

	@Override
	public void notifyTraffic(boolean paramBoolean) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTraffic(paramBoolean);
		} else {
			Log.d(TAG, "notifyTraffic fail");
		}

	}

	private class MyRadioInfoChangeListener implements
			RegistManager.IRadioInfoChangedListener {

		@Override
		public void notify(int[] paramArrayOfInt, RadioInfo paramBcRadioInfo) {
			Log.d(TAG, "radio.getfreq = " + paramBcRadioInfo.getFreq());
			Log.i("RadioInfo", "RadioInfo notify , freq = "
					+ paramBcRadioInfo.getFreq() + " , LegalFreq = "
					+ paramBcRadioInfo.getLegalFreq() + " , RdsAf = "
					+ paramBcRadioInfo.getRdsAf() + " , RdsPsInfo = "
					+ paramBcRadioInfo.getRdsPsInfo() + " ,RdsText = "
					+ paramBcRadioInfo.getRdsText() + " , RdsTa = "
					+ paramBcRadioInfo.getRdsTa() + " , RdsPty = "
					+ paramBcRadioInfo.getRdsPty() + " , RdsTp ="
					+ paramBcRadioInfo.getRdsTp() + " , RdsTpInfo = "
					+ paramBcRadioInfo.getRdsTpInfo() + " , RdsTraffic = "
					+ paramBcRadioInfo.getRdsTraffic());

			// The first snapshot has nothing to compare against, so all of its fields are pushed.
			if (mRadioInfo == null) {
				mRadioInfo = paramBcRadioInfo;
				Log.d(TAG, "notifyFirstRadioInfo mRadioInfo = " + mRadioInfo.toString());
				notifyFirstRadioInfo(paramBcRadioInfo);
			} else {
				Log.d(TAG, "mRadioInfo = " + mRadioInfo.toString());
				notifyRadioIfo(mRadioInfo, paramBcRadioInfo);
				// Replaced only after diffing, because notifyRadioIfo needs the previous snapshot.
				mRadioInfo = paramBcRadioInfo;
			}

		}

	}

	/**
	 * Passing null stops forwarding, and notifications are then only logged.
	 */
	public void setRadioEmptyIntoBaseAdapter(
			IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter) {
		this.mIRadioEmptyIntoAdapter = mIRadioEmptyIntoAdapter;
		
	}

}
