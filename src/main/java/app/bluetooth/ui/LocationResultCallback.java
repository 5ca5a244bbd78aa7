package app.bluetooth.ui;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import app.band.prefs.AppLog;

import android.app.Activity;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.home.AltitudeActivity;

/**
 * Answer of the location settings check made when GPS is off: scan when the settings allow it,
 * otherwise let the user turn location on (request 21). Kind 1 answers the altitude screen, which
 * measures instead of scanning.
 */
public final class LocationResultCallback implements ResultCallback<LocationSettingsResult> {
    public final Activity activity;
    public final int kind;

    public LocationResultCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        AppLog.log("location settings : " + status, 4);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            if (kind == 1) {
                ((AltitudeActivity) activity).startMeasureIfReady();
            } else {
                ((BluetoothConnectActivity) activity).startScan(true);
            }
        } else if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(activity, 21);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
