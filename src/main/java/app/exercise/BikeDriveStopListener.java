/*
 * Reacts to a dialog button press according to the mode given at construction. With mode 0 it sets
 * up location access on the BikeDriveActivity. It stores a Google API client in the activity's
 * bandCallback and a high-accuracy LocationRequest in locationRequest, then starts a location
 * settings check whose result goes to LocationSettingsHandler. Every other mode just cancels the
 * dialog.
 */
package app.exercise;

import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.alronor.mwb300.extreme.BikeDriveActivity;

import java.util.ArrayList;

public final class BikeDriveStopListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the onClick branch: 0 runs the location setup and any other value cancels the
     * dialog.
     */
    public final int mode;
    /**
     * Mode 0 overwrites this activity's bandCallback and locationRequest fields, and the activity
     * acts as both connection callback and connection failure listener.
     */
    public final BikeDriveActivity activity;

    public BikeDriveStopListener(BikeDriveActivity bikeDriveActivity, int i) {
        this.mode = i;
        this.activity = bikeDriveActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 builds bandCallback with the activity as both connection listeners. It then checks
        // the location settings for a single LocationRequest, and LocationSettingsHandler with
        // mode 0 receives the result.
        switch (this.mode) {
            case 0:
                BikeDriveActivity bikeDriveActivity = this.activity;
                GoogleApiClient.Builder onApiClientBuilder = new GoogleApiClient.Builder(bikeDriveActivity);
                onApiClientBuilder.addApi(LocationServices.API);
                onApiClientBuilder.addConnectionCallbacks(bikeDriveActivity);
                onApiClientBuilder.addOnConnectionFailedListener(bikeDriveActivity);
                bikeDriveActivity.bandCallback = onApiClientBuilder.build();
                bikeDriveActivity.bandCallback.connect();
                bikeDriveActivity.locationRequest = LocationRequest.create();
                bikeDriveActivity.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Both intervals are 1000 ms, so updates are asked for about once per second and
                // never faster.
                bikeDriveActivity.locationRequest.setInterval(1000L);
                bikeDriveActivity.locationRequest.setFastestInterval(1000L);
                ArrayList newArrayList = new ArrayList();
                if (bikeDriveActivity.locationRequest != null) {
                    newArrayList.add(bikeDriveActivity.locationRequest);
                }
                // The settings check is given the client built above, so bandCallback must already
                // be assigned when this call is made.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(bikeDriveActivity.bandCallback, new LocationSettingsRequest.Builder().addAllLocationRequests(newArrayList).build());
                result.setResultCallback(new LocationSettingsHandler(0, bikeDriveActivity));
                return;
            default:
                // Covers every mode other than 0; the pressed button index i is not looked at.
                dialogInterface.cancel();
                return;
        }
    }
}
