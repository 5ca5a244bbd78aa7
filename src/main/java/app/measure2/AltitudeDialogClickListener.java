/*
 * Handles clicks on an altitude dialog, acting by the mode fixed at construction. In mode 0 it
 * sets up a Google Play services location client on the altitude activity and builds a
 * high-accuracy location request. It then asks the location settings API whether the device's
 * current settings satisfy that request, and hands the answer to a LocationResultCallback. Any
 * other mode cancels the dialog. The activity serves as the client's connection and failure
 * listener and keeps the client and request in its own fields.
 */
package app.measure2;

import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.home.AltitudeActivity;

import java.util.ArrayList;

import app.bluetooth.ui.LocationResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public final class AltitudeDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AltitudeActivity activity;

    public AltitudeDialogClickListener(AltitudeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AltitudeActivity altitudeActivity = this.activity;
        // The mode is fixed per instance, so one class can serve both an accepting and a
        // cancelling button; the which argument is never read.
        switch(this.mode) {
            case 0: {
                GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(altitudeActivity);
                apiClientBuilder.addApi(LocationServices.API);
                apiClientBuilder.addConnectionCallbacks(altitudeActivity);
                apiClientBuilder.addOnConnectionFailedListener(altitudeActivity);
                altitudeActivity.locationClient = apiClientBuilder.build();
                // connect() returns at once; the connection outcome arrives later through the
                // activity callbacks registered above.
                altitudeActivity.locationClient.connect();
                altitudeActivity.locationRequest = new LocationRequest();
                LocationRequest request = altitudeActivity.locationRequest;
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Only the minimum interval between updates is set, to 1000 ms; the regular
                // interval keeps the request's default.
                altitudeActivity.locationRequest.setFastestInterval(1000);
                ArrayList<LocationRequest> requests = new ArrayList<>();
                LocationRequest locationRequest = altitudeActivity.locationRequest;
                if(locationRequest != null) {
                    requests.add(locationRequest);
                }

                // setAlwaysShow(false) marks location as helpful rather than required for the
                // settings dialog, and setNeedBle(false) adds no Bluetooth Low Energy requirement
                // to the check.
                LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(false).setNeedBle(false).build();
                // The check runs asynchronously; the PendingResult delivers its outcome to the
                // callback set on the next line, created with mode 1.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(altitudeActivity.locationClient, settingsRequest);
                result.setResultCallback(new LocationResultCallback(altitudeActivity, 1));
            }break;
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
