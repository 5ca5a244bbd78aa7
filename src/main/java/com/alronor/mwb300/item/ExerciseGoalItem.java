/*
 * Holds one exercise goal, chosen by mode: step 0, distance 1, time 2, altitude 3. Each typed
 * setter stores its value, zeroes the other three and sets goalMode to the matching constant, so
 * after any typed setter only that goal can be non-zero.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class ExerciseGoalItem implements Serializable {
    public static final int GOAL_ALTITUDE = 3;
    public static final int GOAL_DISTANCE = 1;
    public static final int GOAL_STEP = 0;
    public static final int GOAL_TIME = 2;
    private int goalAltitude = 0;
    private float goalDistance = 0.0f;
    /**
     * -1 matches none of the GOAL_ constants, so it marks an item with no goal chosen yet.
     */
    private int goalMode = -1;
    private int goalStep = 0;
    private int goalTime = 0;

    public int getGoalAltitude() {
        return this.goalAltitude;
    }

    public float getGoalDistance() {
        return this.goalDistance;
    }

    public int getGoalMode() {
        return this.goalMode;
    }

    public int getGoalStep() {
        return this.goalStep;
    }

    public int getGoalTime() {
        return this.goalTime;
    }

    public void setGoalAltitude(int goalAltitude) {
        this.goalAltitude = goalAltitude;
        this.goalStep = 0;
        this.goalDistance = 0.0f;
        this.goalTime = 0;
        // 3 is GOAL_ALTITUDE; each of the other typed setters likewise writes the literal that
        // matches its constant.
        this.goalMode = 3;
    }

    public void setGoalDistance(float goalDistance) {
        this.goalDistance = goalDistance;
        this.goalAltitude = 0;
        this.goalStep = 0;
        this.goalTime = 0;
        this.goalMode = 1;
    }

    /**
     * Changes only the mode and leaves the four stored goal values as they are.
     */
    public void setGoalMode(int goalMode) {
        this.goalMode = goalMode;
    }

    public void setGoalStep(int goalStep) {
        this.goalStep = goalStep;
        this.goalDistance = 0.0f;
        this.goalAltitude = 0;
        this.goalTime = 0;
        this.goalMode = 0;
    }

    public void setGoalTime(int goalTime) {
        this.goalTime = goalTime;
        this.goalStep = 0;
        this.goalDistance = 0.0f;
        this.goalAltitude = 0;
        this.goalMode = 2;
    }

    public String toString() {
        return "ExerciseGoalItem{goalMode=" + this.goalMode + ", goalStep=" + this.goalStep + ", goalDistance=" + this.goalDistance + ", goalTime=" + this.goalTime + ", goalAltitude=" + this.goalAltitude + '}';
    }
}
