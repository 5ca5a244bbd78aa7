package app.band.prefs;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.alronor.mwb300.MainActivity;

/**
 * Buttons of MainActivity's "allow notifications" dialog, merged by R8: type 1 opens the app's
 * notification settings, type 0 only closes the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int type;

    public DialogClickListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
