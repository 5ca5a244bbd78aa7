/*
 * Handles the bike screen's start/stop button from the saved exercise state. A running (START)
 * exercise is stopped; otherwise one is started once the band is connected and GPS is on. Start
 * and stop go out as local broadcasts, "doStartExrBike" and "doStopExrBike", after a loading
 * indicator with the same tag is shown. When the band is not connected, the click only begins a
 * connection and installs a BandConnectListener, passing code 0 when a saved state exists and 1
 * when it is null.
 */
package app.exercise;

import android.content.Intent;
import android.view.View;

import app.band.prefs.BandPreferences;
import app.util2.AppUtils;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BikeDriveClickListener2 implements View.OnClickListener {
    public final BikeDriveActivity activity;

    public BikeDriveClickListener2(BikeDriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BikeDriveActivity activity = this.activity;
        Intent intent;
        // A null state and any state other than START lead to the same start logic below. They
        // differ only in the code given to BandConnectListener.
        ExerciseStateItem state = BandPreferences.getExerciseState(activity.getApplicationContext());

        if (state != null) {
            if (state.state == ExerciseStateItem.EXERCISE_STATE.START) {
                activity.showLoadingWithoutText("doStopExrBike");
                intent = new Intent("doStopExrBike");
                LocalBroadcastManager.getInstance(activity.getApplicationContext())
                        .sendBroadcast(intent);
                // Only page 0 of the pager is refreshed, and only when it is a BikeInfoFragment.
                androidx.fragment.app.Fragment frag = activity.pagerAdapter.getItem(0);
                if (frag instanceof BikeInfoFragment) {
                    ((BikeInfoFragment) frag).refreshInfo();
                }
            } else {
                if (!activity.isBandConnected()) {
                    // No start broadcast is sent on this click. The new listener replaces any
                    // earlier bandEventListener on the activity.
                    activity.connectBand(false);
                    activity.bandEventListener = new BandConnectListener(this, 0);
                } else {
                    if (!AppUtils.isGpsEnabled(activity.getApplicationContext())) {
                        // With GPS off, only the GPS dialog is shown and nothing starts.
                        BikeDriveActivity.showGpsDialog(activity);
                    } else {
                        activity.showLoadingWithoutText("doStartExrBike");
                        intent = new Intent("doStartExrBike");
                        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                                .sendBroadcast(intent);
                    }
                }
            }
        } else if (!activity.isBandConnected()) {
            activity.connectBand(false);
            activity.bandEventListener = new BandConnectListener(this, 1);
        } else {
            if (!AppUtils.isGpsEnabled(activity.getApplicationContext())) {
                BikeDriveActivity.showGpsDialog(activity);
            } else {
                activity.showLoadingWithoutText("doStartExrBike");
                intent = new Intent("doStartExrBike");
                LocalBroadcastManager.getInstance(activity.getApplicationContext())
                        .sendBroadcast(intent);
            }
        }
    }
}
