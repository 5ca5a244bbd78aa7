/*
 * Runs one of two start paths on the exercise mode fragment, which is the callback holder's owner.
 * When isStart is true, it starts the mode from args[1] and sends the start request to the
 * activity. Otherwise it starts the exercise service in the START state with the holder's restart
 * flag and may post a follow-up task.
 */
package app.exercise;

import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import app.ota.ActivityType;
import callback.CallbackHolder;

public final class ExerciseStartUiTask implements Runnable {
	public final CallbackHolder request;
	public final Boolean isStart;
	public final Object[] args;

	/**
	 * isStart is unboxed in run and must not be null; when it is true, args needs an ActivityType
	 * at index 1.
	 */
	public ExerciseStartUiTask(CallbackHolder request, Boolean isStart, Object[] args) {
		this.request = request;
		this.isStart = isStart;
		this.args = args;
	}

	@Override
	public final void run() {
        if (this.isStart) {
            ActivityType mode = (ActivityType) this.args[1];
            ((ExerciseModeFragment) this.request.owner).startExerciseByMode(mode);
            ExerciseModeFragment.sendMessageToActivity((ExerciseModeFragment) this.request.owner, "REQ_EXERCISE_A_TO_B_START");
        } else {
            AppLog.log(" app에서 운동 시작 시 현재 상태 저장", 4);
            ExerciseModeFragment fragment = ((ExerciseModeFragment) this.request.owner);
            fragment.startExerciseService(
                    fragment.exerciseMode, true,
                    this.request.restart, ExerciseStateItem.EXERCISE_STATE.START);

            // An ExerciseRunnable of kind 6 is posted only when the main activity exists and has a
            // band service, so it runs later on the handler's thread.
            BaseBandActivity activity = (MainActivity)((ExerciseModeFragment)this.request.owner).getMainActivity();
            if (activity != null) {
                if (activity.getBandService() != null) {
                    ((ExerciseModeFragment) this.request.owner).handler.post(new ExerciseRunnable(6, this));
                }
            }
        }
    }
}
