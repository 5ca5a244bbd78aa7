/*
 * Applies one band result to the UI or to storage, picking the work by an integer type code. The
 * constructor stores a value, a type code and a target, and run casts the target to the holder
 * class that its branch expects. Depending on the branch, the value is read as a result code, a
 * percentage or a battery level. Most setting branches follow the same order: test the value with
 * ToastUtil.isSuccess, then either save the preference and update the selector or show a failure
 * toast, and then remove that setting's loading item.
 */
package app.playservices;

import android.util.Log;
import app.band.handlers.BandRequestQueue;
import app.sync.SyncHandler;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.service.OTAService;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.DetailSettingActivity;
import com.alronor.mwb300.widget.IntervalSettingView;

import app.actionmode.SleepRangeCallback;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.band.support.RequestHolder;
import app.chip.ChipCheckListener;
import ui.ToastUtil;
import app.database.UrbanDbUtil;
import app.dialog.TipDialog;
import app.exercise.ExerciseRunnable;
import app.measure2.ConditionAdapter;
import app.sync.SettingCallback;
import app.measure2.HomeFragment;
import app.measure2.MainFragmentCallbacks;
import app.measure2.SleepDetailFragment;
import app.band.handlers.RequestTask;
import app.band.handlers.TBServiceManager;
import callback.CallbackHolder;
import app.listener.InfoClickListener;
import com.alronor.mwb300.widget.IntervalCallback;
import app.task2.CollectionItemCompat;
import app.task2.VersionCheckCallback;
import app.bluetooth.ui.PageCallback;
import app.band.support.ButtonPair;
import app.band.support.SettingClickListener;
import com.alronor.mwb300.hidden.HiddenCallback;
import app.band.TimeFormatter;

