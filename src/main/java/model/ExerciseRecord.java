package model;

import java.io.Serializable;

/**
 * One exercise's figures as the band reports them (live and at the stop), also saved per mode
 * as JSON: steps, distance (km), calories (kcal), speed (km/h), time (s) and altitude (m).
 */
public class ExerciseRecord implements Serializable {
    public int step;
    public float distance;
    public int calorie;
    public float speed;
    public int time;
    public int altitude;
    public int restTime;
    public int totalRestTime;
    /** 0: show the stored time; otherwise the time since the exercise started. */
    public int status;
    public int mode;
    public int heartRate;

    public ExerciseRecord() {
    }

    public ExerciseRecord(int step, float distance, int calorie, float speed, int time, int altitude) {
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.speed = speed;
        this.time = time;
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        return "ExerciseRecord{step=" + step + ", distance=" + distance + ", calorie=" + calorie + ", speed=" + speed
                + ", time=" + time + ", altitude=" + altitude + ", restTime=" + restTime + ", totalRestTime=" + totalRestTime
                + ", status=" + status + ", mode=" + mode + ", heartRate=" + heartRate + "}";
    }
}
