package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.extreme.ExerciseChartActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.UrbanDbUtil;
import app.exercise.ExerciseModeFragment;

/**
 * An exercise started and stopped on the band is followed by the exercise page and saved with the
 * band's figures and its heart-rate and altitude samples.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFromBandTest {
    @Test
    public void startedAndStoppedOnTheBand() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ((MainActivity) host.top()).viewPager.setCurrentItem(0);
        host.band.pressure = 9500;   // 950 hPa: about 540 m up
        host.band.startExerciseOnBand(0);
        host.waitFor(2000);
        // the band's start brings the main screen to its exercise page
        assertEquals(1, ((MainActivity) host.top()).viewPager.getCurrentItem());
        assertTrue(page.isExerciseOn);
        host.band.walk(300);
        host.waitFor(61000);
        String shown = host.texts();
        assertTrue(shown, shown.contains("value: 00:01") && shown.contains("value: 300"));
        host.band.walk(150);
        host.band.stopExerciseOnBand();
        host.waitUntil(() -> UrbanDbUtil.queryExerciseHistory(host.app).getCount() > 0, 5000);   // saved on the task's worker
        assertFalse(page.isExerciseOn);
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // the band's figures at the stop: 450 steps of 0.7 m (320 m), 15 kcal, 19.2 km/h
        assertEquals(0.32, c.getFloat(c.getColumnIndex("distance")), 1e-4);
        assertEquals(15, c.getInt(c.getColumnIndex("calories")));
        assertEquals(19.2, c.getFloat(c.getColumnIndex("speed")), 1e-4);
        c.close();
        // its samples each 10 s, in the saved exercise's heart-rate and altitude charts (the page's history row, its detail)
        host.tap("exercise_history_linear");
        host.waitUntil(() -> host.top() instanceof ExtremeHistoryActivity, 5000);
        host.tapRow("history_list", 0);
        ViewGroup detailRows = (ViewGroup) host.view("history_center_linear1");
        detailRows.getChildAt(5).performClick();
        host.settle();
        assertEquals("{1.0=72.0, 2.0=72.0, 3.0=72.0, 4.0=72.0, 5.0=72.0, 6.0=72.0}", ((ExerciseChartActivity) host.top()).mChartData.values.toString());
        host.back();
        detailRows.getChildAt(6).performClick();
        host.settle();
        assertEquals("{1.0=540.0, 2.0=540.0, 3.0=540.0, 4.0=540.0, 5.0=540.0, 6.0=540.0}", ((ExerciseChartActivity) host.top()).mChartData.values.toString());
    }

    /**
     * Started on the band while the app was not linked: the status check at the link asks once and
     * ends, the page follows the band from its minute report, and the stop saves one row.
     */
    @Test
    public void startedWhileUnlinked() throws Exception {
        Host host = new Host();
        host.band.startExerciseOnBand(0);
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        int asked = host.band.statusRequests;
        host.waitFor(5000);
        assertEquals(asked, host.band.statusRequests);
        host.band.walk(300);
        host.waitUntil(() -> page.isExerciseOn, 61000);
        host.band.stopExerciseOnBand();
        host.waitUntil(() -> UrbanDbUtil.queryExerciseHistory(host.app).getCount() > 0, 5000);
        host.waitFor(3000);
        assertEquals(1, UrbanDbUtil.queryExerciseHistory(host.app).getCount());
    }
}
