/*
 * Routes asynchronous band results and picker choices to the screen, service or tracker held in
 * target, with kind choosing how target is cast and what is done. Within onResult, the default
 * branch stores hourly step records, then asks the SDK manager for a sleep sync and passes a
 * MergedCallbacks that wraps this handler and a pending sync Intent. Branch 27 unwraps the same
 * shape: d is a SyncHandler whose target is a MultiModeTask over the TBService, and c is the
 * Intent, which it fills with a sync state and broadcasts. onValueChanged saves a goal or warning
 * value and pushes it to the band, or flags it as changed while disconnected.
 */
package app.sync;

import android.app.ActivityManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import android.content.Intent;
import android.os.Build;

import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.item.AltitudeItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.service.TBService;

import altitude.AltitudeTracker;

import app.ota.WaterBottleModel;

import app.band.handlers.TBServiceManager;

import app.util2.AppUtils;

import app.dialog.PickerResultListener;

import ui.ToastUtil;

import app.band.prefs.BaseBandActivity;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import app.exercise.MultiModeTask;

import app.database.UrbanDbUtil;

import model.SleepRecord;
import model.PedoRecord;

import app.callback.ResultCallback;

import app.bluetooth.ui.ScanRunnable;

import app.measure2.BandStatusUpdater;
import app.measure2.ConditionAdapter;
import app.measure2.HomeFragment;
import app.measure2.MainClickListener;

import app.band.TimeFormatter;
import app.band.FirmwareChecker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Multi-purpose callback: {@code kind} selects which behaviour applies to {@code target}.
 */
public final class SyncHandler implements ResultCallback, PickerResultListener {
    /**
     * Selects the branch of onResult; any value other than 20, 22, 23, 24 or 27 falls through to
     * the step-sync default branch, so a wrong kind leads to a ClassCastException rather than
     * being ignored.
     */
    public int kind;
    /**
     * Its runtime type must match kind: for example BluetoothConnectActivity for 20,
     * BaseBandActivity for 23, MainClickListener for 24, MergedCallbacks for 27, MultiModeTask
     * otherwise, and ConditionAdapter when used as a picker listener.
     */
    public Object target;

    /**
     * Both fields are public and can be reassigned later, so the cast applied at call time is what
     * counts.
     */
    public SyncHandler(int oref, Object o) {
        this.kind = oref;
        this.target = o;
    }

