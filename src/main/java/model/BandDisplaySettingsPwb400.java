package model;

/** The exercise display of the PWB_400 band: heart rate instead of time and steps. */
public class BandDisplaySettingsPwb400 extends BandDisplaySettings {
    private final boolean heartRate;

    public BandDisplaySettingsPwb400(boolean heartRate, boolean distance, boolean calorie, boolean speed, boolean altitude) {
        super(false, false, distance, calorie, speed, altitude);
        this.heartRate = heartRate;
    }

    public boolean isHeartRateShown() {
        return heartRate;
    }
}
