/*
 * Sends an exercise sync request for the fragment's selected position. It refreshes the fragment's
 * main activity, shows a loading message tagged with the request name, and sends the sync command
 * to the band through the SDK manager's exercise protocol. The reply goes to a CompletionCallback
 * that wraps an ExerciseScreenCallbacks built around this task, so the task's fields can be
 * reached while the response is handled.
 */
package app.exercise;

import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

import app.ota.BandDevice;
import app.ota.BandManager;
import app.ota.ActivityType;
import app.band.prefs.AppLog;
import app.ota.CompletionCallback;

public final class ExerciseSyncTask2 implements Runnable {

	public final ExerciseModeFragment fragment;
	public final int position;
	public final ExerciseStateItem state;
	public final boolean forceSync;
	public final boolean retry;
	
	public ExerciseSyncTask2(int position, ExerciseModeFragment fragment, ExerciseStateItem state, boolean forceSync, boolean retry) {
		this.fragment = fragment;
		this.position = position;
		this.state = state;
		this.forceSync = forceSync;
		this.retry = retry;
	}
	
	@Override
	public final void run() {
		
		final String COMMAND = "onExerciseSyncRequest";

		// The activity is fetched again on each run, so a task that runs later uses the activity
		// the fragment currently returns.
		fragment.mainActivity = fragment.getMainActivity();

		// Without an activity or a band service, nothing is shown or sent.
		if (fragment.mainActivity != null && fragment.mainActivity.getBandService() != null) {

			fragment.mainActivity.showLoadingWithMessage(fragment.getString(R.string.exercise_syncing_comment) + "\n" + fragment.getString(R.string.str_waiting),
					COMMAND);

			TBService service = fragment.mainActivity.getBandService();
			ActivityType exerciseMode = ExerciseModeFragment.toExerciseMode(position);
			ExerciseScreenCallbacks callback = new ExerciseScreenCallbacks(4, ExerciseSyncTask2.this);

			if (service.getSdkManager() != null) {
				BandDevice protocol = (BandDevice) ((BandManager) service.sdkManager.manager).exerciseModeManager;
				AppLog.log("getExerciseSync", 1);
				// Single-element arrays let the CompletionCallback write the done flag, result code
				// and result back where this method can see them.
				boolean[] done = {false};
				int[] resultCode = new int[1];
				Object[] result = new Object[1];
				Object[] params = {exerciseMode};
				try {
					// Send the exercise sync request (command 64) to the band
					protocol.sendCommand((byte) 64, protocol.buildPacket((byte) 64, params),
							new CompletionCallback(protocol, done, resultCode, result, callback, 2), 3, 1000);
				} catch (Exception e) {
					// A failure to build or send the packet is only printed; run still returns
					// normally.
					e.printStackTrace();
				}
			}
		}
	}
}
