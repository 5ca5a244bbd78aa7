/*
 * Serializable pair of an integer time and a double ppg value. The no-argument constructor leaves
 * both at zero until the setters fill them, and the two-argument constructor takes time first.
 */
package com.alronor.mwb300.item;

import java.io.Serializable;

public class ExerciseHeartBeatDbItem implements Serializable {
    private double ppg;
    private int time;

    public ExerciseHeartBeatDbItem(int time, double ppg) {
        this.time = time;
        this.ppg = ppg;
    }

    public ExerciseHeartBeatDbItem() {
    }

    public double getPpg() {
        return this.ppg;
    }

    public int getTime() {
        return this.time;
    }

    public void setPpg(double ppg) {
        this.ppg = ppg;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
