package app.data;

/** Today's totals from the band: steps, distance (km), calories (kcal) and the live heart rate. */
public class DailySummary {
    public int step;
    public float distance;
    public int calorie;
    public int heartRate;

    public void setStep(int step) {
        this.step = step;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "DailySummary{step=" + step + ", distance=" + distance + ", calorie=" + calorie + ", heartRate=" + heartRate + "}";
    }
}
