/*
 * Click handler for the user profile screen, switched on kind: 0 confirms the profile, 1 picks a
 * gender from the clicked view's tag, 2 picks the weight unit and any other value the height unit.
 * Confirming checks the fields in a fixed order and stops at the first one that is unset. When all
 * are set, it either saves the profile and closes the screen or opens BluetoothConnectActivity
 * with request code 700.
 */
package app.bluetooth.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.UserProfileActivity;

import app.band.prefs.BandPreferences;
import app.util2.AppUtils;

public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final UserProfileActivity activity;

    public ProfileClickListener(UserProfileActivity userProfileActivity, int i) {
        this.kind = i;
        this.activity = userProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        String string;
        TextView textView;
        UserProfileActivity userProfileActivity = this.activity;
        switch (this.kind) {
            case 0:
            // a missing profile field is highlighted and reported in a toast
            if (TextUtils.isEmpty(userProfileActivity.profile.getName())) {
                string = userProfileActivity.getString(R.string.profile_name) + userProfileActivity.getString(R.string.enter_comment);
                textView = userProfileActivity.nameButton;
                textView.setTextColor(Color.parseColor("#c7c7c7"));
            } else if (userProfileActivity.profile.getBirth() == 0) {
                string = userProfileActivity.getString(R.string.profile_birth) + userProfileActivity.getString(R.string.enter_comment);
                textView = userProfileActivity.birthButton;
                textView.setTextColor(Color.parseColor("#c7c7c7"));
            } else if (userProfileActivity.profile.getHeight() == 0) {
                string = userProfileActivity.getString(R.string.profile_height) + userProfileActivity.getString(R.string.enter_comment);
                textView = userProfileActivity.heightButton;
                textView.setTextColor(Color.parseColor("#c7c7c7"));
            } else if (userProfileActivity.profile.getWeight() == 0) {
                string = userProfileActivity.getString(R.string.profile_weight) + userProfileActivity.getString(R.string.enter_comment);
                textView = userProfileActivity.weightButton;
                textView.setTextColor(Color.parseColor("#c7c7c7"));
            } else if (userProfileActivity.profile.getSex() != -1) {
                // First launch with a band change opens the connect screen; first launch without
                // one saves the profile and closes; after first launch the connect screen opens in
                // every case.
                if (AppUtils.isAppFirstLaunch(userProfileActivity.getApplicationContext()) && userProfileActivity.isBandChange) {
                    intent = new Intent(userProfileActivity.getApplicationContext(), BluetoothConnectActivity.class);
                    intent.putExtra("alronor.band.uuid", userProfileActivity.bandUuid);
                    // Request code 700 lets the activity tell this result apart from others.
                    userProfileActivity.startActivityForResult(intent, 700);

                } else if (AppUtils.isAppFirstLaunch(userProfileActivity.getApplicationContext())) {
                    BandPreferences.setUserProfileItem(userProfileActivity.context, userProfileActivity.profile);
                    userProfileActivity.finish();
                } else {
                    intent = new Intent(userProfileActivity.getApplicationContext(), BluetoothConnectActivity.class);
                    intent.putExtra("alronor.band.uuid", userProfileActivity.bandUuid);
                    userProfileActivity.startActivityForResult(intent, 700);
                }

                // Set on all three paths, including the one that has already saved and called
                // finish().
                userProfileActivity.pendingSave = true;

                return;
            } else {
                string = userProfileActivity.getString(R.string.profile_gender) + userProfileActivity.getString(R.string.enter_comment);
            }
            // Reached only when a field is unset; the message is that field's label followed by
            // the enter_comment string.
            Toast.makeText(userProfileActivity, string, Toast.LENGTH_SHORT).show();
            return;

            case 1:
            // The view's tag must hold an Integer; a null tag throws on unboxing.
            int intValue = ((Integer) view.getTag()).intValue();
            userProfileActivity.selectGender(intValue);
            return;

            case 2:
            // weightUnit1Button maps to 0 and any other view to 1.
            userProfileActivity.selectWeightUnit(!view.equals(userProfileActivity.weightUnit1Button) ? 1 : 0);
            return;

            default:
            // Same mapping for height: heightUnit1Button gives 0, anything else gives 1.
            userProfileActivity.selectHeightUnit(!view.equals(userProfileActivity.heightUnit1Button) ? 1 : 0);
        }
    }
}
