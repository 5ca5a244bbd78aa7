/*
 * Page-change listener for two screens, chosen by kind: 0 hands the selected index to MainActivity
 * on the UI thread through an ActionRunnable, and any other kind refreshes the tutorial indicators
 * and replays the fade on the newly shown tutorial page.
 */
package app.bluetooth.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.TutorialActivity;

import app.playservices.ActionRunnable;

public final class PageCallback extends ViewPager.SimpleOnPageChangeListener {
    public final int kind;
    public final FragmentActivity host;

    public PageCallback(FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.host = fragmentActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        FragmentActivity fragmentActivity = this.host;
        switch (this.kind) {
            case 0:
                ((MainActivity) fragmentActivity).runOnUiThread(new ActionRunnable(i, 2, this));
                return;
            default:
            TutorialActivity tutorialActivity = (TutorialActivity) fragmentActivity;
            tutorialActivity.updateIndicators();
            // Only 0 to 4 are TutorialPageFragment entries in bandInfo; 5 is the final page, so i
            // < 5 keeps the cast valid. Selecting page 5 only updates the indicators.
            if (!(tutorialActivity.bandInfo == null || tutorialActivity.bandInfo.size() <= 0 || i >= 5)) {
                TutorialPageFragment tutorialPageFragment = (TutorialPageFragment) tutorialActivity.bandInfo.get(i);
                boolean z = i == 0 || i == 1 || i == 2 || i == 3 || i == 4;
                if (z) {
                    // Clearing first restarts the fade from its beginning even if it is still
                    // running.
                    tutorialPageFragment.imageView.clearAnimation();
                    tutorialPageFragment.imageView.startAnimation(tutorialPageFragment.fadeAnimation);
                }
            }
        }
    }
}
