/*
 * Deferred work that sets the exercise mode on a fragment, marks exercise as on, and passes a
 * record to a listener. The only constructor fixes kind at 2, so run always takes its default
 * branch.
 */
package app.measure;


import android.os.RemoteException;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import app.exercise.ExerciseCallbacks;
import app.exercise.ExerciseModeFragment;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import app.band.listener.ExerciseListener;
import model.ExerciseRecord;


/**
 * The kind chooses the work. Kind 2 restores the exercise mode and hands over a record.
 */
public final class ConditionalTask implements Runnable {
  public final int kind;
  public final Object owner;
  public final Object reference;
  public final Object text;
  public final Object text2;
  public final Object extra;

  /**
   * Arguments are stored untyped and cast back in run. The fragment must be an
   * ExerciseModeFragment, and the callbacks object must also implement ExerciseListener.
   */
  public ConditionalTask(MainActivity activity, ExerciseStateItem exerciseStateItem, androidx.fragment.app.Fragment exerciseModeFragment, ExerciseCallbacks newHomeFragment, ExerciseRecord exerciseListener) {
    kind = 2;
    this.owner = activity;
    reference = exerciseStateItem;
    this.text = exerciseModeFragment;
    text2 = newHomeFragment;
    extra = exerciseListener;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      default: {
        ExerciseStateItem exerciseStateItem = (ExerciseStateItem)reference;
        ExerciseModeFragment exerciseModeFragment = (ExerciseModeFragment) text;
        // With no saved state item, the mode falls back to 0.
        if(exerciseStateItem == null) {
          exerciseModeFragment.selectMode(0);
        } else {
          exerciseModeFragment.selectMode(exerciseStateItem.mode);
        }

        // The flag is set before the listener is told, so the listener already sees the fragment
        // marked on.
        exerciseModeFragment.isExerciseOn = true;
        ((ExerciseListener)(this.text2)).onExerciseStopped((ExerciseRecord) extra);
      }
    }

  }
}
