package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.UrbanDbUtil;
import app.exercise.ExerciseModeFragment;

/** An exercise started and stopped on the band is followed by the exercise page and saved. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFromBandTest {
    @Test
    public void startedAndStoppedOnTheBand() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        ((MainActivity) host.top()).viewPager.setCurrentItem(0);
        host.band.startExerciseOnBand(0);
        host.waitFor(2000);
        // the band's start brings the main screen to its exercise page
        assertEquals(1, ((MainActivity) host.top()).viewPager.getCurrentItem());
        assertTrue(page.isExerciseOn);
        host.band.walk(300);
        host.waitFor(61000);
        String shown = host.texts();
        assertTrue(shown, shown.contains("value: 00:01") && shown.contains("value: 300"));
        host.band.stopExerciseOnBand();
        host.waitFor(3000);
        assertFalse(page.isExerciseOn);
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        assertEquals(1, c.getCount());
        c.close();
    }
}
