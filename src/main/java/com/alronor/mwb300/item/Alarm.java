/*
 * Wraps one epoch-millisecond timestamp and splits it into calendar fields on demand. Each getter
 * builds a fresh Calendar from the stored value, so nothing derived is cached and every result
 * follows the device's default time zone at the moment of the call.
 */
package com.alronor.mwb300.item;

import java.util.Calendar;

public class Alarm {
    private long timeMs;

    public Alarm(long timeMs) {
        this.timeMs = timeMs;
    }

    public int getDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMs());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMs());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMs());
        return calendar.get(Calendar.MINUTE);
    }

    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMs());
        // Calendar.MONTH counts from zero, so an alarm set in March returns 2, not 3.
        return calendar.get(Calendar.MONTH);
    }

    public long getTimeMs() {
        return this.timeMs;
    }

    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMs());
        return calendar.get(Calendar.YEAR);
    }
}
