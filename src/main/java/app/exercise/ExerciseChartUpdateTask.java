/*
 * Runnable that takes one band sample (elapsed seconds, an altitude value and a heart rate) and
 * stores it in BandPreferences under the host's exercise mode. It then updates the altitude and
 * heart rate views, asks the current mode fragment to redraw with the given ExerciseRecord, and
 * broadcasts that chart data changed.
 */
package app.exercise;

import android.content.Intent;

import app.band.prefs.BandPreferences;
import model.ExerciseRecord;

public final class ExerciseChartUpdateTask implements Runnable {
    public final ExerciseCallbacks host;
    public final int seconds;
    public final int steps;
    public final int heartRate;
    public final ExerciseRecord exerciseRecord;

    /**
     * The third argument is kept in steps but used as an altitude value; the fourth is kept in
     * heartRate.
     */
    public ExerciseChartUpdateTask(ExerciseCallbacks invoker, int invokePeriod, int safetyMarginSeconds, int altitudeForHeadset, ExerciseRecord exerciseRecord) {
        host = invoker;
        seconds = invokePeriod;
        steps = safetyMarginSeconds;
        heartRate = altitudeForHeadset;
        this.exerciseRecord = exerciseRecord;
    }

    @Override
    public final void run() {
        // only whole minutes are stored by minute index
        int minute = seconds % 60 == 0 ? seconds / 60 : -1;
        // Altitude is stored and shown only when the stored exercise mode is 3 and
        // needsFirmwareUpdate is true. For example, minute is 3 for seconds = 180 and -1 for
        // seconds = 185.
        final int exerciseState = BandPreferences.getExerciseState(host.host.getContext()).mode;
        if (exerciseState == 3 && BandPreferences.needsFirmwareUpdate(host.host.getContext())) {
            BandPreferences.addExerciseAltitude(host.host.getActivity(), steps, host.host.exerciseMode, minute);
            // UI
            ExerciseModeFragment.updateAltitudeInfo(host.host, steps);
        }
        // Heart rate is stored on every run, even when it is 0; only the view update below skips
        // 0.
        BandPreferences.setExerciseHeartBeatItem(host.host.getActivity(), heartRate, host.host.exerciseMode, minute);
        BandPreferences.setExerciseMainHrm(host.host.getActivity(), heartRate, host.host.exerciseMode);
        // UI
        if (heartRate != 0) {
            ExerciseModeFragment.updatePpgInfo(host.host, heartRate);
        }

        if (host.host.currentModeFragment != null) {
            host.host.currentModeFragment.updateAltitude(host.host.exerciseMode, exerciseRecord);
        }

        // send broadcast
        if (host.host.getActivity() != null) {
            // Skipped when the fragment is detached, because getActivity() is then null.
            host.host.getActivity().sendBroadcast(new Intent("com.alronor.pwb200.exercise.chart"));
        }
    }
}
