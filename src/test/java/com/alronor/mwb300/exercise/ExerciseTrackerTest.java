package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;

import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UserProfileItem;
import com.alronor.mwb300.service.TBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.band.prefs.BandPreferences;
import app.exercise.ExerciseTracker;
import model.ExerciseRecord;

/** The GPS rules of an app-started exercise: which fixes add distance, and kcal from the distance per minute. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTrackerTest {
    ExerciseTracker tracker;
    long t = 1_000_000L;
    double lat = 37.5;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        UserProfileItem profile = new UserProfileItem();
        profile.setBirth(1990);
        profile.setHeight(175);
        profile.setWeight(70);
        BandPreferences.setUserProfileItem(app, profile);
        ExerciseStateItem state = new ExerciseStateItem();
        state.mode = 1;
        state.isAppStart = true;
        state.isGps = true;
        state.state = ExerciseStateItem.EXERCISE_STATE.START;
        BandPreferences.setExerciseState(app, state);
        tracker = new ExerciseTracker(Robolectric.buildService(TBService.class).create().get());
        tracker.exerciseMode = 1;
        tracker.isGps = true;
    }

    /** A fix `metres` north of the last one, `seconds` later. */
    void fix(double metres, long seconds, float accuracy) {
        lat += metres / 111_195.0;
        t += seconds * 1000;
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(127.0);
        l.setTime(t);
        l.setAccuracy(accuracy);
        tracker.locationListener.onLocationChanged(l);
    }

    @Test
    public void onlyShortPlausibleStepsAddDistance() {
        fix(0, 0, 5);      // the first fix only sets the start
        fix(12, 3, 5);     // counts
        fix(60, 3, 5);     // a jump: not counted
        fix(12, 8, 5);     // a gap over 5 s: not counted
        fix(12, 0, 40);    // inaccurate: dropped, the next step is measured from the fix before it
        fix(24, 3, 5);     // 36 m in 3 s: counts
        assertEquals(48, tracker.calculateInfo.totalDistance, 0.5);
    }

    @Test
    public void runningKcalFromDistancePerMinute() {
        tracker.calculateInfo.totalDistance = 150;   // 150 m in the minute: 9 km/h
        tracker.calculateInfo.time = 2;              // the previous record's minute
        ExerciseRecord record = new ExerciseRecord(300, 0.1f, 4, 0, 3, 0);
        tracker.calculateExercise(record);
        assertEquals(9.0, record.speed, 1e-4);
        assertEquals(0.15, record.distance, 1e-6);
        // CPM 1.5 * 9 / 1.6 = 8.44; 3.5 * 8.44 * 70 / 200 = 10.3 kcal
        assertEquals(10, record.calorie);
        // the service restarts mid-exercise: the tracker goes on from the saved totals
        ExerciseTracker restarted = new ExerciseTracker(Robolectric.buildService(TBService.class).create().get());
        assertEquals(150, restarted.calculateInfo.totalDistance, 1e-3);
        assertEquals(10, restarted.calculateInfo.totalKcal);
    }

    /**
     * Steady fixes on a short route (first and last stored point 75 m apart): the indoor check at
     * the third minute hands over to the band's figures and the record goes out once.
     */
    @Test
    public void indoorSwitchSendsTheRecordOnce() {
        tracker.indoorCheckPending = true; // as setGpsEnabled(true) arms it
        for (int i = 0; i < 17; i++) {
            fix(5, 3, 5);  // 3 s apart, 5 m accuracy: the GPS histories show no movement
        }
        tracker.calculateExercise(new ExerciseRecord(300, 0.1f, 4, 0, 3, 0));
        assertFalse(tracker.isGps);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.alronor.pwb200.ACTION_EXERCISE_INFO ".equals(i.getAction())).count());
    }
}
