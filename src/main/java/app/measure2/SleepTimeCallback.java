/*
 * Takes the start and end values chosen in the sleep dialogs and applies them to
 * SleepDetailFragment, with the mode choosing between alarm and sleep window. Both paths copy the
 * current values into the fragment's prev fields, parse the new strings, update the display and
 * persist the values in BandPreferences before contacting the band. Mode 0 sends the alarm only
 * when the alarm switch is on and a band service exists. Other modes refresh the parent activity's
 * chart, then send the sleep range, or record a pending change when the service is not ready.
 */
package app.measure2;

import android.content.Context;
import app.database.UrbanDbUtil;

import com.alronor.mwb300.R;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.item.ChangeItem;

import app.actionmode.SleepRangeCallback;
import app.band.TimeFormatter;
import app.band.handlers.RequestTask;
import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.measure.MeasureParentListener;

public final class SleepTimeCallback {
    public final int mode;
    public final SleepDetailFragment fragment;

    public SleepTimeCallback(SleepDetailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Both strings must be decimal integers. Otherwise Integer.parseInt throws
     * NumberFormatException before any preference is written, and in both modes the parse sits
     * outside any try block.
     */
    public final void applyTime(String start, String end) {
        SleepDetailFragment fragment = this.fragment;
        switch(this.mode) {
            case 0: {
                fragment.prevAlarmStart = fragment.alarmStart;
                fragment.prevAlarmEnd = fragment.alarmEnd;
                fragment.alarmStart = Integer.parseInt(start);
                fragment.alarmEnd = Integer.parseInt(end);
                // The alarm time is the sum of start and end, split into hour and minute; the same
                // sum is what gets sent to the band below.
                int[] timeArr = TimeFormatter.toHourMinute(fragment.alarmStart + fragment.alarmEnd);
                fragment.alarmValueView.setText(fragment.getString(R.string.hour_minute, new Object[]{Integer.valueOf(timeArr[0]), Integer.valueOf(timeArr[1])}));
                AppLog.log("[pretime start : " + fragment.prevAlarmStart + "/" + fragment.prevAlarmEnd + "], [pretime end : " + fragment.alarmStart + "/" + fragment.alarmEnd + "]", 2);
                BandPreferences.setIntSetting(fragment.alarmStart, fragment.getActivity().getApplicationContext(), "sleep_alarm_setting_start_time_key");
                BandPreferences.setIntSetting(fragment.alarmEnd, fragment.getActivity().getApplicationContext(), "sleep_alarm_setting_end_time_key");
                // Each early return leaves the new values saved locally but unsent: when the
                // switch is off, the activity is gone or finishing, or no service exists.
                if (!fragment.alarmSwitch.isChecked()) return;
                BaseBandActivity bandActivity = (BaseBandActivity) fragment.getActivity();
                if (bandActivity == null) return;
                TBServiceManager manager = bandActivity.bandConnection;
                if (bandActivity.isFinishing()) return;
                if (manager.service == null) return;
                // The loading indicator is shown before the request goes out; the RequestTask
                // built with code 14 receives the band's reply.
                bandActivity.showLoadingWithoutText("SleepAlarm");
                manager.service.setSleepAlarm(fragment.alarmStart + fragment.alarmEnd, new RequestTask(fragment, bandActivity, manager, 14), BandPreferences.getSwitchSetting(fragment.getActivity(), "key_sleep_alarm_noti_check"));
                return;
            }
            default: {
                fragment.prevStartTime = fragment.sleepStart;
                fragment.prevEndTime = fragment.sleepEnd;
                fragment.sleepStart = Integer.parseInt(start);
                fragment.sleepEnd = Integer.parseInt(end);
                int[] startTimes = TimeFormatter.toHourMinute(fragment.sleepStart);
                int[] endTimes = TimeFormatter.toHourMinute(fragment.sleepEnd);
                fragment.sleepStartHour = startTimes[0];
                fragment.sleepStartMinute = startTimes[1];
                fragment.sleepEndHour = endTimes[0];
                fragment.sleepEndMinute = endTimes[1];
                fragment.timeSettingView.setText(fragment.getString(R.string.hour_minute, new Object[] {Integer.valueOf(fragment.sleepStartHour), Integer.valueOf(fragment.sleepStartMinute)}) + " ~ " + fragment.getString(R.string.hour_minute, new Object[] {Integer.valueOf(fragment.sleepEndHour), Integer.valueOf(fragment.sleepEndMinute)}));
                AppLog.log("endHour = " + fragment.sleepEndHour + ", endMinute = " + fragment.sleepEndMinute, 2);
                BandPreferences.setIntSetting(fragment.sleepStart, fragment.getActivity().getApplicationContext(), "sleep_setting_start_time_key");
                BandPreferences.setIntSetting(fragment.sleepEnd, fragment.getActivity().getApplicationContext(), "sleep_setting_end_time_key");
                // The chart refreshes only when a parent listener is set, and that listener must
                // be a DetailModeParentActivity or the casts below throw ClassCastException.
                if (fragment.parentListener != null) {
                    UrbanDbUtil.prepare();
                    fragment.sleepItems = UrbanDbUtil.getSleepItems(fragment.getActivity(), "HOUR");
                    MeasureParentListener listener = fragment.parentListener;
                    String periodType = fragment.periodType;
                    AppLog.log("periodType = " + periodType, 2);
                    ((DetailModeParentActivity)listener).currentPeriod = null;
                    ((DetailModeParentActivity)listener).setPeriod(periodType);
                    ((DetailModeParentActivity)listener).chartView.scheduleRedraw();
                }
                AppLog.log("[startTime : " + fragment.prevStartTime + "/" + fragment.sleepStart + "], [endtTime : " + fragment.prevEndTime + "/" + fragment.sleepEnd + "]", 2);

                // Only the band exchange is inside the try; a failure there is printed, and the
                // new window stays saved locally.
                try {
                    BaseBandActivity bandActivity = (BaseBandActivity) fragment.getActivity();
                    if (bandActivity == null) return;
                    // The change item is read before the readiness check because it is either
                    // marked and stored again, or handed to SleepRangeCallback along with the
                    // request.
                    ChangeItem changeItem = BandPreferences.getChangeItem(bandActivity);
                    TBServiceManager manager = bandActivity.bandConnection;
                    if (!manager.isServiceReady()) {
                        // Band not reachable: remember the change so it is sent later
                        changeItem.setSleep(true);
                        Context appContext = bandActivity.getApplicationContext();
                        BandPreferences.setChangeItem(appContext, changeItem);
                        return;
                    }
                    bandActivity.showLoadingWithoutText("sleepChangedCheck");
                    // Sends the hour and minute parts rather than the raw values;
                    // SleepRangeCallback gets the fragment, activity, manager and change item to
                    // handle the reply.
                    manager.service.setSleepTimeRange(fragment.sleepStartHour, fragment.sleepStartMinute, fragment.sleepEndHour, fragment.sleepEndMinute, new SleepRangeCallback(fragment, bandActivity, manager, changeItem));

                    return;
                } catch (Exception  e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
