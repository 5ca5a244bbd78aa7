package app.band;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.alronor.mwb300.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and time texts: the database's time stamps, clocks, dates and exercise durations (minutes). */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** The database form, "yyyy-MM-dd HH:mm:ss". */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** An exercise's start time and distance (km), "yyyy-MM-dd HH:mm:ss, 1.25 km". */
    public static String format(long startTime, float distance) {
        return format(new Date(startTime)) + ", " + String.format(Locale.US, "%.2f", distance) + " km";
    }

    /** A time of day given in minutes after midnight, in the phone's 12/24-hour style. */
    public static String format(Context context, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    /** Minutes after midnight as "HH:mm". */
    public static String toTimeText(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** Minutes after midnight as {hour, minute}, the hour wrapped to 0-23. */
    public static int[] toHourMinute(int minutes) {
        return new int[] {minutes / 60 % 24, minutes % 60};
    }

    /** The date of a time stamp, "yyyy.MM.dd". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The clock of a time stamp, "HH:mm". */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The clock an exercise ended: its start plus its minutes. */
    public static String formatEndTime(Context context, long startTime, int minutes) {
        return formatTime(getEndTime(startTime, minutes));
    }

    /** The time stamp an exercise ended: its start plus its minutes. */
    public static long getEndTime(long startTime, int minutes) {
        return startTime + minutes * 60000L;
    }

    /** Minutes as "HH:MM". */
    public static String formatDuration(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Minutes as "HH:MM", in the app's hour_minute form. */
    public static String formatDuration(Context context, int minutes) {
        return context.getString(R.string.hour_minute, minutes / 60, minutes % 60);
    }

    /**
     * Minutes with units, "HH<hour unit> MM<minute unit>" from 60 minutes up and "MM<minute unit>"
     * below (the styled duration of the exercise rows).
     */
    public static String formatMinutesText(Context context, int minutes) {
        String minuteText = String.format(Locale.US, "%02d", minutes % 60) + context.getString(R.string.minute);
        if (minutes < 60) {
            return minuteText;
        }
        return String.format(Locale.US, "%02d", minutes / 60) + context.getString(R.string.time) + " " + minuteText;
    }

    /** A goal time given as minutes text. */
    public static String formatGoalTime(Context context, String minutes) {
        return formatMinutesText(context, Integer.parseInt(minutes));
    }

    /** The short name of a Calendar day of the week (1 = Sunday). */
    public static String getDayOfWeekName(Context context, int dayOfWeek) {
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[dayOfWeek];
    }

    /** Today's date with the day of the week, as the measurement screens show it. */
    public static String getDateText(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
    }
}
