package model;

/** One reading of the band's heart-rate history: hour, minute, heart rate, stress and its time. */
public class HourItem {
    public int hour;
    public int minute;
    public int hrm;
    public int stress;
    public long timeMillis;

    public HourItem(int hour, int minute, int hrm, int stress) {
        this.hour = hour;
        this.minute = minute;
        this.hrm = hrm;
        this.stress = stress;
    }

    public HourItem(int hour, int hrm, long timeMillis) {
        this.hour = hour;
        this.hrm = hrm;
        this.timeMillis = timeMillis;
    }
}
