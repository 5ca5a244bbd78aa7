/*
 * Responds to band connection state changes by logging each state and, for the first
 * ConnectionState constant only, starting a bike exercise. With GPS off it shows the GPS dialog.
 * With GPS on it shows a loading indicator and sends a "doStartExrBike" local broadcast. The mode
 * value does not change what happens.
 */
package app.exercise;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.band.prefs.AppLog;
import app.ota.ConnectionState;
import app.util2.AppUtils;
import listener.ConnectionListener;

import com.alronor.mwb300.extreme.BikeDriveActivity;

public final class BandConnectListener implements ConnectionListener {
    public final int mode;
    public final BikeDriveClickListener2 owner;

    public BandConnectListener(BikeDriveClickListener2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onConnectionStateChanged(int connectionId, ConnectionState state) {
        int mode = this.mode;
        BikeDriveClickListener2 owner = this.owner;
        switch (mode) {
            case 0:
                AppLog.log("Exercise Band Connect state = " + state, 4);
                // ordinal() 0 is the first constant declared in ConnectionState; every other state
                // is only logged.
                if (state.ordinal() == 0) {
                    // With GPS off only the dialog appears, and nothing is broadcast for this
                    // event.
                    if (!AppUtils.isGpsEnabled(owner.activity.getApplicationContext())) {
                        BikeDriveActivity.showGpsDialog(owner.activity);
                    } else {
                        // The loading indicator is raised before the broadcast, under the same tag
                        // as the action.
                        owner.activity.showLoadingWithoutText("doStartExrBike");
                        // LocalBroadcastManager delivers the intent only to receivers registered
                        // in this app's process.
                        Intent intent = new Intent("doStartExrBike");
                        LocalBroadcastManager.getInstance(owner.activity.getApplicationContext()).sendBroadcast(intent);
                    }
                }
                return;
            default:
                AppLog.log("Exercise Band Connect state = " + state, 4);
                if (state.ordinal() == 0) {
                    if (!AppUtils.isGpsEnabled(owner.activity.getApplicationContext())) {
                        BikeDriveActivity.showGpsDialog(owner.activity);
                    } else {
                        owner.activity.showLoadingWithoutText("doStartExrBike");
                        Intent intent = new Intent("doStartExrBike");
                        LocalBroadcastManager.getInstance(owner.activity.getApplicationContext()).sendBroadcast(intent);
                    }
                }
                return;
        }
    }
}
