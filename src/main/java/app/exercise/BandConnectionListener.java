/*
 * Reacts to band connection-state changes for one of two owners, chosen by mode: mode 0 expects an
 * ExerciseCallbacks owner and reaches the fragment through its host field, and any other mode
 * expects the ExerciseModeFragment itself. Only the first two ConnectionState constants lead to
 * action; for both, MainActivity's bandEventListener is set to null, and every other state is only
 * logged. The first constant posts ExerciseScreenCallbacks work onto the fragment's handler, with
 * code 3 or 5 by mode. The second constant sends a band_connect message in mode 0 and broadcasts
 * doStopExrBike in any other mode.
 */
package app.exercise;

import android.content.Intent;

import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import app.band.prefs.AppLog;
import app.ota.ConnectionState;
import com.alronor.mwb300.MainActivity;
import listener.ConnectionListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BandConnectionListener implements ConnectionListener {
    /**
     * Selects the branch in onConnectionStateChanged, and owner is cast to match it. An owner of
     * the wrong type for its mode throws ClassCastException.
     */
    public final int mode;
    public final Object owner;

    public BandConnectionListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final void onConnectionStateChanged(int i, ConnectionState connectionState) {
        switch (this.mode) {
            case 0:
                AppLog.log("Excercise Band Connect state = " + connectionState, 4);
                ExerciseCallbacks exerciseCallbacks;
                // Every inner path returns, so outer case 0 never falls through into the default
                // branch even though it has no break.
                switch (connectionState.ordinal()) {
                    case 0:
                        exerciseCallbacks = (ExerciseCallbacks) this.owner;
                        ExerciseModeFragment.sendMessageToActivity(exerciseCallbacks.host, "band_connect");
                        // The connection listener is cleared after one use, and the start path
                        // is taken again once this event is handled.
                        ExerciseModeFragment host = exerciseCallbacks.host;
                        ((MainActivity) host.getActivity()).bandEventListener = null;
                        host.handler.post(new ExerciseScreenCallbacks(3, this));
                        return;
                    case 1:
                        exerciseCallbacks = (ExerciseCallbacks) this.owner;
                        ExerciseModeFragment.sendMessageToActivity(exerciseCallbacks.host, "band_connect");
                        ((MainActivity) exerciseCallbacks.host.getActivity()).bandEventListener = null;
                        return;
                    default:
                        return;
                }
            default:
                AppLog.log("Exercise Band Connect state = " + connectionState, 4);
                switch (connectionState.ordinal()) {
                    case 0:
                        ExerciseModeFragment exerciseModeFragment2 = (ExerciseModeFragment) this.owner;
                        ((MainActivity) exerciseModeFragment2.getActivity()).bandEventListener = null;
                        exerciseModeFragment2.handler.post(new ExerciseScreenCallbacks(5, this));
                        return;
                    case 1:
                        ExerciseModeFragment exerciseModeFragment = (ExerciseModeFragment) this.owner;
                        // The stop broadcast is sent before the listener is cleared. getActivity()
                        // is used by both calls, so a null activity fails at the cast and field
                        // access.
                        LocalBroadcastManager.getInstance(exerciseModeFragment.getActivity()).sendBroadcast(new Intent("doStopExrBike"));
                        ((MainActivity) exerciseModeFragment.getActivity()).bandEventListener = null;
                        return;
                    default:
                        return;
                }
        }
    }
}
