/*
 * Serializable pairing of a time with one integer ppg value. The getter and setter use the
 * upper-case PPG spelling.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class MeasureHeartBeatItem implements Serializable {
	public MeasureHeartBeatItem(long time, int ppg) {
		this.time = time;
		this.ppg = ppg;
	}
	public MeasureHeartBeatItem(){
		
	}
	private long time;
	private int ppg;
	public int getPPG() {
		return ppg;
	}
	public long getTime() {
		return time;
	}
	public void setPPG(int ppg) {
		this.ppg = ppg;
	}
	/**
	 * The int argument widens into the long field, so only int-range times can be set here.
	 */
	public void setTime(int time) {
		this.time = time;
	}

	
}
