/*
 * Activity totals (step, distance, calories and hrm) combined with the date and week inherited
 * from CommonItem.
 */
package com.alronor.mwb300.item;

public class UrbanItem extends CommonItem {

	private int step;
	private float distance;
	private int calories;
	private int hrm;


	public UrbanItem(int step, float distance, int calories, int hrm, int week, String date){
		super.setDate(date);
		super.setWeek(week);
		this.calories = calories;
		this.distance = distance;
		this.step = step;
		this.hrm = hrm;
	}
	
	/**
	 * This form takes no hrm, so hrm stays 0 and cannot be told apart from a reading that really
	 * was 0.
	 */
	public UrbanItem(int step, float distance, int calories, int week, String date){
		this.calories = calories;
		this.distance = distance;
		this.step = step;
		super.setDate(date);
		super.setWeek(week);
	}

	public UrbanItem(){
		
	}

	public int getCalories() {
		return calories;
	}

	public float getDistance() {
		return distance;
	}

	public int getHrm() {
		return hrm;
	}

	public int getStep() {
		return step;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setHrm(int hrm) {
		this.hrm = hrm;
	}

	public void setStep(int step) {
		this.step = step;
	}

	
}
