/*
 * Handles clicks on the menu screen, with the action fixed for each instance. Action 0 goes back,
 * and action 1 counts taps toward a database export by email. Any other action opens the user
 * profile unless an exercise is running.
 */
package app.band.support;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alronor.mwb300.R;
import com.alronor.mwb300.UserProfileActivity;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.MenuActivity;

import app.band.prefs.AppLog;
import app.util2.AppUtils;
import ui.ToastUtil;

public final class MenuClickListener implements View.OnClickListener {

    public final int action;
    public final MenuActivity activity;

    public MenuClickListener(MenuActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch(action) {
            case 0:
                // 뒤로 가기 버튼 클릭시
                activity.onBackPressed();
                break;
            case 1:
                AppLog.i("mExportCount = " + activity.pausedState, 4);
                // pausedState serves as the tap counter here. The tenth tap exports the database
                // and resets the counter to 0, so the next export needs ten more taps.
                ++activity.pausedState;
                if(activity.pausedState >= 10) {
                    AppLog.i("mExportCount = " + activity.pausedState, 4);
                    AppUtils.exportDatabaseByEmail(activity.getApplicationContext());
                    activity.pausedState = 0;
                }
                break;

            default:
                TBService service = activity.bandConnection.service;
                // The profile screen is blocked if either the service reports a running exercise
                // or the activity's exerciseMode is set. A null service only skips the first
                // check, so exerciseMode alone can still block it.
                if((service != null && service.isExerciseRunning) || activity.exerciseMode) {
                    ToastUtil.showToast(Toast.LENGTH_LONG, activity.getApplicationContext(),
                        activity.getString(R.string.detail_profile_setting_stop_on_exercise_mode));
                } else {
                    Intent i = new Intent(activity.getApplicationContext(), UserProfileActivity.class);
                    activity.startActivity(i);
                }
                break;
        }//end of switch
    }// end of onClick method
}//end of MenuClickListener class
