/*
 * Serializable record of an exercise session: a mode, app-start and GPS flags, start and end
 * times, and a STOP, PAUSE or START state, all printed by toString.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class ExerciseStateItem implements Serializable {

	
	public enum EXERCISE_STATE {
		STOP, PAUSE, START
	}
	
	/**
	 * -1 marks that no mode has been set yet; state stays null until it is assigned.
	 */
	public int mode = -1;
	public boolean isAppStart = false;
	public boolean isGps = false;
	public long startTime = 0;
	public long endTime = 0;
	public EXERCISE_STATE state;
	@Override
	public String toString() {
		return "ExerciseStateItem{mode=" + mode + ", isAppStart=" + isAppStart + ", isGps=" + isGps
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", state=" + state + "}";
	}
	
	
	
	
}
