package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertTrue;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.extreme.ExerciseChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.exercise.ExerciseModeFragment;

/** The heart-rate chart (with the wearer's zones) opens from the exercise page; the riding screen is in BikeRideTest. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseScreensTest {
    @Test
    public void heartRateChart() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ExercisePageTest.row(host, page, "EXERCISE_HEART_BEAT_INFO");
        assertTrue(host.top() instanceof ExerciseChartActivity);
        String shown = host.texts();
        // zones rise from warm-up to maximum, each starting where the one below ends
        assertTrue(shown, shown.matches("(?s).*Warm-up: (\\d+) to (\\d+) bpm\nFat burn: \\2 to (\\d+) bpm.*"));
    }
}
