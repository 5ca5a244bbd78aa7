/*
 * Serializable altitude reading that holds a time, an integer altitude, an address and a localized
 * name, filled either by the constructor or by the setters. The empty constructor leaves both
 * strings null and both numbers zero.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class MeasureAltitudeItem implements Serializable {

	private long time;
	private int altitude;
	private String address;
	private String localizeName;
	public MeasureAltitudeItem(long time, int altitude, String address, String localizeName){
		this.time = time;
		this.altitude = altitude;
		this.address = address;
		this.localizeName = localizeName;
	}
	
	public MeasureAltitudeItem(){
		
	}

	public String getAddress() {
		return address;
	}

	public int getAltitude() {
		return altitude;
	}

	public String getLocalizeName() {
		return localizeName;
	}
	

	public long getTime() {
		return time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setLocalizeName(String localizeName) {
		this.localizeName = localizeName;
	}

	/**
	 * The int argument widens into the long field, so this setter only reaches values in int
	 * range, while the constructor accepts any long.
	 */
	public void setTime(int time) {
		this.time = time;
	}
	
	
}
