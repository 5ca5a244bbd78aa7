package app.bluetooth.ui;

import com.alronor.mwb300.UserProfileActivity;
import com.alronor.mwb300.item.ChangeItem;

import app.band.prefs.BandPreferences;
import app.callback.ResultCallback;
import app.util.ToastUtil;

/**
 * kind 0 records the profile flag and any other kind records the unit flag. Both then persist the
 * whole change item.
 */
public final class ChangeItemListener implements ResultCallback {
    public final int kind;
    public final UserProfileActivity activity;

    public ChangeItemListener(UserProfileActivity userProfileActivity, int i) {
        this.kind = i;
        this.activity = userProfileActivity;
    }

    @Override
    public final void onChangeCompleted(int i, Object obj) {
        boolean z = false;
        ChangeItem changeItem;
        UserProfileActivity userProfileActivity = this.activity;
        switch (this.kind) {
            case 0:
            // The flag is true only when the result does not match bandManager.value; a match
            // stores false.
            if (ToastUtil.matches(i, userProfileActivity.bandManager.value)) {
                changeItem = userProfileActivity.changeItem;
            } else {
                changeItem = userProfileActivity.changeItem;
                z = true;
            }
            changeItem.setUserProfile(z);
            BandPreferences.setChangeItem(userProfileActivity.context, userProfileActivity.changeItem);
            return;
            default:
            if (ToastUtil.matches(i, userProfileActivity.bandManager.value)) {
                changeItem = userProfileActivity.changeItem;
            } else {
                changeItem = userProfileActivity.changeItem;
                z = true;
            }
            changeItem.setUnit(z);
            BandPreferences.setChangeItem(userProfileActivity.context, userProfileActivity.changeItem);
        }
    }
}
