/*
 * Applies one exercise summary, handed over as an Object, to the exercise screen. A non-null
 * summary is logged, may close the stored stopwatch, and is passed to the fragment's map for
 * loading. A null summary instead refreshes the home page and sends the activity an
 * onExerciseSyncRequest message. Any exception, including a failed cast of data, also sends that
 * request and clears the fragment's isStarting flag.
 */
package app.exercise;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ExerciseScreenCallbacks;
import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.MainPagerAdapter;
import model.ExerciseSummary;
import app.measure2.HomeFragment;
import stopwatch.ExerciseTimerRecord;

/**
 * Applies a band exercise summary to the map screen. owner.c must hold a ExerciseSyncTask2.
 */
public final class ExerciseSyncTask implements Runnable {
    public final ExerciseScreenCallbacks owner;
    /**
     * Expected to be an ExerciseSummary or null; any other type throws ClassCastException at the
     * cast in run, which the catch block handles.
     */
    public final Object data;

    public ExerciseSyncTask(ExerciseScreenCallbacks owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        ExerciseScreenCallbacks owner = this.owner;
        ExerciseSummary exerciseSummary;
        try {
            exerciseSummary = (ExerciseSummary) this.data;
            ExerciseSyncTask2 mapViewHolder;
            if (exerciseSummary != null) {
                AppLog.i(exerciseSummary.step + "," + exerciseSummary.calorie + "," + exerciseSummary.heartRate + ","
                        + exerciseSummary.altitude + "," + exerciseSummary.distance + ","
                        + exerciseSummary.time + "," + exerciseSummary.speed, 1);
                mapViewHolder = (ExerciseSyncTask2) owner.c;
                // The stopwatch is closed only when a state is stored, it is PAUSE or START, its
                // mode is 3 and needsFirmwareUpdate returns true for the fragment's context.
                if (mapViewHolder.state != null && (((ExerciseSyncTask2) owner.c).state.state == ExerciseStateItem.EXERCISE_STATE.PAUSE || ((ExerciseSyncTask2) owner.c).state.state == ExerciseStateItem.EXERCISE_STATE.START) && ((ExerciseSyncTask2) owner.c).state.mode == 3 && BandPreferences.needsFirmwareUpdate(((ExerciseSyncTask2) owner.c).fragment.requireContext())) {
                    ExerciseTimerRecord stopWatchInfo = BandPreferences.getStopWatchInfo(((ExerciseSyncTask2) owner.c).fragment.getContext());
                    if (stopWatchInfo != null) {
                        // The stopwatch is marked as not running, stopped at the summary's end
                        // time and given a start time of 0, then written back.
                        stopWatchInfo.stopTime = exerciseSummary.endTime;
                        stopWatchInfo.running = false;
                        stopWatchInfo.startTime = 0L;
                        BandPreferences.setStopWatchInfo(((ExerciseSyncTask2) owner.c).fragment.requireContext(), stopWatchInfo);
                    }
                }
            } else {
                MainActivity mainActivity = ((ExerciseSyncTask2) owner.c).fragment.getMainActivity();
                int i = ExerciseModeFragment.DEFAULT_MODE;
                if (mainActivity != null) {
                    MainPagerAdapter mainPagerAdapter = ((ExerciseSyncTask2) owner.c).fragment.getMainActivity().pagerAdapter;
                    if (mainPagerAdapter != null) {
                        // Only the pager item at position 0 is checked, and refreshUrban(false)
                        // runs only when that item is a HomeFragment.
                        Fragment item = mainPagerAdapter.getItem(0);
                        if (item != null) {
                            if (item instanceof HomeFragment) {
                                ((HomeFragment) item).refreshUrban(false);
                            }
                        }
                    }
                }
                ExerciseModeFragment.sendMessageToActivity(((ExerciseSyncTask2) owner.c).fragment, "onExerciseSyncRequest");
                return;
            }
            // Only a non-null summary reaches the map; the null path and the exception path both
            // end with the onExerciseSyncRequest message instead.
            mapViewHolder.fragment.mapFragment.loadExerciseData(exerciseSummary, new MergedCallbacks(this, exerciseSummary, 5));
        } catch (Exception e) {
            e.printStackTrace();
            // The sync request is sent first, and isStarting is cleared after it, so a failed
            // summary leaves the fragment no longer starting.
            ExerciseModeFragment.sendMessageToActivity(((ExerciseSyncTask2) owner.c).fragment, "onExerciseSyncRequest");
            ((ExerciseSyncTask2) owner.c).fragment.isStarting = false;
        }
    }
}
