package model;

/**
 * A night's sleep from the band: start and end (wake-up) times, the hour it was read, the totals
 * (minutes), condition and sleep index. As an hourly row (SleepRecord) it also carries the hour's
 * time, deep and light minutes.
 */
public class SleepDataRecord {
    public long startTime;
    /** Wake-up time. */
    public long endTime;
    public long hourTime;
    /** When the record was received or measured. */
    public long measureTime;
    public int hour;
    public int totalTime;
    public int totalDeepTime;
    public int totalLightTime;
    public int deep;
    public int light;
    public int condition;
    public int sleepIndex;

    public SleepDataRecord() {
    }

    public SleepDataRecord(long startTime, int hour, int totalTime, int totalDeepTime, int totalLightTime, int condition, int sleepIndex) {
        this.startTime = startTime;
        this.hour = hour;
        this.totalTime = totalTime;
        this.totalDeepTime = totalDeepTime;
        this.totalLightTime = totalLightTime;
        this.condition = condition;
        this.sleepIndex = sleepIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHourTime(long hourTime) {
        this.hourTime = hourTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalDeepTime(int totalDeepTime) {
        this.totalDeepTime = totalDeepTime;
    }

    public void setTotalLightTime(int totalLightTime) {
        this.totalLightTime = totalLightTime;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public void setLight(int light) {
        this.light = light;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{startTime=" + startTime + ", endTime=" + endTime + ", hourTime=" + hourTime + ", measureTime=" + measureTime
                + ", hour=" + hour + ", totalTime=" + totalTime + ", totalDeepTime=" + totalDeepTime + ", totalLightTime=" + totalLightTime
                + ", deep=" + deep + ", light=" + light + ", condition=" + condition + ", sleepIndex=" + sleepIndex + "}";
    }
}
