/*
 * Stores a band's hourly step, heart rate and stress, blood pressure and sleep readings, plus
 * exercise history and route points, in SQLite, building every statement as SQL text, and reads
 * them back as chart lists. The gap-fill methods parse a reading's time, find the newest stored
 * minute row, add zero rows for each missing whole hour, and then hand the reading to the per-hour
 * methods. Those look up rows in the same hour and either overwrite them or insert a new one,
 * running the statements through execBatch in one transaction. Reads build four cursors per kind
 * for positions 0 to 3 (hour, daily, weekly, monthly): hour rows come per minute, daily rows group
 * the hour table by day, and weekly and monthly rows aggregate the daily query used as a subquery.
 * The get methods turn those cursors into item lists and keep them in static fields until prepare
 * or release clears them, and most methods are static synchronized, so they serialize on the class
 * lock.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.alronor.mwb300.item.CommonItem;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.item.ExerciseLocationItem;
import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanBPListItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanListItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.item.UrbanPPGListItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.item.UrbanSleepItem;
import com.alronor.mwb300.item.UrbanSleepListItem;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static members, including the cached chart lists near the end, so every caller shares
 * one cache and one lock.
 */
public abstract class UrbanDbUtil {

    /**
     * Week number column for the daily and weekly selects; SQLite's %W gives 00 to 53 with weeks
     * beginning on Monday, so rows from one Monday through the next Sunday share one value.
     */
    public static java.lang.String weekSelect = "strftime('%W', timestemp) as week";
    /**
     * Same week expression without the alias, used in GROUP BY; buildDateGroupColumns also derives
     * a year part from it by swapping %W for %Y.
     */
    public static java.lang.String weekGroup = "strftime('%W', timestemp) ";

