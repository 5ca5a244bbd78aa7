/*
 * When a dialog button is tapped, opens the app's notification settings, then dismisses the dialog
 * and clears the activity's stored dialog builder.
 */
package app.band.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.alronor.mwb300.setting.MenuActivity;

public final class NotiSettingsClickListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final MenuActivity activity;

    public NotiSettingsClickListener(MenuActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Code 4 passes the package with the standard settings extra. Code 3 uses the plain
        // "app_package" and "app_uid" keys. Any other code adds no extras.
        if(requestCode == 4) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if(requestCode == 3) {
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        activity.bandConnectLauncher.launch(intent);
        dialog.dismiss();
        activity.locationDialogBuilder = null;
    }// end of onClick method
}// end of NotiSettingsClickListener class
