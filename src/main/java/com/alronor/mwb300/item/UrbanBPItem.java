/*
 * Pairs two integer readings, sbp and dbp, with the date and week kept by CommonItem; the full
 * constructor sets those two first.
 */
package com.alronor.mwb300.item;

public class UrbanBPItem extends CommonItem {

	public UrbanBPItem(int sbp, int dbp, int week, String date){
		super.setDate(date);
		super.setWeek(week);
		this.sbp = sbp;
		this.dbp = dbp;
	}
	public UrbanBPItem(){
		
	}
	int sbp;
	int dbp;
	public int getDbp() {
		return dbp;
	}
	public int getSbp() {
		return sbp;
	}
	public void setDbp(int dbp) {
		this.dbp = dbp;
	}
	public void setSbp(int sbp) {
		this.sbp = sbp;
	}
	
	

	
	
}
