package app.exercise;

import androidx.recyclerview.widget.m0_2;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

import app.protocol.BandConnection;
import app.protocol.BandProtocol;
import app.protocol.ExerciseMode;
import app.protocol.ProtocolLog;
import app.protocol.ResponseHandler;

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

		// The activity is re-read on every run. If it or its service is null, nothing is shown or
		// sent.
		fragment.mainActivity = fragment.getMainActivity();

		if (fragment.mainActivity != null && fragment.mainActivity.getService() != null) {

			fragment.mainActivity.showProgress(fragment.u(R.string.exercise_syncing_comment) + "\n" + fragment.u(R.string.str_waiting),
					COMMAND);

			TBService service = fragment.mainActivity.getService();
			ExerciseMode exerciseMode = ExerciseModeFragment.toExerciseMode(position);
			m0_2 callback = new m0_2(4, ExerciseSyncTask2.this);

			// Progress is already shown at this point, but the request is sent only when a device
			// is present.
			if (service.getDevice() != null) {
				BandProtocol protocol = (BandProtocol) ((BandConnection) service.deviceManager.connection).protocol;
				ProtocolLog.log("getExerciseSync", 1);
				// Single-element arrays let the ResponseHandler write the done flag, result code
				// and result back where this method can see them.
				boolean[] done = {false};
				int[] resultCode = new int[1];
				Object[] result = new Object[1];
				Object[] params = {exerciseMode};
				try {
					// Send the exercise sync request (command 64) to the band
					protocol.sendCommand((byte) 64, protocol.buildPacket((byte) 64, params),
							new ResponseHandler(protocol, done, resultCode, result, callback, 2), 3, 1000);
				} catch (Exception e) {
					// Send failures are printed and not rethrown.
					e.printStackTrace();
				}
			}
		}
	}
}
