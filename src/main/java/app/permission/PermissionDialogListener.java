/*
 * Handles a click on the permission dialog: kind 0 asks for the SmsUtil phone and SMS permission
 * set, any other kind finishes the activity.
 */
package app.permission;

import android.content.DialogInterface;

import app.sms.SmsUtil;

import com.alronor.mwb300.permission.PermissionGrantActivity;

/** Buttons of the permission dialog: 0 apply asks for the permissions, 1 deny closes the gate. */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final PermissionGrantActivity activity;
    public final int kind;

    public PermissionDialogListener(PermissionGrantActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index in which is ignored, so every button of a given dialog acts the same;
        // request code 1 is what the activity's permission result callback receives.
        if (kind == 0) {
            activity.requestPermissions(SmsUtil.getPermissions(), 1);
        } else {
            activity.finish();
        }
    }
}
