package model;

/** The units sent to the band: 1 metric, 2 imperial, for distance, height, speed and weight. */
public class UnitSettingRequest {
    public int distanceUnit;
    public int heightUnit;
    public int speedUnit;
    public int weightUnit;

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getSpeedUnit() {
        return speedUnit;
    }

    public int getWeightUnit() {
        return weightUnit;
    }
}
