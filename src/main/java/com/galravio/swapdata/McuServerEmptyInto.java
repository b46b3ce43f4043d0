/*
 * Receives radio state from the MCU service and relays it to the single receiver set through
 * setRadioEmptyIntoBaseAdapter. The constructor registers a listener on its own RadioProxy. The
 * first update forwards every value; each later update is compared with the previous RadioInfo, so
 * mostly only changed values are passed on. While no receiver is set, every notify method drops
 * the call with a log line, so updates that arrive before then are lost, although the stored
 * previous state still moves forward.
 */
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
	 * The last RadioInfo received; it stays null until the first update, which decides whether the
	 * listener takes the full-push path or the compare path.
	 */
	public RadioInfo mRadioInfo = null;
	private RadioProxy mRadioProxy = null;
	private IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter;
	HashMap<String, String> localHashMap = new HashMap<>();

	public McuServerEmptyInto(Context context) {
		this.context = context;
		Log.d(TAG, "McuServerEmptyInto !！");
		mRadioProxy = new RadioProxy();
		mMyRadioInfoChangeListener = new MyRadioInfoChangeListener();
		mRadioProxy.registRadioInfoChangedListener(mMyRadioInfoChangeListener);
	}

	/**
	 * True once a receiver is set; every notify method checks this before relaying.
	 */
	private boolean isAllowCtrl() {
		return (mIRadioEmptyIntoAdapter != null);
	}

	public void notifyAF(int af) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyAF(af);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	public void notifyBand(int band) {
		Log.d(TAG,"notifyBand");
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyBand(band);
		} else {
			Log.d(TAG,"notifyBand fail");
		}
		
	}

	@Override
	public void notifyCurrnetFreq(double currentFreq) {

		// Frequencies outside 520 to 10800 are dropped whatever the band, so 500 or 10900 are
		// never relayed while 9810 or 1000 pass.
		if (isAllowCtrl()) {
			if (currentFreq > 10800.0
					|| currentFreq < 520.0) {
				Log.d(TAG, "notifyCurrnetFreq fail");
				return;
			}
			mIRadioEmptyIntoAdapter.notifyCurrnetFreq(currentFreq);
		} else {
			Log.d(TAG, "notifyCurrnetFreq fail");
		}

	}

	@Override
	public void notifyEON(boolean eon) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyEON(eon);
		} else {
			Log.d(TAG, "notifyEON fail");
		}
	}

	@Override
	public void notifyFindFreq(double findFreq) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyFindFreq(findFreq);
		} else {
			Log.d(TAG, "notifyFindFreq fail");
		}
	}

	/**
	 * The frequency goes out through notifyFindFreq rather than notifyCurrnetFreq, and no band is
	 * sent here, so the receiver first learns the tuned frequency as a found one.
	 */
	public void notifyFirstRadioInfo(RadioInfo radioInfo) {
		// 第一次推送所有数据，之后只推送有变化的数据
		notifyFindFreq(radioInfo.getFreq());
		notifyLOC(radioInfo.isLoc());
		notifyST(radioInfo.isSt());
		notifyStind(radioInfo.isStind());
		notifySeek(radioInfo.isSearch());
		notifyTA(radioInfo.getRdsTa());
		notifyAF(radioInfo.getRdsAf());
		notifyPTY(radioInfo.getRdsPty());
		notifyPSInfo(radioInfo.getRdsPsInfo());
		notifyTraffic(radioInfo.getRdsTraffic());
		notifyTP(radioInfo.getRdsTp());
		notifyTPInfo(radioInfo.getRdsTpInfo());
		notifyEON(radioInfo.getRdsEon());
		notifyRdsText(radioInfo.getRdsText());
	}

	@Override
	public void notifyLOC(boolean isLoc) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyLOC(isLoc);
		} else {
			Log.d(TAG, "notifyLOC fail");
		}

	}

	@Override
	public void notifyPSInfo(String psInfo) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyPSInfo(psInfo);
		} else {
			Log.d(TAG, "notifyPSInfo fail");
		}
	}

	@Override
	public void notifyPTY(int pty) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyPTY(pty);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	/**
	 * Boolean fields are relayed only when the old and new values differ; the empty then-branches
	 * cover the two equal cases. Int fields and the frequency are relayed on inequality.
	 */
	public void notifyRadioIfo(RadioInfo tempRadio, RadioInfo RadioInfo) {
		// RadioInfo = 当前数据
		// tempRadio = 上次数据

		if (tempRadio.getFreq() != RadioInfo.getFreq()) {
			notifyCurrnetFreq(RadioInfo.getFreq());
		}

		// The legal frequency is relayed on every update that has one, whether or not it changed.
		if (RadioInfo.isHasLegalFreq()) {
			Log.d(TAG, "radio = " + RadioInfo.getLegalFreq());
			notifyFindFreq(RadioInfo.getLegalFreq());
		}
		Log.d(TAG, "radio.getBand1 = " + RadioInfo.getBand());
		// For example, LOC true then true sends nothing, while false then true sends
		// notifyLOC(true).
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

		// PS info and RDS text are relayed on every update, changed or not.
		notifyPSInfo(RadioInfo.getRdsPsInfo());
		// TP info is sent only when both the old and the new text are non-empty and differ, so a
		// change from empty to a value is not relayed.
		if (!TextUtils.isEmpty(tempRadio.getRdsTpInfo())
				&& !TextUtils.isEmpty(RadioInfo.getRdsTpInfo())) {
			if (!(RadioInfo.getRdsTpInfo()).equals(tempRadio.getRdsTpInfo())) {
				notifyTPInfo(RadioInfo.getRdsTpInfo());
			}
		}
		notifyRdsText(RadioInfo.getRdsText());
	}

	@Override
	public void notifyRdsText(String text) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyRdsText(text);
		} else {
			Log.d(TAG, "notifyRdsText fail");
		}
	}

	@Override
	public void notifyST(boolean isSt) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyST(isSt);
		} else {
			Log.d(TAG, "notifyST fail");
		}

	}

	@Override
	public void notifySeek(boolean isSeek) {
		Log.d(TAG,"notifySeek");
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifySeek(isSeek);
		} else {
			Log.d(TAG,"notifySeek fail");

		}

	}

	@Override
	public void notifyStind(boolean isStind) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyStind(isStind);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	@Override
	public void notifyTA(boolean ta) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTA(ta);
		} else {
			Log.d(TAG, "notifyStind fail");
		}
	}

	@Override
	public void notifyTP(boolean tp) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTP(tp);
		} else {
			Log.d(TAG, "notifytp fail");
		}
	}

	@Override
	public void notifyTPInfo(String tpInfo) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTPInfo(tpInfo);
		} else {
			Log.d(TAG, "notifytpInfo fail");
		}
	}

	@Override
	public void notifyTraffic(boolean traffic) {
		if (isAllowCtrl()) {
			mIRadioEmptyIntoAdapter.notifyTraffic(traffic);
		} else {
			Log.d(TAG, "notifyTraffic fail");
		}

	}

	private class MyRadioInfoChangeListener implements
			RegistManager.IRadioInfoChangedListener {

		@Override
		public void notify(int[] changed, RadioInfo info) {
			Log.d(TAG, "radio.getfreq = " + info.getFreq());
			Log.i("RadioInfo", "RadioInfo notify , freq = "
					+ info.getFreq() + " , LegalFreq = "
					+ info.getLegalFreq() + " , RdsAf = "
					+ info.getRdsAf() + " , RdsPsInfo = "
					+ info.getRdsPsInfo() + " ,RdsText = "
					+ info.getRdsText() + " , RdsTa = "
					+ info.getRdsTa() + " , RdsPty = "
					+ info.getRdsPty() + " , RdsTp ="
					+ info.getRdsTp() + " , RdsTpInfo = "
					+ info.getRdsTpInfo() + " , RdsTraffic = "
					+ info.getRdsTraffic());

			// On the first update, info is stored before the full push. Later updates compare
			// against the old value before replacing it, so the compare path always sees the
			// previous state.
			if (mRadioInfo == null) {
				mRadioInfo = info;
				Log.d(TAG, "notifyFirstRadioInfo mRadioInfo = " + mRadioInfo.toString());
				notifyFirstRadioInfo(info);
			} else {
				Log.d(TAG, "mRadioInfo = " + mRadioInfo.toString());
				notifyRadioIfo(mRadioInfo, info);
				mRadioInfo = info;
			}

		}

	}

	/**
	 * Passing null makes every notify call drop its value again.
	 */
	public void setRadioEmptyIntoBaseAdapter(
			IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter) {
		this.mIRadioEmptyIntoAdapter = mIRadioEmptyIntoAdapter;
		
	}

}
