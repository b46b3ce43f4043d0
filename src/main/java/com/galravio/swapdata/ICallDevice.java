/*
 * Control commands sent toward the radio device: tuning, seeking, band, RDS toggles, volume and
 * source or state entry. McuServerCallDeviceAdapter implements them over the MCU service.
 */
package com.galravio.swapdata;

/**
 * 发送控制指令
 * */
public interface ICallDevice {

	public void sendAssignFreq(double freq);

	public void enterSource();

	public void searchChannels();

	public void scanPre();

	public void scanNext();

	public void upAndDownVoice(boolean isUp);

	public void setVoiceOnOff(boolean isOn);

	public void sendClickAF();

	public void sendClickPTY(int pty);

	public void sendClickTA();

	public void sendClickST();

	public void sendClickLOC();

	/**
	 * In McuServerCallDeviceAdapter, 0 selects FM and 3 selects AM; other values are ignored
	 * there.
	 */
	public abstract void setBand(int band);
	
	public abstract void enterState(boolean isCover);

	public abstract void setPlayState(int playState);
}
