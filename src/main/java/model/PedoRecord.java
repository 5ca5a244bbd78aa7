package model;

/** One hour of the band's step history: hour of day, steps, distance (km), calories and the hour's time. */
public class PedoRecord {
    public int hour;
    public int steps;
    public float distance;
    public int calories;
    public long timeMillis;

    public PedoRecord(int hour, int steps, float distance, int calories) {
        this.hour = hour;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public PedoRecord(int hour, int steps, float distance, int calories, long timeMillis) {
        this(hour, steps, distance, calories);
        this.timeMillis = timeMillis;
    }
}
