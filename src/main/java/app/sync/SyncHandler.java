package app.sync;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.p1_2;

import com.google.android.gms.internal.measurement.f7;
import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.i9;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.item.AltitudeItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.service.TBService;

import accessibility.ViewAction;

import altitude.AltitudeTracker;

import api.ResultListener;
import api.TaskListener;

import band.BandModel;

import binder.BinderProxy;

import binding.ServiceHolder;

import bluetooth.BluetoothHelper;

import callback.SettingListener;
import callback.ValueListener;

import check.Checks;

import client.ApiClient;

import codec.ParcelCodec;

import collection.CompactMap;

import app.receiver.BaseActivity;
import common.Logger;
import common.Preferences;

import data.SyncController;

import db.Database;

import device.DeviceListener;

import future.Failure;
import future.ResultFuture;

import lifecycle.DeferredHelper;
import lifecycle.Delegate;

import measure.Analytics;
import measure.AnalyticsLog;
import measure.AnalyticsPrefs;
import measure.EventRecorder;
import measure.Flags;
import measure.LogAdapter;
import measure.LogChannel;
import measure.MeasurementListener;
import measure.ServiceComponent;
import measure.SessionTracker;

import model.SleepRecord;
import model.StepRecord;

import remote.RemoteService;

import result.ResultCallback;

import app.bluetooth.ui.ScanRunnable;

import settings.FragmentRunnable;
import settings.SettingCallback;
import settings.SettingsAdapter;
import settings.SettingsFragment;
import settings.SettingsTask;

import source.ValueSource;

import swipe.DismissCallback;

import util.DateFormatter;
import util.VersionChecker;

import view.ViewLayout;
import view.ViewRegistry;

import widget.WidgetController;

import work.WorkFuture;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Multi-purpose callback: {@code kind} selects which behaviour applies to {@code target}.
 */
