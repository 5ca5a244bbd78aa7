package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.ListView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MessageForwardTest;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import app.band.handlers.TBServiceManager;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.exercise.ExerciseModeFragment;

/**
 * An outdoor walk started from the app: the band starts, GPS fixes add distance, the band is told
 * when the goal is reached, stop saves it to the history once, whatever link loss and refresh come between.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseRunTest {
    /** A GPS fix at that latitude (longitude 127), 5 m accurate, taken at time. */
    static Location fix(double lat, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(127.0);
        l.setAccuracy(5);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void startTrackStopAndSave() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ExerciseGoalItem goal = new ExerciseGoalItem();
        goal.setGoalDistance(0.5f);
        BandPreferences.setExerciseGoal(page.getActivity(), 0, goal);
        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitFor(1000);
        assertTrue(host.band.exercising);
        assertTrue(page.isExerciseOn);
        TBService service = TBServiceManager.getInstance(host.app).service;

        // 64 fixes 10 m apart, 3 s apart, while the wearer walks
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        double lat = 37.5;
        long t = System.currentTimeMillis();
        for (int i = 0; i < 64; i++) {
            shadowOf(lm).simulateLocation(fix(lat += 10 / 111195.0, t += 3000));
            host.band.walk(14);
            host.waitFor(3000);
        }
        assertEquals(630, service.locationHelper.calculateInfo.totalDistance, 5);
        String shown = host.texts();
        // the minute-3 record: 580 m of GPS distance (0.36 mi), 3 minutes, the band's steps
        assertTrue(shown, shown.contains("value: 0.36\nunit: mile") && shown.contains("value: 00:03"));
        // the minute-3 record passed the 0.5 km goal: the band was told once (walking, distance, 50 x 10 m)
        assertEquals("[goal reached: mode 0, type 3, value 50]", host.band.shown.toString());

        // the link drops and comes back: the walk stands paused, and its Start takes up the band's walk again
        host.band.dropLink();
        host.waitFor(1000);
        service.reconnectSavedBand();
        host.waitFor(3000);
        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitUntil(() -> BandPreferences.getExerciseState(host.app).state == ExerciseStateItem.EXERCISE_STATE.START, 5000);

        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitUntil(() -> UrbanDbUtil.queryExerciseHistory(host.app).getCount() > 0, 5000);   // saved on the task's worker
        assertFalse(host.band.exercising);
        assertFalse(page.isExerciseOn);
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(0.63, c.getFloat(c.getColumnIndex("distance")), 0.01);   // the GPS distance, in km
        assertEquals(12.6, c.getFloat(c.getColumnIndex("speed")), 0.01);      // the band's speed, from the exercise's sync
        assertEquals(1, c.getInt(c.getColumnIndex("goal")));
        c.close();

        // the page's refresh: the band has handed the walk over already, so the history keeps one row
        page.refreshButton.performClick();   // the home page has a refresh button of that id too
        host.waitFor(5000);
        host.tap("exercise_history_linear");
        host.waitFor(1000);
        assertTrue(host.top() instanceof ExtremeHistoryActivity);
        assertEquals(1, ((ListView) host.view("history_list")).getAdapter().getCount());
    }

    /** Left running in the background, a walk keeps the phone awake after an SMS is forwarded to the band. */
    @Test
    public void smsDuringWalkKeepsWakeLock() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitFor(1000);
        assertTrue(host.band.exercising);
        // the user leaves the app (back, and back again to leave)
        host.back();
        host.back();
        assertEquals(null, host.top());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        MessageForwardTest.receiveSms(host, "01012345678", "See you at six");
        host.waitUntil(() -> host.band.shown.toString().contains("See you at six"), 5000);
        assertTrue(host.band.shown.toString(), host.band.shown.toString().contains("See you at six"));
        assertTrue(lock.isHeld());
    }
}
