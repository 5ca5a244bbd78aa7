/*
 * Handles three ExtremeHistoryDetailActivity buttons by mode. Mode 0 finishes with animation 3,
 * mode 1 opens the heart detail chart, and any other value opens the altitude detail chart.
 */
package app.exercise;

import android.view.View;

import com.alronor.mwb300.extreme.ExtremeHistoryDetailActivity;

public final class HistoryDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final ExtremeHistoryDetailActivity owner;

    public HistoryDetailClickListener(ExtremeHistoryDetailActivity extremeHistoryDetailActivity, int i) {
        this.mode = i;
        this.owner = extremeHistoryDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.finishWithAnimation(3);
                return;
            case 1:
                // The string key is the only difference between the two chart paths.
                ExtremeHistoryDetailActivity.openDetailChart(owner, "exercise.history.heart.detail");
                return;
            default:
                ExtremeHistoryDetailActivity.openDetailChart(owner, "exercise.history.altitude.detail");
        }
    }
}
