/*
 * Handles three buttons on HeartBeatActivity, chosen by mode. Mode 0 starts a LoadDataTask over
 * the activity's root layout, mode 1 acts as back, and any other mode starts a heart-rate
 * measurement.
 */
package app.measure2;

import android.view.View;
import android.widget.LinearLayout;

import app.band.prefs.LoadDataTask;
import com.alronor.mwb300.home.HeartBeatActivity;
import com.alronor.mwb300.widget.RangeSeekBar;

public final class HeartBeatButtonListener implements View.OnClickListener {
    public final int mode;
    public final HeartBeatActivity activity;

    public HeartBeatButtonListener(HeartBeatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                int defaultMode = HeartBeatActivity.defaultMode;
                activity.getClass();
                LinearLayout rootLayout_ = activity.llRootView;
                new LoadDataTask(activity, activity, rootLayout_).execute();
                break;
            }
            case 1:
            {
                activity.onBackPressed();
                break;
            }
            default:
            {
                // A tap while a measurement runs is ignored. Before a measurement starts, the seek
                // bar's value is reset to 0 and invalidated so the previous reading is not
                // redrawn.
                if (!activity.running) {
                    RangeSeekBar rangeSeekBar = activity.rangeSeekBar;
                    rangeSeekBar.hrmValue = 0;
                    rangeSeekBar.invalidate();
                    activity.startMeasure();
                }
                break;
            }
        }
    }
}
