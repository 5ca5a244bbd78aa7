/*
 * Runs one of two start paths on the exercise mode fragment that the request's owner holder wraps.
 * When isStart is true, it starts the mode from args[1] and sends the start request to the
 * activity. Otherwise it starts the exercise service in the START state. If the host activity has
 * a band service, it also sends the request payload to the fragment's handler as message 0.
 */
package app.exercise;

import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import app.ota.ActivityType;
import request.CallbackHolder;
import util.FragmentHolder;

public final class ExerciseStartTask implements Runnable {
	public final CallbackHolder request;
	public final Boolean isStart;
	public final Object[] args;

	public ExerciseStartTask(CallbackHolder request, Boolean isStart, Object[] args) {
		this.request = request;
		this.isStart = isStart;
		this.args = args;
	}

	@Override
	public final void run() {
        // isStart is unboxed here, so a null value throws a NullPointerException.
        if (this.isStart) {
            // args must hold an ActivityType at index 1; no other slot is read.
            ActivityType mode = (ActivityType) this.args[1];
            ((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment).startExerciseByMode(mode);
            ExerciseModeFragment.sendMessageToActivity((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment, "REQ_EXERCISE_A_TO_B_START");
        } else {
            AppLog.log(" app에서 운동 시작 시 현재 상태 저장", 4);
            ((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment).startExerciseService(
                    ((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment).exerciseMode, true,
                    this.request.enabled, ExerciseStateItem.EXERCISE_STATE.START);

            // The host must be a MainActivity for this cast; a null host passes the cast and is
            // checked next.
            BaseBandActivity activity = (MainActivity) ((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment).getHostActivity();
            if (activity != null) {
                // The payload must be an Object[] with at least two slots; slot 1 is set to 0.0f
                // before the same array becomes message 0's object, so the handler sees the zero.
                if (activity.getBandService() != null) {
                    ((Object[]) this.request.payload)[1] = 0.0f;
                    ((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment).handler.sendMessage(((ExerciseModeFragment) ((FragmentHolder) this.request.owner).fragment)
                            .handler.obtainMessage(0, (Object[]) this.request.payload));
                }
            }
        }
    }
}
