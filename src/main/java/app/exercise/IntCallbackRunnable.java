/*
 * Runnable that forwards an int to the owner's current mode fragment when run. Kind 0 calls
 * onModeChanged(index) and any other kind calls updateExtraInfo(index). The fragment is read when
 * run() executes, not at construction, and the call is skipped if it is null.
 */
package app.exercise;

public final class IntCallbackRunnable implements Runnable {
    public final int kind;
    public final ExerciseModeFragment owner;
    public final int index;

    public IntCallbackRunnable(ExerciseModeFragment owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.onModeChanged(this.index);
                }
                break;
            }
            default: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.updateExtraInfo(this.index);
                }
                break;
            }
        }
    }
}