    @Override
    public final void onResult(int i, Object obj) {
        switch (this.kind) {
            case 20:
                androidx.activity.OutlinedHelpers.q("result = ", i, 4);
                // Only result code 0 starts scanning; any other code only logs.
                if (i == 0) {
                    BluetoothConnectActivity bluetoothConnectActivity = (BluetoothConnectActivity) this.target;
                    // The model is looked up from the stored band UUID before Bluetooth is
                    // checked, so the lookup runs even when the user is asked to enable Bluetooth.
                    WaterBottleModel valueOf = WaterBottleModel.valueOf(bluetoothConnectActivity.bandUuid);
                    if (!AppUtils.isBluetoothEnabled(bluetoothConnectActivity.getApplicationContext())) {
                        bluetoothConnectActivity.requestBluetoothEnable();
                    } else {
                        AppLog.log("Band level = " + valueOf.value + ", Phone model is LG = " + Build.BRAND.contains("lge"), 4);
                        bluetoothConnectActivity.showLoadingWithoutText("bt_scan");
                        ScanRunnable scan = new ScanRunnable(bluetoothConnectActivity, 0);
                        // The scan runnable fires 6100 ms after the loading indicator appears, on
                        // the activity's handler2.
                        bluetoothConnectActivity.handler2.postDelayed(scan, 6100L);
                        TBServiceManager holder = bluetoothConnectActivity.bandConnection;
                        // The band feature is turned on only when both the connection holder and
                        // its bound service exist; otherwise the scan still proceeds.
                        if (holder != null) {
                            TBService tBService = holder.service;
                            if (tBService != null) {
                                tBService.toggleBandFeature(true);
                            }
                        }
                    }
                }
                return;
            case 22:
                // The payload is raw bytes of a device name; after logging, the target callback is
                // handed a fixed band-info URL with code 0.
                if (i == 0 && obj != null) {
                    String str2 = new String((byte[]) obj);
                    AppLog.log("::::::::::name = ".concat(str2), 4);
                    str2.contains("MWB300");
                    ((ResultCallback) this.target).onResult(0, "https://ota.example/ReleaseServer/OTA/MWB_300/band_info");
                }
                return;
            case 23:
                // obj must be an Object[] of {firmware version String, bin type Integer}; both are
                // persisted before the version format is checked.
                if (obj != null) {
                    Object[] objArr = (Object[]) obj;
                    String str3 = (String) objArr[0];
                    int intValue = (Integer) objArr[1];
                    AppLog.log("현재 Band의 Firmware 버전 = " + str3 + ", bin_type : " + intValue, 4);
                    BandPreferences.setBandFwVersion(((BaseBandActivity) this.target).getApplicationContext(), str3);
                    BandPreferences.setBandFirmwareType(((BaseBandActivity) this.target).getApplicationContext(), intValue);
                    // The follow-up runnable is posted only when the version string has a
                    // recognised format, so a malformed version is still saved but triggers
                    // nothing more.
                    if (FirmwareChecker.isVersionFormat(str3)) {
                        ((BaseBandActivity) this.target).loadHandler.post(new androidx.activity.AppRunnables(19, this));
                    }
                }
                return;
            case 24:
                if (i == 0) {
                    AppLog.log(":::::::Success... ", 4);
                    HomeFragment fragment = ((MainClickListener) this.target).owner;
                    // z is true only when exactly one request is pending on the fragment.
                    boolean z = fragment.pendingCount == 1;
                    // The status update is skipped only when an attached activity is finishing; a
                    // null activity still lets it post.
                    if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
                        BandStatusUpdater runnable = new BandStatusUpdater(fragment, z, 1);
                        fragment.uiHandler.post(runnable);
                    }
                } else {
                    AppLog.log(":::::::failed...", 4);
                }
                return;
            case 27: {
                Intent intent;
                int state;
                // Success is decided from the result code together with the service reached
                // through the MergedCallbacks chain.
                if (ToastUtil.isSuccess(i, (TBService) ((MultiModeTask) ((SyncHandler) ((MergedCallbacks) this.target).d).target).target)) {
                    List list = (List) obj;
                    if (list != null && list.size() > 0) {
                        for (int i3 = 0; i3 < list.size(); i3++) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(((SleepRecord) list.get(i3)).measureTime);
                            AppLog.log("SLEEP SYNC : " + TimeFormatter.format(new Date(((SleepRecord) list.get(i3)).measureTime)), 1);
                            long j = ((SleepRecord) list.get(i3)).startTime;
                            long saved = BandPreferences.getSleepTimestamp(((TBService) ((MultiModeTask) ((SyncHandler) ((MergedCallbacks) this.target).d).target).target)
                                    .getApplicationContext());
                            AppLog.log("[currentTimesemp : " + j + " / saveTimestemp : " + saved + "]", 4);
                            // Writes only on change; after the loop the stored timestamp equals
                            // the last record's startTime, e.g. records starting at 100, 200, 300
                            // leave 300 saved.
                            if (j != saved) {
                                BandPreferences.setSleepTimestamp(((TBService) ((MultiModeTask) ((SyncHandler) ((MergedCallbacks) this.target).d).target).target).appContext, j);
                            }
                            // The hour slot is HOUR_OF_DAY (field 11) of measureTime, not of
                            // startTime, and the label is measureTime formatted.
                            UrbanSleepHourItem item = new UrbanSleepHourItem(((SleepRecord) list.get(i3)).startTime,
                                    ((SleepRecord) list.get(i3)).endTime, ((SleepRecord) list.get(i3)).totalTime,
                                    ((SleepRecord) list.get(i3)).totalDeepTime, ((SleepRecord) list.get(i3)).totalLightTime,
                                    ((SleepRecord) list.get(i3)).deep, ((SleepRecord) list.get(i3)).light,
                                    instance.get(11), TimeFormatter.format(new Date(instance.getTimeInMillis())));
                            // Field 3 is WEEK_OF_YEAR of the measure time.
                            item.setWeek(instance.get(3));
                            UrbanDbUtil.insertSleepWithGapFill(((TBService) ((MultiModeTask) ((SyncHandler) ((MergedCallbacks) this.target).d).target).target).appContext, item);
                        }
                    }
                    intent = (Intent) ((MergedCallbacks) this.target).c;
                    // State 0 marks a successful sleep sync and 1 a failed one; the same Intent is
                    // broadcast in both cases.
                    state = 0;
                } else {
                    intent = (Intent) ((MergedCallbacks) this.target).c;
                    state = 1;
                }
                intent.putExtra("com.alronor.pwb200.extra.sync_state", state);
                MergedCallbacks request = (MergedCallbacks) this.target;
                ((TBService) ((MultiModeTask) ((SyncHandler) request.d).target).target).sendBroadcast((Intent) request.c);
                return;
            }
            default: {
                // The Intent is created whether or not the step sync succeeds, and is carried to
                // the sleep-sync step that adds the state extra.
                Intent intent = new Intent("com.alronor.pwb200.ACTION_URBAN_SYNC");
                if (ToastUtil.isSuccess(i, (TBService) ((MultiModeTask) this.target).target)) {
                    List list = (List) obj;
                    String model = BandPreferences.getBandUuid(((TBService) ((MultiModeTask) this.target).target).getApplicationContext());
                    WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
                    // Bands other than PWB_250, PWB_400 and PWB_500 report only an hour per
                    // record, so the date has to be inferred; those three models report a full
                    // timestamp.
                    if (!model.equalsIgnoreCase("PWB_250") && !BandPreferences.getBandUuid(((TBService) ((MultiModeTask) this.target).target)
                            .getApplicationContext()).equalsIgnoreCase("PWB_400")
                            && !BandPreferences.getBandUuid(((TBService) ((MultiModeTask) this.target).target).getApplicationContext())
                            .equalsIgnoreCase("PWB_500")) {
                        if (list != null && list.size() > 0) {
                            for (PedoRecord record : (List<PedoRecord>) ((MultiModeTask) this.target).removeInvalidHourEntries(list)) {
                                Calendar instance = Calendar.getInstance();
                                Calendar calendar = (Calendar) instance.clone();
                                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; this places
                                // the record at today's date at record.hour:00, leaving seconds
                                // and milliseconds as they were.
                                instance.set(instance.get(1), instance.get(2), instance.get(5), record.hour, 0);
                                int currentHour = calendar.get(11);
                                int hour = record.hour;
                                // A record hour later than now belongs to the previous day
                                if (currentHour < hour) {
                                    // Example: at 09:15 a record for hour 22 is moved to yesterday
                                    // at 22:00, while a record for hour 8 stays today.
                                    instance.add(5, -1);
                                }
                                AppLog.log("PEDO SYNC : " + instance.get(1) + "," + (instance.get(2) + 1) + ","
                                        + instance.get(5) + "," + hour, 4);
                                AppLog.log(TimeFormatter.format(instance.getTime()), 1);
                                UrbanDbUtil.insertUrbanWithGapFill(((TBService) ((MultiModeTask) this.target).target).getApplicationContext(),
                                        new UrbanItem(record.steps, record.distance, record.calories, 0, instance.get(3),
                                        TimeFormatter.format(instance.getTime())));
                            }
                        }
                    } else if (list != null && list.size() > 0) {
                        List merged = ((MultiModeTask) this.target).removeInvalidHourEntries(list);
                        Calendar instance = Calendar.getInstance();
                        for (PedoRecord record : (List<PedoRecord>) merged) {
                            // One Calendar is reused per record; setTimeInMillis resets it fully
                            // before the minute is cleared.
                            instance.setTimeInMillis(record.timeMillis);
                            // Minute (field 12) is zeroed so each record lands on its hour bucket,
                            // e.g. 14:37 becomes 14:00.
                            instance.set(12, 0);
                            AppLog.log("PEDO SYNC: " + instance.get(1) + "," + (instance.get(2) + 1) + ","
                                    + instance.get(5) + "," + instance.get(11) + "," + instance.get(12), 4);
                            AppLog.log(TimeFormatter.format(instance.getTime()), 1);
                            UrbanDbUtil.insertUrbanWithGapFill(((TBService) ((MultiModeTask) this.target).target).getApplicationContext(),
                                    new UrbanItem(record.steps, record.distance, record.calories, 0, instance.get(3),
                                    TimeFormatter.format(instance.getTime())));
                        }
                    }
                }
                // This runs after either step-sync outcome, so a failed step sync still triggers
                // the sleep sync.
                TBService service = (TBService) ((MultiModeTask) this.target).target;
                MergedCallbacks next = new MergedCallbacks(this, intent, 9);
                // When the SDK manager is absent no sleep sync runs, and the sync Intent is never
                // broadcast.
                if (service.getSdkManager() != null) {
                    service.sdkManager.syncUrbanSleep(next);
                }
                return;
            }
        }
    }

    /**
     * Setting updates need no handling by this listener.
     */
    @Override
    public final void onSettingUpdated(int i, String str, String str2) {
    }

    @Override
    public final void onValueChanged(String str, int i) {
        // str must be numeric; a non-numeric value throws NumberFormatException before any
        // preference is touched.
        int intValue = Integer.parseInt(str);
        // Nothing is saved when the fragment has no main activity at the moment of the call.
        if (((ConditionAdapter) this.target).fragment.mainActivity != null) {
            // Choice 1 is the daily step goal and 2 the maximum heart-rate warning; other values
            // are ignored.
            if (i == 1) {
                BandPreferences.setIntSetting(intValue, ((ConditionAdapter) this.target).context, "urban_goal_step_key");
                ConditionAdapter adapter = (ConditionAdapter) this.target;
                adapter.fragment.buildItems();
                // Refresh failures are printed and swallowed, so the band update below still runs.
                try {
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                androidx.activity.OutlinedHelpers.q("STEP : ", intValue, 1);
                // When connected but no service is bound, the method returns without sending or
                // flagging the change.
                if (((ConditionAdapter) this.target).fragment.mainActivity.isBandConnected()) {
                    BaseBandActivity activity = ((ConditionAdapter) this.target).fragment.mainActivity;
                    TBServiceManager holder = activity.bandConnection;
                    if (holder != null && holder.service != null) {
                        activity.showLoadingWithoutText("UNIT_STEP");
                        ((ConditionAdapter) this.target).fragment.mainActivity.bandConnection.service.setUrbanGoalStep(intValue, new SettingCallback(this, 0));
                    }
                    return;
                }
                ((ConditionAdapter) this.target).fragment.changeItem.setGoalStep(true);
                ConditionAdapter savedAdapter = (ConditionAdapter) this.target;
                BandPreferences.setChangeItem(savedAdapter.context, savedAdapter.fragment.changeItem);
                StringBuilder sb = new StringBuilder("mChangeItem  GoalStep disconnect : ");
                androidx.activity.OutlinedHelpers.r(sb, ((ConditionAdapter) this.target).fragment.changeItem.isGoalStep(), 1);
            } else if (i == 2) {
                BandPreferences.setIntSetting(intValue, ((ConditionAdapter) this.target).context, "ppg_max_noti_key");
                ConditionAdapter adapter = (ConditionAdapter) this.target;
                adapter.fragment.buildItems();
                try {
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException e4) {
                    e4.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                androidx.activity.OutlinedHelpers.q("HRM : ", intValue, 1);
                HomeFragment fragment = ((ConditionAdapter) this.target).fragment;
                // The main activity reference is refreshed before use here, so it is checked for
                // null again below.
                fragment.mainActivity = fragment.getMainActivity();
                BaseBandActivity activity = ((ConditionAdapter) this.target).fragment.mainActivity;
                if (activity != null) {
                    if (activity.isBandConnected()) {
                        BaseBandActivity connected = ((ConditionAdapter) this.target).fragment.mainActivity;
                        TBServiceManager holder = connected.bandConnection;
                        if (holder != null && holder.service != null) {
                            connected.showLoadingWithoutText("UNIT_PPG");
                            ConditionAdapter owner = (ConditionAdapter) this.target;
                            TBService service = owner.fragment.mainActivity.bandConnection.service;
                            // The current alarm switch setting is sent together with the new
                            // threshold.
                            boolean alarm = BandPreferences.getSwitchSetting(owner.context, "ppg_max_noti_alarm_key");
                            service.setPpgWarning(intValue, new SettingCallback(this, 1), alarm);
                        }
                        return;
                    }
                    ((ConditionAdapter) this.target).fragment.changeItem.setWarningPPG(true);
                    ConditionAdapter savedAdapter = (ConditionAdapter) this.target;
                    BandPreferences.setChangeItem(savedAdapter.context, savedAdapter.fragment.changeItem);
                    StringBuilder sb2 = new StringBuilder("mChangeItem  PPG disconnect : ");
                    androidx.activity.OutlinedHelpers.r(sb2, ((ConditionAdapter) this.target).fragment.changeItem.isWarningPPG(), 1);
                }
            }
        }
    }

    public final void onAltitude(AltitudeItem item) {
        // A null item keeps the tracker's previous item, and the update below then redraws with
        // that previous value.
        if (item != null) {
            ((AltitudeTracker) ((MultiModeTask) this.target).target).item = item;
        }
        Object holder = this.target;
        ((AltitudeTracker) ((MultiModeTask) holder).target).updateAltitude(((AltitudeTracker) ((MultiModeTask) holder).target).item);
    }
}