    static {
        // Weeks starting on Sunday are shifted by one day so that SQLite's %W matches the locale.
        Calendar calendar = Calendar.getInstance();
        // Static initializers run in source order, so this block must stay above the column arrays
        // that copy weekSelect; placed below them, those arrays would keep the Monday form. With
        // the shift, a Sunday row is read as the following Monday, so Sunday through Saturday
        // share one %W number.
        if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            weekSelect = "strftime('%W', datetime(timestemp, '+1 days')) as week";
            weekGroup = "strftime('%W', datetime(timestemp, '+1 days'))";
        }
    }

    /**
     * Each strftime part comes back as zero-padded text such as 09, which queryLastRowCalendar
     * parses with Integer.valueOf; grouped by position 0, the arrays give one row per stored
     * minute. The hour arrays for the other kinds follow the same layout with their own value
     * columns.
     */
    public static final String[] urbanHourColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day", 
            "strftime('%H', timestemp) AS hour", "strftime('%M', timestemp) AS minute", "step", "distance", "calories", "timestemp"
    };

    /**
     * HOUR by minutely savedTime hrm and stress
     */
    public static final String[] ppgHourColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            "strftime('%H', timestemp) AS hour", "strftime('%M', timestemp) AS minute", "hrm", "stress",
            "timestemp"
    };

    /**
     * HOUR by minutely savedTime sbp and dbp
     */
    public static final String[] bpHourColumns = {"strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            "strftime('%H', timestemp) AS hour", "strftime('%M', timestemp) AS minute", "sbp", "dbp",
            "timestemp"
    };

    /**
     * HOUR by minutely savedTime sleep_id, sleep_hour, start_sleep_time, end_sleep_time, total_sleep, total_deep,
     * total_light, hour_deep, hour_light
     */
    public static final String[] sleepHourColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            "strftime('%H', timestemp) AS hour", "strftime('%M', timestemp) AS minute",
            "sleep_id", "sleep_hour", "start_sleep_time", "end_sleep_time", "total_sleep", "total_deep",
            "total_light", "hour_deep", "hour_light", "timestemp"
    };

    /**
     * DAILY by day savedTime step, distance, calorie
     */
    public static final String[] urbanDailyColumns = {
            weekSelect, "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            " sum(step) AS step", " sum(distance) AS distance", "sum(calories) AS calories", "timestemp"
    };

    /**
     * DAILY by day savedTime hrm and stress
     */
    public static final String[] ppgDailyColumns = {
            weekSelect, "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month",
            "strftime('%d', timestemp) AS day", " (case when count(nullif(hrm, 0)) is 0 then 0 else sum(hrm) / count(nullif(hrm, 0)) end) AS hrm",
            "stress", "timestemp"
    };

    /**
     * DAILY by day savedTime sbp and dbp
     */
    public static final String[] bpDailyColumns = {
            weekSelect, "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month",
            "strftime('%d', timestemp) AS day", " (case when count(nullif(sbp, 0)) is 0 then 0 else sum(sbp) / count(nullif(sbp, 0)) end) AS sbp",
            " (case when count(nullif(dbp, 0)) is 0 then 0 else sum(dbp) / count(nullif(dbp, 0)) end) AS dbp",
            "timestemp"
    };

    /**
     * DAILY by day savedTime sleep_id and summed deep and light sleep
     */
    public static final String[] sleepDailyColumns = {
            weekSelect, "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month",
            "strftime('%d', timestemp) AS day", "sleep_id", " (sum(hour_deep + hour_light)) AS total_sleep",
            " sum(hour_deep) AS total_deep", " sum(hour_light) AS total_light"
    };

    /**
     * WEEKLY Average by week savedTime of year and month
     */
    public static final String[] urbanWeeklyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            weekSelect, " avg(case when step > 100 then step end) AS step", " avg(distance) AS distance",
            " avg(case when calories > 3 then calories end) AS calories", "timestemp"
    };

    /**
     * WEEKLY Average by week savedTime of year and month
     */
    public static final String[] ppgWeeklyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            weekSelect, " (case when count(nullif(hrm, 0)) is 0 then 0 else sum(hrm) / count(nullif(hrm, 0)) end) AS hrm", " avg(stress) AS stress",
            "timestemp"
    };

    /**
     * WEEKLY Average by week savedTime of year and month
     */
    public static final String[] bpWeeklyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            weekSelect, " (case when count(nullif(sbp, 0)) is 0 then 0 else sum(sbp) / count(nullif(sbp, 0)) end) AS sbp", " avg(dbp) AS dbp",
            "timestemp"
    };

    /**
     * WEEKLY Average sleep by week savedTime
     */
    public static final String[] sleepWeeklyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", "strftime('%d', timestemp) AS day",
            weekSelect, " (cast(avg(total_deep) AS integer) + cast(avg(total_light) AS integer)) AS total_sleep",
            " cast(avg(total_deep) AS integer) AS total_deep", " cast(avg(total_light) AS integer) AS total_light", "timestemp"
    };

    /**
     * MONTHLY Average by month savedTime of year
     */
    public static final String[] urbanMonthlyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", " avg(case when step > 100 then step end) AS step",
            " avg(distance) AS distance", " avg(case when calories > 3 then calories end) AS calories", "timestemp"
    };

    /**
     * MONTHLY Average by month savedTime of year
     */
    public static final String[] ppgMonthlyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month",
            " (case when count(nullif(hrm, 0)) is 0 then 0 else sum(hrm) / count(nullif(hrm, 0)) end) AS hrm", " avg(stress) AS stress", "timestemp"
    };

    /**
     * MONTHLY Average by month savedTime of year
     */
    public static final String[] bpMonthlyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month",
            " (case when count(nullif(sbp, 0)) is 0 then 0 else sum(sbp) / count(nullif(sbp, 0)) end) AS sbp", " avg(dbp) AS dbp",
            "timestemp"
    };

    /**
     * MONTHLY Average by month savedTime of year
     */
    public static final String[] sleepMonthlyColumns = {
            "strftime('%Y', timestemp) AS year", "strftime('%m', timestemp) AS month", " avg(total_sleep) AS total_sleep",
            " avg(total_deep) AS total_deep", " avg(total_light) AS total_light", "timestemp"
    };

    /**
     * EXERCISE HISTORY all.
     */
    public static final String[] exerciseHistoryColumns = {
            "_id", "mode", "goal_info","appstart" ,"lock", "goal", "step", "hrm", "distance", "speed", "calories",
            "altitude", "time", "image_url", "history_hrm", "history_altitude", "history_start_time",
            "history_end_time", "timestemp", "rest_time", "zoom"
    };

    /**
     * EXERCISE location columns per mode.
     */
    public static final String[] walkLocationColumns = {"_id", "latitude", "longitude"};
    /**
     * The four location arrays are identical; queryExerciseLocations picks one by mode, and
     * getLatLngList reads latitude and longitude from the result by name.
     */
    public static final String[] runLocationColumns = {"_id", "latitude", "longitude"};
    public static final String[] hikeLocationColumns = {"_id", "latitude", "longitude"};
    public static final String[] bikeLocationColumns = {"_id", "latitude", "longitude"};


    /**
     * Returns the date of the latest row of the given table, or null if it has none.
     */
    public static synchronized Calendar queryLastRowCalendar(Context context, String[] columns, String table) {
        // Works for any table whose columns supply year, month, day, hour and minute aliases, as
        // the hour column arrays do.
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        // Grouping by minute, ordering by epoch seconds descending and limiting to 1 picks the
        // newest stored minute; of rows at 09:10 and 11:45 it returns 11:45.
        String query = builder.buildQuery(columns, null, buildDateGroupColumns(0), null, buildOrderClause("DESC", 0), "1");
        AppLog.log("query : " + query, 4);
        Cursor cursor = db.rawQuery(query, null);
        Calendar calendar = null;
        try {
            // An empty table leaves calendar null, which the gap-fill methods take as meaning
            // there is no earlier data.
            if (cursor != null && cursor.getCount() > 0) {
                AppLog.log("count : " + cursor.getCount(), 4);
                calendar = Calendar.getInstance();
                cursor.moveToFirst();

                // Parse failures and missing columns throw here and are caught below, where they
                // are only printed.
                int year = Integer.valueOf(cursor.getString(cursor.getColumnIndex("year")));
                int month = Integer.valueOf(cursor.getString(cursor.getColumnIndex("month")));
                int day = Integer.valueOf(cursor.getString(cursor.getColumnIndex("day")));
                int hour = Integer.valueOf(cursor.getString(cursor.getColumnIndex("hour")));
                int minute = Integer.valueOf(cursor.getString(cursor.getColumnIndex("minute")));

                AppLog.log("getLastRowCalendar : " + year + ", " + month + ", " + day + ", " + hour + ", " + minute, 4);

                // Calendar months are zero-based, so month 03 from SQLite becomes 2; seconds and
                // milliseconds are cleared so callers compare whole minutes.
                calendar.set(year, month - 1, day, hour, minute, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return calendar;

    }

    /**
     * Builds the order by clause for hour, daily, weekly or monthly position.
     */
    public static synchronized String buildOrderClause(String startTime, int position) {
        StringBuilder builder = new StringBuilder();
        // Position 0 orders by epoch seconds, 1 and 3 by year only, and 2 by year, month and day;
        // buildOrderClause("DESC", 0) yields strftime('%s', timestemp) DESC. Any other position
        // leaves only a space and the direction.
        switch (position) {
            case 0:
                String hour = joinColumns(new String[] {"strftime('%s', timestemp)"});
                builder.append(hour);
                break;
            case 1:
                String daily = joinColumns(new String[] {"strftime('%Y', timestemp)"});
                builder.append(daily);
                break;
            case 2:
                String weekly = joinColumns(new String[] {"strftime('%Y', timestemp)", "strftime('%m', timestemp)",
                        "strftime('%d', timestemp)"});
                builder.append(weekly);
                break;
            case 3:
                String monthly = joinColumns(new String[] {"strftime('%Y', timestemp)"});
                builder.append(monthly);
                break;
            default:
                break;
        }
        builder.append(" ").append(startTime);

        return builder.toString();
    }

    /**
     * Both values go into the statement as integer text; buildImageCleanupQuery selects only rows
     * whose lock is not 1.
     */
    public static synchronized String buildLockUpdate(int id, int lockState) {
        return "update ExerciseHistory set lock = " + lockState + " where _id=" + id + ";";
    }

    /**
     * Builds a column assignment; returns null for an unknown sum method.
     */
    public static synchronized String buildAssignment(int mode, String columnName, Number value,
                                                      int sumMethod) {
        // Mode 0 always writes the plain value, whatever sumMethod says; otherwise sumMethod 0
        // adds to the stored value, 1 averages with it and 2 overwrites. For column hrm and value
        // 70, mode 1 with method 0 gives hrm = hrm + 70, and with method 1 gives hrm = (hrm + 70)
        // / 2.
        StringBuilder builder = null;
        if (mode == 0) {
            builder = new StringBuilder();
            builder.append(columnName).append(" = ").append(value);
        } else if (sumMethod == 0) {
            builder = new StringBuilder();
            builder.append(columnName).append(" = ").append(columnName).append(" + ").append(value);
        } else if (sumMethod == 1) {
            builder = new StringBuilder();
            // When the column holds integers, SQLite's division truncates, so a stored 71 and a
            // value of 80 give 75.
            builder.append(columnName).append(" = (").append(columnName).append(" + ").append(value).append(") / 2");
        } else if (sumMethod == 2) {
            builder = new StringBuilder();
            builder.append(columnName).append(" = ").append(value);
        } else {
            // A null result appended to a StringBuilder becomes the text null; the callers in this
            // class pass only methods 0 to 2.
            return null;
        }

        return builder.toString();
    }

    /**
     * Gets raw sql. this method for update function.
     */
    public static synchronized String buildPpgUpdate(UrbanPPGItem urban, String table,
                                                     int updateId) {
        // Every assignment here uses mode 0, so hrm and stress are overwritten with the item's
        // values rather than summed or averaged.
        StringBuilder updateBuilder = new StringBuilder();
        updateBuilder.append("update ").append(table).append(" set ");
        updateBuilder.append(buildAssignment(0, "hrm", urban.getHrm(), 2)).append(", ");
        updateBuilder.append(buildAssignment(0, "stress", urban.getStress(), 1)).append(", ");
        // The date goes through quote, which wraps it in single quotes and doubles any embedded
        // quote.
        updateBuilder.append("timestemp = ").append(quote(urban.getDate())).append(" ")
                .append("where _id=").append(updateId).append(";");
        AppLog.log(updateBuilder.toString(), 1);

        return updateBuilder.toString();
    }

    /**
     * Gets raw sql. this method for update function.
     */
    public static synchronized String buildUrbanUpdate(UrbanItem urban, String table, int updateId) {
        // Mode 0 makes sumMethod 0 irrelevant, so step, distance and calories are replaced, not
        // added; a stored 300 steps updated with 120 becomes 120.
        StringBuilder builder = new StringBuilder();
        builder.append("update ").append(table).append(" set ");
        builder.append(buildAssignment(0, "step", urban.getStep(), 0)).append(", ");
        builder.append(buildAssignment(0, "distance", urban.getDistance(), 0)).append(", ");
        builder.append(buildAssignment(0, "calories", urban.getCalories(), 0)).append(", ");
        builder.append("timestemp = ").append(quote(urban.getDate())).append(" ").append("where _id=").append(updateId).append(";");
        AppLog.log(builder.toString(), 1);

        return builder.toString();
    }

    /**
     * Gets raw sql. this method for update function.
     */
    public static synchronized String buildSleepUpdate(UrbanSleepHourItem sleep, String table,
                                                       int condition, Integer deleteId) {
        // Condition 0 targets an hour row and keeps the item's own date; any other condition
        // targets a daily row, whose timestemp becomes the start sleep time, matching what
        // buildSleepDailyInsert writes and what findDuplicateSleepDaily searches for.
        String date = sleep.getDate();

        // The start sleep time is read as epoch milliseconds by Calendar.setTimeInMillis; zero
        // means none and keeps the item's date.
        if (condition != 0 && sleep.getStartSleepTime() != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sleep.getStartSleepTime());
            date = TimeFormatter.format(calendar.getTime());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("update ").append(table).append(" set ");
        // Condition is passed as the mode, and the non-zero branches use method 2, so every
        // assignment this method builds overwrites its column; the split branches only change the
        // method number.
        builder.append(buildAssignment(condition, "sleep_hour", sleep.getSleepHour(), 2)).append(", ");

        if (condition == 0) {
            builder.append(buildAssignment(condition, "total_sleep", sleep.getTotalSleep(), 0)).append(", ");
            builder.append(buildAssignment(condition, "start_sleep_time", sleep.getStartSleepTime(), 0)).append(", ");
        } else {
            builder.append(buildAssignment(condition, "total_sleep", sleep.getTotalSleep(), 2)).append(", ");
            builder.append(buildAssignment(condition, "start_sleep_time", sleep.getStartSleepTime(), 2)).append(", ");
        }

        if (condition == 0) {
            builder.append(buildAssignment(condition, "end_sleep_time", sleep.getEndSleepTime(), 0)).append(", ");
            builder.append(buildAssignment(condition, "total_deep", sleep.getTotalDeep(), 0)).append(", ");
            builder.append(buildAssignment(condition, "total_light", sleep.getTotalLight(), 0)).append(", ");
        } else {
            builder.append(buildAssignment(condition, "end_sleep_time", sleep.getEndSleepTime(), 2)).append(", ");
            builder.append(buildAssignment(condition, "total_deep", sleep.getTotalDeep(), 2)).append(", ");
            builder.append(buildAssignment(condition, "total_light", sleep.getTotalLight(), 2)).append(", ");
        }

        builder.append(buildAssignment(condition, "hour_deep", sleep.getHourDeep(), 2)).append(", ");
        builder.append(buildAssignment(condition, "hour_light", sleep.getHourLight(), 2)).append(", ");
        // The target row comes from deleteId, which is unboxed here, so a null value throws
        // NullPointerException.
        builder.append("timestemp = ").append(quote(date)).append(" ").append("where _id=").append(deleteId.intValue()).append(";");

        AppLog.log(builder.toString(), 1);

        return builder.toString();
    }

    /**
     * Checks whether the latest sleep hour row has a start sleep time.
     */
    public static boolean hasStartSleepTime(Context context, String[] columns) {
        // Reads the newest minute row of UrbanSleepHour the same way queryLastRowCalendar does, so
        // columns must include start_sleep_time.
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("UrbanSleepHour");
        String query = builder.buildQuery(columns, null, buildDateGroupColumns(0), null, buildOrderClause("DESC", 0), "1");
        AppLog.log("query : " + query, 4);
        Cursor cursor = db.rawQuery(query, null);
        boolean hasStartSleepTime = false;
        try {
            long startSleeptime= 0;
            if (cursor != null && cursor.getCount() > 0) {
                AppLog.log("count : " + cursor.getCount(), 4);
                cursor.moveToFirst();
                // insertSleepRecords calls this before running its batch, so it sees the row that
                // was newest before the current reading.
                startSleeptime = cursor.getLong(cursor.getColumnIndex("start_sleep_time"));
                AppLog.log("getLastRowCalendar :  startSleepTime = " + startSleeptime, 4);
            }

            // An empty table or a failed read leaves startSleeptime at 0 and returns false.
            if (startSleeptime != 0) hasStartSleepTime = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hasStartSleepTime;
    }

    public static synchronized boolean isDuplicateCheckId(Context context, String date) {
        // Both tables are searched, but only the first result, UrbanPPGHour rows in the same hour
        // as date, decides the answer; a stored row at 14:05 makes any time in the 14 o'clock hour
        // of that day a duplicate.
        String[] tables = new String[]{"UrbanPPGHour", "UrbanPPGDaily"};
        boolean duplicate = false;
        int[][] hourDailyIds = findDuplicateIds(context, date, tables);
        if (hourDailyIds[0] != null && hourDailyIds[0].length > 0) {
            duplicate = true;

        }
        AppLog.log("isDuplicateCheckID : " + duplicate, 4);
        return duplicate;
    }

    public static synchronized void insertExerciseHistory(final FragmentActivity context, final ExerciseHistoryItem item) {
        // Cleanup runs before the insert, so a history that already holds 30 or more rows first
        // loses one unlocked row and its image file.
        cleanupExerciseImages(context);

        synchronized (UrbanDbUtil.class) {
            try {
                final ArrayList<String> insertList = new ArrayList<>();
                insertList.add(buildExerciseHistoryInsert(item));
                // Only NullPointerException is caught here; a SQL failure inside execBatch rolls
                // the insert back and propagates to the caller.
                execBatch(context, insertList);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void setBpListByPosition(int position, UrbanBPListItem urbanBPListItem,
                                                        ArrayList<UrbanBPItem> filterList) {
        // Positions 0 to 3 match the cursor order of queryUrbanBpCursors; any other position
        // stores nothing.
        switch (position) {
            case 0:
                urbanBPListItem.setHourList(filterList);
                break;
            case 1:
                AppLog.log("::::[DAILY_POSTION]", 4);
                urbanBPListItem.setDailyList(filterList);
                break;
            case 2:
                urbanBPListItem.setWeeklyList(filterList);
                break;
            case 3:
                urbanBPListItem.setMonthlyList(filterList);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts urban data, first filling missing hours since the last row with empty rows.
     */
    public static synchronized void insertUrbanWithGapFill(Context context, UrbanItem item) {
        // The date must split into a dash-separated day and a colon-separated time with a space
        // between; otherwise an ArrayIndexOutOfBoundsException or NumberFormatException escapes
        // this method.
        String str[] = item.getDate().split(" ");
        String yyyyMMdd[] = str[0].split("-");
        String hhmmss[] = str[1].split(":");

        // 새로 들어온 데이터의 년, 월, 일, 시간
        int year = Integer.parseInt(yyyyMMdd[0]);
        // Calendar months are zero-based, so 07 becomes 6 for buildCalendar.
        int month = Integer.parseInt(yyyyMMdd[1]) - 1;
        int day = Integer.parseInt(yyyyMMdd[2]);
        int hour = Integer.parseInt(hhmmss[0]);

        AppLog.log("URBAN " + year + " , " + month + " , " + day + " , " + hour, 1);

        // The newest stored minute; null means the table is empty and no gap is filled.
        Calendar lastDBCal = queryLastRowCalendar(context, urbanHourColumns, "UrbanHour");

        if (lastDBCal != null) {
            // Truncating to the hour lets the loop step in whole hours from the last stored hour.
            lastDBCal.set(Calendar.MINUTE, 0);
            lastDBCal.set(Calendar.SECOND, 0);

            Calendar newCal = buildCalendar(year, month, day, hour);

            Date lastDBDate = lastDBCal.getTime();
            Date newDate = newCal.getTime();
            AppLog.log("Urban db date : " + TimeFormatter.format(lastDBDate) + ", new date : " + TimeFormatter.format(newDate), 1);
            long lastDBTimemillis = lastDBCal.getTimeInMillis();
            long newTimemillis = newCal.getTimeInMillis();
            AppLog.log("Urban lastDBTimemillis : " + lastDBTimemillis + ", newTimemillis : " +
                    newTimemillis, 1);

            // Zero rows fill each whole hour strictly between the two. With a last row at 10:40
            // and a new reading at 13:15, both become 10:00 and 13:00, the loop adds 11:00 and
            // 12:00, and it stops at 13:00. A reading in the same or an earlier hour fills
            // nothing.
            if (newTimemillis > lastDBTimemillis) {
                while (true) {
                    lastDBCal.add(Calendar.HOUR_OF_DAY, 1);
                    if ((lastDBCal.getTimeInMillis()) >= newTimemillis) {
                        break;

                    } else {
                        AppLog.log("Empty Urban data insert!!!", 1);
                        // The gap row passes the Calendar's locale-dependent WEEK_OF_YEAR and goes
                        // through insertUrbanHour, which overwrites any row already in that hour.
                        insertUrbanHour(context, new UrbanItem(0, 0f, 0, 0, lastDBCal.get(Calendar.WEEK_OF_YEAR),
                                TimeFormatter.format(lastDBCal.getTime())));
                    }
                }

            } else {
                AppLog.log("Empty Urban data is not need insert !!!", 1);
            }

        } else {
            AppLog.log("Urban DB no data!!!", 4);
        }

        // The reading itself is written last, through the same update-or-insert path.
        insertUrbanHour(context, item);
    }

    public static synchronized void setUrbanListByPosition(int position,
                                                           UrbanListItem urbanListItem, ArrayList<UrbanItem> filterList) {
        // Same position mapping as setBpListByPosition, matching the cursor order of
        // queryUrbanCursors.
        switch (position) {
            case 0:
                urbanListItem.setHourList(filterList);
                break;
            case 1:
                urbanListItem.setDailyList(filterList);
                break;
            case 2:
                urbanListItem.setWeeklyList(filterList);
                break;
            case 3:
                urbanListItem.setMonthlyList(filterList);
                break;
            default:
                break;
        }
    }

    public static synchronized void insertPpgWithGapFill(Context context, UrbanPPGItem item) {
        String str[] = item.getDate().split(" ");
        String yyyyMMdd[] = str[0].split("-");
        String hhmmss[] = str[1].split(":");

        // 새로 들어온 데이터의 년, 월, 일, 시간
        int year = Integer.parseInt(yyyyMMdd[0]);
        int month = Integer.parseInt(yyyyMMdd[1]) - 1;
        int day = Integer.parseInt(yyyyMMdd[2]);
        int hour = Integer.parseInt(hhmmss[0]);
        // The minute is parsed only for the log; the comparison below works in whole hours, as
        // with step data.
        int minute = Integer.parseInt(hhmmss[1]);

        AppLog.log("PPG " + year + " , " + month + " , " + day + " , " + hour + " , " + minute, 1);

        Calendar lastDBCal = queryLastRowCalendar(context, ppgHourColumns, "UrbanPPGHour");

        if (lastDBCal != null) {
            lastDBCal.set(Calendar.MINUTE, 0);
            lastDBCal.set(Calendar.SECOND, 0);

            Calendar newCal = buildCalendar(year, month, day, hour);

            Date lastDBDate = lastDBCal.getTime();
            Date newDate = newCal.getTime();
            AppLog.log("PPG db date : " + TimeFormatter.format(lastDBDate) + ", new date : " + TimeFormatter.format(newDate), 1);
            long lastDBTimemillis = lastDBCal.getTimeInMillis();
            long newTimemillis = newCal.getTimeInMillis();
            AppLog.log("PPG lastDBTimemillis : " + lastDBTimemillis + ", newTimemillis : " +
                    newTimemillis, 1);

            if (newTimemillis > lastDBTimemillis) {
                while (true) {
                    lastDBCal.add(Calendar.HOUR_OF_DAY, 1);
                    if ((lastDBCal.getTimeInMillis()) >= newTimemillis) {
                        break;

                    } else {
                        AppLog.log("Empty PPG data insert!!!", 1);
                        insertPpgHour(context, new UrbanPPGItem(0, 0, lastDBCal.get(Calendar.WEEK_OF_YEAR),
                                TimeFormatter.format(lastDBCal.getTime())));
                    }
                }

            } else {
                AppLog.log("Empty PPG data is not need insert !!!", 1);
                // Unlike the step and sleep paths, an older reading also fills forward, from the
                // hour after it up to but not including the newest stored hour. With the newest
                // row at 15:20 and a reading at 12:10, zero rows go in at 13:00 and 14:00 unless a
                // row is already there.
                while (true) {
                    newCal.add(Calendar.HOUR_OF_DAY, 1);
                    if ((newCal.getTimeInMillis()) >= lastDBTimemillis) {
                        break;

                    } else {
                        AppLog.log("Empty PPG data insert!!!", 1);
                        // The first hour that already has a UrbanPPGHour row ends the whole loop,
                        // so later hours are neither checked nor filled.
                        boolean isDuplicateCheckID = isDuplicateCheckId(context, TimeFormatter.format(newCal.getTime()));
                        if (isDuplicateCheckID) {
                            AppLog.log("PPG data is duplicated", 1);
                            break;

                        } else {
                            insertPpgHour(context, new UrbanPPGItem(0, 0, newCal.get(Calendar.WEEK_OF_YEAR),
                                    TimeFormatter.format(newCal.getTime())));
                        }
                    }
                }
            }

        } else {
            AppLog.log("Urban PPG DB no data!!!", 4);
        }

        // The reading is written last; if its hour already has a row, insertPpgHour overwrites
        // that row's hrm and stress.
        insertPpgHour(context, item);
    }

    public static synchronized void setPpgListByPosition(int position,
                                                         UrbanPPGListItem urbanPPGListItem, ArrayList<UrbanPPGItem> filterList) {
        // Same position mapping, matching the cursor order of queryUrbanPpgCursors.
        switch (position) {
            case 0:
                urbanPPGListItem.setHourList(filterList);
                break;
            case 1:
                urbanPPGListItem.setDailyList(filterList);
                break;
            case 2:
                urbanPPGListItem.setWeeklyList(filterList);
                break;
            case 3:
                urbanPPGListItem.setMonthlyList(filterList);
                break;
            default:
                break;
        }
    }

    /**
     * insert sleep data
     */
    public static synchronized void insertSleepWithGapFill(Context context, UrbanSleepHourItem sleep) {
        // Same date format rule as insertUrbanWithGapFill; the minute is used only in the log.
        String str[] = sleep.getDate().split(" ");
        String yyyyMMdd[] = str[0].split("-");
        String hhmmss[] = str[1].split(":");

        // 새로 들어온 데이터의 년, 월, 일, 시간
        int year = Integer.parseInt(yyyyMMdd[0]);
        int month = Integer.parseInt(yyyyMMdd[1]) - 1;
        int day = Integer.parseInt(yyyyMMdd[2]);
        int hour = Integer.parseInt(hhmmss[0]);
        int minute = Integer.parseInt(hhmmss[1]);

        AppLog.log("SLEEP " + year + " , " + (month + 1) + " , " + day + " , " + hour + " , " + minute, 1);

        Calendar lastDBCal = queryLastRowCalendar(context, sleepHourColumns, "UrbanSleepHour");

        if (lastDBCal != null) {
            lastDBCal.set(Calendar.MINUTE, 0);
            lastDBCal.set(Calendar.SECOND, 0);
            lastDBCal.set(Calendar.MILLISECOND, 0);

            Calendar newCal = Calendar.getInstance();
            // Built like buildCalendar, truncated to the hour with milliseconds cleared, so both
            // sides compare in whole hours.
            newCal.set(year, month, day, hour, 0, 0);
            newCal.set(Calendar.MILLISECOND, 0);

            Date lastDBDate = lastDBCal.getTime();
            Date newDate = newCal.getTime();

            AppLog.log("SLEEP db date : " + TimeFormatter.format(lastDBDate) + ", new date : " + TimeFormatter.format(newDate), 1);
            long lastDBTimemillis = lastDBCal.getTimeInMillis();
            long newTimemillis = newCal.getTimeInMillis();
            AppLog.log("SLEEP lastDBTimemillis : " + lastDBTimemillis + ", newTimemillis : " +
                    newTimemillis, 1);

            if (newTimemillis > lastDBTimemillis) {
                while (true) {
                    AppLog.log(">>>>>>>>>>>>>>", 4);
                    lastDBCal.add(Calendar.HOUR_OF_DAY, 1);
                    AppLog.log("Diff Date, db date : " + TimeFormatter.format(lastDBCal.getTime()) + ", new date : "
                            + TimeFormatter.format(newCal.getTime()), 1);
                    if ((lastDBCal.getTimeInMillis()) >= newTimemillis) {
                        break;

                    } else {
                        //add 0 sleep item to db
                        AppLog.log("Empty SLEEP data insert!!!", 1);
                        // Gap rows carry zeros, the gap's hour of day and its formatted time, and
                        // are flagged as empty sleep data so insertSleepRecords can choose whether
                        // the matching daily row is inserted or rewritten.
                        insertSleepRecords(context, new UrbanSleepHourItem(0, 0, 0, 0, 0, 0, 0
                                , lastDBCal.get(Calendar.HOUR_OF_DAY), TimeFormatter.format(lastDBCal.getTime())), true);
                    }
                }

            } else {
                AppLog.log("Empty SLEEP data is not need insert !!!", 1);
            }

        } else {
            AppLog.log("Urban SLEEP DB no data!!!", 4);
        }

        // The real reading goes last, with the empty flag false.
        insertSleepRecords(context, sleep, false);
    }

    public static synchronized void setSleepListByPosition(int position,
                                                           UrbanSleepListItem urbanSleepListItem, ArrayList<UrbanSleepHourItem> filterList) {
        // Same position mapping, matching the cursor order of querySleepCursors.
        switch (position) {
            case 0:
                urbanSleepListItem.setHourList(filterList);
                break;
            case 1:
                urbanSleepListItem.setDailyList(filterList);
                break;
            case 2:
                urbanSleepListItem.setWeeklyList(filterList);
                break;
            case 3:
                urbanSleepListItem.setMonthlyList(filterList);
                break;
            default:
                break;
        }
    }

    /**
     * Executes the given statements in one transaction, skipping empty ones.
     */
    public static synchronized void execBatch(Context context, ArrayList<String> insertList) {
        // All statements share one transaction. If any execSQL throws, endTransaction runs without
        // setTransactionSuccessful, every statement of the batch is rolled back, and the exception
        // reaches the caller.
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            for (String query : insertList) {
                // TextUtils.isEmpty skips both null and empty entries, so a list with nothing
                // usable commits an empty transaction.
                if (!TextUtils.isEmpty(query)) {
                    db.execSQL(query);
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes exercise history item and exercise picture
     */
    public static synchronized void deleteExerciseHistoryAndImage(final Context context,
                                                                  final String id, final String path) {
        final ArrayList<String> deleteList = new ArrayList<>();
        // The row is deleted first, in its own transaction, whatever then happens to the file.
        deleteList.add(deleteExerciseHistoryById(id));
        execBatch(context, deleteList);

        try {
            // A null path makes the File constructor throw NullPointerException, which the catch
            // below only logs.
            File file = new File(path);
            boolean result;
            String msg;
            if (file.exists()) {
                result = file.delete();
                msg = "Application able to delete the file and result is: " + result;
            } else {
                msg = "Application doesn't able to delete the file";
            }
            AppLog.log(msg, 1);
            AppLog.log("Delete Image Path : " + path, 1);

        } catch (Exception e) {
            AppLog.log("Exception while deleting file " + e.getMessage(), 1);
        }
    }

    public static synchronized void deleteExerciseLocations(final FragmentActivity context,
                                                            int mode) {
        try {
            final ArrayList<String> deleteList = new ArrayList<>();
            String selectTable = null;
            // Modes 0 to 3 are the walk, run, hike and bike tables; any other mode leaves the
            // batch empty, so nothing is deleted.
            switch (mode) {
                case 0:
                    selectTable = "ExerciseWalkLocation";
                    break;
                case 1:
                    selectTable = "ExerciseRunLocation";
                    break;
                case 2:
                    selectTable = "ExerciseHikeLocation";
                    break;
                case 3:
                    selectTable = "ExerciseBikeLocation";
                    break;
                default:
                    break;
            }

            // deleteFromTable has no WHERE clause, so every stored point of that mode is removed.
            if (selectTable != null) {
                deleteList.add(deleteFromTable(selectTable));
            }
            execBatch(context, deleteList);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void insertExerciseLocation(final Context context,
                                                           ExerciseLocationItem latLng, int mode) {
        try {
            final ArrayList<String> insertList = new ArrayList<>();
            String mTableLocation = null;
            // Same mode mapping as deleteExerciseLocations; an unknown mode inserts nothing.
            switch (mode) {
                case 0:
                    mTableLocation = "ExerciseWalkLocation";
                    break;
                case 1:
                    mTableLocation = "ExerciseRunLocation";
                    break;
                case 2:
                    mTableLocation = "ExerciseHikeLocation";
                    break;
                case 3:
                    mTableLocation = "ExerciseBikeLocation";
                    break;
                default:
                    break;
            }

            if (mTableLocation != null) {
                // Latitude and longitude are written as plain number text after a null id.
                insertList.add(buildLocationInsert(latLng, mTableLocation));
            }
            execBatch(context, insertList);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * ppg hour insert
     */
    public static synchronized void insertPpgHour(Context context, UrbanPPGItem item) {
        String[] tables = new String[]{"UrbanPPGHour"};
        // Looks only for rows in the same hour as the item's date; a reading at 14:25 finds rows
        // from 14:00 to 14:59 of that day.
        int[][] duplicationID = findDuplicateIds(context, item.getDate(), tables);

        try {
            final ArrayList<String> insertList = new ArrayList<>();
            // Each row found is rewritten with the item's values and date, so repeated readings in
            // one hour keep the last one instead of adding rows.
            if (duplicationID[0] != null && duplicationID[0].length != 0) {
                for (int i = 0; i < duplicationID[0].length; i++) {
                    AppLog.log("Hour DB UPDATE", 4);
                    insertList.add(buildPpgUpdate(item, tables[0], duplicationID[0][i]));
                }
            } else {
                AppLog.log("Hour DB INSERT, item.getDate() = " + item.getDate(), 4);
                insertList.add(buildPpgInsert(item, tables[0]));
            }

            execBatch(context, insertList);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates the sleep hour row and the matching sleep daily row.
     */
    public static synchronized void insertSleepRecords(Context context, UrbanSleepHourItem sleep, boolean isEmptySleepData) {
        String[] tables = new String[]{"UrbanSleepHour", "UrbanSleepDaily"};
        int[][] hourDuplicationID = findDuplicateIds(context, sleep.getDate(), tables);
        // The daily row id comes from findDuplicateSleepDaily, which matches the start sleep time
        // to the minute, or the day when that time is zero; -1 means no match.
        int mDailyDuplicationIndex = findDuplicateSleepDaily(context, sleep);

        try {
            ArrayList<String> insertList = new ArrayList<>();

            // Both lookups run before any statement executes, so they see the tables as they were
            // before this reading. When the hour already has rows, each is rewritten, and the
            // daily row is rewritten once per hour row.
            if (hourDuplicationID[0] != null && hourDuplicationID[0].length != 0) {
                for (int i = 0; i < hourDuplicationID[0].length; i++) {
                    AppLog.log("Sleep Hour DB UPDATE", 1);
                    insertList.add(buildSleepUpdate(sleep, tables[0], 0, hourDuplicationID[0][i]));
                    insertList.add(buildSleepUpdate(sleep, tables[1], 1, mDailyDuplicationIndex));
                }
            } else {
                AppLog.log("Sleep Hour DB INSERT", 4);
                // With no hour row, a new hour row is always inserted; the daily side then depends
                // on whether a daily row matched.
                insertList.add(buildSleepHourInsert(context, sleep, tables[0]));

                if (mDailyDuplicationIndex >= 0) {
                    if (isEmptySleepData) {
                        // For a gap row with a daily match, a newest hour row that has a start
                        // time leads to a new daily row; otherwise the matched daily row is
                        // rewritten.
                        boolean hasStartSleepTime = hasStartSleepTime(context, sleepHourColumns);
                        AppLog.log("hasStartSleepTime = " + hasStartSleepTime, 4);
                        if (hasStartSleepTime) {
                            AppLog.log("Sleep Daily DB INSERT && has starttime && emptyRecord",
                                    4);
                            insertList.add(buildSleepDailyInsert(context, sleep, tables[1]));

                        } else {
                            AppLog.log("Sleep Daily DB UPDATE && not starttime && emptyRecord",
                                    4);
                            insertList.add(buildSleepUpdate(sleep, tables[1], 1,
                                    mDailyDuplicationIndex));

                        }
                    } else {
                        AppLog.log("Sleep Daily DB UPDATE", 4);
                        insertList.add(buildSleepUpdate(sleep, tables[1], 1, mDailyDuplicationIndex));
                    }
                } else {
                    AppLog.log("Sleep Daily DB INSERT", 4);
                    // With no daily match, a new daily row is started from this hour's values.
                    insertList.add(buildSleepDailyInsert(context, sleep, tables[1]));
                }
            }

            // Any exception, including a SQL failure in the batch, is printed and swallowed here,
            // and the hour and daily statements succeed or fail together.
            execBatch(context, insertList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts or updates the urban hour row.
     */
    public static synchronized void insertUrbanHour(Context context, UrbanItem item) {
        String[] tables = new String[]{"UrbanHour"};
        // Same same-hour update-or-insert rule as insertPpgHour, applied to step, distance and
        // calories.
        int[][] duplicationID = findDuplicateIds(context, item.getDate(), tables);

        try {
            final ArrayList<String> insertList = new ArrayList<>();
            if (duplicationID[0] != null && duplicationID[0].length != 0) {
                for (int i = 0; i < duplicationID[0].length; i++) {
                    AppLog.log("Hour DB UPDATE", 4);
                    insertList.add(buildUrbanUpdate(item, tables[0], duplicationID[0][i]));
                }
            } else {
                AppLog.log("Hour DB INSERT", 4);
                insertList.add(buildUrbanInsert(item, tables[0]));
            }

            execBatch(context, insertList);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the exercise history.
     */
    public static synchronized Cursor queryExerciseHistory(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] columns = exerciseHistoryColumns;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("ExerciseHistory");
        // Ordered by epoch seconds ascending, oldest first; the caller owns the returned cursor
        // and must close it.
        String query = builder.buildQuery(columns, null, null, null,
                buildOrderClause("ASC", 0), null);
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Queries the exercise locations of the given mode.
     */
    public static synchronized Cursor queryExerciseLocations(Context context, int mode) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        String[] columns = {};
        String selectTable = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The mode picks both the table and the column array; an unknown mode sets no table and
        // leaves the columns empty.
        switch (mode) {
            case 0:
                columns = walkLocationColumns;
                selectTable = "ExerciseWalkLocation";
                builder.setTables(selectTable);
                break;
            case 1:
                columns = runLocationColumns;
                selectTable = "ExerciseRunLocation";
                builder.setTables(selectTable);
                break;
            case 2:
                columns = hikeLocationColumns;
                selectTable = "ExerciseHikeLocation";
                builder.setTables(selectTable);
                break;
            case 3:
                columns = bikeLocationColumns;
                selectTable = "ExerciseBikeLocation";
                builder.setTables(selectTable);
                break;
            default:
                break;
        }
        // No ORDER BY is given, so rows come back in the order SQLite reads them; getLatLngList
        // closes the cursor it gets from here.
        String query = builder.buildQuery(columns, null, null, null, null, null);
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Main database select bp query by 4 type query.
     */
    public static synchronized Cursor[] queryUrbanBpCursors(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        // Daily sbp and dbp each average only non-zero readings and are 0 when a day has none, so
        // 120, 0 and 130 give 125. Weekly and monthly rows work on those daily rows: sbp again
        // skips zero days, while dbp averages every day, zeros included.
        String[][] allColumns = new String[][] {
                bpHourColumns, bpDailyColumns, bpWeeklyColumns, bpMonthlyColumns
        };
        Cursor[] allCursors = new Cursor[allColumns.length];

        String query = null;
        String bpDailyQuery = null;

        // Position 1 must run before 2 and 3, since those read the daily query string saved there;
        // reordering allColumns would leave them without a table.
        for (int i = 0; i < allColumns.length; i++) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            // Hour
            if (i == 0) {
                builder.setTables("UrbanBPHour");
                // Grouping by minute gives one row per stored minute, ordered by time.
                query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                        null, buildOrderClause("ASC", i), null);
                AppLog.print("HOUR_POSTION : query : " + query);
                allCursors[i] = db.rawQuery(query, null);

            }
            // Daily, weekly, monthly
            else {
                if (i == 2 || i == 3) {
                    if (bpDailyQuery != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("(").append(bpDailyQuery).append(")");
                        // The daily query in parentheses becomes the FROM source, so weekly and
                        // monthly values are averages of daily values, not of raw hour rows; they
                        // group on the timestemp each daily row carries.
                        builder.setTables(sb.toString());
                    }

                    // Position 2 groups by the shifted year and week number and position 3 by year
                    // and month, both taken from those daily rows.
                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);

                } else {
                    builder.setTables("UrbanBPHour");
                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);
                    AppLog.trace(":::::일 쿼리 : " + query);
                    bpDailyQuery = query;
                }
                allCursors[i] = db.rawQuery(query, null);
                AppLog.print("DAILY_POSTION : query : " + query);
            }
        }
        // The four cursors stay open; the caller owns them, and readItems closes each one it
        // reads.
        return allCursors;
    }

    /**
     * Main database select urban query by 4 type query.
     */
    public static synchronized Cursor[] queryUrbanCursors(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        // Daily rows sum each day's steps, distance and calories. Weekly and monthly rows average
        // those daily sums, leaving days with 100 steps or fewer out of the step average and days
        // with 3 calories or fewer out of the calorie average; daily steps of 80, 5000 and 7000
        // give a weekly step of 6000. Distance averages every day.
        String[][] allColumns = new String[][] {
                urbanHourColumns, urbanDailyColumns, urbanWeeklyColumns, urbanMonthlyColumns
        };
        Cursor[] allCursors = new Cursor[allColumns.length];
        String query = null;
        String bpDailyQuery = null;

        for (int i = 0; i < allColumns.length; i++) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            // Hour
            if (i == 0) {
                builder.setTables("UrbanHour");
                query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                        null, buildOrderClause("ASC", i), null);
                AppLog.print("HOUR_POSTION : query : " + query);
                allCursors[i] = db.rawQuery(query, null);

            }
            // Daily, weekly, monthly
            else {
                // As in the blood pressure query, weekly and monthly read the saved daily query as
                // a subquery; bpDailyQuery holds the step daily query here.
                if (i == 2 || i == 3) {
                    if (bpDailyQuery != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("(").append(bpDailyQuery).append(")");
                        builder.setTables(sb.toString());
                    }

                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);

                } else {
                    builder.setTables("UrbanHour");
                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);
                    bpDailyQuery = query;
                }
                allCursors[i] = db.rawQuery(query, null);
                AppLog.print("DAILY_POSTION : query : " + query);
            }
        }
        return allCursors;
    }

    /**
     * Main database select ppg query by 4 type query.
     */
    public static synchronized Cursor[] queryUrbanPpgCursors(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        // Daily hrm averages only non-zero readings and is 0 when a day has none, so 0, 70 and 80
        // give 75. Daily stress is a bare column, so SQLite takes it from one row of the day.
        // Weekly and monthly average the daily rows, with hrm again skipping zero days and stress
        // averaging all of them.
        String[][] allColumns = new String[][] {
                ppgHourColumns, ppgDailyColumns, ppgWeeklyColumns, ppgMonthlyColumns
        };
        Cursor[] allCursors = new Cursor[allColumns.length];
        String query = null;
        String bpDailyQuery = null;

        for (int i = 0; i < allColumns.length; i++) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            // Hour
            if (i == 0) {
                builder.setTables("UrbanPPGHour");
                query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                        null, buildOrderClause("ASC", i), null);
                AppLog.print("HOUR_POSTION : query : " + query);
                allCursors[i] = db.rawQuery(query, null);

            }
            // Daily, weekly, monthly
            else {
                if (i == 2 || i == 3) {
                    if (bpDailyQuery != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("(").append(bpDailyQuery).append(")");
                        builder.setTables(sb.toString());
                    }

                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);

                } else {
                    builder.setTables("UrbanPPGHour");
                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i),
                            null, buildOrderClause("ASC", i), null);
                    bpDailyQuery = query;
                }
                allCursors[i] = db.rawQuery(query, null);
                AppLog.print("DAILY_POSTION : query : " + query);
            }
        }
        return allCursors;
    }

    /**
     * Main database select sleep query by 4 type query.
     * Daily rows are grouped by sleep day, shifting hours before the set sleep start time to the previous day.
     */
    public static synchronized Cursor[] querySleepCursors(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        String[][] allColumns = new String[][] {
                sleepHourColumns, sleepDailyColumns, sleepWeeklyColumns, sleepMonthlyColumns
        };
        Cursor[] allCursors = new Cursor[allColumns.length];
        String query = null;
        String dailySleepQuery = null;

        int sleepTime = 0;
        int wakeTime = 0;
        // Each setting is divided by 60 below to get a whole hour, so 1380 and 1410 both become
        // 23.
        int startSleepTime = BandPreferences.getIntSetting(context, "sleep_setting_start_time_key");
        int endSleepTime = BandPreferences.getIntSetting(context, "sleep_setting_end_time_key");
        AppLog.trace("startSleepTime = " + startSleepTime + ", endSleepTime = " + endSleepTime);
        AppLog.trace("startTextTime = " + TimeFormatter.toTimeText(startSleepTime)+ ", endTextTime = " + TimeFormatter.toTimeText(endSleepTime));

        sleepTime = startSleepTime/60;
        wakeTime =  endSleepTime/60;

        int resultDiff = wakeTime - sleepTime;// 예 4-23 = -19 , 9-23 = -14

        int result = 0;
        // Window length in hours from sleep to wake, wrapping past midnight: 23 and 7 give 24 - 16
        // = 8, 1 and 9 give 8, and equal hours give 0.
        if( sleepTime > wakeTime){
            result = 24 - Math.abs(resultDiff);
        }else{
            result = Math.abs(resultDiff);
        }
        // Keeps rows whose diff is 24, which is the start hour itself, or at most the window
        // length; SQLite resolves the diff alias inside WHERE.
        String diffparam = "diff == 24 OR "+result+" >= diff";

        // The daily query must be built at position 1 before positions 2 and 3 wrap it.
        for (int i = 0; i < allColumns.length; i++) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            // Hour
            if (i == 0) {
                builder.setTables("UrbanSleepHour");

                if (allColumns[i] != null) {
                    query = builder.buildQuery(allColumns[i], null, buildDateGroupColumns(i), null, buildOrderClause("ASC", i), null);
                    AppLog.print("HOUR_POSTION : query : " + query);
                    allCursors[i] = db.rawQuery(query, null);
                }
            }
            // Daily, weekly, monthly
            else {
                if (allColumns[i] != null) {
                    if (i == 2 || i == 3) {
                        if (dailySleepQuery != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("(").append(dailySleepQuery).append(")");
                            builder.setTables(sb.toString());
                        }

                        // Days whose summed deep and light sleep is 60 or less are left out of the
                        // weekly and monthly averages.
                        query = builder.buildQuery(allColumns[i], "total_sleep > 60", buildDateGroupColumns(i), null,
                                buildOrderClause("ASC", i), null);

                    } else {

                        StringBuilder param = new StringBuilder();
                        for (String column : sleepDailyColumns) {
                            param.append(column).append(", ");
                        }
                        // diff counts hours from the start hour to the row's hour: with a start of
                        // 23, hour 23 gives 24, hour 2 gives 3, hour 7 gives 8 and hour 8 gives 9.
                        // Rows before the start hour are moved to the previous day, so 23:00 and
                        // 02:00 of the next morning share one sleep day.
                        StringBuilder orverNightBuilder = param.append(" (CASE WHEN ").append(sleepTime).append(
                                " > cast(strftime('%H', timestemp) as INTEGER) THEN  DATETIME(timestemp,'-1 day') ELSE timestemp END) AS sleep_timestemp, ")
                                .append(" (CASE WHEN ")
                                .append(sleepTime)
                                .append(
                                " > cast(strftime('%H', timestemp) as INTEGER) THEN  DATETIME(timestemp,'-1 day') ELSE timestemp END) AS timestemp, ")
                                .append("(CASE WHEN ").append(sleepTime).append(" >= ").append("cast(strftime('%H', timestemp) as INTEGER) ")
                                .append("THEN 24-abs(").append(sleepTime).append(" - cast(strftime('%H', timestemp) as INTEGER)) ")
                                .append("ELSE abs(").append(sleepTime).append(" - cast(strftime('%H', timestemp) as INTEGER)) END) AS diff");

                        builder.setTables("UrbanSleepHour");
                        String dayOrder = joinColumns(new String[]{"strftime('%Y', timestemp)", "strftime('%m', timestemp)",
                                "strftime('%d', timestemp)",});

                        // Grouping uses the shifted sleep day; the shifted value is also exposed
                        // as timestemp, which the weekly and monthly subqueries and readItems
                        // read.
                        String sleepdaytime = joinColumns(new String[]{"strftime('%Y', sleep_timestemp)", "strftime('%m', sleep_timestemp)", "strftime('%d', sleep_timestemp)",});

                        // The whole select list goes in as a single column string, so buildQuery
                        // places it unchanged after SELECT.
                        query = builder.buildQuery(new String[]{String.valueOf(orverNightBuilder)}, diffparam,
                                sleepdaytime + " ", null, dayOrder + " " + "ASC", null);
                        dailySleepQuery = query;

                    }

                    // Each cursor is left open for the caller, as in the other query methods.
                    allCursors[i] = db.rawQuery(query, null);
                    AppLog.print("DAILY_POSTION : query : " + query);
                }
            }
        }

        return allCursors;
    }

    /**
     * columns list joining as param string.
     */
    public static synchronized String joinColumns(String[] cols) {
        // cols must not be null; an empty array gives an empty string, and {"a", "b"} gives a, b.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            builder.append(cols[i]);
            if (i < cols.length - 1)
                builder.append(", ");
        }

        return builder.toString();
    }

    /**
     * Builds the calendar at the start of the given hour.
     *
     * @param year  the year
     * @param month the month
     * @param day   the day
     * @param hour  the hour
     * @return the calendar
     */
    public static synchronized Calendar buildCalendar(int year, int month, int day, int hour) {
        Calendar newCal = Calendar.getInstance();
        // month is zero-based, as Calendar expects; the result uses the default time zone and is
        // truncated to the hour, so hour 14 gives 14:00:00.000 of that day.
        newCal.set(year, month, day, hour, 0);
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);

        return newCal;
    }

    /**
     * Specified table deleting query.
     *
     * @param table
     * @return String specified table deleting query.
     */
    public static synchronized String deleteFromTable(String table) {
        // The statement has no WHERE clause, so it empties the whole table.
        return "delete from ".concat(table);
    }

    /**
     * ExerciseHistory table delete id (query).
     *
     * @param id delete ID
     * @return String ExerciseHistory table delete id (query).
     */
    public static synchronized String deleteExerciseHistoryById(String id) {
        // id is pasted into the statement as given, inside parentheses.
        return "delete from ExerciseHistory where _id=(" + id + ");";
    }

    /**
     * Finds the ids in each table whose timestemp falls in the same hour (first table)
     * or the same day (second table) as the given date.
     *
     * @return int[][] ids per table, null entries where none were found.
     */
    public static synchronized int[][] findDuplicateIds(Context context, String prepareDate,
                                                        String[] tables) {
        // tables may hold one or two names: the first is matched by hour and the second by day,
        // and a third would have no where clause.
        int len = tables.length;

        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] keys = {"_id"};
        String quotedDate = quote(prepareDate);
        // Each clause compares strftime fields of the stored timestemp with those of the escaped
        // date; a date at 14:25 matches rows from 14:00 to 14:59 of that day in the first table,
        // and the whole day in the second.
        String[] where = {
                new StringBuilder()
                        .append("strftime('%Y', timestemp)=strftime('%Y',").append(quotedDate)
                        .append(") ").append("AND strftime('%m', timestemp)=strftime('%m',")
                        .append(quotedDate).append(") ")
                        .append("AND strftime('%d', timestemp)=strftime('%d',").append(quotedDate)
                        .append(") ").append("AND strftime('%H', timestemp)=strftime('%H',")
                        .append(quotedDate).append(")").toString(),
                new StringBuilder()
                        .append("strftime('%Y', timestemp)=strftime('%Y',").append(quotedDate)
                        .append(") ").append("AND strftime('%m', timestemp)=strftime('%m',")
                        .append(quotedDate).append(") ")
                        .append("AND strftime('%d', timestemp)=strftime('%d',").append(quotedDate)
                        .append(")").toString()
        };
        Cursor[] cursors = new Cursor[len];
        // Entries stay null for tables with no match, so callers check for null before reading the
        // length.
        int[][] duplicationID = new int[len][];

        for (int i = 0; i < len; i++) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(tables[i]);
            String query = builder.buildQuery(keys, where[i], null, null, null, null);
            cursors[i] = db.rawQuery(query, null);

            try {
                if (cursors[i] != null && cursors[i].getCount() > 0) {
                    duplicationID[i] = new int[cursors[i].getCount()];
                    cursors[i].moveToPosition(-1);
                    int j = 0;
                    while (cursors[i].moveToNext()) {
                        int id = cursors[i].getInt(cursors[i].getColumnIndex("_id"));
                        duplicationID[i][j] = id;

                        AppLog.log("hour, duplicate, id : " + id, 1);
                        j++;
                    }
                }
            } finally {
                if (cursors[i] != null) {
                    cursors[i].close();
                }
            }
        }

        return duplicationID;
    }

    /**
     * Finds the matching sleep daily row id.
     *
     * @return int the last matching id, or -1 if none.
     */
    public static synchronized int findDuplicateSleepDaily(Context context, UrbanSleepHourItem sleep) {
        int ret = -1;
        Calendar calendar = Calendar.getInstance();
        String date = sleep.getDate();

        String where = null;
        // With a start time, the daily row is matched to the minute of that start time, which is
        // the value buildSleepDailyInsert stores as timestemp; without one, any daily row on the
        // same day matches.
        if (sleep.getStartSleepTime() != 0) {
            calendar.setTimeInMillis(sleep.getStartSleepTime());
            date = TimeFormatter.format(calendar.getTime());

            String quotedDate = quote(date);
            where =  new StringBuilder()
                    .append("strftime('%Y', timestemp)=strftime('%Y',").append(quotedDate)
                    .append(") ").append("AND strftime('%m', timestemp)=strftime('%m',")
                    .append(quotedDate).append(") ")
                    .append("AND strftime('%d', timestemp)=strftime('%d',").append(quotedDate)
                    .append(") ").append("AND strftime('%H', timestemp)=strftime('%H',")
                    .append(quotedDate).append(") ").append("AND strftime('%M', timestemp)=strftime('%M',")
                    .append(quotedDate).append(")").toString();

        } else {
            String quotedDate = quote(date);
            where = new StringBuilder()

                    .append("strftime('%Y', timestemp)=strftime('%Y',").append(quotedDate)
                    .append(") ").append("AND strftime('%m', timestemp)=strftime('%m',")
                    .append(quotedDate).append(") ")
                    .append("AND strftime('%d', timestemp)=strftime('%d',").append(quotedDate)
                    .append(")").toString();
        }

        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] keys = {"_id"};
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("UrbanSleepDaily");
        String query = builder.buildQuery(keys, where, null, null, null, null);
        AppLog.log("query : " + query, 1);
        Cursor cursor = db.rawQuery(query, null);
        AppLog.log("count : " + cursor.getCount(), 1);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                // There is no ORDER BY, so when several rows match, the id of the last row the
                // cursor returns wins.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    ret = id;
                    AppLog.log("duplicate, id : " + id, 1);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Cleanup exercise images.
     *
     * @param context the context
     */
    public static synchronized void cleanupExerciseImages(final FragmentActivity context) {
        try {
            String query = null;
            SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("ExerciseHistory");
            query = buildImageCleanupQuery();
            Cursor cursor = db.rawQuery(query, null);

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String image_path = cursor.getString(cursor.getColumnIndex("image_url"));
                        AppLog.log("db id : " + id + ", db image_path : " + image_path,
                                1);
                        // Removes that row and its image file; any exception, including one from
                        // the delete batch, reaches the outer catch and is printed.
                        deleteExerciseHistoryAndImage(context, String.valueOf(id), image_path);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query for the oldest unlocked history row once the history holds 30 or more rows.
     *
     * @return the string
     */
    public static synchronized String buildImageCleanupQuery() {
        String query = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] headers = {"_id", "image_url"};
        builder.setTables("ExerciseHistory");

        synchronized (UrbanDbUtil.class) {
            // The count includes locked rows, so with 30 rows of which 5 are locked, one of the 25
            // unlocked rows is chosen; with fewer than 30 rows the query returns nothing.
            builder.appendWhere("lock <> 1 AND 30 <= (SELECT COUNT(*) FROM ExerciseHistory)");
        }
        // Limit 1 with no ORDER BY returns at most one unlocked row, in the order SQLite reads
        // them.
        query = builder.buildQuery(headers, null, null, null, null, "1");

        return query;
    }

    /**
     * Gets the lat lng list.
     *
     * @param context the context
     * @param mode    the mode
     * @return the lat lng list
     */
    public static synchronized ArrayList<LatLng> getLatLngList(Context context, int mode) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        try {
            // The helper's cursor is closed here; an empty table gives an empty list.
            Cursor cursor = queryExerciseLocations(context, mode);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        LatLng point = new LatLng(latitude, longitude);
                        latLngs.add(point);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return latLngs;
    }

    /**
     * Builds the group by clause.
     *
     * @param position
     *            is hour, daily, weekly, monthly
     * @return String the group by clause, or null for an unknown position.
     */
    public static synchronized String buildDateGroupColumns(int position) {
        // Position 0 groups to the minute, so each stored minute is one row of the hour cursor.
        // The weekly position groups by the shifted year and %W number.
        switch (position) {
            case 0:
                return joinColumns(new String[] {"strftime('%Y', timestemp)", "strftime('%m', timestemp)",
                        "strftime('%d', timestemp)", "strftime('%H', timestemp)", "strftime('%M', timestemp)"});
            case 1:
                return joinColumns(new String[] {"strftime('%Y', timestemp)", "strftime('%m', timestemp)",
                        "strftime('%d', timestemp)"});
            case 2:
                // With the Sunday shift this becomes strftime('%Y', datetime(timestemp, '+1
                // days')) plus the matching %W expression, so the year and week come from the same
                // shifted time.
                return joinColumns(new String[] {weekGroup.replace("%W", "%Y"), weekGroup});
            case 3:
                return joinColumns(new String[] {"strftime('%Y', timestemp)", "strftime('%m', timestemp)"});
            default:
                return null;
        }
    }

    public static synchronized String buildUrbanInsert(UrbanItem urban, String table) {
        StringBuilder builder = new StringBuilder();
        // Values are positional, so their order must match the table's column order; the leading
        // null fills the _id position.
        builder.append("insert into ").append(table).append(" values(null, ");
        builder.append(urban.getStep()).append(", ");
        builder.append(urban.getDistance()).append(", ");
        builder.append(urban.getCalories()).append(", ");
        builder.append(urban.getWeek()).append(", ");
        builder.append(quote(urban.getDate())).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    public static synchronized String buildSleepDailyInsert(Context context, UrbanSleepHourItem sleep, String table) {
        // Both sleep inserts take sleep_id from the stored sleep timestamp preference, not from
        // the item.
        long sleepId = BandPreferences.getSleepTimestamp(context);
        String date = sleep.getDate();

        // A non-zero start sleep time becomes the row's timestemp, which findDuplicateSleepDaily
        // later matches to the minute.
        if (sleep.getStartSleepTime() != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sleep.getStartSleepTime());
            date = TimeFormatter.format(calendar.getTime());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("insert into ").append(table).append(" values(null, ");
        builder.append(sleepId).append(", ");
        builder.append(sleep.getSleepHour()).append(", ");
        builder.append(sleep.getStartSleepTime()).append(", ");
        builder.append(sleep.getEndSleepTime()).append(", ");
        // A new daily row starts from this hour alone: total sleep is deep plus light, and the
        // totals equal the hour values, so 20 deep and 35 light write 55, 20, 35, 20, 35.
        builder.append(sleep.getHourDeep() + sleep.getHourLight()).append(", ");
        builder.append(sleep.getHourDeep()).append(", ");
        builder.append(sleep.getHourLight()).append(", ");
        builder.append(sleep.getHourDeep()).append(", ");
        builder.append(sleep.getHourLight()).append(", ");
        builder.append(sleep.getWeek()).append(", ");
        builder.append(quote(date)).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    public static synchronized String buildSleepHourInsert(Context context, UrbanSleepHourItem sleep, String table) {
        // Unlike the daily insert, the hour row copies the item's own totals.
        long sleepId = BandPreferences.getSleepTimestamp(context);
        AppLog.log("BAND sleep : " + sleep.getSleepHour(), 4);

        StringBuilder builder = new StringBuilder();
        builder.append("insert into ").append(table).append(" values(null, ");
        builder.append(sleepId).append(", ");
        builder.append(sleep.getSleepHour()).append(", ");
        builder.append(sleep.getStartSleepTime()).append(", ");
        builder.append(sleep.getEndSleepTime()).append(", ");
        builder.append(sleep.getTotalSleep()).append(", ");
        builder.append(sleep.getTotalDeep()).append(", ");
        builder.append(sleep.getTotalLight()).append(", ");
        builder.append(sleep.getHourDeep()).append(", ");
        builder.append(sleep.getHourLight()).append(", ");
        builder.append(sleep.getWeek()).append(", ");
        builder.append(quote(sleep.getDate())).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    public static synchronized String buildExerciseHistoryInsert(ExerciseHistoryItem history) {
        StringBuilder builder = new StringBuilder();
        // Twenty-one positional values follow exerciseHistoryColumns from _id to zoom; strings go
        // through quote and numbers are written as their text.
        builder.append("insert into ExerciseHistory values(null, ");
        builder.append(history.getMode()).append(", ");
        builder.append(quote(history.getGoalInfo())).append(" ,");
        builder.append(history.getAppStart()).append(", ");

        builder.append(history.getLock()).append(", ");
        builder.append(history.getGoal()).append(", ");
        builder.append(history.getStep()).append(", ");
        builder.append(history.getHrm()).append(", ");
        builder.append(history.getDistance()).append(", ");
        builder.append(history.getSpeed()).append(", ");
        builder.append(history.getCalories()).append(", ");
        builder.append(history.getAltitude()).append(", ");
        builder.append(quote(history.getTime())).append(", ");
        builder.append(quote(history.getImagePath())).append(", ");
        builder.append(quote(history.getHistory_hrm())).append(", ");
        builder.append(quote(history.getHistory_altitude())).append(", ");

        builder.append(quote(history.getStartTime())).append(", ");
        builder.append(quote(history.getEndTime())).append(", ");
        builder.append(quote(history.getDate())).append(" ,");
        builder.append(history.getRestTime()).append(", ");
        builder.append(history.getZoom()).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    public static synchronized String buildLocationInsert(ExerciseLocationItem latLng, String table) {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ").append(table).append(" values(null, ").append(latLng.getLatitude()).append(", ")
                .append(latLng.getLongitude()).append(");");
        return builder.toString();
    }

    public static synchronized String buildBpInsert(UrbanBPItem bpItem, String table) {
        StringBuilder builder = new StringBuilder();
        // Positional values: null id, sbp, dbp, week and the quoted date, in the table's column
        // order.
        builder.append("insert into ").append(table).append(" values(null, ");
        builder.append(bpItem.getSbp()).append(", ");
        builder.append(bpItem.getDbp()).append(", ");
        builder.append(bpItem.getWeek()).append(", ");
        builder.append(quote(bpItem.getDate())).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    public static synchronized String buildPpgInsert(UrbanPPGItem ppgItem, String table) {
        StringBuilder builder = new StringBuilder();
        // Positional values: null id, hrm, stress, week and the quoted date, in the table's column
        // order.
        builder.append("insert into ").append(table).append(" values(null, ");
        builder.append(ppgItem.getHrm()).append(", ");
        builder.append(ppgItem.getStress()).append(", ");
        builder.append(ppgItem.getWeek()).append(", ");
        builder.append(quote(ppgItem.getDate())).append(");");
        AppLog.log("builder : " + builder.toString(), 1);

        return builder.toString();
    }

    // The chart lists read by period, kept until prepare() or release().
    private static UrbanListItem urbanListItem;
    /**
     * Null means not yet read; each get method fills all four periods of its holder from one query
     * call.
     */
    private static UrbanPPGListItem ppgListItem;
    private static UrbanBPListItem bpListItem;
    private static UrbanSleepListItem sleepListItem;

    /** "HOUR", "TODAY", "WEEK" and "MONTH" are the cursor positions 0 to 3. */
    public static int periodPosition(String period) {
        // Case is ignored, so week and WEEK both give 2.
        if ("HOUR".equalsIgnoreCase(period)) return 0;
        if ("TODAY".equalsIgnoreCase(period)) return 1;
        if ("WEEK".equalsIgnoreCase(period)) return 2;
        if ("MONTH".equalsIgnoreCase(period)) return 3;
        // Any other text gives -1, for which listAt returns null.
        return -1;
    }

    private static int readInt(Cursor cursor, String column) {
        // A column missing from the cursor reads as 0, as week does in hour rows or day in monthly
        // rows.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /** Builds the rows of one cursor: kind 0 steps, 1 heart rate, 2 blood pressure, 3 sleep. */
    private static ArrayList readItems(Cursor cursor, int kind) {
        ArrayList items = new ArrayList();
        // A null cursor gives an empty list.
        if (cursor == null) return items;
        try {
            // moveToNext starts from the cursor's current position, so it must not have been moved
            // before it is passed in.
            while (cursor.moveToNext()) {
                CommonItem item;
                if (kind == 0) {
                    int index = cursor.getColumnIndex("distance");
                    // distance is read by its index without the missing-column guard, so the
                    // cursor must carry that column; all four step queries do.
                    item = new UrbanItem(readInt(cursor, "step"), cursor.getFloat(index), readInt(cursor, "calories"), readInt(cursor, "week"), null);
                } else if (kind == 1) {
                    item = new UrbanPPGItem(readInt(cursor, "hrm"), readInt(cursor, "stress"), readInt(cursor, "week"), null);
                } else if (kind == 2) {
                    item = new UrbanBPItem(readInt(cursor, "sbp"), readInt(cursor, "dbp"), readInt(cursor, "week"), null);
                } else {
                    // Sleep hour rows fill every field; daily and longer rows lack sleep_hour and
                    // the hour columns, which then read as 0.
                    UrbanSleepItem sleep = new UrbanSleepItem();
                    int index = cursor.getColumnIndex("sleep_id");
                    sleep.setSleepId(index < 0 ? 0 : cursor.getLong(index));
                    sleep.setSleepHour(readInt(cursor, "sleep_hour"));
                    index = cursor.getColumnIndex("start_sleep_time");
                    sleep.setStartSleepTime(index < 0 ? 0 : cursor.getLong(index));
                    index = cursor.getColumnIndex("end_sleep_time");
                    sleep.setEndSleepTime(index < 0 ? 0 : cursor.getLong(index));
                    sleep.setTotalSleep(readInt(cursor, "total_sleep"));
                    sleep.setTotalDeep(readInt(cursor, "total_deep"));
                    sleep.setTotalLight(readInt(cursor, "total_light"));
                    sleep.setHourDeep(readInt(cursor, "hour_deep"));
                    sleep.setHourLight(readInt(cursor, "hour_light"));
                    sleep.setWeek(readInt(cursor, "week"));
                    item = sleep;
                }
                // The date comes from the query's timestemp column; for sleep daily rows that is
                // the shifted sleep day.
                int index = cursor.getColumnIndex("timestemp");
                item.setDate(index < 0 ? null : cursor.getString(index));
                // The chart labels read these, month as 1-12.
                item.setYear(readInt(cursor, "year"));
                item.setMonth(readInt(cursor, "month"));
                item.setDay(readInt(cursor, "day"));
                item.setHour(readInt(cursor, "hour"));
                item.setMinute(readInt(cursor, "minute"));
                items.add(item);
            }
        } finally {
            // The cursor is always closed, so a cursor passed here cannot be read again.
            cursor.close();
        }
        return items;
    }

    private static List listAt(int position, List<?> hour, List<?> daily, List<?> weekly, List<?> monthly) {
        switch (position) {
            case 0: return hour;
            case 1: return daily;
            case 2: return weekly;
            case 3: return monthly;
            default: return null;
        }
    }

    /** Step, distance and calorie rows of the period, read once until prepare() or release(). */
    public static synchronized List<UrbanItem> getUrbanItems(Context context, String period) {
        // On first use all four periods are read at once; later calls reuse them until prepare or
        // release, even if the tables change.
        if (urbanListItem == null) {
            urbanListItem = new UrbanListItem();
            Cursor[] cursors = queryUrbanCursors(context);
            for (int i = 0; i < cursors.length; i++) {
                // readItems closes each cursor returned by queryUrbanCursors.
                setUrbanListByPosition(i, urbanListItem, readItems(cursors[i], 0));
            }
        }
        UrbanListItem lists = urbanListItem;
        // Returns the held list itself, not a copy, and null for an unknown period.
        return listAt(periodPosition(period), lists.getHourList(), lists.getDailyList(), lists.getWeeklyList(), lists.getMonthlyList());
    }

    /** Heart rate and stress rows of the period. */
    public static synchronized List<UrbanPPGItem> getPpgItems(Context context, String period) {
        // Same lazy rule as getUrbanItems, for the heart rate queries.
        if (ppgListItem == null) {
            ppgListItem = new UrbanPPGListItem();
            Cursor[] cursors = queryUrbanPpgCursors(context);
            for (int i = 0; i < cursors.length; i++) {
                setPpgListByPosition(i, ppgListItem, readItems(cursors[i], 1));
            }
        }
        UrbanPPGListItem lists = ppgListItem;
        return listAt(periodPosition(period), lists.getHourList(), lists.getDailyList(), lists.getWeeklyList(), lists.getMonthlyList());
    }

    /** Blood pressure rows of the period. */
    public static synchronized List<UrbanBPItem> getBpItems(Context context, String period) {
        // Same lazy rule, for the blood pressure queries.
        if (bpListItem == null) {
            bpListItem = new UrbanBPListItem();
            Cursor[] cursors = queryUrbanBpCursors(context);
            for (int i = 0; i < cursors.length; i++) {
                setBpListByPosition(i, bpListItem, readItems(cursors[i], 2));
            }
        }
        UrbanBPListItem lists = bpListItem;
        return listAt(periodPosition(period), lists.getHourList(), lists.getDailyList(), lists.getWeeklyList(), lists.getMonthlyList());
    }

    /** Sleep rows of the period: hours carry the hour values, the other periods the totals. */
    public static synchronized List<UrbanSleepItem> getSleepItems(Context context, String period) {
        // Same lazy rule, for the sleep queries; the daily list depends on the sleep window
        // settings at the time of the first read.
        if (sleepListItem == null) {
            sleepListItem = new UrbanSleepListItem();
            Cursor[] cursors = querySleepCursors(context);
            for (int i = 0; i < cursors.length; i++) {
                setSleepListByPosition(i, sleepListItem, readItems(cursors[i], 3));
            }
        }
        UrbanSleepListItem lists = sleepListItem;
        return listAt(periodPosition(period), lists.getHourList(), lists.getDailyList(), lists.getWeeklyList(), lists.getMonthlyList());
    }

    /** The next read queries the tables again (after a sync or a changed sleep window). */
    public static synchronized void prepare() {
        // Dropping the holders makes each get method query the tables again on its next call.
        urbanListItem = null;
        ppgListItem = null;
        bpListItem = null;
        sleepListItem = null;
    }

    /** Empties the lists read so far when the chart screen goes away. */
    public static synchronized void release() {
        // resetList runs on each holder read so far, before prepare drops them.
        if (urbanListItem != null) urbanListItem.resetList();
        if (ppgListItem != null) ppgListItem.resetList();
        if (bpListItem != null) bpListItem.resetList();
        if (sleepListItem != null) sleepListItem.resetList();
        prepare();
    }

    private static String quote(Object value) {
        // String.valueOf turns null into the text null, so a null value is stored as the quoted
        // string null, not SQL NULL; the result is wrapped in single quotes with inner quotes
        // doubled.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
	
}
