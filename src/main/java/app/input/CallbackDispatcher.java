/*
 * Routes an activity result to one of five handlers chosen by type, and each handler casts target
 * to the class it expects. Types 1 and 4 finish the band-select activity or the tutorial's host
 * activity on RESULT_OK (-1) and pass data on. Type 2 starts MainActivity on RESULT_OK and always
 * finishes the intro, and type 3 records whether the notification listener is enabled. Any other
 * type handles a cancelled (0) result in DetailSettingActivity. The type and target pair fixed at
 * construction must match, or the cast throws ClassCastException.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import java.util.concurrent.Executor;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.band.prefs.AppLog;
import app.band.support.AppListTask;
import app.band.support.ButtonPair;
import app.bluetooth.ui.TutorialFinalFragment;
import app.util2.AppUtils;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.IntroActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.setting.DetailSettingActivity;

public final class CallbackDispatcher implements ActivityResultCallback<ActivityResult> {

    /**
     * Chooses the switch branch; any value other than 1 to 4 falls to the default branch.
     */
    public final int type;
    /**
     * Cast in each branch to BandSelectActivity, IntroActivity, MainActivity,
     * TutorialFinalFragment or DetailSettingActivity.
     */
    public final Object target;

    public CallbackDispatcher(int type, Object part) {
        this.type = type;
        this.target = part;
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 1:
                BandSelectActivity activity = (BandSelectActivity) target;
                ActivityResult result = obj;

                if (result.getResultCode() == -1) {
                    // After a band change MainActivity is started on a cleared stack instead of
                    // returning a result; either way this activity then finishes.
                    if (activity.isBandChange) {
                        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        // The child's data is forwarded when present, so the caller of this
                        // activity receives it.
                        Intent data = result.getData();
                        if (data != null) {
                            activity.setResult(-1, data);
                        } else {
                            activity.setResult(-1);
                        }
                    }
                    activity.finish();
                }
                break;

            case 2:
                IntroActivity introActivity = (IntroActivity) target;
                result = obj;
                AppLog.log("===============================", 4);

                if (result.getResultCode() == -1) {
                    Intent intent = new Intent(introActivity.getApplicationContext(), MainActivity.class);
                    intent.setFlags(335544320);
                    Intent data = result.getData();
                    if (data != null) {
                        // Only the is.first.launched.app flag is copied, defaulting to false when
                        // it is absent.
                        intent.putExtra("is.first.launched.app", data.getBooleanExtra("is.first.launched.app", false));
                    }
                    introActivity.startActivity(intent);
                }
                // Runs whatever the result code is, so a cancelled intro also closes.
                introActivity.finish();
                break;

            case 3:
                MainActivity mainActivity = (MainActivity) target;
                result = obj;

                AppLog.log("ApplicationManager.getNotificationCheck(getApplicationContext()) = "
                        + AppUtils.isNotificationListenerEnabled(mainActivity.getApplicationContext()), 2);

                Context ctx = mainActivity.getApplicationContext();
                // The result itself is ignored; only the current listener state is saved.
                boolean notiCheck = AppUtils.isNotificationListenerEnabled(mainActivity.getApplicationContext());

                if (ctx != null) {
                    SharedPreferences prefs = ctx.getSharedPreferences("band_preferences", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("KEY_NOTIFICATION_GUIDE", notiCheck);
                    // commit writes synchronously on this thread, unlike apply.
                    editor.commit();
                }
                break;

            case 4:
                TutorialFinalFragment fragment = (TutorialFinalFragment) target;
                result = obj;
                AppLog.log("===============================", 4);

                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The result is passed through the hosting activity, which then finishes.
                        fragment.getActivity().setResult(-1, data);
                    } else {
                        fragment.getActivity().setResult(-1);
                    }
                    fragment.getActivity().finish();
                }
                break;

            default:
                DetailSettingActivity settingActivity = (DetailSettingActivity) target;
                result = obj;

                AppLog.log("result.getResultCode() = " + result.getResultCode(), 4);
                AppLog.log("result.getData() = " + result.getData(), 4);

                // Acts only on RESULT_CANCELED (0): if the listener is enabled the app list loads
                // in the background, otherwise the alarm setting is saved as {0, 1} and the first
                // selector is set to state 1.
                if (result.getResultCode() == 0) {
                    if (AppUtils.isNotificationListenerEnabled(settingActivity.getApplicationContext())) {
                        new AppListTask(settingActivity, settingActivity.getApplicationContext()).execute(new Void[0]);
                    } else {
                        settingActivity.saveAlarmSetting(new int[]{0, 1});
                        DetailSettingActivity.setSelectorState((ButtonPair) settingActivity.alarmSelectors.get(0), 1);
                    }
                }
                break;
        }
    }
}
