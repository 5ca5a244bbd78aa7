/*
 * Checks the rules BandPreferences keeps in the "band_preferences" store. Each test writes through
 * a setter, or straight into the store, and then reads back through the getters, so a test breaks
 * if either side of the pair changes. The tests cover which values a getter derives from others,
 * and whether an unset or cleared entry reads as null or as a default. All of them share one
 * Robolectric activity, which serves as the Context.
 */
package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.item.UserProfileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

import app.band.prefs.BandPreferences;
import model.ExerciseRecord;
import stopwatch.ExerciseTimerRecord;

/** The settings and state rules kept in band_preferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Only built, never taken through create, so it acts purely as a Context and as the
     * FragmentActivity argument that some setters take.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
    /**
     * The same object as activity; the getters take a Context, while several setters are called
     * with the activity.
     */
    private final Context context = activity;

    @Test
    public void exerciseStateSurvivesUntilCleared() {
        ExerciseStateItem state = new ExerciseStateItem();
        state.mode = 3;
        state.isGps = true;
        state.startTime = 1_772_000_000_000L;
        state.state = ExerciseStateItem.EXERCISE_STATE.PAUSE;
        // Every field set above must survive the round trip, including the enum state and a
        // millisecond start time too large for an int.
        BandPreferences.setExerciseState(context, state);

        ExerciseStateItem read = BandPreferences.getExerciseState(context);
        assertEquals(3, read.mode);
        assertTrue(read.isGps);
        assertEquals(1_772_000_000_000L, read.startTime);
        assertEquals(ExerciseStateItem.EXERCISE_STATE.PAUSE, read.state);

        BandPreferences.clearExerciseState(context);
        // Once cleared, the getter returns null rather than an item filled with defaults.
        assertNull(BandPreferences.getExerciseState(context));
    }

    @Test
    public void itemsStoredAsJsonReadBackPerMode() {
        ExerciseTimerRecord watch = new ExerciseTimerRecord();
        watch.startTime = 1000;
        // The stop time is set before the pause time, and the read-back must still report isPause
        // true along with both times.
        watch.setStopTime(5000);
        watch.setPauseTime(4000);
        BandPreferences.setStopWatchInfo(context, watch);
        ExerciseTimerRecord readWatch = BandPreferences.getStopWatchInfo(context);
        assertEquals(1000, readWatch.startTime);
        assertEquals(5000, readWatch.stopTime);
        assertEquals(4000, readWatch.pauseTime);
        assertTrue(readWatch.isPause);

        ExerciseGoalItem goal = new ExerciseGoalItem();
        goal.setGoalMode(ExerciseGoalItem.GOAL_STEP);
        goal.setGoalStep(8000);
        BandPreferences.setExerciseGoal(activity, 2, goal);
        assertEquals(8000, BandPreferences.getExerciseGoal(context, 2).getGoalStep());
        // Mode 0 was never written, yet the goal getter returns an item whose goal mode is -1
        // rather than null.
        assertEquals(-1, BandPreferences.getExerciseGoal(context, 0).getGoalMode());

        BandPreferences.setExerciseMainItem(activity, new ExerciseRecord(1200, 0.9f, 55, 4.5f, 600, 12), 1);
        assertEquals(1200, BandPreferences.getExerciseMainItem(context, 1).step);
        assertEquals(600, BandPreferences.getExerciseMainItem(context, 1).time);
        // Unlike the goal getter, the main-item getter returns null for a mode that was never
        // written (here mode 3).
        assertNull(BandPreferences.getExerciseMainItem(context, 3));

        BandPreferences.setExerciseHeartBeatItem(activity, 90, 1, 10);
        // Heart-beat items for a mode are appended in call order, so the second one written (ppg
        // 95) is at index 1.
        BandPreferences.setExerciseHeartBeatItem(activity, 95, 1, 20);
        assertEquals(2, BandPreferences.getExerciseHeartBeatList(context, 1).size());
        assertEquals(95, BandPreferences.getExerciseHeartBeatList(context, 1).get(1).getPpg(), 0);
        // A single call clears both the main item and the heart-beat list for mode 1; afterwards
        // the list reads as null, not as an empty list.
        BandPreferences.removeExerciseAll(activity, 1);
        assertNull(BandPreferences.getExerciseMainItem(context, 1));
        assertNull(BandPreferences.getExerciseHeartBeatList(context, 1));
    }

    @Test
    public void settingDefaultsFollowProfileAndDevice() {
        assertEquals(1320, BandPreferences.getIntSetting(context, "sleep_setting_start_time_key"));
        assertEquals(10000, BandPreferences.getIntSetting(context, "urban_goal_step_key"));
        // Max heart rate alert: 0.8 * (220 - age), to tens; no profile reads as -1.
        assertEquals(-1, BandPreferences.getIntSetting(context, "ppg_max_noti_key"));
        UserProfileItem profile = new UserProfileItem();
        profile.setBirth(Calendar.getInstance().get(Calendar.YEAR) - 40);
        BandPreferences.setUserProfileItem(context, profile);
        // The birth year is set to the current year minus 40 and the age reads 41, so the age is
        // counted as current year minus birth year plus one.
        assertEquals(41, BandPreferences.getAge(context));
        // 0.8 × (220 − 41) = 143.2, which gives 140 at tens.
        assertEquals(140, BandPreferences.getIntSetting(context, "ppg_max_noti_key"));

        assertTrue(BandPreferences.getSwitchSetting(context, "call_alarm_key"));
        // Off by default; the next lines show that this default changes with the linked device.
        assertFalse(BandPreferences.getSwitchSetting(context, "band_exercise_ppg_interval_key"));
        BandPreferences.setDeviceName(context, "MWB-300 BMHC");
        BandPreferences.setAddress(context, "AA:BB:CC:DD:EE:FF");
        // With "BMHC" in the device name and an address stored, the same key now reads as on.
        assertTrue(BandPreferences.getSwitchSetting(context, "band_exercise_ppg_interval_key"));
        BandPreferences.setAddress(context, "");
        // The name still contains "BMHC", but with the address emptied the device no longer counts
        // as one, so both values are needed.
        assertFalse(BandPreferences.isBmhcDevice(context));
    }

    @Test
    public void storedUnitsOverrideTheLocaleDefault() {
        // The test locale is en-US, so the length unit defaults to position 1.
        assertEquals(1, BandPreferences.getUnitItem(context).getLENGTH().getPos()); // en-US: imperial
        HashMap<String, Integer> units = new HashMap<>();
        units.put("WEIGHT_MODE", 1);
        units.put("LENGTH_MODE", 0);
        units.put("SPEED_MODE", 0);
        // The map keys are the unit kinds and the values are the picked positions; stored values
        // replace the locale defaults.
        BandPreferences.setUnitItem(context, units);
        UnitItem read = BandPreferences.getUnitItem(context);
        assertEquals(1, read.getWEIGHT().getPos());
        assertEquals(0, read.getLENGTH().getPos());
        assertEquals(0, read.getSPEED().getPos());
    }

    @Test
    public void bikeFirmwareRuleNeedsModelAndVersion() {
        // The model id is written straight into the store under key_band_uuid, since no setter is
        // used for it; mode 0 is Context.MODE_PRIVATE.
        context.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_200").commit();
        // With the PWB_200 id and no firmware version stored, no update is needed.
        assertFalse(BandPreferences.needsFirmwareUpdate(context));
        context.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_400").commit();
        BandPreferences.setBandFwVersion(context, "BI1001");
        // The PWB_400 id alone is not enough: version BI1001 needs no update.
        assertFalse(BandPreferences.needsFirmwareUpdate(context));
        BandPreferences.setBandFwVersion(context, "BI1002");
        // With the same id, version BI1002 does need an update.
        assertTrue(BandPreferences.needsFirmwareUpdate(context));
        BandPreferences.setDeviceName(context, "BMHC");
        // A device named "BMHC" turns the rule off even though the id and version are unchanged.
        assertFalse(BandPreferences.needsFirmwareUpdate(context));
    }
}
