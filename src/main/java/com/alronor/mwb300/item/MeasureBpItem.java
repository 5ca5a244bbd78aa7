/*
 * Serializable reading made of a time and two integer values, sys and dia. The constructor sets
 * them together and the setters set them one at a time.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class MeasureBpItem implements Serializable {

	public MeasureBpItem(long time, int sys, int dia){
		this.time = time;
		this.sys = sys;
		this.dia = dia;
	}
	public MeasureBpItem(){
		
	}
	private long time;
	private int sys;
	private int dia;
	public int getDia() {
		return dia;
	}
	public int getSys() {
		return sys;
	}
	public long getTime() {
		return time;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public void setSys(int sys) {
		this.sys = sys;
	}
	public void setTime(long time) {
		this.time = time;
	}

	
}
