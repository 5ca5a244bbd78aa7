/*
 * Forwards a view click to PermissionInfoActivity.handleButtonClick with the stored activity;
 * every index, including the default branch, makes the same call, so index does not change the
 * outcome.
 */
package app.dialog;

import android.view.View;

import com.alronor.mwb300.dialog.PermissionInfoActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final int index;

    public final PermissionInfoActivity activity;

    public PermissionClickListener(PermissionInfoActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch(index) {
            case 0:
                // handleButtonClick is static, so the activity is passed in explicitly.
                PermissionInfoActivity.handleButtonClick(activity, v);
                return;
            case 1:
                PermissionInfoActivity.handleButtonClick(activity, v);
                return;
            case 2:
                PermissionInfoActivity.handleButtonClick(activity, v);
                return;
            default:
                PermissionInfoActivity.handleButtonClick(activity, v);
                return;
        }

    }
}
