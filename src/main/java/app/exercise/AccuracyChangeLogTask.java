/*
 * A Runnable that, when run, shows a toast on the tracker's context with the accuracy-change flag,
 * the time-change flag and the type.
 */
package app.exercise;

import ui.ToastUtil;

public final class AccuracyChangeLogTask implements Runnable {
    public final ExerciseTracker tracker;
    public final int type;
    public final boolean timeChanged;
    public final boolean accuracyChanged;

    public AccuracyChangeLogTask(ExerciseTracker tracker, boolean accuracyChanged, boolean timeChanged) {
        this.tracker = tracker;
        this.accuracyChanged = accuracyChanged;
        this.timeChanged = timeChanged;
        // This constructor always sets type to 0, so the toast always ends with "type : 0".
        this.type = 0;
    }

    @Override
    public final void run() {
        // The parts are joined with no separators, e.g. accuracy true and time false give "Change
        // : Accuracy : trueTime : falsetype : 0".
        ToastUtil.showToast((tracker.context), "Change : Accuracy : " + this
                .accuracyChanged + "Time : " + this.timeChanged + "type : " + type);
    }
}
