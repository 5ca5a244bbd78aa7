/*
 * Receives band and server results for the menu screen and turns them into stored preferences,
 * activity fields and UI refreshes. onResult branches on the mode fixed at construction. The
 * firmware branch posts a MenuRunnable, which either refreshes the adapter or starts the firmware
 * file request with a new instance of this class. That instance's onResponse then compares the
 * band's stored version with the server's. Activity state such as bandRegistered and exerciseMode
 * is written here and read by the menu screen.
 */
package app.band.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.alronor.mwb300.setting.MenuActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.band.FirmwareChecker;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.task2.ResponseCallback;
import app.callback.ResultCallback;
import ui.ToastUtil;

/**
 * One class serves several callbacks, chosen by mode: 0 for the notification permission result, 1
 * for the registration date, 2 for the band firmware version, and any other mode for the exercise
 * state. onResponse ignores mode.
 */
public final class MenuActivityCallback implements ResultCallback, ResponseCallback {

    public final int mode;
    public final MenuActivity activity;
    
    public MenuActivityCallback(MenuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public void onResult(int code, Object data) {
        switch(mode) {
            case 0:
                // For the permission result, code 1 asks for the notification permission and code
                // 0 records that it was checked. Code 2 opens the settings page of the channel
                // whose id is in data. Code 3 or 4 shows a dialog keyed by that code. Any other
                // code does nothing.
                androidx.activity.OutlinedHelpers.q("result = ", code, 4);
                if(code == 1) {
                    AppLog.i(">>>>>>>>>>>>>>>>>", 4);
                    activity.calendarSettingsLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    if(code == 0) {
                        BandPreferences.setNotificationPermissionChecked(activity.getApplicationContext(), true);
                    } else if(code == 2) {
                        Intent i = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        String channelId = (String)data;
                        i.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        i.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                        activity.bandConnectLauncher.launch(i);
                    } else if (code == 4 || code == 3) {
                        AppLog.i("", 4);
                        activity.showLocationPermissionDialog(code);
                    }
                }
                break;
            case 1:
                if(data != null) {
                    AppLog.i(">>>o = " + data, 4);
                    // data is expected to be an array holding the year as an offset from 2000,
                    // then the month, then the day.
                    Object[] o = (Object[]) data;

                    AppLog.e(o[0]);
                    int year = ((Integer) o[0])+2000;
                    int month = (Integer) o[1];
                    int day = (Integer) o[2];
                    AppLog.i(androidx.activity.OutlinedHelpers.l("year = ", year, ", month = ", month, ", day = ")
                        .append(day).toString(), 4);
                    // The parts are joined without zero padding, so {24, 3, 7} gives "2024.3.7",
                    // which is stored under "register.date".
                    StringBuilder sb = new StringBuilder();
                    sb.append(year);
                    sb.append(".");
                    sb.append(month);
                    sb.append(".");
                    sb.append(day);
                    AppLog.i("date = " + sb.toString(), 4);
                    Context appContext = activity.getApplicationContext();
                    String date = sb.toString();
                    // commit writes synchronously, so the date is saved before the UI refresh is
                    // posted.
                    appContext.getSharedPreferences("band_preferences", Context.MODE_PRIVATE).edit()
                        .putString("register.date", date).commit();
                    activity.runOnUiThread(new androidx.activity.AppRunnables(26, this));
                }
                break;

            case 2:
                if(data != null) {
                    Object[] val = (Object[]) data;
                    // data holds the version string, then an int firmware type. Both are saved
                    // before the format check.
                    String band_firmware_version = (String) val[0];
                    int bin_type = (int) val[1];
                    AppLog.i("현재 Band의 Firmware 버전 = " + band_firmware_version + ", bin_type : " + bin_type, 4);
                    BandPreferences.setBandFwVersion(activity.getApplicationContext(), band_firmware_version);
                    BandPreferences.setBandFirmwareType(activity.getApplicationContext(), bin_type);
                    boolean isLatestVersion = FirmwareChecker.isVersionFormat(band_firmware_version);

                    // A malformed version posts mode 0, which refreshes the adapter. A well-formed
                    // version posts mode 1, which starts the firmware file request.
                    if(!isLatestVersion) {
                        activity.uiHandler.post(new MenuRunnable(this, 0));
                    } else {
                        activity.uiHandler.post(new MenuRunnable(this, 1));
                    }
                }
                break;

            default:
                // exerciseMode is taken from data only when the result counts as successful;
                // otherwise it keeps its previous value.
                if(ToastUtil.isSuccess(code, activity.bandConnection.service)) {
                    Object[] o = (Object[]) data;
                    activity.exerciseMode = (Boolean) o[0];
                }
                break;
        }
    }//end of fun

    /**
     * Expects a JSON array whose first object carries "firmware_version". Empty input returns at
     * once. A parse failure leaves bandVersion null, so nothing after the try block changes.
     */
    @Override
    public void onResponse(String serverInfo) {
        String bandVersion = null;
        if(TextUtils.isEmpty(serverInfo)) {
            AppLog.warn("serverInfo is null");
            return;
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(serverInfo);
                JSONObject dataObject = jsonArray.getJSONObject(0);
                bandVersion = FirmwareChecker.optString(dataObject, "firmware_version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String pBandFirmwareVersion = BandPreferences.getBandFwVersion(activity.getApplicationContext());
        if(!TextUtils.isEmpty(bandVersion)) {
            String p_bandVersion = FirmwareChecker.extractVersionNumber(pBandFirmwareVersion);
            String p_bandServerVersion = FirmwareChecker.extractVersionNumber(bandVersion);

            AppLog.debug("bandVersion = " + p_bandVersion + ", bandServerVersion = " + p_bandServerVersion);
            // 밴드의 버전이 서버의 버전보다 낮으면 true
            int bv = Integer.parseInt(p_bandVersion);
            int bsv = Integer.parseInt(p_bandServerVersion);
            // Both versions go through extractVersionNumber and are compared as integers. For
            // example, band 104 against server 105 sets bandRegistered to true, while an equal or
            // higher band version sets it to false.
            if (bv < bsv) {
                activity.bandRegistered = true;
            } else {
                activity.bandRegistered = false;
            }
            // The menu refresh is posted to the UI thread only when the adapter already exists.
            if(activity.menuAdapter != null) {
                activity.runOnUiThread(new androidx.activity.AppRunnables(27, activity));
            }
        }
    }// end of fun
    
    /**
     * Posts an adapter refresh to the UI thread unless the activity is finishing.
     */
    public void notifyAdapterChanged() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new MenuUpdateRunnable(this, 0));
        }
    }
}//end of MenuActivityCallback class
