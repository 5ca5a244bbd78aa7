package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertTrue;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.extreme.ExerciseChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.exercise.ExerciseModeFragment;

/** The heart-rate chart (with the wearer's zones) and the bike riding screen open from the exercise page. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseScreensTest {
    @Test
    public void chartAndBikeScreens() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ExercisePageTest.row(host, page, "EXERCISE_HEART_BEAT_INFO");
        assertTrue(host.top() instanceof ExerciseChartActivity);
        String shown = host.texts();
        // zones rise from warm-up to maximum, each starting where the one below ends
        assertTrue(shown, shown.matches("(?s).*Warm-up: (\\d+) to (\\d+) bpm\nFat burn: \\2 to (\\d+) bpm.*"));
        host.back();
        page.tabView.modeButtons[3].performClick();
        host.settle();
        ExercisePageTest.row(host, page, "EXERCISE_BIKE_MODE");
        host.waitFor(1000);
        assertTrue(host.top() instanceof BikeDriveActivity);
        shown = host.texts();
        assertTrue(shown, shown.contains("tv_bike_distance_amount: 0.00"));
    }
}
