/*
 * Handles the result of the location permission request made for ExerciseModeFragment. A grant
 * hands control back to fragment.requestLocationPermission(). A denial builds an alert dialog once
 * per MainActivity, stores it in locationBuilder, and posts a ShowDialogRunnable to the activity's
 * handler3.
 */
package app.exercise;

import android.app.AlertDialog;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ShowDialogRunnable;

import app.band.prefs.AppLog;
import app.band.prefs.DialogClickListener;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;

public final class LocationPermissionCallback implements ActivityResultCallback<Boolean> {

    public final ExerciseModeFragment fragment;

    public LocationPermissionCallback(ExerciseModeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Boolean obj) {

        ExerciseModeFragment fragment = this.fragment;

        AppLog.log("isGranted = " + ((Boolean) obj), 4);

        // Unboxing throws NullPointerException if the result is null.
        if ((Boolean) obj) {
            fragment.requestLocationPermission();
        } else {

            MainActivity activity = (MainActivity) fragment.getActivity();
            // A fragment with no activity ignores the denial.
            if (activity != null) {

                AppLog.log("locationBuilder = " + activity.locationBuilder, 2);
                // The dialog is built only while locationBuilder is null, so later denials on the
                // same activity neither rebuild it nor post it again.
                if (activity.locationBuilder == null) {
                    activity.locationBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert);

                    AlertDialog.Builder builder = activity.locationBuilder;
                    builder.setTitle(activity.getString(R.string.permission_dialog_title)).setCancelable(false)
                            .setMessage(activity.getString(R.string.permission_dialog_post_notification_content))
                            .setPositiveButton(activity.getString(R.string.dialog_confirm), new DialogClickListener(activity, 1))
                            .setNegativeButton(activity.getString(R.string.cancel), new DialogClickListener(activity, 0));

                    ShowDialogRunnable action = new ShowDialogRunnable(4, activity);
                    activity.handler3.post(action);

                    AppLog.log("locationBuilder = " + activity.locationBuilder, 4);
                }
            }
        }
    }
}
