/*
 * Runnable that triggers a refresh on the owner's current mode fragment. Kind 0 calls
 * refreshStats, 1 calls updateGoal, 2 calls onHide, and any other kind calls updateUnitLabels.
 * Both the fragment and owner.exerciseMode are read when run() executes, so the mode used is the
 * one current at that moment, and nothing happens if no fragment is set.
 */
package app.exercise;

public final class ViewCallbackRunnable implements Runnable {
    public final int kind;
    public final ExerciseModeFragment owner;

    public ViewCallbackRunnable(ExerciseModeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.refreshStats(this.owner.exerciseMode);
                }
                break;
            }
            case 1: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.updateGoal(this.owner.exerciseMode);
                }
                break;
            }
            case 2: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.onHide();
                }
                break;
            }
            default: {
                ExerciseBaseFragment modeFragment = this.owner.currentModeFragment;
                if (modeFragment != null) {
                    modeFragment.updateUnitLabels();
                }
                break;
            }
        }
    }
}
