/*
 * Receives the Dexter result for a multi-permission request and, when every permission was
 * granted, calls requestLocationPermission on the ExerciseModeFragment; any denial is only logged.
 */
package app.exercise;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.band.prefs.AppLog;

import java.util.List;

//*******************************************************************************
//		P E R M I S S I O N    L I S T E N E R
//*******************************************************************************
public final class ExercisePermissionListener implements MultiplePermissionsListener {

    public final ExerciseModeFragment fragment;

    public ExercisePermissionListener(ExerciseModeFragment exerciseModeFragment) {
        this.fragment = exerciseModeFragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        AppLog.log("::report allPermission " + multiplePermissionsReport.areAllPermissionsGranted(), 2);

        if (multiplePermissionsReport.areAllPermissionsGranted()) {

            fragment.requestLocationPermission();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> permissionRequests, PermissionToken permissionToken) {
        AppLog.debug(":::::");
        // Continuing the token lets Dexter go on with the system request without showing a
        // rationale first.
        permissionToken.continuePermissionRequest();

    }
}
