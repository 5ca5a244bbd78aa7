/*
 * Holds one snapshot of exercise readings and returns each one as display text rather than as a
 * number. The full constructor fills every field, and the empty one leaves them all at zero.
 */
package com.alronor.mwb300.item;

public class ExerciseModeItem {

	private int step;
	private int hrm;
	private float distance;
	private float speed;
	private int calories;
	private float altitude;
	private long timeMs;
	/**
	 * The argument order differs from the field order: time comes first, then speed, distance,
	 * step, calories, hrm and altitude.
	 */
	public ExerciseModeItem(long timeMS, float speed, float distance, int step, int calories, int hrm, float altitude){
		this.step = step;
		this.hrm = hrm;
		this.distance = distance;
		this.speed = speed;
		this.calories = calories;
		this.altitude = altitude;
		this.timeMs = timeMS;
	}

	public ExerciseModeItem(){
	}
	
	/**
	 * The cast truncates toward zero, so 123.9 gives "123" and -0.5 gives "0".
	 */
	public String getAltitude() {
		return String.valueOf((int)altitude);
	}

	public String getCalories() {
		return String.valueOf(calories);
	}

	/**
	 * Formats with the default locale and two decimals, so 3.456 gives "3.46", or "3,46" where the
	 * locale uses a decimal comma.
	 */
	public String getDistance() {
		return String.valueOf(String.format("%.2f", distance));
	}

	public String getHrm() {
		return String.valueOf(hrm);
	}

	public String getSpeed() {
		return String.valueOf(String.format("%.2f", speed));
	}

	public String getStep() {
		return String.valueOf(step);
	}

	public String getTime(){
		// TODO 데이터 수정
		return "00:00";
	}
	
}
