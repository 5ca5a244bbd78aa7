package model;

import java.util.List;

/** A synced exercise: its figures, its id and start/end times, and its sample lists. */
public class ExerciseSummary extends ExerciseRecord {
    public int exerciseId;
    public long startTime;
    public long endTime;
    /** Time, heart rate and altitude samples (older bands). */
    public List<AltitudeAndPpgSample> sampleList;
    /** Heart-rate samples (newer bands). */
    public List<HrmRecord> hrmList;
    /** Altitude samples (newer bands). */
    public List<AltitudeRecord> altitudeList;

    public ExerciseSummary() {
    }

    public ExerciseSummary(int step, float distance, int calorie, float speed, int time, int altitude) {
        super(step, distance, calorie, speed, time, altitude);
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSampleList(List<AltitudeAndPpgSample> sampleList) {
        this.sampleList = sampleList;
    }

    public void setHrmList(List<HrmRecord> hrmList) {
        this.hrmList = hrmList;
    }

    public void setAltitudeList(List<AltitudeRecord> altitudeList) {
        this.altitudeList = altitudeList;
    }

    @Override
    public String toString() {
        return "ExerciseSummary{id=" + exerciseId + ", startTime=" + startTime + ", endTime=" + endTime + ", " + super.toString() + "}";
    }
}
