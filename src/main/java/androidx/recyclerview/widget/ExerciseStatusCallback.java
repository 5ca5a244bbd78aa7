package androidx.recyclerview.widget;

import app.bluetooth.ui.ExerciseStatusCheck;
import app.bluetooth.ui.ExerciseStatusRunnable;
import app.callback.ResultCallback;

import com.alronor.mwb300.MainActivity;

/**
 * The app's answer to MainActivity's exercise status request (R8 placed it in this package):
 * c is the delay before the exercise page is resumed, d the activity.
 */
public final class ExerciseStatusCallback implements ResultCallback {
    public final long c;
    public final Object d;

    public ExerciseStatusCallback(MainActivity activity, long delay) {
        this.d = activity;
        this.c = delay;
    }

    /** data is the band's status {Boolean running, ActivityType mode, ...}. */
    @Override
    public final void onResult(int code, Object data) {
        MainActivity activity = (MainActivity) this.d;
        if (code != 0 || !(data instanceof Object[])) {
            activity.runOnUiThread(new ExerciseStatusRunnable(this, 0));
        } else if (Boolean.TRUE.equals(((Object[]) data)[0])) {
            activity.runOnUiThread(new ExerciseStatusCheck(this));
        } else {
            activity.runOnUiThread(new ExerciseStatusRunnable(this, 1));
        }
    }
}
