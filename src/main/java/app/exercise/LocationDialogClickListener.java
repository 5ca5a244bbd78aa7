/*
 * Handles a button on a location dialog for the exercise mode screen, with action choosing the
 * behaviour. Action 0 builds and connects a Google API client for location services, using the
 * fragment as its connection callbacks. It stores that client and a high-accuracy request on the
 * fragment, then asks the settings API whether the device settings satisfy the request, passing
 * the answer to a LocationSettingsHandler. Any other action cancels the dialog and, unless the
 * fragment's exercise mode is 3, asks for location permission.
 */
package app.exercise;

import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the location-settings check; every other value selects the cancel path.
     */
    public final int action;
    public final ExerciseModeFragment owner;

    public LocationDialogClickListener(ExerciseModeFragment owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        ExerciseModeFragment owner = this.owner;

        switch (action)
        {
            case 0:
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(owner.getMainActivity());
                builder.addApi(LocationServices.API);
                builder.addConnectionCallbacks(owner);
                builder.addOnConnectionFailedListener(owner);
                // The client replaces any earlier mapHelper on the fragment. connect() returns at
                // once, and connection results reach the fragment through its callbacks.
                owner.mapHelper = builder.build();
                owner.mapHelper.connect();
                owner.locationRequest = LocationRequest.create();
                owner.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                owner.locationRequest.setInterval(1000L);
                // With both intervals at 1000 ms, updates are requested about once a second and
                // are not delivered faster than that.
                owner.locationRequest.setFastestInterval(1000L);
                ArrayList<LocationRequest> reqList = new ArrayList();
                LocationRequest request = owner.locationRequest;
                if (request != null) {
                    reqList.add(request);
                }

                GoogleApiClient client = owner.mapHelper;
                LocationSettingsRequest request1 = new LocationSettingsRequest.Builder().addAllLocationRequests(reqList).build();
                PendingResult<LocationSettingsResult> res = LocationServices.SettingsApi.checkLocationSettings(client, request1);
                // The settings result arrives asynchronously, and this method returns without
                // waiting. LocationSettingsHandler receives code 1 and the owner fragment.
                res.setResultCallback(new LocationSettingsHandler(1, owner));
                break;

            default:
                int exMode = owner.exerciseMode;
                // The dialog is cancelled in every mode. Mode 3 skips only the permission request.
                dialog.cancel();
                if(exMode != 3) {
                    owner.requestLocationPermission();
                }
                break;
        }
    }
}
