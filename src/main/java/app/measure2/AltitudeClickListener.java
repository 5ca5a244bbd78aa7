/*
 * Dispatches a click on altitude screen controls according to the action code given at
 * construction. Code 0 starts a LoadDataTask on the activity's root layout. Code 1 clears handler
 * messages, resets the circle and closes the screen. Any other code starts a measurement, unless
 * one is already pending.
 */
package app.measure2;

import android.view.View;
import android.widget.LinearLayout;

import app.band.prefs.LoadDataTask;

import com.alronor.mwb300.home.AltitudeActivity;

public final class AltitudeClickListener implements View.OnClickListener {
    public final int action;
    public final AltitudeActivity activity;

    public AltitudeClickListener(final AltitudeActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                LinearLayout roots = activity.rootLayout;
                new LoadDataTask(activity, activity, roots).execute();
                break;
            case 1:
                // The handler may be absent, so pending messages 0, 1 and 2 are removed only when
                // it exists. This runs before the circle reset and finish, so queued work does not
                // run against a closing screen.
                if (activity.uiHandler != null) {
                    activity.uiHandler.removeMessages(0);
                    activity.uiHandler.removeMessages(1);
                    activity.uiHandler.removeMessages(2);
                }
                activity.altitudeCircle.resetAnimation();
                activity.finishWithAnimation(3);
                break;
            default:
                // Guards against starting a second measurement while one is still pending.
                if (activity.pendingMeasure == false) {
                    activity.startMeasureIfReady();
                }
        }
    }
}
