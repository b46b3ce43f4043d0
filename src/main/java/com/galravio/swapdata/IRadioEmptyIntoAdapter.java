/*
 * Callbacks for radio state pushed up from the device: frequency, band, seek state, and RDS flags
 * and texts. McuServerEmptyInto implements them as a forwarder.
 */
package com.galravio.swapdata;

public interface IRadioEmptyIntoAdapter {
	/**
	 * 收音空出
	 * */
	public void notifyBand(int band);
	
	public void notifyCurrnetFreq(double currentFreq);
	
	public void notifyEON(boolean eon);
	
	public void notifyFindFreq(double findFreq);
	
	public void notifyLOC(boolean isLoc);
	
	public void notifySeek(boolean isSeek);
	
	public void notifyST(boolean isSt);
	
	public void notifyStind(boolean isStind);
	
	public void notifyTA(boolean ta);

	public void notifyTP(boolean tp);

	public void notifyTPInfo(String tpInfo);

	public void notifyTraffic(boolean traffic);

	public void notifyAF(int af);

	public void notifyPSInfo(String psInfo);

	public void notifyPTY(int pty);

	public void notifyRdsText(String text);
	
	/**
	 * Sets the receiver that an implementation relays the notify calls to, so one implementation
	 * can wrap another.
	 */
	public void setRadioEmptyIntoBaseAdapter(IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter);

}
