/*
 * Serializable pairing of a long time with a float temperature.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class MeasureTemperatureItem implements Serializable {
	private long time;
	private float temperature;
	public MeasureTemperatureItem(long time, float temperature){
		this.time = time;
		this.temperature = temperature;
	}
	public MeasureTemperatureItem(){
		
	}
	public float getTemperature() {
		return temperature;
	}
	public long getTime() {
		return time;
	}
	/**
	 * Takes an int although the field is a float, so this setter only stores whole values; the
	 * constructor accepts fractions.
	 */
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public void setTime(int time) {
		this.time = time;
	}
	
}
