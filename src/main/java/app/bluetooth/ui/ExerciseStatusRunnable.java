/*
 * Main-thread task that removes the exercise-status loading entry from MainActivity; kind 1 then
 * also handles the activity's current intent again.
 */
package app.bluetooth.ui;

import androidx.recyclerview.widget.ExerciseStatusCallback;

import com.alronor.mwb300.MainActivity;

public final class ExerciseStatusRunnable implements Runnable {
    public final int kind;
    public final ExerciseStatusCallback owner;

    public ExerciseStatusRunnable(ExerciseStatusCallback owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExerciseStatusCallback owner = this.owner;
        switch (this.kind) {
            case 0:
            ((MainActivity) owner.d).removeLoadingItem("checkExerciseStatus");
            return;
            case 1:
            ((MainActivity) owner.d).removeLoadingItem("checkExerciseStatus");
            MainActivity mainActivity = (MainActivity) owner.d;
            // getIntent() returns the intent the activity holds now, so that intent is processed
            // once the check is over.
            mainActivity.handleIntent(mainActivity.getIntent());
            return;
            // Every kind other than 1 only removes the entry, as case 0 does.
            default:
            ((MainActivity) owner.d).removeLoadingItem("checkExerciseStatus");
        }
    }
}
