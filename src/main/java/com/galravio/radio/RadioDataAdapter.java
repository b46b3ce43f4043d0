/*
 * Relays radio events to one registered delegate of the same interface:
 * setRadioEmptyIntoBaseAdapter stores it, and each notify method passes its argument on unchanged.
 * Until a delegate is set, or after it is set to null, every notification is dropped, so events
 * sent before registration are lost rather than queued.
 */
package com.galravio.radio;

import android.content.Context;
import android.util.Log;

import com.galravio.swapdata.IRadioEmptyIntoAdapter;

public class RadioDataAdapter implements IRadioEmptyIntoAdapter {

	private Context context;
	/**
	 * The single forwarding target; a later call to the setter replaces it rather than adding a
	 * second listener.
	 */
	IRadioEmptyIntoAdapter mRadioEmptyIntoBaseAdapter;

	public RadioDataAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void setRadioEmptyIntoBaseAdapter(
			IRadioEmptyIntoAdapter mRadioEmptyIntoBaseAdapter) {
		this.mRadioEmptyIntoBaseAdapter = mRadioEmptyIntoBaseAdapter;
	}

	@Override
	public void notifyBand(int band) {

		// This null check, repeated in every notify method, is what makes calls before
		// registration harmless.
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyBand(band);
		}
	}

	@Override
	public void notifyFindFreq(double freq) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyFindFreq(freq);
		}

	}

	/**
	 * Logs the frequency before forwarding, so the value shows up in the log even when no delegate
	 * is registered.
	 */
	@Override
	public void notifyCurrnetFreq(double freq) {
		Log.d("RadioDataAdapter", "freq = " + freq);
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyCurrnetFreq(freq);
		}
	}

	@Override
	public void notifySeek(boolean isSeek) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifySeek(isSeek);
		}
	}

	@Override
	public void notifyPSInfo(String psInfo) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyPSInfo(psInfo);
		}
	}

	@Override
	public void notifyRdsText(String rdsInfo) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyRdsText(rdsInfo);
		}
	}

	@Override
	public void notifyTP(boolean value) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyTP(value);
		}
	}

	@Override
	public void notifyTPInfo(String tpInfo) {

		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyTPInfo(tpInfo);
		}
	}

	@Override
	public void notifyTA(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyTA(value);
		}
	}

	/**
	 * AF and PTY carry int codes that are passed through as received, with no range check here.
	 */
	@Override
	public void notifyAF(int value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyAF(value);
		}
	}

	@Override
	public void notifyEON(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyEON(value);
		}
	}

	@Override
	public void notifyST(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyST(value);
		}
	}

	@Override
	public void notifyStind(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyStind(value);
		}
	}

	@Override
	public void notifyPTY(int value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyPTY(value);
		}
	}

	@Override
	public void notifyLOC(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyLOC(value);
		}
	}

	@Override
	public void notifyTraffic(boolean value) {
		
		if (mRadioEmptyIntoBaseAdapter != null) {
			mRadioEmptyIntoBaseAdapter.notifyTraffic(value);
		}
	}
}
