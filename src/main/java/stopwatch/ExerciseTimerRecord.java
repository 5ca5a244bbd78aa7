package stopwatch;

/** The bike stopwatch: start and stop times, and the time it was paused at (0 when running). */
public class ExerciseTimerRecord {
    public long startTime;
    public long stopTime;
    public long pauseTime;
    public boolean isPause;
    /** Set while the riding screen's stopwatch is counting; not stored. */
    public transient boolean running;

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    /** Pauses at the given time, or resumes with 0. */
    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
        this.isPause = pauseTime != 0;
    }
}
