/*
 * Carries out an exercise stop on the fragment based on the saved exercise state. If the state was
 * started from the app, the task resets buttons, tabs and the paused flag, leaves the foreground
 * and drops the location listener. It then requests a sync with a copy of the state, clears the
 * saved state and stops the exercise service. Otherwise it keeps the exercise marked on and posts
 * message 3, and with no saved state it only logs.
 */
package app.exercise;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import com.alronor.mwb300.item.ExerciseStateItem;
import ui.ToastUtil;

public final class ExerciseStopTask implements Runnable {
    public final ExerciseModeFragment activity;
    /**
     * Passed unchanged to requestExerciseSync.
     */
    public final boolean keepAlive;

    public ExerciseStopTask(ExerciseModeFragment owner, boolean keepAlive) {
        this.activity = owner;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void run() {
        // The debug toast appears only while AppLog.enabled is set.
        if (AppLog.enabled) {
	        ToastUtil.showToast(1, this.activity.getMainActivity(), "onExerciseStop");
        }
        ExerciseStateItem item = BandPreferences.getExerciseState(activity.getMainActivity());
        AppLog.log("exerciseStateItem : " + item, 4);
        if (item != null) {
            if (item.isAppStart) {
                AppLog.log(item.toString(), 4);
                activity.selectMode(item.mode);
                // The mode comes from the saved state, so the tab calls below act on the mode
                // being stopped.
                activity.exerciseMode = item.mode;

                activity.isExerciseOn = false;
                ExerciseModeFragment.setActivityFlag(activity, false);

                activity.updateStartButton(activity.isExerciseOn);
                activity.setTabEnabled(activity.exerciseMode, true);
                activity.setTabHighlight(activity.exerciseMode, false);

                activity.setFragmentPaused(false);
                activity.updateRecordButton(false);

                ExerciseModeFragment.stopForeground(activity);
                activity.serviceHolder.locationListener = null;

                // Only the app-start flag, state and mode are copied into the item handed to the
                // sync.
                ExerciseStateItem exerciseStopItem = new ExerciseStateItem();
                exerciseStopItem.isAppStart = item.isAppStart;
                exerciseStopItem.state = item.state;
                exerciseStopItem.mode = item.mode;

                boolean isAppStart = exerciseStopItem.isAppStart;
                int mode = exerciseStopItem.mode;

                ExerciseModeFragment.requestExerciseSync(mode,
                        activity, exerciseStopItem, isAppStart, this.keepAlive);
                // The saved state is cleared only after the sync request, and the service is then
                // told to stop with mode -1.
                BandPreferences.clearExerciseState(activity.getMainActivity());
                activity.startExerciseService(-1, false, false, ExerciseStateItem.EXERCISE_STATE.STOP);
            } else {
                activity.isExerciseOn = true;
                activity.handler.sendEmptyMessage(3);
            }
        }
    }
}
