package androidx.appcompat.widget;

import app.band.prefs.BandPreferences;
import app.bluetooth.ui.ExerciseStatusCheck;
import app.exercise.ExerciseModeFragment;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

/** R8-merged Runnables; {@code type} picks the owner's case, a is the owner, b its argument. */
public final class ExercisePageRunnables implements Runnable {
    public final int type;
    public final Object a;
    public final Object b;

    public ExercisePageRunnables(int type, Object a, Object b) {
        this.type = type;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (type) {
            case 27:
                // Band connected: show the exercise page variant that suits the band's firmware.
                ((ExerciseModeFragment) b).refreshModeFragment();
                return;
            case 28: {
                // The band is in a started or paused exercise: open the exercise page and resume it.
                MainActivity activity = (MainActivity) ((ExerciseStatusCheck) a).owner.d;
                ExerciseStateItem item = BandPreferences.getExerciseState(activity.getApplicationContext());
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(1);
                }
                if (item != null) {
                    ExerciseModeFragment.requestExerciseSync(item.mode, (ExerciseModeFragment) b, item, item.isAppStart, false);
                }
                return;
            }
            default:
                return;
        }
    }
}
