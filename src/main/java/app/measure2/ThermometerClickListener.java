/*
 * Click handler for the thermometer screen, acting by mode: mode 0 runs a LoadDataTask over the
 * root layout, mode 1 acts as the back button, and any other mode starts a measurement.
 */
package app.measure2;

import android.view.View;
import android.widget.LinearLayout;

import com.alronor.mwb300.home.ThermometerActivity;

import app.band.prefs.LoadDataTask;

public final class ThermometerClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final ThermometerActivity activity;

    public ThermometerClickListener(ThermometerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ThermometerActivity thermometerActivity = activity;
        switch(this.mode) {
            case 0: {
                LinearLayout layout = thermometerActivity.llRootView;
                LoadDataTask task = new LoadDataTask(thermometerActivity, thermometerActivity, layout);
                Void[] params = new Void[0];
                task.execute(params);
                break;
            }
            case 1: {
                thermometerActivity.onBackPressed();
                break;
            }
            default: {
                // A click during a running measurement does nothing. Otherwise a disconnected band
                // is asked to connect and no measurement starts, while a connected band leads to
                // message 0 being sent on the thermometer handler.
                if(!thermometerActivity.isRunning) {
                    if(!thermometerActivity.isBandConnected()) {
                        thermometerActivity.connectBand(false);
                    } else {
                        thermometerActivity.thermometerHandler.sendEmptyMessage(0);
                    }
                }
                break;
            }
        }
    }
}
