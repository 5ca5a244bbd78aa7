package model;

/** One altitude sample of an exercise: seconds into the exercise and altitude (m). */
public class AltitudeRecord {
    public int time;
    public int altitude;

    public AltitudeRecord(int time, int altitude) {
        this.time = time;
        this.altitude = altitude;
    }
}
