/*
 * Handles the stop confirmation dialog. Confirming sends the stop request, then reads the saved
 * exercise state: a paused exercise gets an exercise status request, and any other state posts
 * message 1 to the fragment's handler. Cancelling marks the exercise as still on.
 */
package app.exercise;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import com.alronor.mwb300.item.ExerciseStateItem;
import app.dialog.ConfirmDialogListener;

public final class ExerciseStopCallback implements ConfirmDialogListener {
	public final ExerciseModeFragment activity;

	public ExerciseStopCallback(ExerciseModeFragment activity){
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		final ExerciseStateItem item = BandPreferences.getExerciseState(activity.getMainActivity());
		activity.sendExerciseRequest("REQ_EXERCISE_A_TO_B_STOP");
		// With no saved state, nothing follows the stop request.
		if(item != null){
            AppLog.log(item.toString(), 4);
			if(item.state == ExerciseStateItem.EXERCISE_STATE.PAUSE){
                // The status request is made only when the service holder reports ready.
                if (activity.serviceHolder.isServiceReady()) {
	                activity.serviceHolder.requestExerciseStatus(new androidx.recyclerview.widget.ExerciseScreenCallbacks(6, this));
                }
			}else{
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onCancel() {
		// Cancelling keeps the exercise flagged as running.
		activity.isExerciseOn = true;
	}

}
