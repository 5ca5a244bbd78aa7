/*
 * Holds hrm and stress integers, together with the date and week from CommonItem.
 */
package com.alronor.mwb300.item;

public class UrbanPPGItem extends CommonItem {

	public UrbanPPGItem(int hrm, int stress, int week, String date){
		super.setDate(date);
		super.setWeek(week);
		this.hrm = hrm;
		this.stress = stress;
	}

	/**
	 * This form skips setDate and setWeek, so those values stay as CommonItem leaves them.
	 */
	public UrbanPPGItem(int hrm, int stress){
		this.hrm = hrm;
		this.stress = stress;
	}

	public UrbanPPGItem(){
		
	}
	private int hrm;
	private int stress;
	public int getHrm() {
		return hrm;
	}
	public int getStress() {
		return stress;
	}
	public void setHrm(int hrm) {
		this.hrm = hrm;
	}
	public void setStress(int stress) {
		this.stress = stress;
	}
	
}
