/*
 * Receives the band's answer to a profile or unit change made on the user profile screen, records
 * in the activity's ChangeItem whether that change still lacks a successful reply, and saves the
 * whole ChangeItem to BandPreferences.
 */
package app.bluetooth.ui;

import com.alronor.mwb300.UserProfileActivity;
import com.alronor.mwb300.item.ChangeItem;

import app.band.prefs.BandPreferences;
import app.callback.ResultCallback;
import ui.ToastUtil;

public final class ChangeItemListener implements ResultCallback {
    /**
     * 0 updates the profile flag; any other value updates the unit flag.
     */
    public final int kind;
    public final UserProfileActivity activity;

    public ChangeItemListener(UserProfileActivity userProfileActivity, int i) {
        this.kind = i;
        this.activity = userProfileActivity;
    }

    @Override
    public final void onResult(int i, Object obj) {
        boolean z = false;
        ChangeItem changeItem;
        UserProfileActivity userProfileActivity = this.activity;
        switch (this.kind) {
            case 0:
            // The flag is true only when the band did not answer success; a success
            // stores false.
            if (ToastUtil.isSuccess(i, userProfileActivity.context)) {
                changeItem = userProfileActivity.changeItem;
            } else {
                changeItem = userProfileActivity.changeItem;
                z = true;
            }
            changeItem.setUserProfile(z);
            // Saving right after the flag change keeps the stored ChangeItem equal to the
            // activity's copy.
            BandPreferences.setChangeItem(userProfileActivity.context, userProfileActivity.changeItem);
            return;
            default:
            if (ToastUtil.isSuccess(i, userProfileActivity.context)) {
                changeItem = userProfileActivity.changeItem;
            } else {
                changeItem = userProfileActivity.changeItem;
                z = true;
            }
            // Same rule as case 0: success stores false, anything else stores true.
            changeItem.setUnit(z);
            BandPreferences.setChangeItem(userProfileActivity.context, userProfileActivity.changeItem);
        }
    }
}
