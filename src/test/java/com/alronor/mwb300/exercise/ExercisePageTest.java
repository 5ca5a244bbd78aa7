package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.prefs.BandPreferences;
import app.exercise.ExerciseBaseFragment;
import app.exercise.ExerciseModeFragment;
import app.exercise.MapLabelHolder;

/** The exercise page: picking a mode swaps the panel; a goal picked in the dialog is shown and kept. */
@RunWith(RobolectricTestRunner.class)
public class ExercisePageTest {
    static ExerciseModeFragment openPage(Host host) throws Exception {
        MainActivity main = host.openMain();
        main.viewPager.setCurrentItem(1);
        host.settle();
        return (ExerciseModeFragment) main.pagerAdapter.getItem(1);
    }

    static void row(Host host, ExerciseModeFragment page, String key) {
        ExerciseBaseFragment panel = page.currentModeFragment;
        android.view.View v = panel.itemRows.get(panel.indexOfKey(key)).container;
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();   // the whole row takes the tap
        }
        v.performClick();
        host.settle();
    }

    @Test
    public void pickModeAndSetDistanceGoal() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = openPage(host);
        page.tabView.modeButtons[1].performClick();
        host.settle();
        assertEquals(1, page.exerciseMode);
        assertEquals(1, page.currentModeFragment.exerciseMode);
        assertTrue(page.tabView.modeButtons[1].isSelected());

        row(host, page, "EXERCISE_GOAL");
        ListView dropdown = (ListView) host.view("dropdown_list");
        // running: distance, time, no goal
        ((MapLabelHolder) dropdown.getChildAt(0).getTag()).label.performClick();
        host.settle();
        host.tap("set_btn");
        String goal = page.currentModeFragment.itemRows.get(page.currentModeFragment.indexOfKey("EXERCISE_GOAL")).valueText.getText().toString();
        assertTrue(goal, goal.contains("mile"));
        assertEquals(1, BandPreferences.getExerciseGoal(host.app, 1).getGoalMode());
    }
}
