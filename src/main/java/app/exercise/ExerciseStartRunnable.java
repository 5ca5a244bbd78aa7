/*
 * Applies the band's answer to an exercise-start request on the ExerciseModeFragment reached
 * through the holder's ExerciseHandler. On success it clears the previous exercise's stored
 * locations and preferences, stamps a new start time, starts location tracking and switches the
 * screen into its running state. When the current page is ExerciseInfoFragment2, it then either
 * broadcasts a start result or opens BikeDriveActivity. On failure it stops the exercise service,
 * showing a charging toast and broadcast first when the result is 9. In both cases it ends by
 * sending REQ_EXERCISE_A_TO_B_START.
 */
package app.exercise;

import android.content.Intent;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.database.UrbanDbUtil;
import callback.CallbackHolder;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ui.ToastUtil;

public final class ExerciseStartRunnable implements Runnable {
    public final CallbackHolder holder;
    public final int result;
    public final Object owner;

    public ExerciseStartRunnable(CallbackHolder holder, int result, Object owner) {
        this.holder = holder;
        this.result = result;
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent;
        AppLog.log("result = " + this.result + ", object = " + this.owner, 2);
        ExerciseModeFragment exerciseModeFragment = ((ExerciseHandler) this.holder.owner).owner;
        if (ToastUtil.isSuccess(this.result, exerciseModeFragment.serviceHolder.service)) {
            // The screen is kept on, and the map is cleared before it is given the new exercise
            // type.
            exerciseModeFragment.setKeepScreenOn(true);
            exerciseModeFragment.mapFragment.clearMap();
            exerciseModeFragment.mapFragment.exerciseType = exerciseModeFragment.exerciseMode;
            androidx.fragment.app.FragmentActivity activity = exerciseModeFragment.getActivity();
            int exerciseMode = exerciseModeFragment.exerciseMode;
            // Deletion runs under the UrbanDbUtil class lock, so it cannot interleave with other
            // code synchronized on that class.
            synchronized (UrbanDbUtil.class) {
                AppLog.log("deleteAllExerciseLocationDB", 1);
                UrbanDbUtil.deleteExerciseLocations(activity, exerciseMode);
            }
            BandPreferences.removeExerciseAll(exerciseModeFragment.getActivity(), exerciseModeFragment.exerciseMode);
            BandPreferences.removeExerciseMapZoom(exerciseModeFragment.getActivity(), exerciseModeFragment.exerciseMode);
            BandPreferences.removeExerciseMainHrm(exerciseModeFragment.getActivity(), exerciseModeFragment.exerciseMode);
            // The old start time is removed before the new one is written; doing these in the
            // other order would erase the fresh value.
            BandPreferences.removeExerciseStartTime(exerciseModeFragment.getActivity(), exerciseModeFragment.exerciseMode);
            BandPreferences.removeExerciseEndTime(exerciseModeFragment.getActivity(), exerciseModeFragment.exerciseMode);
            BandPreferences.setExerciseStartTime(exerciseModeFragment.getActivity(), System.currentTimeMillis(), exerciseModeFragment.exerciseMode);
            exerciseModeFragment.setExerciseMode(exerciseModeFragment.exerciseMode);
            // holder.restart goes to startLocation and also decides whether the map is refreshed
            // afterwards.
            exerciseModeFragment.serviceHolder.service.startLocation(this.holder.restart);
            if (this.holder.restart && exerciseModeFragment.mapFragment != null) {
                exerciseModeFragment.mapFragment.refreshMap();
            }
            exerciseModeFragment.isExerciseOn = true;
            ExerciseModeFragment.setActivityFlag(exerciseModeFragment, true);
            exerciseModeFragment.updateStartButton(true);
            exerciseModeFragment.setTabEnabled(exerciseModeFragment.exerciseMode, false);
            exerciseModeFragment.setTabHighlight(exerciseModeFragment.exerciseMode, true);
            ExerciseModeFragment.checkForegroundAlarm(exerciseModeFragment);
            exerciseModeFragment.setFragmentPaused(true);
            exerciseModeFragment.updateRecordButton(true);
            // 8 is View.GONE, so the dropdown takes no space; dropdownShown is kept in step with
            // it.
            exerciseModeFragment.dropdownList.setVisibility(8);
            exerciseModeFragment.dropdownShown = false;
            ExerciseModeFragment.updateOnUi(exerciseModeFragment, exerciseModeFragment.exerciseMode);
            if (exerciseModeFragment.currentModeFragment instanceof ExerciseInfoFragment2) {
                // holder.args must be an Object[]. A length of exactly 3 selects the broadcast
                // path, and any other length opens BikeDriveActivity. Both paths first remove
                // stop_watch_info and bike_current_speed from band_preferences using commit(),
                // which writes synchronously.
                if (((Object[]) this.holder.args).length == 3) {
                    intent = new Intent("doStartExrBikeResult");
                    exerciseModeFragment.getContext().getSharedPreferences("band_preferences", 0).edit().remove("stop_watch_info").commit();
                    exerciseModeFragment.getContext().getSharedPreferences("band_preferences", 0).edit().remove("bike_current_speed").commit();
                    LocalBroadcastManager.getInstance(exerciseModeFragment.getActivity()).sendBroadcast(intent);
                } else {
                    intent = new Intent(exerciseModeFragment.getActivity(), BikeDriveActivity.class);
                    exerciseModeFragment.getContext().getSharedPreferences("band_preferences", 0).edit().remove("stop_watch_info").commit();
                    exerciseModeFragment.getContext().getSharedPreferences("band_preferences", 0).edit().remove("bike_current_speed").commit();
                    ((BaseBandActivity) exerciseModeFragment.getActivity()).startActivityWithAnimation(intent, 2);
                }
            }
        } else {
            // Only result 9 adds the charging toast and the onBandCharging broadcast. Every
            // failure then calls startExerciseService with -1 and STOP.
            if (this.result == 9) {
                ToastUtil.showToast(1, exerciseModeFragment.getActivity(), exerciseModeFragment.getString(R.string.band_state_charging));
                intent = new Intent("onBandCharging");
                LocalBroadcastManager.getInstance(exerciseModeFragment.getActivity()).sendBroadcast(intent);
            }
            exerciseModeFragment.startExerciseService(-1, false, false, ExerciseStateItem.EXERCISE_STATE.STOP);
        }
        ExerciseModeFragment.sendMessageToActivity(exerciseModeFragment, "REQ_EXERCISE_A_TO_B_START");
    }
}
