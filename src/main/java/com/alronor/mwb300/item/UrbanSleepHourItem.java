/*
 * Sleep record that holds start and end times, totals for sleep, deep and light, hourDeep and
 * hourLight values, a sleepHour value and a sleepID, with the date kept by CommonItem. Both
 * constructors set sleepID to 0, so a real ID has to be assigned afterwards through setSleepID.
 * toString prints every field declared here but not the CommonItem date.
 */
package com.alronor.mwb300.item;

public class UrbanSleepHourItem extends CommonItem {

	/**
	 * Sets each field to 0 explicitly, which are the same values Java would give them by default.
	 */
	public UrbanSleepHourItem(){
		startSleepTime = 0;
		endSleepTime = 0;
		totalSleep = 0;
		totalDeep = 0;
		totalLight = 0;
		hourDeep= 0;
		hourLight= 0;
		sleepHour=0;
		sleepID = 0;
	}

	/**
	 * Unlike the other CommonItem subclasses here, this takes no week, so only the date is set on
	 * the parent.
	 */
	public UrbanSleepHourItem(long startSleepTime, long endSleepTime, int totalSleep, int totalDeep, int totalLight,
			int hourDeep, int hourLight, int sleepHour, String date) {
		sleepID = 0;
		// Values are stored as given, with no check that endSleepTime follows startSleepTime or
		// that totalDeep plus totalLight equals totalSleep.
		this.startSleepTime = startSleepTime;
		this.endSleepTime = endSleepTime;
		this.totalSleep = totalSleep;
		this.totalDeep = totalDeep;
		this.totalLight = totalLight;
		this.hourDeep = hourDeep;
		this.hourLight = hourLight;
		this.sleepHour = sleepHour;
		super.setDate(date);
	}

	private long startSleepTime;
	private long endSleepTime;
	private int totalSleep;
	private int totalDeep;
	private int totalLight;
	private int hourDeep;
	private int hourLight;
	private int sleepHour;
	private long sleepID;
	
	public long getEndSleepTime() {
		return endSleepTime;
	}
	
	public int getHourDeep() {
		return hourDeep;
	}
	public int getHourLight() {
		return hourLight;
	}
	public int getSleepHour() {
		return sleepHour;
	}
	public long getSleepID(){
		return sleepID;
	}
	public long getStartSleepTime() {
		return startSleepTime;
	}

	
	public int getTotalDeep() {
		return totalDeep;
	}

	public int getTotalLight() {
		return totalLight;
	}
	public int getTotalSleep() {
		return totalSleep;
	}
	public void setEndSleepTime(long endSleepTime) {
		this.endSleepTime = endSleepTime;
	}
	public void setHourDeep(int hourDeep) {
		this.hourDeep = hourDeep;
	}
	public void setHourLight(int hourLight) {
		this.hourLight = hourLight;
	}
	public void setSleepHour(int sleepHour) {
		this.sleepHour = sleepHour;
	}
	
	/**
	 * The only way to give the record an ID other than the 0 that both constructors set.
	 */
	public void setSleepID(long sleepID){
		this.sleepID = sleepID;
	}
	
	public void setStartSleepTime(long startSleepTime) {
		this.startSleepTime = startSleepTime;
	}
	public void setTotalDeep(int totalDeep) {
		this.totalDeep = totalDeep;
	}
	public void setTotalLight(int totalLight) {
		this.totalLight = totalLight;
	}

	public void setTotalSleep(int totalSleep) {
		this.totalSleep = totalSleep;
	}
	@Override
	public String toString() {
		return "UrbanSleepHourItem{startSleepTime=" + startSleepTime + ", endSleepTime=" + endSleepTime
				+ ", totalSleep=" + totalSleep + ", totalDeep=" + totalDeep + ", totalLight=" + totalLight
				+ ", hourDeep=" + hourDeep + ", hourLight=" + hourLight + ", sleepHour=" + sleepHour + ", sleepID="
				+ sleepID + "}";
	}
	
	
}
