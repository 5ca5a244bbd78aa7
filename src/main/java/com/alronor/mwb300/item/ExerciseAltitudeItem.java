/*
 * Mutable holder for a location name, a float pressure and an integer mode. Accessor names differ
 * from the field names: pressure is read with getExerciserPressure but written with
 * setExercisePressure.
 */
package com.alronor.mwb300.item;

public class ExerciseAltitudeItem {
    private String locationName;
    private int mode;
    private float pressure;

    /**
     * The constructor takes pressure before mode.
     */
    public ExerciseAltitudeItem(String locationName, float pressure, int mode) {
        this.locationName = locationName;
        this.pressure = pressure;
        this.mode = mode;
    }

    public ExerciseAltitudeItem() {
    }

    public String getExerciseLocationName() {
        return this.locationName;
    }

    public int getExerciseMode() {
        return this.mode;
    }

    public float getExerciserPressure() {
        return this.pressure;
    }

    public void setExerciseLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setExerciseMode(int mode) {
        this.mode = mode;
    }

    public void setExercisePressure(float pressure) {
        this.pressure = pressure;
    }
}
