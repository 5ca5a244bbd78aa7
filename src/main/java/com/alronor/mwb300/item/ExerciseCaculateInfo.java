/*
 * Bundle of public, mutable fields for running exercise figures: current and previous locations,
 * altitude, distance, speed, time and calories. Each Location is created up front with its own
 * provider string, so none of them is null at the start.
 */
package com.alronor.mwb300.item;

import android.location.Location;

public class ExerciseCaculateInfo {
    public float avgSpeed = 0.0f;
    public Location endLocation = new Location("UrbanS endLocation Location");
    public float kpm = 0.0f;
    public Location location = new Location("UrbanS Current Location");
    public int altitude = 0;
    public float preDistance = 0.0f;
    public Location preLocation = new Location("UrbanS Pre Location");
    public int preAltitude = 0;
    public float preTotalDistance = 0.0f;
    public Location startLocation = new Location("UrbanS startLocation Location");
    public float speed = 0.0f;
    public int time = 0;
    public int totalKcal = 0;
    public float totalDistance = 0.0f;
    public float totalSpeed = 0.0f;

    /**
     * Leaves out startLocation and endLocation; every other field is printed.
     */
    public String toString() {
        return "ExerciseCaculateInfo{totalKcal=" + this.totalKcal + ", kpm=" + this.kpm + ", speed=" + this.speed + ", totalSpeed=" + this.totalSpeed + ", avgSpeed=" + this.avgSpeed + ", preAltitude=" + this.preAltitude + ", altitude=" + this.altitude + ", totalDistance=" + this.totalDistance + ", preTotalDistance=" + this.preTotalDistance + ", preLocation=" + this.preLocation + ", location=" + this.location + ", preDistance=" + this.preDistance  + ", time=" + this.time + '}';
    }
}