import java.util.Calendar;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; target must be of the class that branch casts to, or run throws
     * ClassCastException.
     */
    public final int type;
    public final Object target;
    /**
     * Meaning depends on type: a page index, a band result code, a battery level, a progress
     * percentage or a PPG reading.
     */
    public final int value;

    /**
     * Parameters come in the order value, type, target, which differs from the field order, so
     * callers must pass the value first.
     */
    public ActionRunnable(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        int value = this.value;
        Object target = this.target;
        // Starts true and is cleared only on failure in the two sleep alarm branches, which then
        // pass it to alarmValueView.setSelected.
        boolean selected = true;
        String str;
        // value carries the band's result code, a progress percentage or a battery level, depending on type
        switch (type) {
            // Moves the page indicator of the MainActivity held by the PageCallback to the point
            // at index value.
            case 2:
                PageCallback pageCallback = (PageCallback) target;
                ((MainActivity) pageCallback.host).pageIndicator.setPointSelected(value);
                return;

            case 3:
                // Runs nothing now: it posts an ExerciseRunnable with code 5 wrapping this
                // runnable, to run 2000 ms later on the current thread's looper.
                new Handler().postDelayed(new ExerciseRunnable(5, this), 2000);
                return;

            case 4:
                Context applicationContext = ((HiddenCallback) target).activity.getApplicationContext();
                // A value of zero selects the success text and any other value selects the failure
                // text; the toast uses the application context, not the activity.
                if (value == 0) {
                    str = "설정 완료";
                } else {
                    str = "설정 실패";
                }
                ToastUtil.showToast(1, applicationContext, str);
                return;

            // Shows a toast only when value is zero; any other value returns silently with no
            // feedback.
            case 5:
                HiddenCallback syncHandler = (HiddenCallback) target;
                if (value == 0) {
                    Toast.makeText(syncHandler.activity.getApplicationContext(), "WaterLock set success...", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 6:
                // Identical to the previous branch, including the same toast text.
                HiddenCallback waterLockHandler = (HiddenCallback) target;
                if (value == 0) {
                    Toast.makeText(waterLockHandler.activity.getApplicationContext(), "WaterLock set success...", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;

            case 7:
                MainFragmentCallbacks mainFragmentCallbacks = (MainFragmentCallbacks) target;
                // The level is stored before it is mapped, because each percent label below is
                // built from lastPosition rather than from value.
                mainFragmentCallbacks.owner.lastPosition = value;
                // Bands are 0–9, 10–19, 20–39, 40–59, 60–79 and 80 and up; for example 45 selects
                // battery_3 with the label "45%". Only the lowest band passes true as the last
                // argument.
                if (value >= 0 && value < 10) {
                    HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_empty, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), true);
                    return;
                } else if (value >= 10 && value < 20) {
                    HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_1, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), false);
                    return;
                } else if (value >= 20 && value < 40) {
                    HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_2, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), false);
                    return;
                } else if (value >= 40 && value < 60) {
                    HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_3, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), false);
                    return;
                } else if (value >= 60 && value < 80) {
                    HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_4, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), false);
                    return;
                } else if (value < 80) {
                    return;
                } else {
                    // 255 is reported while the band is charging
                    if (255 == value) {
                        HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_charging, null, false);
                        return;
                    } else {
                        // Any value of 80 or more other than 255 shows the full icon; for example
                        // 100 gives "100%".
                        HomeFragment.setBatteryStatus(mainFragmentCallbacks.owner, R.drawable.battery_full, String.valueOf(mainFragmentCallbacks.owner.lastPosition + "%"), false);
                        return;
                    }
                }

            case 8:
                // Handles the step goal result. Every exception in this branch is printed and
                // swallowed, so a missing fragment or activity leaves the loading item as it is.
                try {
                    ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.mainActivity.removeLoadingItem("UNIT_STEP");
                    // The goal flag is cleared on success and set on failure, so a failed request
                    // stays marked as pending in changeItem.
                    if (ToastUtil.isSuccess(value, ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.mainActivity.bandConnection.service)) {
                        ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.changeItem.setGoalStep(false);
                    } else {
                        ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.changeItem.setGoalStep(true);
                        ToastUtil.showToast(0, ((ConditionAdapter) ((SettingCallback) target).handler.target).context, ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.getString(R.string.common_request_fail));
                    }
                    // Saves changeItem whichever way the request went, so the stored flag always
                    // matches the one just set.
                    BandPreferences.setChangeItem(((ConditionAdapter) ((SettingCallback) target).handler.target).context, ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.changeItem);
                    AppLog.i("mChangeItem STEP : " + ((ConditionAdapter) ((SettingCallback) target).handler.target).fragment.changeItem.isGoalStep(), 1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                // Same steps as the step goal branch, but for the PPG warning flag; it has no
                // try/catch, so any exception reaches the caller.
                SettingCallback conditionHolder = (SettingCallback) target;
                ((ConditionAdapter) conditionHolder.handler.target).fragment.mainActivity.removeLoadingItem("UNIT_PPG");
                if (ToastUtil.isSuccess(value, ((ConditionAdapter) conditionHolder.handler.target).fragment.mainActivity.bandConnection.service)) {
                    ((ConditionAdapter) conditionHolder.handler.target).fragment.changeItem.setWarningPPG(false);
                } else {
                    ((ConditionAdapter) conditionHolder.handler.target).fragment.changeItem.setWarningPPG(true);
                    ToastUtil.showToast(0, ((ConditionAdapter) conditionHolder.handler.target).context, ((ConditionAdapter) conditionHolder.handler.target).fragment.getString(R.string.common_request_fail));
                }
                BandPreferences.setChangeItem(((ConditionAdapter) conditionHolder.handler.target).context, ((ConditionAdapter) conditionHolder.handler.target).fragment.changeItem);
                AppLog.i("mChangeItem PPG: " + ((ConditionAdapter) conditionHolder.handler.target).fragment.changeItem.isWarningPPG(), 1);
                return;

            case 10:
                androidx.activity.OutlinedHelpers.q("SleepAlarm result : ", value, 4);
                InfoClickListener requestHolder = (InfoClickListener) target;
                SleepDetailFragment sleepDetailFragment;
                // On success, saves the enabled flag that the request carried under the sleep
                // alarm key. On failure, only shows a toast, so the saved switch keeps its old
                // value.
                if (ToastUtil.isSuccess(value, requestHolder.manager.service)) {
                    BandPreferences.setSwitchSetting(requestHolder.owner.getApplicationContext(), "key_sleep_alarm_noti_check", requestHolder.enabled);
                    sleepDetailFragment = ((SleepDetailFragment) ((ChipCheckListener) requestHolder.listener).target);
                } else {
                    ToastUtil.showToast(0, requestHolder.owner.getApplicationContext(), ((SleepDetailFragment) ((ChipCheckListener) requestHolder.listener).target).getString(R.string.common_request_fail));
                    sleepDetailFragment = ((SleepDetailFragment) ((ChipCheckListener) requestHolder.listener).target);
                    selected = false;
                }
                // The alarm view's selected state reflects whether the request succeeded, not the
                // enabled flag that was requested.
                sleepDetailFragment.alarmValueView.setSelected(selected);
                requestHolder.owner.removeLoadingItem("SleepAlarm");
                return;

            case 11:
                androidx.activity.OutlinedHelpers.q("SleepAlarm result : ", value, 4);
                RequestTask bandRequestQueue = (RequestTask) target;
                SleepDetailFragment sleepDetailFragment2;
                if (ToastUtil.isSuccess(value, ((TBServiceManager) bandRequestQueue.manager).service)) {
                    // Writes back the value it has just read from the same key, so a success
                    // leaves the saved switch unchanged. Only the view's selected state and the
                    // loading item change.
                    BandPreferences.setSwitchSetting(((BaseBandActivity) bandRequestQueue.owner).getApplicationContext(), "key_sleep_alarm_noti_check", BandPreferences.getSwitchSetting(((SleepDetailFragment) bandRequestQueue.fragment).getActivity(), "key_sleep_alarm_noti_check"));
                    sleepDetailFragment2 = ((SleepDetailFragment) bandRequestQueue.fragment);
                } else {
                    ToastUtil.showToast(0, ((BaseBandActivity) bandRequestQueue.owner).getApplicationContext(), ((SleepDetailFragment) bandRequestQueue.fragment).getString(R.string.common_request_fail));
                    sleepDetailFragment2 = ((SleepDetailFragment) bandRequestQueue.fragment);
                    selected = false;
                }
                sleepDetailFragment2.alarmValueView.setSelected(selected);
                ((BaseBandActivity) bandRequestQueue.owner).removeLoadingItem("SleepAlarm");
                return;

            case 12:
                // Handles the sleep range result. Success clears the item's sleep flag, failure
                // sets it and shows a toast, and the item is saved in both cases; exceptions are
                // printed and swallowed.
                try {
                    ((SleepRangeCallback) target).owner.removeLoadingItem("sleepChangedCheck");
                    if (ToastUtil.isSuccess(value, ((SleepRangeCallback) target).manager.service)) {
                        ((SleepRangeCallback) target).fragment.getClass();
                        ((SleepRangeCallback) target).item.setSleep(false);
                    } else {
                        ((SleepRangeCallback) target).item.setSleep(true);
                        ToastUtil.showToast(0, ((SleepRangeCallback) target).owner.getApplicationContext(), ((SleepRangeCallback) target).fragment.getString(R.string.common_request_fail));
                    }
                    BandPreferences.setChangeItem(((SleepRangeCallback) target).owner.getApplicationContext(), ((SleepRangeCallback) target).item);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }

            case 13:
                VersionCheckCallback progressCallback = (VersionCheckCallback) target;
                // The dialog is updated only while it exists and is showing. For example, 42 sets
                // the bar to 42 and the text to "(42%)".
                if (progressCallback.updater.progressDialog != null && progressCallback.updater.progressDialog.isShowing()) {
                    ((ProgressBar) progressCallback.updater.progressDialog.progressBar).setProgress(value);
                    progressCallback.updater.progressDialog.percentText.setText(String.format("(%d%%)", value));
                }
                CollectionItemCompat otaNotifier = CollectionItemCompat.getInstance(progressCallback.updater.context);
                otaNotifier.getClass();
                // The progress is always sent to OTAService under the notification progress extra,
                // even when no dialog is showing.
                Intent intent = new Intent("action.update.ota");
                intent.setClass((Context) otaNotifier.delegate, OTAService.class);
                intent.putExtra("extra.notification.progress.value", value);
                ((Context) otaNotifier.delegate).startService(intent);
                return;

            case 14:
                // Unlike the branch above, it does not check that the dialog exists, so a null
                // progressDialog throws here.
                androidx.activity.OutlinedHelpers.q("progress = ", value, 2);
                ((ProgressBar) ((VersionCheckCallback) target).updater.progressDialog.progressBar).setProgress(value);
                ((VersionCheckCallback) target).updater.progressDialog.percentText.setText(String.format("(%d%%)", value));
                return;

            case 15:
                TBService tbService = (TBService) target;
                String str2 = "setPPGDB : " + value + ", minute : ";
                // Logs the current minute before the time is cut back to the start of the hour.
                Calendar instance = Calendar.getInstance();
                AppLog.i(str2 + instance.get(Calendar.MINUTE), 4);
                // Minute and millisecond are zeroed but seconds are kept; for example 14:37:22.500
                // becomes 14:00:22.000 before it is formatted.
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.MILLISECOND, 0);
                // Stores value as the PPG reading, with 0 as the second field and the week of the
                // year taken from the adjusted calendar.
                UrbanDbUtil.insertPpgWithGapFill(tbService.getApplicationContext(), new UrbanPPGItem(value, 0, instance.get(Calendar.WEEK_OF_YEAR), TimeFormatter.format(instance.getTime())));
                return;

            case 16:
                // For the exercise PPG interval, the holder's manager field holds an int array;
                // element 1 gives the state for the first selector of ppgIntervalSelectors.
                RequestHolder requestHolder2 = (RequestHolder) target;
                if (ToastUtil.isSuccess(value, (TBService) requestHolder2.owner)) {
                    BandPreferences.setSwitchSetting(((SettingClickListener) requestHolder2.listener).activity.context, "band_exercise_ppg_interval_key", requestHolder2.enabled);
                    DetailSettingActivity detailSettingActivity = ((SettingClickListener) requestHolder2.listener).activity;
                    DetailSettingActivity.setSelectorState((ButtonPair) detailSettingActivity.ppgIntervalSelectors.get(0), ((int[]) requestHolder2.manager)[1]);
                } else {
                    DetailSettingActivity detailSettingActivity2 = ((SettingClickListener) requestHolder2.listener).activity;
                    ToastUtil.showToast(0, detailSettingActivity2.context, detailSettingActivity2.getString(R.string.common_request_fail));
                }
                ((SettingClickListener) requestHolder2.listener).activity.removeLoadingItem("ExercisePPGInterval");
                return;

            case 17:
                // Same as the exercise interval branch, but for the bike key; on success it saves
                // only the preference and does not update any selector.
                RequestHolder callbackHolder = (RequestHolder) target;
                if (ToastUtil.isSuccess(value, (TBService) callbackHolder.owner)) {
                    BandPreferences.setSwitchSetting(((SettingClickListener) callbackHolder.listener).activity.context, "band_exercise_bike_ppg_interval_key", callbackHolder.enabled);
                } else {
                    DetailSettingActivity detailSettingActivity3 = ((SettingClickListener) callbackHolder.listener).activity;
                    ToastUtil.showToast(0, detailSettingActivity3.context, detailSettingActivity3.getString(R.string.common_request_fail));
                }
                ((SettingClickListener) callbackHolder.listener).activity.removeLoadingItem("ExerciseBikePPGInterval");
                return;

            case 18:
                // args is an int array: element 0 is the index in alarmSelectors and element 1 is
                // the state to apply. The restart flag is what gets saved.
                CallbackHolder callbackHolder2 = (CallbackHolder) target;
                if (ToastUtil.isSuccess(value, ((DetailSettingActivity) callbackHolder2.owner).bandConnection.service)) {
                    BandPreferences.setSwitchSetting(((DetailSettingActivity) callbackHolder2.owner).context, "ppg_max_noti_alarm_key", callbackHolder2.restart);
                    DetailSettingActivity.setSelectorState((ButtonPair) ((DetailSettingActivity) callbackHolder2.owner).alarmSelectors.get(((int[]) callbackHolder2.args)[0]), ((int[]) callbackHolder2.args)[1]);
                } else {
                    DetailSettingActivity detailSettingActivity4 = (DetailSettingActivity) callbackHolder2.owner;
                    ToastUtil.showToast(0, detailSettingActivity4.context, detailSettingActivity4.getString(R.string.common_request_fail));
                }
                ((DetailSettingActivity) callbackHolder2.owner).removeLoadingItem("ppgWearningCheck");
                return;

            case 20:
                IntervalCallback intervalRequest = (IntervalCallback) target;
                // On success, saves the interval as an int, then selects the matching button if
                // the interval view exists.
                if (ToastUtil.isSuccess(value, intervalRequest.service)) {
                    Context context = intervalRequest.listener.activity.context;
                    BandPreferences.setIntSetting(intervalRequest.interval, context, "band_urban_ppg_interval_key");
                    IntervalSettingView intervalSettingView = intervalRequest.listener.activity.intervalView;
                    if (intervalSettingView != null) {
                        int interval = intervalRequest.interval;
                        intervalSettingView.getClass();
                        // Converts the interval in minutes to a button index; exactly one button,
                        // the one at that index, ends up selected.
                        int convertInterval = IntervalSettingView.convertInterval(interval, false);
                        for (int index = 0; index < intervalSettingView.buttonCount; index++) {
                            if (convertInterval == index) {
                                intervalSettingView.buttons[index].setSelected(true);
                            } else {
                                intervalSettingView.buttons[index].setSelected(false);
                            }
                        }
                    }
                } else {
                    DetailSettingActivity detailSettingActivity5 = intervalRequest.listener.activity;
                    ToastUtil.showToast(0, detailSettingActivity5.context, detailSettingActivity5.getString(R.string.common_request_fail));
                }
                intervalRequest.listener.activity.removeLoadingItem("IntervalSetting");
                return;

            case 19:
                // Holder fields d and c carry the activity and an int array. On success the whole
                // array is saved, and then the selector at index [0] is set to state [1].
                MergedCallbacks vibHolder = (MergedCallbacks) target;
                if (ToastUtil.isSuccess(value, ((DetailSettingActivity) vibHolder.d).bandConnection.service)) {
                    ((DetailSettingActivity) vibHolder.d).saveAlarmSetting((int[]) vibHolder.c);
                    ((DetailSettingActivity) vibHolder.d).setSelectorState((ButtonPair) ((DetailSettingActivity) vibHolder.d).alarmSelectors.get(((int[]) vibHolder.c)[0]), ((int[]) vibHolder.c)[1]);
                } else {
                    DetailSettingActivity detailSettingActivity6 = (DetailSettingActivity) vibHolder.d;
                    ToastUtil.showToast(0, detailSettingActivity6.context, detailSettingActivity6.getString(R.string.common_request_fail));
                }
                ((DetailSettingActivity) vibHolder.d).removeLoadingItem("BandVib");
                return;

            case 22:
                // Display mode result: manager holds an int array, element 0 indexing
                // displayModeSelectors and element 1 giving the state.
                RequestHolder requestHolder3 = (RequestHolder) target;
                if (ToastUtil.isSuccess(value, (TBService) requestHolder3.owner)) {
                    BandPreferences.setSwitchSetting(((SettingClickListener) requestHolder3.listener).activity.context, "band_display_mode_alarm_key", requestHolder3.enabled);
                    DetailSettingActivity detailSettingActivity7 = ((SettingClickListener) requestHolder3.listener).activity;
                    DetailSettingActivity.setSelectorState((ButtonPair) detailSettingActivity7.displayModeSelectors.get(((int[]) requestHolder3.manager)[0]), ((int[]) requestHolder3.manager)[1]);
                } else {
                    DetailSettingActivity detailSettingActivity8 = ((SettingClickListener) requestHolder3.listener).activity;
                    ToastUtil.showToast(0, detailSettingActivity8.context, detailSettingActivity8.getString(R.string.common_request_fail));
                }
                ((SettingClickListener) requestHolder3.listener).activity.removeLoadingItem("BandDisplayModeButton");
                return;

            case 21:
                // Time format result, the same pattern over timeFormatSelectors and the time
                // format key.
                RequestHolder requestHolder4 = (RequestHolder) target;
                if (ToastUtil.isSuccess(value, (TBService) requestHolder4.owner)) {
                    BandPreferences.setSwitchSetting(((SettingClickListener) requestHolder4.listener).activity.context, "band_time_format_alarm_key", requestHolder4.enabled);
                    DetailSettingActivity detailSettingActivity9 = ((SettingClickListener) requestHolder4.listener).activity;
                    DetailSettingActivity.setSelectorState((ButtonPair) detailSettingActivity9.timeFormatSelectors.get(((int[]) requestHolder4.manager)[0]), ((int[]) requestHolder4.manager)[1]);
                } else {
                    DetailSettingActivity detailSettingActivity10 = ((SettingClickListener) requestHolder4.listener).activity;
                    ToastUtil.showToast(0, detailSettingActivity10.context, detailSettingActivity10.getString(R.string.common_request_fail));
                }
                ((SettingClickListener) requestHolder4.listener).activity.removeLoadingItem("BandTimeFormatButton");
                return;

            default:
                // Any type without its own case, such as 0, 1 or a value above 22, lands here and
                // is handled as a tilt setting result.
                RequestHolder requestHolder5 = (RequestHolder) target;
                if (ToastUtil.isSuccess(value, (TBService) requestHolder5.owner)) {
                    BandPreferences.setSwitchSetting(((SettingClickListener) requestHolder5.listener).activity.context, "tilt_alram_key", requestHolder5.enabled);
                    DetailSettingActivity detailSettingActivity11 = ((SettingClickListener) requestHolder5.listener).activity;
                    DetailSettingActivity.setSelectorState((ButtonPair) detailSettingActivity11.tiltSelectors.get(((int[]) requestHolder5.manager)[0]), ((int[]) requestHolder5.manager)[1]);
                    // The tilt tip dialog appears only after a successful request that turned the
                    // setting on.
                    if (requestHolder5.enabled) {
                        TipDialog.show(((SettingClickListener) requestHolder5.listener).activity.getSupportFragmentManager(), ((SettingClickListener) requestHolder5.listener).activity.getString(R.string.detail_tilt_title), ((SettingClickListener) requestHolder5.listener).activity.getString(R.string.tilt_tip));
                    }
                } else {
                    DetailSettingActivity detailSettingActivity12 = ((SettingClickListener) requestHolder5.listener).activity;
                    ToastUtil.showToast(0, detailSettingActivity12.context, detailSettingActivity12.getString(R.string.common_request_fail));
                }
                ((SettingClickListener) requestHolder5.listener).activity.removeLoadingItem("TiltButton");
                return;
        }
    }
}
