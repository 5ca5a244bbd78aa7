package app.bluetooth.ui;

import androidx.fragment.app.y_2;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.TutorialActivity;

import app.playservices.ActionRunnable;
import app.result.ResultListener;

public final class PageCallback implements ResultListener {
    public final int kind;
    public final y_2 host;

    public PageCallback(y_2 fragmentActivity, int i) {
        this.kind = i;
        this.host = fragmentActivity;
    }

    public final void onResult(int i) {
        y_2 fragmentActivity = this.host;
        switch (this.kind) {
            // kind 0 forwards the result to the UI thread through MainActivity. Other kinds treat
            // the host as a TutorialActivity.
            case 0:
                ((MainActivity) fragmentActivity).runOnUiThread(new ActionRunnable(i, 2, this));
                return;
            default:
            TutorialActivity tutorialActivity = (TutorialActivity) fragmentActivity;
            tutorialActivity.updateIndicators();
            // Positions 5 and up are skipped, since only pages 0 to 4 are TutorialPageFragment and
            // the cast below needs that.
            if (!(tutorialActivity.bandInfo == null || tutorialActivity.bandInfo.size() <= 0 || i >= 5)) {
                TutorialPageFragment tutorialPageFragment = (TutorialPageFragment) tutorialActivity.bandInfo.get(i);
                boolean z = i == 0 || i == 1 || i == 2 || i == 3 || i == 4;
                if (z) {
                    // Clearing first restarts the fade from the beginning when a page is shown
                    // again.
                    tutorialPageFragment.imageView.clearAnimation();
                    tutorialPageFragment.imageView.startAnimation(tutorialPageFragment.fadeAnimation);
                }
            }
        }
    }
}
