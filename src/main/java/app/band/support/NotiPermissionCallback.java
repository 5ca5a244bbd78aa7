/*
 * Handles the results of the notification permission flows on the menu screen. It stores whether
 * notifications are allowed and turns on the notification switch when they are. Mode 0 expects an
 * ActivityResult from a settings screen and checks the system state directly. Any other mode
 * expects the Boolean from a permission request and counts denials in shared preferences.
 */
package app.band.support;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import com.alronor.mwb300.setting.MenuActivity;

public final class NotiPermissionCallback implements ActivityResultCallback {

    public final MenuActivity activity;
    public final int mode;

    public NotiPermissionCallback(MenuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object object) {
        switch(mode) {
            case 0:
                ActivityResult result = (ActivityResult)object;
                AppLog.i("result.getResultCode() = "+result.getResultCode(), 4);
                AppLog.i("result.getData() = "+result.getData(), 4);
                // The result code is only logged. The decision rests on whether notifications are
                // enabled at this moment.
                NotificationManager notiManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                AppLog.i("notiManager.areNotificationsEnabled() = "+notiManager.areNotificationsEnabled(), 4);
                if(notiManager.areNotificationsEnabled()) {
                    BandPreferences.setNotificationPermissionChecked(activity.getApplicationContext(), true);
                    activity.notificationSwitch.setChecked(true);
                    activity.onNotificationSwitchChanged(activity.notificationSwitch);
                } else {
                    BandPreferences.setNotificationPermissionChecked(activity.getApplicationContext(), false);
                }
                break;

            default: // RequestPermission
                // The cast requires a non-null Boolean, so the launcher using this mode must
                // deliver one.
                boolean isGranted = (boolean)object;
                AppLog.i("isGranted = "+isGranted, 4);
                if(isGranted) {
                    BandPreferences.setNotificationPermissionChecked(activity.getApplicationContext(), true);
                    activity.notificationSwitch.setChecked(true);
                    activity.onNotificationSwitchChanged(activity.notificationSwitch);
                } else {
                    BandPreferences.setNotificationPermissionChecked(activity.getApplicationContext(), false);
                    SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(
                            "band_preferences", Context.MODE_PRIVATE);
                    // The stored count starts at 0. The first denial stores 1 and the second
                    // stores 2. From the third denial on, the count stays at 2 and the settings
                    // guide dialog is shown with code 4.
                    int id = pref.getInt("notification.permission.grant.count", 0);
                    AppLog.i("id = "+id, 4);
                    AppLog.i("pNotiGrantedCount = "+id, 4);
                    // 연속 2번째 설정 창 사용자가 취소한 경우 설정 가이드 다이얼로그를 보여준다.
                    if(id <= 1) {
                        Context appContext = activity.getApplicationContext();
                        ++id;
                        AppLog.i("count = "+id, 4);
                        pref = appContext.getSharedPreferences("band_preferences", Context.MODE_PRIVATE);
                        // commit writes synchronously, so the count is already saved if the next
                        // request follows quickly.
                        pref.edit().putInt("notification.permission.grant.count", id).commit();
                    } else {
                        activity.showLocationPermissionDialog(4);
                    }
                }
        }
    }//end of a method

}
