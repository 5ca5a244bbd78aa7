package common;

import app.dialog.ConfirmDialogListener;
import app.exercise.ExerciseModeFragment;

/**
 * Dialog answers merged by R8; type 2 is the "start exercise?" dialog of the exercise page, which
 * captured the GPS state it was opened with.
 */
public final class StartDialogListener implements ConfirmDialogListener {
    public final Object owner;
    public final boolean gpsEnabled;
    public final int type;

    public StartDialogListener(Object owner, boolean gpsEnabled, int type) {
        this.owner = owner;
        this.gpsEnabled = gpsEnabled;
        this.type = type;
    }

    @Override
    public final void onConfirm() {
        if (type == 2) {
            ((ExerciseModeFragment) owner).toggleExercise();
        }
    }

    @Override
    public final void onCancel() {
    }
}
