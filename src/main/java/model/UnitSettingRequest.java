package model;

/** Unit choices, 1 metric and 2 imperial: distance, height and weight go to the band; speed is not sent. */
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
