/*
 * Provides helpers that the other exercise tests use: one opens the exercise page, and one taps a
 * panel row by its key. The test here picks mode 1 and then each goal type from the goal dropdown,
 * checking both the text shown on the row and the goal mode stored for that exercise mode.
 */
package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertArrayEquals;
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
import dialog.GoalSettingDialog;

/** The exercise page: picking a mode swaps the panel; each goal type picked from the list is shown and kept. */
@RunWith(RobolectricTestRunner.class)
public class ExercisePageTest {
    static ExerciseModeFragment openPage(Host host) throws Exception {
        return page(host, host.openMain());
    }

    /** The main screen's exercise page, brought to the front. */
    public static ExerciseModeFragment page(Host host, MainActivity main) {
        // Page index 1 is the exercise page, and the adapter hands back the same fragment at that
        // index.
        main.viewPager.setCurrentItem(1);
        host.settle();
        return (ExerciseModeFragment) main.pagerAdapter.getItem(1);
    }

    public static void row(Host host, ExerciseModeFragment page, String key) {
        ExerciseBaseFragment panel = page.currentModeFragment;
        android.view.View v = panel.itemRows.get(panel.indexOfKey(key)).container;
        // The row's container may have no listener of its own, so the loop climbs to the nearest
        // ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();   // the whole row takes the tap
        }
        v.performClick();
        host.settle();
    }

    @Test
    public void pickModeAndEachGoal() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = openPage(host);
        page.tabView.modeButtons[1].performClick();
        host.settle();
        assertEquals(1, page.exerciseMode);
        assertEquals(1, page.currentModeFragment.exerciseMode);
        assertTrue(page.tabView.modeButtons[1].isSelected());

        // running: distance, time, no goal; each can be picked from the list
        String[] shown = new String[3];
        int[] modes = new int[3];
        // Round i picks dropdown entry i: 0 is distance, 1 is time and 2 is no goal.
        for (int i = 0; i < 3; i++) {
            row(host, page, "EXERCISE_GOAL");
            ListView dropdown = (ListView) host.view("dropdown_list");
            ((MapLabelHolder) dropdown.getChildAt(i).getTag()).label.performClick();
            host.settle();
            if (i == 1) {
                GoalSettingDialog.current.picker.setValue(1); // 1 h
            }
            // Only distance and time open a dialog that needs confirming; no goal applies as soon
            // as it is picked.
            if (i < 2) {
                host.tap("set_btn");
            }
            shown[i] = page.currentModeFragment.itemRows.get(page.currentModeFragment.indexOfKey("EXERCISE_GOAL")).valueText.getText().toString();
            modes[i] = BandPreferences.getExerciseGoal(host.app, 1).getGoalMode();
        }
        assertTrue(shown[0], shown[0].contains("mile"));
        assertEquals("01h 00min", shown[1]);
        assertEquals(host.app.getString(com.alronor.mwb300.R.string.dropdown_not_goal), shown[2]);
        // The stored goal modes are 1, 2 and -1, where -1 also matches what an unset goal reads
        // as.
        assertArrayEquals(new int[] {1, 2, -1}, modes);
    }
}
