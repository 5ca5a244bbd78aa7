/*
 * Finishes an exercise-status check on MainActivity by clearing its loading entry and reading the
 * saved exercise state. A started or paused workout posts a page task for the exercise fragment
 * after the owner's delay. When no state is saved, a follow-up task is posted after 300 ms, at
 * most once while exerciseCheckPending stays set. A saved state in any other phase ends the run
 * with nothing more.
 */
package app.bluetooth.ui;

import androidx.appcompat.widget.ExercisePageRunnables;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ExerciseStatusCallback;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

import app.band.prefs.BandPreferences;
import app.exercise.ExerciseModeFragment;

public final class ExerciseStatusCheck implements Runnable {
    public final ExerciseStatusCallback owner;

    public ExerciseStatusCheck(ExerciseStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExerciseStateItem.EXERCISE_STATE exerciseState;
        ExerciseStatusCallback owner = this.owner;
        ((MainActivity) owner.d).removeLoadingItem("checkExerciseStatus");
        ExerciseStateItem item = BandPreferences.getExerciseState(((MainActivity) owner.d).getApplicationContext());
        if (item != null) {
            exerciseState = item.state;
            if(exerciseState == ExerciseStateItem.EXERCISE_STATE.PAUSE ||
               exerciseState == ExerciseStateItem.EXERCISE_STATE.START) {
                MainActivity mainActivity = (MainActivity) owner.d;
                MainPagerAdapter pagerAdapter = mainActivity.pagerAdapter;
                if (pagerAdapter != null) {
                    // Index 1 is the ExerciseModeFragment in MainPagerAdapter; the type check
                    // still guards against another fragment being there.
                    Fragment fragment = pagerAdapter.getItem(1);
                    if (fragment != null && (fragment instanceof ExerciseModeFragment)) {
                        ((MainActivity) owner.d).handler3.postDelayed(new ExercisePageRunnables(28, this, fragment), owner.c);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        MainActivity mainActivity2 = (MainActivity) owner.d;
        // The flag stops repeated runs from queuing a second 300 ms task; nothing here clears it.
        if (!mainActivity2.exerciseCheckPending) {
            androidx.activity.AppRunnables timeoutRunnable = new androidx.activity.AppRunnables(17, mainActivity2);
            mainActivity2.handler3.postDelayed(timeoutRunnable, 300L);
            mainActivity2.exerciseCheckPending = true;
        }
    }
}
