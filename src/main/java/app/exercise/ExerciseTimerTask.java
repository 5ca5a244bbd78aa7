/*
 * A timer task whose type selects one of three jobs on the shared tracker. Type 0 clears the
 * calculating flag, and type 1 ends a pending indoor check. Any other type checks once whether the
 * route has moved far enough to set the tracker active. That check runs only inside the 10 to 11
 * minute window after the exercise start and while locationPending is set. It compares the first
 * and last stored points, copies the result to the service and stores it as the mode's map zoom
 * flag, and clearing locationPending keeps it from running again.
 */
package app.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import com.google.android.gms.maps.model.LatLng;
import app.database.UrbanDbUtil;

import java.util.ArrayList;
import java.util.TimerTask;

public final class ExerciseTimerTask extends TimerTask {
    public final int type;
    public final ExerciseTracker tracker;

    public ExerciseTimerTask(ExerciseTracker owner, int type) {
        this.type = type;
        this.tracker = owner;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                AppLog.log("ExerciseTimerTask, mIsUpdateInfo : " + this.tracker.calculating + ", time : " + tracker.calculateInfo.time, 4);
                // Only the flag is reset; the log just before records its previous value and the
                // info's time.
                tracker.calculating = false;
                return;
            case 1:
                AppLog.log("GpsTimerTask", 4);
                if (tracker.indoorCheckPending) {
                    tracker.indoorCheckPending = false;
                }
                return;
            default:
                long currentTime = System.currentTimeMillis();
                // The start time is stored per exercise mode, so elapsed time is measured for the
                // current mode.
                long startTime = BandPreferences.getExerciseStartTime(tracker.context, tracker.exerciseMode);
                long s = currentTime - startTime;

                // evaluated once, between 10 and 11 minutes after the exercise started
                boolean rule = 660000L > s && s >= 600000L;
                // Both the window and the pending flag must hold; e.g. 630000 ms elapsed with the
                // check pending runs it, while 590000 ms or 665000 ms does nothing.
                if (rule && tracker.locationPending) {
                    Context context = tracker.context;
                    // Only the first and last points are compared, not the path length, so a route
                    // that ends near its start counts as not moved.
                    ArrayList list = UrbanDbUtil.getLatLngList(context, tracker.exerciseMode);
                    if (list.size() > 0) {
                        Location location1 = new Location(ExerciseTracker.class.getSimpleName());
                        Location location2 = new Location(ExerciseTracker.class.getSimpleName());
                        location1.setLatitude(((LatLng) list.get(0)).latitude);
                        location1.setLongitude(((LatLng) list.get(0)).longitude);
                        location2.setLatitude(((LatLng) list.get(list.size() - 1)).latitude);
                        location2.setLongitude(((LatLng) list.get(list.size() - 1)).longitude);
                        // Ends under 300 m apart clear active; e.g. 120 m gives false and 450 m
                        // gives true.
                        boolean b3 = location1.distanceTo(location2) < ((float) 300);
                        if (b3) {
                            tracker.active = false;
                        } else {
                            tracker.active = true;
                        }
                    } else {
                        // An empty point list also leaves the tracker inactive.
                        tracker.active = false;
                    }
                    int exerciseMode = tracker.exerciseMode;
                    // Mode 3 is set active whatever the distance result.
                    if (exerciseMode == 3) {
                        tracker.active = true;
                    }
                    if (tracker.service != null) {
                        tracker.service.enabled = tracker.active;
                    }
                    boolean active = tracker.active;
                    // When context is null, the flag is not stored, but locationPending is still
                    // cleared below.
                    if (context != null) {
                        // store the map zoom flag of this exercise mode
                        SharedPreferences.Editor editor = context.getSharedPreferences("band_preferences", 0).edit();
                        // A mode outside 0 to 3 writes no key, and commit still runs.
                        switch (exerciseMode) {
                            case 0:
                                editor.putBoolean("exercise_walk_map_zoom", active);
                                break;
                            case 1:
                                editor.putBoolean("exercise_run_map_zoom", active);
                                break;
                            case 2:
                                editor.putBoolean("exercise_hike_map_zoom", active);
                                break;
                            case 3:
                                editor.putBoolean("exercise_bike_map_zoom", active);
                                break;
                        }
                        // commit writes synchronously, on this timer's thread.
                        editor.commit();
                    }
                    tracker.locationPending = false;
                }
        }
    }
}
