package model;

/** One heart-rate sample of an exercise: seconds into the exercise and heart rate. */
public class HrmRecord {
    public int time;
    public int ppg;

    public HrmRecord(int time, int ppg) {
        this.time = time;
        this.ppg = ppg;
    }
}
