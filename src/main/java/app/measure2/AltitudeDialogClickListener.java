package app.measure2;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.home.AltitudeActivity;

import java.util.ArrayList;

import app.api.ApiClientBuilder;
import app.bluetooth.ui.LocationResultCallback;
import app.location.FusedLocationProvider;
import app.location.LocationApi;
import app.location.LocationSettingsRequest;

/**
 * Mode 0 connects a location client and checks the location settings; any other mode just cancels
 * the dialog.
 */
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
        switch(this.mode) {
            case 0: {
                ApiClientBuilder apiClientBuilder = new ApiClientBuilder(altitudeActivity);
                apiClientBuilder.addApi(LocationApi.API);
                // The activity is registered for both connection callbacks and connection
                // failures, so it must implement both.
                apiClientBuilder.connectionCallbacks.add(altitudeActivity);
                apiClientBuilder.failedListeners.add(altitudeActivity);
                // The client is kept on the activity because the settings check below uses it.
                altitudeActivity.locationClient = apiClientBuilder.build();
                altitudeActivity.locationClient.connect();
                altitudeActivity.locationRequest = new LocationRequest();
                LocationRequest request = altitudeActivity.locationRequest;
                request.i = 100;
                request.b();
                altitudeActivity.locationRequest.l = true;
                altitudeActivity.locationRequest.k = 1000;
                // The settings request holds at most the one location request built above.
                ArrayList requests = new ArrayList();
                LocationRequest locationRequest = altitudeActivity.locationRequest;
                if(locationRequest != null) {
                    requests.add(locationRequest);
                }

                LocationSettingsRequest settingsRequest = new LocationSettingsRequest(requests, false, false, null);
                BasePendingResult result = FusedLocationProvider.checkLocationSettings(altitudeActivity.locationClient, settingsRequest);
                // The outcome arrives later through LocationResultCallback, not as a return value
                // here.
                result.r(new LocationResultCallback(altitudeActivity, 1));
            }break;
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
