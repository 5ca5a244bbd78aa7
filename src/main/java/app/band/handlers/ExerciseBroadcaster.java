/*
 * Turns exercise callbacks from the band into app broadcasts and MainActivity launches, using the
 * held TBService to send broadcasts, start activities and save exercise state. Realtime,
 * per-record and database samples become broadcasts whose actions match entries in
 * TBServiceManager.createIntentFilter. A record that arrives with no running exercise saved, or a
 * goal request, marks the exercise as started and brings MainActivity forward. A stop from the
 * band opens MainActivity with the final record. Goal requests and stops are skipped while
 * AltitudeTracker is in EXERCISE_ALTITUDE mode.
 */
package app.band.handlers;

import android.content.Intent;
import android.os.Bundle;

import altitude.AltitudeTracker;
import altitude.LocationMode;
import app.ota.ExerciseListener;
import model.ExerciseGoal;
import model.ExerciseRecord;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.ota.ActivityType;
import app.util2.AppUtils;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

/**
 * Forwards exercise events from the band to the app as broadcasts and opens
 * MainActivity when an exercise is started or stopped on the band.
 */
public final class ExerciseBroadcaster implements ExerciseListener {

    /**
     * Context for every broadcast and activity start, and the source of the saved exercise state
     * and the location helper.
     */
    public final TBService svc;

    public ExerciseBroadcaster(TBService service) {
        this.svc = service;
    }

    @Override
    public void onRealtimeInfo(int steps, int heartRate, int altitude) {
        AppLog.log("step : " + steps + ", hrm : " + heartRate + ", altitude : " + altitude);
        int[] data = { steps, heartRate, altitude };
        // The action ends with a space, and intent matching is exact, so it must stay identical to
        // the entry in TBServiceManager.createIntentFilter.
        Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_REALTIME_INFO ");
        // The array order is steps, heart rate, altitude. onRealtimeInfoOver250 reuses this action
        // and key with a four-element array, so receivers can tell them apart only by length.
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_realtime_info", data);
        svc.sendBroadcast(intent);
    }

    @Override
    public void onExerciseInfo(ExerciseRecord exerciseInfo) {
        AppLog.debug("exerciseInfo, exerciseMode : " + svc.exerciseMode);

        // The saved state picks one of three paths: an exercise the app started goes to the
        // location helper, a running band exercise is broadcast, and anything else is a new
        // exercise begun on the band.
        ExerciseStateItem state = BandPreferences.getExerciseState(svc.getApplicationContext());
        // A missing state, or STOP with isAppStart false, falls to the else branch.
        if (state != null && (state.isAppStart || state.state != ExerciseStateItem.EXERCISE_STATE.STOP)) {
            AppLog.log(state.toString());
            if (state.isAppStart) {
                AppLog.log("mExerciseManager : " + svc.locationHelper);
                if (svc.locationHelper != null) {
                    // Records from an app-started exercise are not broadcast; they go only to the
                    // location helper and are dropped when it is null.
                    svc.locationHelper.calculateExercise(exerciseInfo);
                }
            } else {
                Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_INFO ");
                intent.putExtra("com.alronor.pwb200.extra.band_exercise_info", exerciseInfo);
                svc.sendBroadcast(intent);
            }
        } else {
            AppLog.debug("band start");
            // Once START is saved, the STOP check no longer holds, so later records take one of
            // the first two branches instead of starting again.
            svc.saveExerciseState(0, false, false, ExerciseStateItem.EXERCISE_STATE.START);

            Bundle bundle = new Bundle();
            bundle.putBoolean("com.alronor.pwb200.extra.band_exercise_state", true);
            Intent i = new Intent(svc, MainActivity.class);
            i.putExtras(bundle);
            // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and drops activities above
            // it; NEW_TASK is required when starting from a Service context.
            i.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            svc.startActivity(i);

            // The record that triggered the start is still broadcast, so receivers also get this
            // first sample.
            Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_INFO ");
            intent.putExtra("com.alronor.pwb200.extra.band_exercise_info", exerciseInfo);
            svc.sendBroadcast(intent);
        }
    }

    @Override
    public void onExerciseDb(int time, int heartRate, int altitude) {
        AppLog.debug("exerciseDBInfo");
        // Each value travels in its own extra rather than in an array.
        Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_DB_INFO ");
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_db_info_time", time);
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_db_info_hrm", heartRate);
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_db_info_altitude", altitude);
        svc.sendBroadcast(intent);
    }

    @Override
    public void onExercisePpg() {
        // Not handled here.
    }

    @Override
    public void onAltitude() {
        // Not handled here.
    }

    @Override
    public void onExerciseStop(ExerciseRecord exerciseInfo) {
        AppLog.debug("stopExerciseFromBand, exerciseInfoItem : " + exerciseInfo);
        AppLog.logMode(AltitudeTracker.locationMode);
        // While altitude tracking owns the exercise, a band stop is ignored and MainActivity is
        // not opened.
        if (AltitudeTracker.locationMode == LocationMode.EXERCISE_ALTITUDE) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("com.alronor.pwb200.extra.band_exercise_state", false);
        // The final record uses the same key name as the info broadcasts.
        bundle.putSerializable("com.alronor.pwb200.extra.band_exercise_info", exerciseInfo);
        Intent i = new Intent(svc, MainActivity.class);
        // The action lets MainActivity tell a stop apart from the start intents, which set no
        // action.
        i.setAction("com.alronor.pwb200.ACTION_STOP_FROM_BAND");
        i.putExtras(bundle);
        i.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        svc.startActivity(i);
    }

    /**
     * Returns null in EXERCISE_ALTITUDE mode; otherwise it saves START with the current GPS
     * setting, opens MainActivity and answers with a walking goal.
     */
    @Override
    public Object[] getExerciseGoal() {
        AppLog.logMode(AltitudeTracker.locationMode);
        if (AltitudeTracker.locationMode == LocationMode.EXERCISE_ALTITUDE) {
            return null;
        }

        svc.saveExerciseState(0, false,
                AppUtils.isGpsEnabled(svc.getApplicationContext()),
                ExerciseStateItem.EXERCISE_STATE.START);

        // Every target is zero, so the goal sets only the walking mode.
        ExerciseGoal exerciseGoal = new ExerciseGoal();
        exerciseGoal.mode = ActivityType.WALKING;
        exerciseGoal.goalTime = 0;
        exerciseGoal.goalDistance = 0.0F;
        exerciseGoal.goalStep = 0;
        exerciseGoal.goalAltitude = 0;

        Bundle bundle = new Bundle();
        bundle.putBoolean("com.alronor.pwb200.extra.band_exercise_state", true);
        Intent i = new Intent(svc, MainActivity.class);
        i.putExtras(bundle);
        i.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        svc.startActivity(i);
        // Element 0 is the goal and element 1 is a float zero.
        return new Object[] { exerciseGoal, 0F };
    }

    @Override
    public void onRealtimeInfoOver250(int time, int step, int heartRate, int altitude) {
        // This order (time, steps, heart rate, altitude) differs from onRealtimeInfo even
        // though the action and key are the same.
        int[] data = { time, step, heartRate, altitude };
        Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_REALTIME_INFO ");
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_realtime_info", data);
        svc.sendBroadcast(intent);
    }
}
