/*
 * Applies the band's answer to an exercise-stop request on ExerciseModeFragment, which is always
 * reached as ((ExerciseHandler) holder.c).owner. On success it resets the screen-on flag, start
 * button, tabs and record button, then ends the exercise by one of two paths chosen by the stored
 * ExerciseStateItem. On failure, if the service is connected, it asks the band for the exercise
 * status again. Both outcomes send REQ_EXERCISE_A_TO_B_STOP; owner holds the result object and is
 * used as an ExerciseRecord.
 */
package app.exercise;

import android.content.Intent;

import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import com.alronor.mwb300.item.ExerciseStateItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import model.ExerciseRecord;
import stopwatch.ExerciseTimerRecord;
import ui.ToastUtil;

public final class ExerciseStopRunnable implements Runnable {
    public final ExerciseScreenCallbacks holder;
    public final int result;
    public final Object owner;

    public ExerciseStopRunnable(ExerciseScreenCallbacks holder, int result, Object owner) {
        this.holder = holder;
        this.result = result;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExerciseTimerRecord stopWatchInfo;
        AppLog.log("result = " + this.result + ", object = " + this.owner, 2);
        if (ToastUtil.isSuccess(this.result, ((ExerciseHandler) this.holder.c).owner.serviceHolder.service)) {
            Intent intent;
            // Only in mode 3 with needsFirmwareUpdate true is doStopExrBikeResult broadcast and
            // the saved stopwatch given the current time as its stop time. A missing stopwatch is
            // skipped.
            if (((ExerciseHandler) this.holder.c).owner.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(((ExerciseHandler) this.holder.c).owner.getActivity())) {
                intent = new Intent("doStopExrBikeResult");
                LocalBroadcastManager.getInstance(((ExerciseHandler) this.holder.c).owner.getActivity()).sendBroadcast(intent);
                stopWatchInfo = BandPreferences.getStopWatchInfo(((ExerciseHandler) this.holder.c).owner.getActivity());
                if (stopWatchInfo != null) {
                    stopWatchInfo.setStopTime(System.currentTimeMillis());
                    BandPreferences.setStopWatchInfo(((ExerciseHandler) this.holder.c).owner.getActivity(), stopWatchInfo);
                }
            }
            ((ExerciseHandler) this.holder.c).owner.setKeepScreenOn(false);
            ExerciseModeFragment.setActivityFlag(((ExerciseHandler) this.holder.c).owner, false);
            ((ExerciseHandler) this.holder.c).owner.updateStartButton(false);
            ((ExerciseHandler) this.holder.c).owner.setTabEnabled(((ExerciseHandler) this.holder.c).owner.exerciseMode, true);
            ((ExerciseHandler) this.holder.c).owner.setTabHighlight(((ExerciseHandler) this.holder.c).owner.exerciseMode, false);
            ((ExerciseHandler) this.holder.c).owner.setFragmentPaused(false);
            ((ExerciseHandler) this.holder.c).owner.updateRecordButton(false);
            ExerciseStateItem exerciseState = BandPreferences.getExerciseState(((ExerciseHandler) this.holder.c).owner.getActivity());
            // With no stored state, only the UI reset and the stop message happen.
            if (exerciseState != null) {
                AppLog.log(exerciseState.toString(), 4);
                if (exerciseState.isAppStart) {
                    ((ExerciseHandler) this.holder.c).owner.isExerciseOn = false;
                    // When owner is null or not an ExerciseRecord, isExerciseOn is cleared, but
                    // location, foreground and service are left as they were.
                    if (this.owner != null && (this.owner instanceof ExerciseRecord)) {
                        ((ExerciseHandler) this.holder.c).owner.serviceHolder.service.stopLocation((ExerciseRecord) this.owner);
                        // The state is read again after stopLocation. That fresh isAppStart is
                        // passed to requestExerciseSync before the stored state is cleared.
                        exerciseState = BandPreferences.getExerciseState(((ExerciseHandler) this.holder.c).owner.getActivity());
                        ExerciseModeFragment.stopForeground(((ExerciseHandler) this.holder.c).owner);
                        boolean isAppStart = exerciseState.isAppStart;
                        ExerciseModeFragment.requestExerciseSync(((ExerciseHandler) this.holder.c).owner.exerciseMode, ((ExerciseHandler) this.holder.c).owner, null, isAppStart, false);
                        BandPreferences.clearExerciseState(((ExerciseHandler) this.holder.c).owner.getActivity());
                        ((ExerciseHandler) this.holder.c).owner.startExerciseService(-1, false, false, ExerciseStateItem.EXERCISE_STATE.STOP);
                    }
                } else {
                    // A state whose isAppStart is false goes to mainListener instead, with owner
                    // cast to ExerciseRecord; a null owner passes the cast.
                    ExerciseCallbacks mainListener = ((ExerciseHandler) this.holder.c).owner.mainListener;
                    if (mainListener != null) {
                        mainListener.onExerciseStopped((ExerciseRecord) this.owner);
                    }
                }
            }
            ExerciseModeFragment.sendMessageToActivity(((ExerciseHandler) this.holder.c).owner, "REQ_EXERCISE_A_TO_B_STOP");
            return;
        }
        // On failure the stop message goes out before the status request, whereas on success it is
        // sent last.
        ExerciseModeFragment.sendMessageToActivity(((ExerciseHandler) this.holder.c).owner, "REQ_EXERCISE_A_TO_B_STOP");
        if (((ExerciseHandler) this.holder.c).owner.serviceHolder.service.isConnected()) {
            ((ExerciseHandler) this.holder.c).owner.sendExerciseRequest("checkExerciseStatus");
            ((ExerciseHandler) this.holder.c).owner.serviceHolder.requestExerciseStatus(new ExerciseScreenCallbacks(1, this));
        }
    }
}
