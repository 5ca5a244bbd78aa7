/*
 * Receives location fixes during an exercise and measures the step from the previous fix on the
 * tracker's shared calculation info, using only fixes accurate to 25 m or better. A step that
 * passes a time and distance check is added to the total distance and the accuracy history. It is
 * then stored in the database for the current exercise mode and broadcast with the location as an
 * extra. The tracker object is the lock for the shared fields updated here. As a result callback,
 * the class reports the result code through ToastUtil with the tracker's service.
 */
package app.exercise;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;
import com.alronor.mwb300.item.ExerciseCaculateInfo;
import com.alronor.mwb300.item.ExerciseLocationItem;
import app.database.UrbanDbUtil;
import com.google.android.gms.location.LocationListener;
import ui.ToastUtil;

public final class ExerciseLocationListener implements LocationListener, ResultCallback {
	/**
	 * Read only in onResult.
	 */
	public final int mode;
	public final ExerciseTracker owner;

	public ExerciseLocationListener(ExerciseTracker owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

    @Override
	public final void onResult(int resultCode, Object event) {
	    switch (this.mode) {
            case 2:
                ToastUtil.isSuccess(resultCode, owner.service);
                return;
            default:
                ToastUtil.isSuccess(resultCode, owner.service);
                return;
        }
    }

	@Override
	public final void onLocationChanged(Location location) {
		// A null fix, or one with accuracy above 25 m, is only logged; an accuracy of exactly 25
		// passes.
		if (location != null && !(location.getAccuracy() > 25.0F)) {
            ExerciseCaculateInfo info = owner.calculateInfo;
            if (info != null) {
                // Stored on the shared info so that the locked block below measures from
                // preLocation to this fix.
                info.location = location;
                boolean enabled = false;
                synchronized (owner) {
                    ExerciseCaculateInfo ci = owner.calculateInfo;
                    // preLocation must already be set, since it is dereferenced here without a
                    // check.
                    float distance = ci.preLocation.distanceTo(ci.location);
                    AppLog.log("[current time : " + owner.calculateInfo.location.getTime() + " / pre time : " + owner.calculateInfo.preLocation.getTime() + "]",
	                    4);
	                long second = 0;
	                // A preLocation time of 0 leaves the interval at 0, so the step is judged on
	                // distance alone; e.g. times 10000 and 13500 ms give 3.5 s, truncated to 3.
	                if (owner.calculateInfo.preLocation.getTime() != 0) {
		                second = (long) (((float) (owner.calculateInfo.location.getTime() - owner.calculateInfo.preLocation.getTime())) / 1000.0F);
	                }
	                // While a GPS indoor check is pending, every interval is recorded, including
	                // intervals of steps rejected below.
	                if (owner.isGps && owner.indoorCheckPending) {
		                owner.gpsTimeHistory.add((float) second);
	                }

	                // The current fix becomes the previous one whether or not the step is
	                // accepted, so the next step is measured from here.
	                owner.calculateInfo.preLocation = owner.calculateInfo.location;
	                AppLog.log("second : " + second + ", distance : " + distance, 4);
	                // only short, plausible steps between fixes count towards the distance
	                if (second <= 5 && (second > 5 || (!(distance >= 50) && !(distance <= 1)))) {
                        // The test amounts to an interval of at most 5 s and a distance strictly
                        // between 1 and 50 m; e.g. 3 s and 12 m pass, but 3 s and 60 m or 8 s and
                        // 12 m do not.
                        enabled = true;
                        owner.accuracyHistory.add(owner.calculateInfo.location.getAccuracy());
                        owner.calculateInfo.totalDistance += distance;
                    }
                }
                // A rejected step writes nothing to the database and sends no broadcast.
                if (!enabled) {
	                return;
                }

                Context activity = owner.context;
                ExerciseLocationItem item = new ExerciseLocationItem(location.getLatitude(),
                        location.getLongitude());
                int exerciseMode = owner.exerciseMode;
                // Inserts are serialized on the UrbanDbUtil class, the same lock the history lock
                // update uses.
                synchronized (UrbanDbUtil.class) {
                    UrbanDbUtil.insertExerciseLocation(activity, item, exerciseMode);
                }

                Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_LOCATION ");
                intent.putExtra("com.alronor.pwb200.extra.exercise_location", location);
                // With no service the broadcast is skipped, but the database row has already been
                // written.
                if (owner.service != null) {
	                owner.service.sendBroadcast(intent);
                }
                return;
            }
        }
        AppLog.log("exercise location return", 4);
	}
}
