/*
 * Plain data holder for one radio station, with no checks between its fields. The frequency is
 * given at construction. Band, display name, id, state, last-favourite time and RDS name are read
 * and written through getters and setters. The class defines BAND_TYPE_* and STATE_TYPE_*
 * constants for the band and state fields, but the setters accept any int.
 */
package com.galravio.radio.dao;

import com.zh.uitls.Utils;

public class RadioStation {
	private double freq;// 收音机频率
	
	/**
	 * Starts at 0, which matches neither BAND_TYPE_FM (1) nor BAND_TYPE_AM (2) until setBandType
	 * is called.
	 */
	private int bandType;// 当前收音机频段值
	
	private String name = "";// 收音机别名
	
	/**
	 * Stays -1 until setId is called, so -1 marks a station that has not been given an id.
	 */
	private long id = -1;
	
	private int stateType = STATE_TYPE_DEFAULT;//  电台状态
	
	/**
	 * Formatted by toString through Utils.formatTime, so it is expected to be a time value; it is
	 * 0 until set.
	 */
	private long lastTime;  // 电台上次收藏的时间
	
	private String PSInfo = "";  // RDS 电台别名
	
	public static final int BAND_TYPE_FM = 1;
	
	public static final int BAND_TYPE_AM = 2;
	
    public static final int STATE_TYPE_DEFAULT = 1;
	
	public static final int STATE_TYPE_COLLCTION = 2;
	
	public static final int STATE_TYPE_DISNABLE = 3;

	public RadioStation(double freq){
		this.freq = freq;
	}
	
	public int getBandType() {
		return bandType;
	}

	public double getFreq() {
		return freq;
	}
	
	public long getId() {
		return id;
	}
	
	public long getLastTime() {
		return lastTime;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPSInfo() {
		return PSInfo;
	}
	
	public int getStateType() {
		return stateType;
	}
	
	public void setBandType(int bandType) {
		this.bandType = bandType;
	}
	
	public void setFreq(double freq) {
		this.freq = freq;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPSInfo(String pSInfo) {
		PSInfo = pSInfo;
	}
	
	public void setStateType(int stateType) {
		this.stateType = stateType;
	}
	
	@Override
	public String toString() {
		// PSInfo is not part of this text, and lastTime is shown only in its formatted form.
		return "RadioStation :" +"id" + id + " freq = " + freq + " bandType = " + bandType + " name = " + name + " stateType = " + stateType +" time = " + Utils.getInstance().formatTime(lastTime) ;
	}
}
