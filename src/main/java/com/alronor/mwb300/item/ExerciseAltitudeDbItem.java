/*
 * Serializable pair of an integer time and a double altitude reading. The no-argument constructor
 * leaves both fields at zero until the setters fill them.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class ExerciseAltitudeDbItem implements Serializable {
    private int time;
    private double altitude;

    public ExerciseAltitudeDbItem(int time, double altitude) {
        this.time = time;
        this.altitude = altitude;
    }

    public ExerciseAltitudeDbItem() {
    }

    public double getAltitude() {
        return this.altitude;
    }

    public int getTime() {
        return this.time;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