public final class SyncHandler implements MeasurementListener, ResultListener, TaskListener, ViewAction, ValueSource,
        ValueListener, SettingListener, ResultCallback, DeviceListener {
    public int kind;
    public Object target;

    /**
     * The int argument is not used. The latch count of 1 makes ensureReady block until it is
     * counted down.
     */
    public SyncHandler(int ignored) {
        this.kind = 9;
        this.target = new CountDownLatch(1);
    }

    public SyncHandler(ServiceComponent component) {
        this.kind = 5;
        // The check runs before the component is stored, so a null component fails at
        // construction.
        Checks.checkNotNull(component);
        this.target = component;
    }

    public SyncHandler(int oref, Object o) {
        this.kind = oref;
        this.target = o;
    }

    public SyncHandler(SwipeDismissBehavior behavior) {
        this.kind = 15;
        // Clamp the alpha swipe distances into [0, 1]
        behavior.f = Math.min(Math.max(0.0F, 0.1F), 1.0F);
        behavior.g = Math.min(Math.max(0.0F, 0.6F), 1.0F);
        behavior.d = 0;
    }

    public SyncHandler(MaterialButtonToggleGroup group) {
        this(11, group);
    }

    public SyncHandler(WidgetController controller) {
        this(19, controller);
    }

    public final void ensureReady() {
        try {
            switch (this.kind) {
                case 1:
                    if (!((ApiClient) this.target).isConnected()) {
                        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                    }
                    return;
                case 8: {
                    ((SessionTracker) this.target).checkOnWorker();
                    AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
                    Analytics.checkPrefs(prefs);
                    if (prefs.isSessionExpired(System.currentTimeMillis())) {
                        AnalyticsPrefs currentPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
                        Analytics.checkPrefs(currentPrefs);
                        currentPrefs.newSessionFlag.set(true);
                        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(info);
                        // Importance 100 is the foreground level, so a session starts only when
                        // the app is in front. Otherwise the flag stays set for a later
                        // handleSession.
                        if (info.importance == 100) {
                            AnalyticsLog log = ((Analytics) ((SessionTracker) this.target).runtime).log;
                            Analytics.checkLog(log);
                            log.verbose.logMessage("Detected application was in foreground");
                            startSession(false, System.currentTimeMillis());
                        }
                    }
                    return;
                }
                default:
                    ((CountDownLatch) this.target).await();
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. It is written as "throw" so the compiler treats the
            // branch as ending. Checked exceptions, such as the InterruptedException from await,
            // reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void logEvent(int i, String str, List list, boolean monitored, boolean tracked) {
        LogChannel channel;
        // Levels are one-based: 1 is debug, 2 error, 4 verbose and 5 warning. Anything else,
        // including 3, logs as info.
        int level = i - 1;
        if (level == 0) {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.debug;
        } else if (level == 1) {
            Analytics runtime = (Analytics) ((LogAdapter) this.target).runtime;
            // "monitored" takes precedence over "tracked". The plain channel is used only when not
            // monitored but tracked.
            if (monitored) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.errorMonitored;
            } else if (!tracked) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.errorNotMonitored;
            } else {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.error;
            }
        } else if (level == 3) {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.verbose;
        } else if (level == 4) {
            Analytics runtime = (Analytics) ((LogAdapter) this.target).runtime;
            if (monitored) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warningMonitored;
            } else if (!tracked) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warningNotMonitored;
            } else {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warning;
            }
        } else {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.info;
        }
        // Only one to three arguments are forwarded. With an empty list, or more than three, just
        // the message is logged and the arguments are dropped.
        int size = list.size();
        if (size == 1) {
            channel.logWithArg(list.get(0), str);
        } else if (size == 2) {
            channel.logWithArgs(list.get(0), list.get(1), str);
        } else if (size != 3) {
            channel.logMessage(str);
        } else {
            channel.logFormatted(str, list.get(0), list.get(1), list.get(2));
        }
    }

    public final void handleSession(boolean markBackground, long timestamp) {
        ((SessionTracker) this.target).checkOnWorker();
        ((SessionTracker) this.target).checkActive();
        AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(prefs);
        // An expired session only raises the flag here. The session itself is started further
        // down, once the flag is seen set.
        if (prefs.isSessionExpired(timestamp)) {
            AnalyticsPrefs expiredPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
            Analytics.checkPrefs(expiredPrefs);
            expiredPrefs.newSessionFlag.set(true);
            i9.c();
            if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.resetSessionOnExpiry)) {
                ((Analytics) ((SessionTracker) this.target).runtime).sessionStore().reset();
            }
        }
        AnalyticsPrefs activePrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(activePrefs);
        // lastActiveTime is written on every call, even when no session starts. startSession
        // writes the same value again.
        activePrefs.lastActiveTime.set(timestamp);
        AnalyticsPrefs flagPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(flagPrefs);
        if (flagPrefs.newSessionFlag.get()) {
            startSession(markBackground, timestamp);
        }
    }

    public final void startSession(boolean markBackground, long timestamp) {
        ((SessionTracker) this.target).checkOnWorker();
        if (!((Analytics) ((SessionTracker) this.target).runtime).isEnabled()) {
            return;
        }
        AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(prefs);
        prefs.lastActiveTime.set(timestamp);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AnalyticsLog log = ((Analytics) ((SessionTracker) this.target).runtime).log;
        Analytics.checkLog(log);
        Long elapsed = elapsedRealtime;
        log.verbose.logWithArg(elapsed, "Session started, time");
        // The session id is the timestamp in whole seconds. For example, 1,700,000,000,999 ms
        // gives 1,700,000,000. Two starts within the same second get the same id.
        Long sessionId = timestamp / 1000L;
        EventRecorder recorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
        Analytics.checkEvents(recorder);
        recorder.setUserProperty(timestamp, sessionId, "auto", "_sid");
        AnalyticsPrefs idPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(idPrefs);
        long longValue = sessionId;
        idPrefs.sessionIdPref.set(longValue);
        AnalyticsPrefs flagPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(flagPrefs);
        // The new-session flag is cleared only after the id is stored, so a later handleSession
        // does not start a second session for the same expiry.
        flagPrefs.newSessionFlag.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // "_aib" is added only when the flag is enabled and the caller asked for it. Either
        // condition alone leaves the bundle with just "_sid".
        if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.attachBackgroundSession) && markBackground) {
            bundle.putLong("_aib", 1L);
        }
        EventRecorder sessionRecorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
        Analytics.checkEvents(sessionRecorder);
        sessionRecorder.logEvent(timestamp, bundle, "auto", "_s");
        f7.j.i.a();
        if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.sessionReferrer)) {
            AnalyticsPrefs referrerPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
            Analytics.checkPrefs(referrerPrefs);
            String referrer = referrerPrefs.referrer.get();
            // A null or empty referrer sends no "_ssr" event.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                EventRecorder referrerRecorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
                Analytics.checkEvents(referrerRecorder);
                referrerRecorder.logEvent(timestamp, bundle2, "auto", "_ssr");
            }
        }
    }

    @Override
    public final void onResult(int i, Object obj) {
        switch (this.kind) {
            case 20:
                androidx.activity.b_2.q("result = ", i, 4);
                if (i == 0) {
                    BluetoothConnectActivity bluetoothConnectActivity = (BluetoothConnectActivity) this.target;
                    BandModel valueOf = BandModel.valueOf(bluetoothConnectActivity.bandUuid);
                    // Bluetooth is checked before any scan. When it is off, only the enable
                    // request is made and nothing is scheduled.
                    if (!BluetoothHelper.isBluetoothEnabled(bluetoothConnectActivity.getApplicationContext())) {
                        bluetoothConnectActivity.requestBluetoothEnable();
                    } else {
                        Logger.log("Band level = " + valueOf.level + ", Phone model is LG = " + Build.BRAND.contains("lge"), 4);
                        bluetoothConnectActivity.setCurrentAction("bt_scan");
                        ScanRunnable scan = new ScanRunnable(bluetoothConnectActivity, 0);
                        // The scan runnable is posted with a 6.1-second delay, while the band
                        // feature is switched on right away if a service is bound.
                        bluetoothConnectActivity.handler2.postDelayed(scan, 6100L);
                        ServiceHolder holder = bluetoothConnectActivity.serviceHolder;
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
                if (i == 0 && obj != null) {
                    // The bytes are decoded with the platform default charset.
                    String str2 = new String((byte[]) obj);
                    Logger.log("::::::::::name = ".concat(str2), 4);
                    str2.contains("MWB300");
                    ((ResultCallback) this.target).onResult(0, "https://ota.example/ReleaseServer/OTA/MWB_300/band_info");
                }
                return;
            case 23:
                if (obj != null) {
                    Object[] objArr = (Object[]) obj;
                    String str3 = (String) objArr[0];
                    int intValue = (Integer) objArr[1];
                    Logger.log("현재 Band의 Firmware 버전 = " + str3 + ", bin_type : " + intValue, 4);
                    Preferences.setFirmwareVersion(((BaseActivity) this.target).getApplicationContext(), str3);
                    Preferences.setBinType(((BaseActivity) this.target).getApplicationContext(), intValue);
                    // The version and bin type are saved before this check, so they are stored
                    // whether or not an update is needed.
                    if (VersionChecker.needsUpdate(str3)) {
                        ((BaseActivity) this.target).handler.post(new androidx.activity.c_2(19, this));
                    }
                }
                return;
            case 24:
                if (i == 0) {
                    Logger.log(":::::::Success... ", 4);
                    SettingsFragment fragment = ((SettingsTask) this.target).fragment;
                    boolean z = fragment.mode == 1;
                    if (fragment.k() == null || !fragment.k().isFinishing()) {
                        FragmentRunnable runnable = new FragmentRunnable(fragment, z, 1);
                        fragment.handler.post(runnable);
                    }
                } else {
                    Logger.log(":::::::failed...", 4);
                }
                return;
            case 27: {
                Intent intent;
                int state;
                if (Checks.isResultOk(i, (TBService) ((SyncController) ((SyncHandler) ((p1_2) this.target).d).target).owner)) {
                    List list = (List) obj;
                    if (list != null && list.size() > 0) {
                        for (int i3 = 0; i3 < list.size(); i3++) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(((SleepRecord) list.get(i3)).timestamp);
                            Logger.log("SLEEP SYNC : " + DateFormatter.format(new Date(((SleepRecord) list.get(i3)).timestamp)), 1);
                            long j = ((SleepRecord) list.get(i3)).recordTime;
                            long saved = Preferences.getSleepSyncTime(((TBService) ((SyncController) ((SyncHandler) ((p1_2) this.target).d).target).owner)
                                    .getApplicationContext());
                            Logger.log("[currentTimesemp : " + j + " / saveTimestemp : " + saved + "]", 4);
                            // The sync time is written only when it differs from the stored value.
                            // The records are saved in either case.
                            if (j != saved) {
                                Preferences.setSleepSyncTime(((TBService) ((SyncController) ((SyncHandler) ((p1_2) this.target).d).target).owner).appContext, j);
                            }
                            UrbanSleepHourItem item = new UrbanSleepHourItem(((SleepRecord) list.get(i3)).recordTime,
                                    ((SleepRecord) list.get(i3)).sleepTime, ((SleepRecord) list.get(i3)).deepSleep,
                                    ((SleepRecord) list.get(i3)).lightSleep, ((SleepRecord) list.get(i3)).remSleep,
                                    ((SleepRecord) list.get(i3)).awakeTime, ((SleepRecord) list.get(i3)).wakeCount,
                                    instance.get(11), DateFormatter.format(new Date(instance.getTimeInMillis())));
                            // The week field is taken from the record's own timestamp, and the
                            // hour field is hour-of-day.
                            item.setWeek(instance.get(3));
                            Database.saveSleepHour(((TBService) ((SyncController) ((SyncHandler) ((p1_2) this.target).d).target).owner).appContext, item);
                        }
                    }
                    intent = (Intent) ((p1_2) this.target).c;
                    state = 0;
                } else {
                    intent = (Intent) ((p1_2) this.target).c;
                    state = 1;
                }
                // State 0 means the sync result was accepted and 1 means it was not. The broadcast
                // is sent in both cases.
                intent.putExtra("com.alronor.pwb200.extra.sync_state", state);
                p1_2 request = (p1_2) this.target;
                ((TBService) ((SyncController) ((SyncHandler) request.d).target).owner).sendBroadcast((Intent) request.c);
                return;
            }
            default: {
                Intent intent = new Intent("com.alronor.pwb200.ACTION_URBAN_SYNC");
                if (Checks.isResultOk(i, (TBService) ((SyncController) this.target).owner)) {
                    List list = (List) obj;
                    String model = Preferences.getBandModel(((TBService) ((SyncController) this.target).owner).getApplicationContext());
                    BandModel defaultModel = BandModel.PWB_250;
                    // Only models other than PWB_250, PWB_400 and PWB_500 go down this path, which
                    // has only an hour per record. The listed models use each record's own
                    // timestamp below. The match ignores case.
                    if (!model.equalsIgnoreCase("PWB_250") && !Preferences.getBandModel(((TBService) ((SyncController) this.target).owner)
                            .getApplicationContext()).equalsIgnoreCase("PWB_400")
                            && !Preferences.getBandModel(((TBService) ((SyncController) this.target).owner).getApplicationContext())
                            .equalsIgnoreCase("PWB_500")) {
                        if (list != null && list.size() > 0) {
                            for (StepRecord record : (List<StepRecord>) ((SyncController) this.target).merge(list)) {
                                Calendar instance = Calendar.getInstance();
                                // The clone is taken before the date is rewritten, so currentHour
                                // is the real hour now and not record.hour.
                                Calendar calendar = (Calendar) instance.clone();
                                // This rebuilds the record time on today's date at record.hour,
                                // minute 0. Seconds and milliseconds keep the current clock
                                // values.
                                instance.set(instance.get(1), instance.get(2), instance.get(5), record.hour, 0);
                                int currentHour = calendar.get(11);
                                int hour = record.hour;
                                // A record hour later than now belongs to the previous day
                                if (currentHour < hour) {
                                    // For example, with a sync at 09:15, a record for hour 22 is
                                    // stored as 22:00 yesterday and hour 9 as 09:00 today.
                                    instance.add(5, -1);
                                }
                                // Calendar months are zero-based, so 1 is added for the log.
                                Logger.log("PEDO SYNC : " + instance.get(1) + "," + (instance.get(2) + 1) + ","
                                        + instance.get(5) + "," + hour, 4);
                                Logger.log(DateFormatter.format(instance.getTime()), 1);
                                Database.saveUrbanItem(((TBService) ((SyncController) this.target).owner).getApplicationContext(),
                                        new UrbanItem(record.steps, record.calories, record.distance, 0, instance.get(3),
                                        DateFormatter.format(instance.getTime())));
                            }
                        }
                    } else if (list != null && list.size() > 0) {
                        List merged = ((SyncController) this.target).merge(list);
                        Calendar instance = Calendar.getInstance();
                        for (StepRecord record : (List<StepRecord>) merged) {
                            instance.setTimeInMillis(record.timestamp);
                            // The minute is forced to 0, but seconds and milliseconds from
                            // record.timestamp are kept.
                            instance.set(12, 0);
                            Logger.log("PEDO SYNC: " + instance.get(1) + "," + (instance.get(2) + 1) + ","
                                    + instance.get(5) + "," + instance.get(11) + "," + instance.get(12), 4);
                            Logger.log(DateFormatter.format(instance.getTime()), 1);
                            Database.saveUrbanItem(((TBService) ((SyncController) this.target).owner).getApplicationContext(),
                                    new UrbanItem(record.steps, record.calories, record.distance, 0, instance.get(3),
                                    DateFormatter.format(instance.getTime())));
                        }
                    }
                }
                TBService service = (TBService) ((SyncController) this.target).owner;
                p1_2 next = new p1_2(this, intent, 9);
                // The follow-up request is queued only while a band device is present.
                if (service.getBandDevice() != null) {
                    service.commandQueue.enqueue(next);
                }
                return;
            }
        }
    }

    @Override
    public final void onSettingUpdated(int i, String str, String str2) {
    }

    @Override
    public final void onValueChanged(String str, int i) {
        // A non-numeric value throws NumberFormatException before any preference is written.
        int intValue = Integer.parseInt(str);
        if (((SettingsAdapter) this.target).fragment.hostActivity != null) {
            if (i == 1) {
                // The value is stored locally first. The list refresh errors below are only
                // printed, so the band update still runs when the refresh fails.
                Preferences.putInt(intValue, ((SettingsAdapter) this.target).context, "urban_goal_step_key");
                SettingsAdapter adapter = (SettingsAdapter) this.target;
                int itemCount = SettingsFragment.itemCount;
                adapter.fragment.h0();
                try {
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                androidx.activity.b_2.q("STEP : ", intValue, 1);
                if (((SettingsAdapter) this.target).fragment.hostActivity.isBandConnected()) {
                    BaseActivity activity = ((SettingsAdapter) this.target).fragment.hostActivity;
                    ServiceHolder holder = activity.serviceHolder;
                    // When connected but the service is not bound yet, the method returns without
                    // sending, and without marking the setting item for a later send.
                    if (holder != null && holder.service != null) {
                        activity.setCurrentAction("UNIT_STEP");
                        ((SettingsAdapter) this.target).fragment.hostActivity.serviceHolder.service.setUrbanGoalStep(intValue, new SettingCallback(this, 0));
                    }
                    return;
                }
                ((SettingsAdapter) this.target).fragment.settingItem.setGoalStep(true);
                SettingsAdapter savedAdapter = (SettingsAdapter) this.target;
                Preferences.saveSettingItem(savedAdapter.context, savedAdapter.fragment.settingItem);
                StringBuilder sb = new StringBuilder("mChangeItem  GoalStep disconnect : ");
                androidx.activity.b_2.r(sb, ((SettingsAdapter) this.target).fragment.settingItem.isGoalStep(), 1);
            } else if (i == 2) {
                Preferences.putInt(intValue, ((SettingsAdapter) this.target).context, "ppg_max_noti_key");
                SettingsAdapter adapter = (SettingsAdapter) this.target;
                int itemCount = SettingsFragment.itemCount;
                adapter.fragment.h0();
                try {
                    adapter.notifyDataSetChanged();
                } catch (IllegalStateException e4) {
                    e4.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                androidx.activity.b_2.q("HRM : ", intValue, 1);
                SettingsFragment fragment = ((SettingsAdapter) this.target).fragment;
                // The host activity is fetched again before use in this branch. A null result
                // skips both the band update and the saved setting item.
                fragment.hostActivity = fragment.getBaseActivity();
                BaseActivity activity = ((SettingsAdapter) this.target).fragment.hostActivity;
                if (activity != null) {
                    if (activity.isBandConnected()) {
                        BaseActivity connected = ((SettingsAdapter) this.target).fragment.hostActivity;
                        ServiceHolder holder = connected.serviceHolder;
                        if (holder != null && holder.service != null) {
                            connected.setCurrentAction("UNIT_PPG");
                            SettingsAdapter owner = (SettingsAdapter) this.target;
                            TBService service = owner.fragment.hostActivity.serviceHolder.service;
                            boolean alarm = Preferences.getBoolean(owner.context, "ppg_max_noti_alarm_key");
                            service.setUnitSetting(intValue, new SettingCallback(this, 1), alarm);
                        }
                        return;
                    }
                    ((SettingsAdapter) this.target).fragment.settingItem.setGoalStep(true);
                    SettingsAdapter savedAdapter = (SettingsAdapter) this.target;
                    Preferences.saveSettingItem(savedAdapter.context, savedAdapter.fragment.settingItem);
                    StringBuilder sb2 = new StringBuilder("mChangeItem  PPG disconnect : ");
                    androidx.activity.b_2.r(sb2, ((SettingsAdapter) this.target).fragment.settingItem.isWarningPPG(), 1);
                }
            }
        }
    }

    @Override
    public final void onError(String str, Bundle bundle) {
        // Only an empty or null name is accepted. Any other name throws instead of logging the
        // "_err" event.
        if (!TextUtils.isEmpty(str)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventRecorder recorder = (EventRecorder) this.target;
        recorder.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    public final void onDelegateCreated(Delegate delegate) {
        DeferredHelper helper = (DeferredHelper) this.target;
        // The delegate is stored before the queued actions run, so each action already sees it.
        // The queue is emptied only after all of them have run.
        helper.delegate = delegate;
        for (PendingAction action : (LinkedList<PendingAction>) helper.pendingActions) {
            Delegate current = ((DeferredHelper) this.target).delegate;
            action.run();
        }
        ((DeferredHelper) this.target).pendingActions.clear();
        ((DeferredHelper) this.target).savedState = null;
    }

    public final void onAltitude(AltitudeItem item) {
        // A null item keeps the previous value, but update still runs with whatever is current.
        if (item != null) {
            ((AltitudeTracker) ((SyncController) this.target).owner).current = item;
        }
        Object holder = this.target;
        ((AltitudeTracker) ((SyncController) holder).owner).update(((AltitudeTracker) ((SyncController) holder).owner).current);
    }

    public final void onFailure(Exception exception) {
        WorkFuture future = (WorkFuture) this.target;
        int state = WorkFuture.state;
        Failure failure = new Failure(exception);
        // Only the first completion wins. The compare-and-set succeeds only while the future holds
        // no value, so a later failure, or a failure after a result, leaves the future as it was.
        if (ResultFuture.helper.compareAndSetValue(future, null, failure)) {
            ResultFuture.complete(future);
        }
    }

    public final void setEnabled(boolean enabled) {
        try {
            BinderProxy proxy = (RemoteService) this.target;
            Parcel parcel = proxy.obtainData();
            int marker = ParcelCodec.marker;
            // The flag is sent as an int, 1 for true and 0 for false, under transaction code 3. A
            // RemoteException comes out as an unchecked exception.
            parcel.writeInt(enabled ? 1 : 0);
            proxy.transact(parcel, 3);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.s_2(e);
        }
    }

    public final Object load() {
        h3 loader = (h3) this.target;
        Cursor cursor = loader.a.query(loader.b, h3.i, null, null, null);
        // A null cursor yields an empty map, not an error.
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map map;
            // Small results, up to 256 rows, go into a CompactMap. Larger ones use a HashMap with
            // load factor 1, so count entries fit without a resize.
            if (count <= 256) {
                map = new CompactMap(count);
            } else {
                map = new HashMap<>(count, 1.0F);
            }
            while (cursor.moveToNext()) {
                // Column 0 is the key and column 1 the value. A repeated key keeps the value from
                // the last row.
                map.put(cursor.getString(0), cursor.getString(1));
            }
            return map;
        } finally {
            // The cursor is closed on every path, including the empty-result return.
            cursor.close();
        }
    }

    @Override
    public final boolean onSwipe(View view) {
        boolean dismissible = ((SwipeDismissBehavior) this.target).r(view);
        if (dismissible) {
            WeakHashMap properties = ViewRegistry.tags;
            boolean rtl = ViewLayout.getLayoutDirection(view) == 1;
            int direction = ((SwipeDismissBehavior) this.target).d;
            // Layout direction 1 is right-to-left. The view is moved a full width left when
            // towardStart is true, and right otherwise.
            boolean towardStart = direction == 0 && rtl || direction == 1 && !rtl;
            int width = view.getWidth();
            view.offsetLeftAndRight(towardStart ? -width : width);
            // The view is fully transparent before the optional listener runs.
            view.setAlpha(0.0F);
            DismissCallback listener = ((SwipeDismissBehavior) this.target).b;
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
