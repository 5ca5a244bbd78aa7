package app.exercise;

import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alronor.mwb300.extreme.BikeDriveActivity;

import app.band.prefs.AppLog;
import c2.d_2;
import n1.j_2;
import n1.k_2;

/**
 * Mode 0 requires a BikeDriveActivity target and any other mode an ExerciseModeFragment. A
 * mismatched target throws ClassCastException on the first cast.
 */
public final class LocationSettingsHandler implements k_2 {
	
	public final int mode;
	public final Object target;
	
	public LocationSettingsHandler(int mode,Object target) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void a(j_2 result) {
		
		// Both branches cast to d_2, so mode affects only which target handleSettingsResult uses.
		switch(mode) {
		case 0 :
			d_2 bikeDriveLocationSettingResult = (d_2) result;
			handleSettingsResult(bikeDriveLocationSettingResult);
			break;
		default :
			d_2 exercodeModeLocationSettingResult = (d_2) result;
			handleSettingsResult(exercodeModeLocationSettingResult); 
			break;
		}
	}
	
	// The listeners receive 0 when the location settings are satisfied and 1 when they cannot be changed.
	public final void handleSettingsResult(d_2 locationSettingsResult) {
		
		final Status status = locationSettingsResult.i;
		
		switch(mode) {
		case 0 :
			switch (status.j) {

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
						   status.b(((BikeDriveActivity) target));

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
			switch (status.j) {

				   case LocationSettingsStatusCodes.SUCCESS:
					   AppLog.i("LocationSettingsStatusCodes.SUCCESS ", 4);
					   // All location settings are satisfied.
					   ((ExerciseModeFragment) target).resultListener.onResult(0, null);

					   break;

				   case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					   AppLog.i("LocationSettingsStatusCodes.RESOLUTION_REQUIRED", 4);
					   try {

						   // Ask the user to resolve the location settings.
						   status.b(((ExerciseModeFragment) target).getMainActivity());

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
