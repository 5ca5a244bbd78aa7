/*
 * Click handler for the blood-pressure screen, acting by the mode given at construction. Mode 0
 * runs a LoadDataTask over the activity's root layout, mode 1 acts as the back button, and any
 * other mode starts a measurement.
 */
package app.measure2;

import android.view.View;
import android.widget.LinearLayout;

import com.alronor.mwb300.home.BloodPressureActivity;

import app.band.prefs.LoadDataTask;

public final class BloodPressureClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final BloodPressureActivity activity;

    public BloodPressureClickListener(BloodPressureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BloodPressureActivity bloodPressureActivity = activity;
        switch (this.mode) {
            case 0: {
                LinearLayout layout = bloodPressureActivity.rootLayout;
                LoadDataTask task = new LoadDataTask(bloodPressureActivity, bloodPressureActivity, layout);
                // An empty Void array is passed because the task is executed without parameters.
                Void[] params = new Void[0];
                task.execute(params);
                break;
            }
            case 1: {
                bloodPressureActivity.onBackPressed();
                break;
            }
            default: {
                // A click while a measurement is already running is ignored, so a second
                // measurement is never started on top of it.
                if(!bloodPressureActivity.measuring) {
                    bloodPressureActivity.startMeasure();
                }
                break;
            }

        }
    }
}
