/*
 * Runs the app's database code under Robolectric: an upgrade from each older schema to version 4,
 * then step, sleep, heart-rate and blood-pressure rows read back grouped by hour, day, week and
 * month, and the trimming of exercise history. Every test writes through UrbanDbUtil or BpSaveTask
 * and checks what the grouped reads return. fresh() runs before and after each test, so no test
 * sees another's rows.
 */
package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.item.UrbanSleepItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

import app.band.handlers.BpSaveTask;
import app.database.AppDatabaseHelper;
import app.database.UrbanDbUtil;

/** The database rules the charts rest on: upgrades, reads by period, duplicate checks. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The helper singleton is closed before it is dropped, so its open connection lets go of the
     * file that deleteDatabase then removes; the next getInstance builds a new helper.
     */
    @Before
    @After
    public void fresh() {
        if (AppDatabaseHelper.instance != null) AppDatabaseHelper.instance.close();
        AppDatabaseHelper.instance = null;
        context.deleteDatabase("pwb-200.db");
        UrbanDbUtil.prepare();
    }

    @Test
    public void upgradeFromEachOldVersionEndsWithTheCurrentSchema() {
        // Indexed by version - 1: version 1 has neither rest_time nor zoom, version 2 adds
        // rest_time, and version 3 has both, so the upgrade must add whatever is missing.
        String[] oldHistory = {"", ", rest_time INTEGER NOT NULL DEFAULT 0",
                ", rest_time INTEGER NOT NULL DEFAULT 0, zoom INTEGER NOT NULL DEFAULT 0"};
        for (int version = 1; version <= 3; version++) {
            // Each version starts from a deleted file and a null helper, or the previous round's
            // upgraded database would be opened instead.
            fresh();
            File file = context.getDatabasePath("pwb-200.db");
            // Opening by File needs the databases directory to exist, and on a fresh start nothing
            // has created it yet.
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL("CREATE TABLE ExerciseHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER NOT NULL DEFAULT -1, "
                    + "goal_info TEXT, appstart INTEGER NOT NULL DEFAULT 0, lock INTEGER NOT NULL DEFAULT 0, goal INTEGER NOT NULL DEFAULT 0, "
                    + "step INTEGER NOT NULL DEFAULT 0, hrm INTEGER NOT NULL DEFAULT 0, distance REAL NOT NULL DEFAULT 0, "
                    + "speed REAL NOT NULL DEFAULT 0, calories INTEGER NOT NULL DEFAULT 0, altitude INTEGER NOT NULL DEFAULT 0, "
                    + "time TEXT, image_url TEXT, history_hrm TEXT, history_altitude TEXT, history_start_time LONG, "
                    + "history_end_time LONG, timestemp DATETIME" + oldHistory[version - 1] + ")");
            // The stored user_version is what the open helper compares with its own version to
            // choose the upgrade path.
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
            // Opening through the helper must have upgraded the file from the hand-made version to
            // 4.
            assertEquals(4, db.getVersion());
            // None of the old files has the BP tables, so every upgrade path has to create both of
            // them.
            Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('UrbanBPHour', 'UrbanBPDaily')", null);
            assertEquals("BP tables after upgrade from " + version, 2, tables.getCount());
            tables.close();
            // The query fails if either column is absent; a count of 2 confirms that both are
            // present.
            Cursor columns = db.rawQuery("SELECT rest_time, zoom FROM ExerciseHistory", null);
            assertEquals(2, columns.getColumnCount());
            columns.close();
        }
    }

    @Test
    public void stepRowsReadBackByPeriod() {
        // Monday and Tuesday of one week; the hours between are filled with empty rows.
        UrbanDbUtil.insertUrbanWithGapFill(context, new UrbanItem(3000, 2.0f, 120, 10, "2026-03-02 10:15:00"));
        // Inserting 12:20 after 10:15 adds an empty 11:00 row between the two readings.
        UrbanDbUtil.insertUrbanWithGapFill(context, new UrbanItem(1000, 0.5f, 40, 10, "2026-03-02 12:20:00"));
        // This fills every hour from 13:00 on the 2nd to 08:00 on the 3rd, across midnight.
        UrbanDbUtil.insertUrbanWithGapFill(context, new UrbanItem(5000, 3.0f, 200, 10, "2026-03-03 09:30:00"));
        // The same week number a year before is another week.
        UrbanDbUtil.insertUrbanHour(context, new UrbanItem(700, 0.4f, 30, 10, "2025-03-04 08:00:00"));

        List<UrbanItem> hours = UrbanDbUtil.getUrbanItems(context, "HOUR");
        // 25 = the 2025 row plus 24 hours from 10:00 on the 2nd through 09:00 on the 3rd.
        assertEquals(25, hours.size());
        // Index 0 is the 2025 row, so the rows come back oldest first.
        assertEquals(3000, hours.get(1).getStep());
        assertEquals(10, hours.get(1).getHour());
        assertEquals(0, hours.get(2).getStep());
        assertEquals(11, hours.get(2).getHour());

        List<UrbanItem> days = UrbanDbUtil.getUrbanItems(context, "TODAY");
        assertEquals(3, days.size());
        // The day row sums its hours: 3000 + 1000 steps and 120 + 40 calories.
        assertEquals(4000, days.get(1).getStep());
        assertEquals(160, days.get(1).getCalories());
        assertEquals(2, days.get(1).getDay());
        assertEquals(3, days.get(1).getMonth());
        assertEquals(5000, days.get(2).getStep());

        List<UrbanItem> weeks = UrbanDbUtil.getUrbanItems(context, "WEEK");
        // The week rows for 2025 and 2026 stay apart, though their week numbers match.
        assertEquals(2, weeks.size());
        assertEquals(700, weeks.get(0).getStep());
        // 4500 is the mean of the day totals 4000 and 5000, not their sum of 9000.
        assertEquals(4500, weeks.get(1).getStep());
        assertEquals(3, weeks.get(1).getMonth());

        List<UrbanItem> months = UrbanDbUtil.getUrbanItems(context, "MONTH");
        // March 2025 and March 2026 are kept as separate months.
        assertEquals(2, months.size());
        assertEquals(4500, months.get(1).getStep());
        assertEquals(3, months.get(1).getMonth());
    }

    @Test
    public void sleepHoursJoinTheNightTheyBelongTo() {
        // Default sleep window 22:00-06:00: the 02:00 hour counts for the night of the 2nd, the
        // afternoon nap is outside the window.
        UrbanDbUtil.insertSleepWithGapFill(context, new UrbanSleepHourItem(0, 0, 0, 0, 0, 20, 30, 23, "2026-03-02 23:00:00"));
        // The 02:00 reading falls inside the window and joins the night that began at 23:00.
        UrbanDbUtil.insertSleepWithGapFill(context, new UrbanSleepHourItem(0, 0, 0, 0, 0, 40, 20, 2, "2026-03-03 02:00:00"));
        UrbanDbUtil.insertSleepWithGapFill(context, new UrbanSleepHourItem(0, 0, 0, 0, 0, 10, 10, 14, "2026-03-03 14:00:00"));

        List<UrbanSleepItem> nights = UrbanDbUtil.getSleepItems(context, "TODAY");
        assertEquals(1, nights.size());
        // 110 = 20 + 30 from 23:00 plus 40 + 20 from 02:00; the nap's 10 + 10 is left out.
        assertEquals(110, nights.get(0).getTotalSleep());
        // 60 = 20 + 40, the first of each pair in the two night rows.
        assertEquals(60, nights.get(0).getTotalDeep());
        // A night is dated by the day it began on.
        assertEquals(2, nights.get(0).getDay());

        List<UrbanSleepItem> weeks = UrbanDbUtil.getSleepItems(context, "WEEK");
        assertEquals(1, weeks.size());
        assertEquals(110, weeks.get(0).getTotalSleep());
    }

    @Test
    public void heartRateFillStopsAtAnHourAlreadyStored() {
        UrbanDbUtil.insertPpgWithGapFill(context, new UrbanPPGItem(70, 10, 10, "2026-03-02 13:05:00"));
        // Going from 13:05 to 15:10 fills 14:00 with an empty row.
        UrbanDbUtil.insertPpgWithGapFill(context, new UrbanPPGItem(80, 20, 10, "2026-03-02 15:10:00"));
        // A late reading from 12:20 must not overwrite the stored 13:00 hour with an empty row.
        UrbanDbUtil.insertPpgWithGapFill(context, new UrbanPPGItem(60, 5, 10, "2026-03-02 12:20:00"));

        // The 13:40 time is a duplicate because its hour, 13:00, is already stored.
        assertTrue(UrbanDbUtil.isDuplicateCheckId(context, "2026-03-02 13:40:00"));
        List<UrbanPPGItem> hours = UrbanDbUtil.getPpgItems(context, "HOUR");
        // The hours are 12:00 (60), 13:00 (70), the empty 14:00 and 15:00 (80).
        assertEquals(4, hours.size());
        assertEquals(60, hours.get(0).getHrm());
        assertEquals(70, hours.get(1).getHrm());
        assertEquals(80, hours.get(3).getHrm());
        // 70 matches the mean of the three stored readings: 60, 70 and 80.
        assertEquals(70, UrbanDbUtil.getPpgItems(context, "TODAY").get(0).getHrm());
    }

    @Test
    public void historyKeepsThirtyRowsAndItsLockedOnes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // Thirty-one inserts are one more than the 30 rows that are kept.
        for (int i = 0; i < 31; i++) {
            ExerciseHistoryItem item = new ExerciseHistoryItem();
            item.setMode(i % 4);
            // Only the first and oldest row is locked.
            item.setLock(i == 0 ? 1 : 0);
            item.setStep(100 + i);
            item.setTime("00:10:00");
            item.setStartTime(1_772_000_000_000L + i);
            item.setDate("2026-03-02 10:" + (10 + i) + ":00");
            UrbanDbUtil.insertExerciseHistory(activity, item);
        }
        Cursor rows = UrbanDbUtil.queryExerciseHistory(context);
        // The locked row (step 100) and the newest row (step 130) both survive, so the row dropped
        // was an unlocked one between them.
        assertEquals(30, rows.getCount());
        rows.moveToFirst();
        assertEquals(100, rows.getInt(rows.getColumnIndex("step")));
        // The start time comes back unchanged as a long.
        assertEquals(1_772_000_000_000L, rows.getLong(rows.getColumnIndex("history_start_time")));
        rows.moveToLast();
        assertEquals(130, rows.getInt(rows.getColumnIndex("step")));
        rows.close();
    }

    @Test
    public void measuredBloodPressureLandsInTheDayAverage() {
        TBService service = Robolectric.buildService(TBService.class).get();
        // run() is called on the test thread, so the row is written before the read below.
        new BpSaveTask(service, 120, 80).run();
        new BpSaveTask(service, 130, 90).run();
        List<UrbanBPItem> days = UrbanDbUtil.getBpItems(context, "TODAY");
        assertEquals(1, days.size());
        // The day row averages the readings: (120 + 130) / 2 and (80 + 90) / 2.
        assertEquals(125, days.get(0).getSbp());
        assertEquals(85, days.get(0).getDbp());
    }
}
