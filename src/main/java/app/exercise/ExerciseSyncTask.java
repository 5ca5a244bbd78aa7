package app.exercise;

import androidx.fragment.app.u_2;
import androidx.recyclerview.widget.m0_2;
import androidx.recyclerview.widget.p1_2;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.MainPagerAdapter;
import app.data.ExerciseSummary;
import app.measure2.HomeFragment;
import app.stopwatch.ExerciseTimerRecord;

/**
 * Applies a band exercise summary to the map screen. owner.c must hold a MapViewHolder.
 */
public final class ExerciseSyncTask implements Runnable {
    public final m0_2 owner;
    public final Object data;

    public ExerciseSyncTask(m0_2 owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        m0_2 owner = this.owner;
        ExerciseSummary exerciseSummary;
        try {
            // Data of any other type throws here and takes the catch path.
            exerciseSummary = (ExerciseSummary) this.data;
            MapViewHolder mapViewHolder;
            if (exerciseSummary != null) {
                AppLog.i(exerciseSummary.steps + "," + exerciseSummary.calories + "," + exerciseSummary.heartRate + ","
                        + exerciseSummary.altitude + "," + exerciseSummary.distance + "," + exerciseSummary.cadence + ","
                        + exerciseSummary.elapsedTime + "," + exerciseSummary.speed + ", " + exerciseSummary.pace, 1);
                mapViewHolder = (MapViewHolder) owner.c;
                // While a mode 3 exercise is paused or running and needsFirmwareUpdate is true,
                // the stored stopwatch is stopped at the summary's elapsed time and its start time
                // is cleared.
                if (mapViewHolder.exerciseState != null && (((MapViewHolder) owner.c).exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE || ((MapViewHolder) owner.c).exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START) && ((MapViewHolder) owner.c).exerciseState.mode == 3 && BandPreferences.needsFirmwareUpdate(((MapViewHolder) owner.c).modeFragment.requireContext())) {
                    ExerciseTimerRecord stopWatchInfo = BandPreferences.getStopWatchInfo(((MapViewHolder) owner.c).modeFragment.getContext());
                    if (stopWatchInfo != null) {
                        stopWatchInfo.elapsedTime = exerciseSummary.elapsedTime;
                        stopWatchInfo.running = false;
                        stopWatchInfo.startTime = 0L;
                        BandPreferences.setStopWatchInfo(((MapViewHolder) owner.c).modeFragment.requireContext(), stopWatchInfo);
                    }
                }
            } else {
                // A null summary refreshes page 0 when it is a HomeFragment and asks the activity
                // for a new sync, with no map update.
                MainActivity mainActivity = ((MapViewHolder) owner.c).modeFragment.getMainActivity();
                int i = ExerciseModeFragment.DEFAULT_MODE;
                if (mainActivity != null) {
                    MainPagerAdapter mainPagerAdapter = ((MapViewHolder) owner.c).modeFragment.getMainActivity().pagerAdapter;
                    if (mainPagerAdapter != null) {
                        u_2 item = mainPagerAdapter.getItem(0);
                        if (item != null) {
                            if (item instanceof HomeFragment) {
                                ((HomeFragment) item).refreshUrban(false);
                            }
                        }
                    }
                }
                ExerciseModeFragment.sendMessageToActivity(((MapViewHolder) owner.c).modeFragment, "onExerciseSyncRequest");
                return;
            }
            mapViewHolder.modeFragment.mapFragment.requestUpdate(exerciseSummary, new p1_2(this, exerciseSummary, 5));
        } catch (Exception e) {
            // Any failure also asks the activity for a new sync and clears isStarting.
            e.printStackTrace();
            ExerciseModeFragment.sendMessageToActivity(((MapViewHolder) owner.c).modeFragment, "onExerciseSyncRequest");
            ((MapViewHolder) owner.c).modeFragment.isStarting = false;
        }
    }
}
