package model;

/** One exercise sample of older bands: seconds into the exercise, heart rate and altitude. */
public class AltitudeAndPpgSample {
    public int time;
    public int ppg;
    public int altitude;

    public AltitudeAndPpgSample(int time, int ppg, int altitude) {
        this.time = time;
        this.ppg = ppg;
        this.altitude = altitude;
    }
}
