package app.exercise;

import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alronor.mwb300.extreme.BikeDriveActivity;

import app.band.prefs.AppLog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * Mode 0 requires a BikeDriveActivity target and any other mode an ExerciseModeFragment. A
 * mismatched target throws ClassCastException on the first cast.
 */
public final class LocationSettingsHandler implements ResultCallback<LocationSettingsResult> {
	
	public final int mode;
	public final Object target;
	
	public LocationSettingsHandler(int mode,Object target) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void onResult(LocationSettingsResult result) {
		
		// Both branches call handleSettingsResult, so mode affects only which target it uses.
		switch(mode) {
		case 0 :
			LocationSettingsResult bikeDriveLocationSettingResult = result;
			handleSettingsResult(bikeDriveLocationSettingResult);
			break;
		default :
			LocationSettingsResult exercodeModeLocationSettingResult = result;
			handleSettingsResult(exercodeModeLocationSettingResult); 
			break;
		}
	}
	
	// The listeners receive 0 when the location settings are satisfied and 1 when they cannot be changed.
	public final void handleSettingsResult(LocationSettingsResult locationSettingsResult) {
		
		final Status status = locationSettingsResult.getStatus();
		
		switch(mode) {
		case 0 :
			switch (status.getStatusCode()) {

				   case LocationSettingsStatusCodes.SUCCESS:
					   AppLog.i("LocationSettingsStatusCodes.SUCCESS ", 4);
					   // All location settings are satisfied.
					   ((BikeDriveActivity) target).chartListener.onResult(0, null);

					   break;

				   // No listener is called in this case. If sending fails, the exception is only
				   // printed and the listener gets no result.
				   case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

					   AppLog.i("LocationSettingsStatusCodes.RESOLUTION_REQUIRED", 4);
					   try {

						   // Ask the user to resolve the location settings.
						   status.startResolutionForResult(((BikeDriveActivity) target), 21);

					   } catch (IntentSender.SendIntentException e) {

						   e.printStackTrace();
					   }
					   break;

				   case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

					   ((BikeDriveActivity) target).chartListener.onResult(1, null);
					   // Location settings are not satisfied and cannot be fixed here.

					   break;
			}
			break;
		default :
			// Status codes other than the three listed fall through without calling the listener.
			switch (status.getStatusCode()) {

				   case LocationSettingsStatusCodes.SUCCESS:
					   AppLog.i("LocationSettingsStatusCodes.SUCCESS ", 4);
					   // All location settings are satisfied.
					   ((ExerciseModeFragment) target).resultListener.onResult(0, null);

					   break;

				   case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					   AppLog.i("LocationSettingsStatusCodes.RESOLUTION_REQUIRED", 4);
					   try {

						   // Ask the user to resolve the location settings.
						   status.startResolutionForResult(((ExerciseModeFragment) target).getMainActivity(), 21);

					  } catch (IntentSender.SendIntentException e) {

						  	e.printStackTrace();
					  }
					  break;

				   case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					   AppLog.i("LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE", 4);
					   // Location settings are not satisfied and cannot be fixed here.
					   ((ExerciseModeFragment) target).resultListener.onResult(1, null);

					   break;
			}
			break;
		}
	}
}
