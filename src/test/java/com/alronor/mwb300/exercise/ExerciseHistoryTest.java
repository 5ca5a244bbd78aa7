/*
 * Seeds two saved exercises straight into the history table and then drives the history screen
 * from the main menu. It checks the list order, locking one row, deleting another through its
 * confirmation dialog, and opening the remaining row's detail. From the detail it opens the
 * heart-rate and altitude charts and shares the chart as an image. saved() builds the rows;
 * lockOf() reads a row's lock flag back from the database by its distance.
 */
package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.extreme.ExerciseChartActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryDetailActivity;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.setting.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;

import app.database.UrbanDbUtil;

/**
 * The exercise history list: newest first, lock, delete, and a row opens its detail, whose heart-rate
 * and altitude rows open the saved exercise's charts; the chart is shared as an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHistoryTest {
    /**
     * Gives every row the same speed, calories and 30-minute duration, so rows differ only by
     * mode, distance and end time. The start is the end minus 1,800,000 ms, and empty series
     * strings let a row be stored without samples.
     */
    static ExerciseHistoryItem saved(int mode, float km, long end) {
        ExerciseHistoryItem item = new ExerciseHistoryItem();
        item.setMode(mode);
        item.setGoalInfo("");
        item.setDistance(km);
        item.setSpeed(6f);
        item.setCalories(120);
        item.setTime("00:30:00");
        item.setHistory_hrm("");
        item.setHistory_altitude("");
        item.setStartTime(end - 1800000);
        item.setEndTime(end);
        // The date column holds the end time in seconds, as a decimal string.
        item.setDate(String.valueOf(end / 1000));
        return item;
    }

    @Test
    public void listLockDeleteDetailChartsAndShare() throws Exception {
        Host host = new Host();
        long now = System.currentTimeMillis();
        ArrayList<String> rows = new ArrayList<>();
        // The walk ends a day before now (86,400,000 ms) and the run an hour before, so the run is
        // the newer row and is listed first.
        ExerciseHistoryItem walk = saved(0, 2.5f, now - 86400000L);
        // the heart rate and altitude series as ExerciseSaveTask stores them
        walk.setHistory_hrm("[{\"time\":10,\"ppg\":96},{\"time\":20,\"ppg\":118},{\"time\":30,\"ppg\":131}]");
        walk.setHistory_altitude("[{\"time\":10,\"altitude\":120},{\"time\":20,\"altitude\":185},{\"time\":30,\"altitude\":240}]");
        rows.add(UrbanDbUtil.buildExerciseHistoryInsert(walk));
        rows.add(UrbanDbUtil.buildExerciseHistoryInsert(saved(1, 4.25f, now - 3600000L)));
        // Both insert statements are built first and run as one batch before any screen opens, so
        // the list loads them on its first query.
        UrbanDbUtil.execBatch(host.app, rows);

        host.openMain();   // the wearer's profile is made before pairing; the heart-rate zones read it
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_HISTORY);
        String shown = host.texts();
        System.out.print(shown);
        // newest first; the US locale shows miles (4.25 km = 2.64 mi, 2.5 km = 1.55 mi)
        assertTrue(shown, shown.indexOf("2.64") >= 0 && shown.indexOf("2.64") < shown.indexOf("1.55"));

        ListView list = (ListView) host.view("history_list");
        // Child 1 is the older walk; tapping its mode icon toggles its lock.
        list.getChildAt(1).findViewById(com.alronor.mwb300.R.id.history_mode).performClick();
        host.settle();
        // String.valueOf(2.5f) is "2.5", which is how lockOf finds the walk's row.
        assertEquals(1, lockOf(host, "2.5"));

        // Child 0 is the run; its trash button opens a confirmation dialog.
        list.getChildAt(0).findViewById(com.alronor.mwb300.R.id.trash_btn).performClick();
        host.settle();
        // button1 is the dialog's positive button; both the adapter and the table drop to one row.
        host.tap("button1");
        assertEquals(1, list.getAdapter().getCount());
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        assertEquals(1, c.getCount());
        c.close();

        // The only row left is the walk, which carries the seeded series.
        host.tapRow("history_list", 0);
        assertTrue(host.top() instanceof ExtremeHistoryDetailActivity);
        System.out.print(host.texts());

        ViewGroup detailRows = (ViewGroup) host.view("history_center_linear1");
        // Child 5 of the detail rows opens the heart-rate chart and child 6 opens the altitude
        // chart.
        detailRows.getChildAt(5).performClick();
        host.settle();
        ExerciseChartActivity chart = (ExerciseChartActivity) host.top();
        // The chart keys are the sample positions 1 to 3, not the stored times of 10, 20 and 30 s.
        assertEquals("{1.0=96.0, 2.0=118.0, 3.0=131.0}", chart.mChartData.values.toString());
        host.back();
        detailRows.getChildAt(6).performClick();
        host.settle();
        chart = (ExerciseChartActivity) host.top();
        assertEquals("{1.0=120.0, 2.0=185.0, 3.0=240.0}", chart.mChartData.values.toString());
        // At 3.28084 ft per metre, 240 m becomes 787.4 ft (shown as 787) and 120 m becomes 393.7
        // ft (shown as 394).
        shown = host.texts();
        // highest and lowest in feet (US locale)
        assertTrue(shown, shown.contains("top_value_view: 787\n") && shown.contains("bottom_value_view: 394\n"));

        host.tap("share_btn");
        // the picture is saved on the task's worker thread
        host.waitUntil(() -> {
            // Peeking leaves the intent queued, so it can be read again below.
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        }, 5000);
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(host.app).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // the stream is the picture of the chart screen, saved to the gallery
        try (InputStream picture = host.app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(chart.mGraphScreen.getWidth(), BitmapFactory.decodeStream(picture).getWidth());
        }
    }

    /**
     * Walks every row and compares the distance's float string form against km, returning -1 if
     * none matches; the finally block closes the cursor on every path.
     */
    static int lockOf(Host host, String km) {
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        try {
            while (c.moveToNext()) {
                if (String.valueOf(c.getFloat(c.getColumnIndex("distance"))).equals(km)) {
                    return c.getInt(c.getColumnIndex("lock"));
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }
}
