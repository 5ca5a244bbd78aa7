package model;

/** The units sent to the band: 1 metric, 2 imperial, for distance, height and speed. */
public class UnitSettingRequest {
    public int distanceUnit;
    public int heightUnit;
    public int speedUnit;

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getSpeedUnit() {
        return speedUnit;
    }
}
