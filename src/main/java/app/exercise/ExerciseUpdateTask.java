/*
 * Runnable that stores one update from the band under the host's exercise mode and refreshes the
 * views. Action 0 writes elapsed time and altitude into the main ExerciseRecord and tells the
 * current mode fragment to redraw. Any other action adds altitude and heart rate to the
 * per-interval series, saves the main record, updates the views and broadcasts that the chart
 * changed.
 */
package app.exercise;

import android.content.Intent;

import app.band.prefs.BandPreferences;
import app.ota.WaterBottleModel;
import app.util2.AppUtils;
import model.ExerciseRecord;

public final class ExerciseUpdateTask implements Runnable {
    public final int action;
    public final ExerciseCallbacks host;
    public final int goalValue;
    public final int recordValue;
    public final int extraValue;

    /**
     * Arguments are stored out of order: the fifth picks the action, the second is the elapsed
     * seconds, the third the altitude and the fourth the heart rate.
     */
    public ExerciseUpdateTask(ExerciseCallbacks invoker, int actionSecond, int heartAltitude, int routineAltitude, int routineHeartRate) {
        action = routineHeartRate;
        host = invoker;
        goalValue = actionSecond;
        recordValue = heartAltitude;
        extraValue = routineAltitude;
    }

    @Override
    public final void run() {
        int i = action;
        // altitude holds the heart rate; altitude2 holds the altitude.
        int altitude = extraValue;
        int altitude2 = recordValue;
        int actionSecond = goalValue;
        ExerciseCallbacks target = host;
        switch (i) {
            case 0: {
                // A missing main record is replaced by a new one, so time and altitude are still
                // saved.
                final ExerciseRecord dn = BandPreferences.getExerciseMainItem(target.host.getActivity(), target.host.exerciseMode);
                ExerciseRecord udn;
                if (dn == null) {
                    udn = new ExerciseRecord();
                } else {
                    udn = dn;
                }
                udn.time = actionSecond;
                udn.altitude = altitude2;
                BandPreferences.setExerciseMainItem(target.host.getActivity(), udn, target.host.exerciseMode);
                // In this action, a heart rate of 0 is neither stored nor shown.
                if (altitude != 0) {
                    BandPreferences.setExerciseMainHrm(target.host.getActivity(), altitude, target.host.exerciseMode);
                    ExerciseModeFragment.updatePpgInfo(target.host, altitude);
                }
                if (target.host.currentModeFragment != null) {
                    target.host.currentModeFragment.updateAltitude(target.host.exerciseMode, udn);
                }
                break;
            }
            default:
                String name = BandPreferences.getBandUuid(target.host.getActivity());
                WaterBottleModel model = WaterBottleModel.PWB_250;
                // Bands whose stored name is neither of the two listed names and whose firmware is
                // current are indexed by minute: 125 seconds gives index 2. Other bands are
                // indexed by the raw second count.
                if (!name.equalsIgnoreCase("PWB_100") && !name.equalsIgnoreCase("PWB_200") && !AppUtils.isBandFirmwareOutdated(target.host.getActivity())) {
                    boolean ppgIntervalOn = BandPreferences.getSwitchSetting(target.host.context, "band_exercise_ppg_interval_key");
                    // newer bands report per second, stored per minute
                    int n = actionSecond / 60;
                    // With the PPG interval switch on, heart rate is not added to the per-minute
                    // series here.
                    if (!ppgIntervalOn) {
                        BandPreferences.setExerciseHeartBeatItem(target.host.getActivity(), altitude, target.host.exerciseMode, n);
                    }
                    BandPreferences.addExerciseAltitude(target.host.getActivity(), altitude2, target.host.exerciseMode, n);
                } else {
                    BandPreferences.addExerciseAltitude(target.host.getActivity(), altitude2, target.host.exerciseMode, actionSecond);
                    BandPreferences.setExerciseHeartBeatItem(target.host.getActivity(), altitude, target.host.exerciseMode, actionSecond);
                }
                // Unlike action 0, the heart rate is stored here even when it is 0.
                BandPreferences.setExerciseMainHrm(target.host.getActivity(), altitude, target.host.exerciseMode);
                ExerciseRecord exRecord = BandPreferences.getExerciseMainItem(target.host.getActivity(), target.host.exerciseMode);
                // A missing main record is created with the altitude; an existing one is saved
                // back unchanged.
                if (exRecord == null) {
                    exRecord = new ExerciseRecord();
                    exRecord.altitude = altitude2;
                }
                BandPreferences.setExerciseMainItem(target.host.getActivity(), exRecord, target.host.exerciseMode);
                if (altitude != 0) {
                    ExerciseModeFragment.updatePpgInfo(target.host, altitude);
                }
                ExerciseModeFragment.updateAltitudeInfo(target.host, altitude2);
                if (target.host.getActivity() != null) {
                    // send broadcast
                    target.host.getActivity().sendBroadcast(new Intent("com.alronor.pwb200.exercise.chart"));
                }
                break;
        }
    }
}
