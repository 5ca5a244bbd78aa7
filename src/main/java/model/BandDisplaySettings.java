/*
 * Holds six exercise-display switches, fixed at construction, and reports each through its own
 * getter; nothing in the class changes them afterwards.
 */
package model;

/** Which values the band shows during an exercise. */
public class BandDisplaySettings {
    private final boolean time;
    private final boolean step;
    private final boolean distance;
    private final boolean calorie;
    private final boolean speed;
    private final boolean altitude;

    /**
     * Arguments come in field order (time, step, distance, calorie, speed, altitude); the PWB_400
     * subclass passes false for time and step, so for it isTimeShown and isStepShown always report
     * false.
     */
    public BandDisplaySettings(boolean time, boolean step, boolean distance, boolean calorie, boolean speed, boolean altitude) {
        this.time = time;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.speed = speed;
        this.altitude = altitude;
    }

    public boolean isTimeShown() {
        return time;
    }

    public boolean isStepShown() {
        return step;
    }

    public boolean isDistanceShown() {
        return distance;
    }

    public boolean isCalorieShown() {
        return calorie;
    }

    public boolean isSpeedShown() {
        return speed;
    }

    public boolean isAltitudeShown() {
        return altitude;
    }
}
