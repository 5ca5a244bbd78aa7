/*
 * Holds a latitude and longitude pair and turns it into a Maps LatLng on request. Each call to
 * getExerciseLocation builds a new LatLng, and the no-argument constructor leaves both coordinates
 * at 0.
 */
package com.alronor.mwb300.item;

import com.google.android.gms.maps.model.LatLng;

public class ExerciseLocationItem {
    double latitude;
    double longitude;

    public ExerciseLocationItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ExerciseLocationItem() {
    }

    public LatLng getExerciseLocation() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
