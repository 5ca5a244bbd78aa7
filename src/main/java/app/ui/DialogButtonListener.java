/*
 * Handles clicks on the buttons of two dialogs, picking a behavior from an action code fixed at
 * construction. Code 0 opens the system notification-listener settings, pointed at this app's
 * TbNotificationService. Code 1 writes false for the notification guide key in shared preferences.
 * Any other code requests background location permission through Dexter. Each branch casts the
 * stored fragment to the type its code implies and acts only when that fragment's presenter is
 * set. Each branch then dismisses the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.SyncFailureHandler;
import app.exercise.ExerciseModeFragment;
import app.exercise.ExercisePermissionListener;
import app.exercise.LocationPermissionCallback;

import com.karumi.dexter.Dexter;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.service.TbNotificationService;

public final class DialogButtonListener implements View.OnClickListener {

    /**
     * Must match the fragment's type: 0 and 1 expect NotificationGuideFragment, anything else
     * LocationPermissionFragment, or the cast in onClick throws ClassCastException.
     */
    public final int action;
    public final DialogFragment fragment;

    public DialogButtonListener(DialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch(action) {
            case 0:
                NotificationGuideFragment notificationGuideFragment = (NotificationGuideFragment) fragment;
                SyncFailureHandler presenter = notificationGuideFragment.presenter;
                if (presenter != null) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    Bundle bundle = new Bundle();
                    MainActivity mainActivity = presenter.activity;
                    // Builds a flattened component name of the form
                    // package/fully.qualified.ClassName for the listener service.
                    String showArgs = mainActivity.getPackageName() + "/" + TbNotificationService.class.getName();
                    AppLog.i("showArgs = " + showArgs, 4);
                    // The same key is put both inside the extras bundle and directly on the
                    // intent, and the bundle is attached under the show_fragment_args key, so the
                    // settings screen gets both forms.
                    bundle.putString(":settings:fragment_args_key", showArgs);
                    intent.putExtra(":settings:fragment_args_key", showArgs);
                    intent.putExtra(":settings:show_fragment_args", bundle);
                    // Launching through the activity's result launcher sends the outcome back to
                    // MainActivity's registered callback.
                    mainActivity.activityResultLauncher.launch(intent);
                }
                // Lets the dismiss go through even if the host's state has already been saved.
                notificationGuideFragment.dismissAllowingStateLoss();
                return;
            case 1:
                NotificationGuideFragment notificationGuideFragment2 = (NotificationGuideFragment) fragment;
                SyncFailureHandler presenter2 = notificationGuideFragment2.presenter;
                if (presenter2 != null) {
                    Context applicationContext = presenter2.activity.getApplicationContext();
                    int i = BandPreferences.WALK_MODE;
                    if (applicationContext != null) {
                        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is
                        // stored before the dialog is dismissed.
                        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("band_preferences", 0).edit();
                        edit.putBoolean("KEY_NOTIFICATION_GUIDE", false);
                        edit.commit();
                    }
                }
                notificationGuideFragment2.dismissAllowingStateLoss();
                return;
            // Covers code 2, which LocationPermissionFragment passes, and any other unlisted
            // value.
            default:
                LocationPermissionFragment locationPermissionFragment = (LocationPermissionFragment) fragment;
                LocationPermissionCallback locationPermissionCallback = locationPermissionFragment.presenter;
                if (locationPermissionCallback != null) {
                    ExerciseModeFragment exerciseModeFragment = locationPermissionCallback.fragment;
                    // Dexter checks the permission and reports the result to an
                    // ExercisePermissionListener bound to the same exercise fragment.
                    Dexter.withContext(exerciseModeFragment.getContext()).withPermissions("android.permission.ACCESS_BACKGROUND_LOCATION").withListener(new ExercisePermissionListener(exerciseModeFragment)).check();
                }
                locationPermissionFragment.dismissAllowingStateLoss();
                return;
        }
    }

}
