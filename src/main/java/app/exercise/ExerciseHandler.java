/*
 * Handler that runs the exercise lifecycle on one looper, acting on an ExerciseModeFragment's
 * fields and views. Codes 0 and 1 are start and stop requests from the app: 0 sends command 52
 * with an ExerciseGoal and 1 sends command 54 to the band's exercise manager. Codes 2 and 3 are
 * start and stop reported by the band; they reset or finish stored data, location tracking and the
 * UI. Code 4 restores a running exercise from stored state. The owner's isExerciseOn flag gates
 * the steps: starts (0, 2) are ignored while it is set, and stops (1, 3) while it is clear.
 */
package app.exercise;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.ota.BandDevice;
import app.ota.BandManager;
import app.ota.CompletionCallback;
import app.util2.AppUtils;
import callback.CallbackHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import stopwatch.ExerciseTimerRecord;
import ui.ToastUtil;
import model.ExerciseGoal;
import model.ExerciseRecord;

import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

/**
 * 운동이 시작,종료,재시작,PAUSE 상태일 때 메시지를 보내 처리함.
 */
public final class ExerciseHandler extends Handler {
    public final ExerciseModeFragment owner;

    public ExerciseHandler(ExerciseModeFragment fragment, Looper looper) {
        super(looper);
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        ExerciseModeFragment owner = this.owner;
        androidx.activity.OutlinedHelpers.r(new StringBuilder("msg.what = ").append(msg.what).append(", mIsExerciseOn = "),
                owner.isExerciseOn, 4);

        final int msgWhat = msg.what;
        int mode;

        // pendingMode records every message code before any check, so it is set even when the
        // message is then ignored.
        owner.pendingMode = msgWhat;
        switch (msgWhat) {
            case 0: {
                // start requested from the app: send the goal to the band
                if (owner.serviceHolder.service == null) {
                    return;
                }
                // A second start while isExerciseOn is set sends nothing.
                if (owner.isExerciseOn) {
                    return;
                }
                // msg.obj must be an Object[] holding a Boolean at index 0 and a Float at index 1;
                // unboxing throws otherwise.
                final Object[] args = (Object[]) msg.obj;
                final boolean isAppStart = (Boolean) args[0];
                float pressure = (Float) args[1];
                AppLog.log(">>>>> pressure = " + pressure, 4);
                TBService service = owner.serviceHolder.service;
                int exerciseMode = owner.exerciseMode;
                ExerciseGoal goal = new ExerciseGoal();
                goal.mode = ExerciseModeFragment.toExerciseMode(exerciseMode);
                int goalAltitude;
                // Mode 3 sends an all-zero goal; other modes read the stored goal for that mode.
                if (exerciseMode == 3) {
                    goal.goalStep = 0;
                    goal.goalDistance = 0.0F;
                    goal.goalTime = 0;
                    goalAltitude = 0;
                } else {
                    ExerciseGoalItem goalItem = BandPreferences.getExerciseGoal(owner.getActivity(), exerciseMode);
                    goal.goalStep = goalItem.getGoalStep();
                    goal.goalDistance = goalItem.getGoalDistance();
                    goal.goalTime = goalItem.getGoalTime();
                    goalAltitude = goalItem.getGoalAltitude();
                }
                goal.goalAltitude = goalAltitude;
                CallbackHolder callback = new CallbackHolder(this, isAppStart, args, 2);
                // Without an SDK manager nothing is sent, and isExerciseOn stays clear.
                if (service.getSdkManager() != null) {
                    BandDevice manager = (BandDevice) ((BandManager) service.sdkManager.manager).exerciseModeManager;
                    boolean[] done = {false};
                    int[] status = new int[1];
                    Object[] result = new Object[1];
                    Object[] params = {goal, pressure};
                    try {
                        // Command 52 carries the goal and pressure with a 15000 ms limit. Any
                        // exception while building or sending is printed, and the message ends
                        // without further change.
                        manager.sendCommand((byte) 52, manager.buildPacket((byte) 52, params),
                                new CompletionCallback(manager, done, status, result, callback, 0), 3, 15000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 1: {
                // stop requested from the app
                if (owner.serviceHolder.service == null) {
                    return;
                }
                if (!owner.isExerciseOn) {
                    return;
                }
                // The stop request goes out through the fragment before command 54 is sent with a
                // 1000 ms limit; exceptions from this send are not caught here.
                owner.sendExerciseRequest("REQ_EXERCISE_A_TO_B_STOP");
                TBService service = owner.serviceHolder.service;
                ExerciseScreenCallbacks stopCallback = new ExerciseScreenCallbacks(2, this);
                if (service.getSdkManager() != null) {
                    BandDevice manager = (BandDevice) ((BandManager) service.sdkManager.manager).exerciseModeManager;
                    boolean[] done = {false};
                    int[] status = new int[1];
                    Object[] result = new Object[1];
                    manager.sendCommand((byte) 54, manager.buildPacket((byte) 54, null),
                            new CompletionCallback(manager, done, status, result, stopCallback, 1), 3, 1000);
                }
            }
            break;
            case 2: {
                // start reported by the band
                TBServiceManager serviceManager = owner.serviceHolder;
                // A missing service ends the message with break. Nothing follows the switch, so
                // this has the same effect as return.
                if (serviceManager == null || serviceManager.service == null) {
                    break;
                }
                if (owner.isExerciseOn) {
                    return;
                }
                // The mode is forced to 0 here, so every per-mode reset and UI call below uses
                // mode 0.
                owner.exerciseMode = 0;
                owner.setKeepScreenOn(true);
                androidx.fragment.app.FragmentActivity activity = owner.getActivity();
                // Locking the UrbanDbUtil class object shares one monitor with any static
                // synchronized method of that class.
                synchronized (UrbanDbUtil.class) {
                    AppLog.log("deleteAllExerciseLocationDB", 1);
                    UrbanDbUtil.deleteExerciseLocations(activity, 0);
                }
                boolean gpsEnabled = AppUtils.isGpsEnabled(owner.context);
                owner.serviceHolder.service.startLocation(gpsEnabled);
                // map clear
                owner.mapFragment.clearMap();

                owner.mapFragment.exerciseType = owner.exerciseMode;
                // Stored data for the mode is cleared before isExerciseOn is set, so the new
                // exercise starts from empty records.
                BandPreferences.removeExerciseAll(owner.getActivity(), owner.exerciseMode);
                BandPreferences.removeExerciseMapZoom(owner.getActivity(), owner.exerciseMode);
                BandPreferences.removeExerciseMainHrm(owner.getActivity(), owner.exerciseMode);
                BandPreferences.removeExerciseEndTime(owner.getActivity(), owner.exerciseMode);
                BandPreferences.removeExerciseStartTime(owner.getActivity(), owner.exerciseMode);
                owner.isExerciseOn = true;
                owner.setExerciseMode(owner.exerciseMode);
                // With no obj, the start time is stamped now. With an obj, the refresh button is
                // clicked with sound effects off so the programmatic click is silent, and the
                // service is flagged as running instead.
                if (msg.obj == null) {
                    BandPreferences.setExerciseStartTime(owner.getActivity(), System.currentTimeMillis(), owner.exerciseMode);
                } else {
                    View refreshButton = owner.refreshButton;
                    if (refreshButton != null) {
                        refreshButton.setSoundEffectsEnabled(false);
                        owner.refreshButton.performClick();
                        owner.refreshButton.setSoundEffectsEnabled(true);
                    }
                    TBServiceManager tbServiceManager = TBServiceManager.getInstance(owner.getActivity());
                    if (tbServiceManager != null) {
                        TBService tbService = tbServiceManager.service;
                        if (tbService != null) {
                            tbService.isExerciseRunning = true;
                        }
                    }
                }
                ExerciseModeFragment.selectTab(owner, owner.exerciseMode);
                ExerciseModeFragment.updateOnUi(owner, owner.exerciseMode);
                ExerciseModeFragment.setActivityFlag(owner, owner.isExerciseOn);
                owner.updateStartButton(true);
                // The running mode's tab is highlighted and disabled while the exercise runs; case
                // 3 reverses both.
                owner.setTabHighlight(owner.exerciseMode, true);
                owner.setTabEnabled(owner.exerciseMode, false);
                ExerciseModeFragment.checkForegroundAlarm(owner);
                owner.setFragmentPaused(true);
                owner.updateRecordButton(true);
                owner.dropdownList.setVisibility(View.GONE);
                owner.dropdownShown = false;
            }
            break;
            case 3: {
                // stop reported by the band
                AppLog.log("REQ_EXERCISE_B_TO_A_STOP : " + owner.isExerciseOn + ", mCurrentExerciseMode = " + owner.exerciseMode, 4);
                if (!owner.isExerciseOn) {
                    return;
                }
                owner.setKeepScreenOn(false);

                // msg.obj may be null. stopLocation still receives it, but the record display and
                // sync below run only when it is non-null.
                ExerciseRecord exerciseRecord = (ExerciseRecord) msg.obj;
                owner.isExerciseOn = false;
                // UI
                ExerciseModeFragment.setActivityFlag(owner, false);
                owner.updateStartButton(false);
                // Reverses the tab, button and paused-state changes made when the exercise
                // started.
                owner.setTabHighlight(owner.exerciseMode, false);
                owner.setTabEnabled(owner.exerciseMode, true);
                owner.setFragmentPaused(false);
                owner.updateRecordButton(false);
                ExerciseModeFragment.stopForeground(owner);

                // Only in mode 3 with needsFirmwareUpdate true: a local broadcast announces the
                // stop, and the stopwatch record gets the current time as its pause time.
                if (owner.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(owner.getContext())) {
                    Intent intent = new Intent("doStopExrBikeResult");
                    LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(intent);
                    // PAUSE time : save Pause time information in Shared Preferences
                    ExerciseTimerRecord timerRecord = BandPreferences.getStopWatchInfo(owner.getActivity());
                    if (timerRecord != null) {
                        timerRecord.setPauseTime(System.currentTimeMillis());
                        BandPreferences.setStopWatchInfo(owner.getActivity(), timerRecord);
                    }
                }
                owner.serviceHolder.service.stopLocation(exerciseRecord);
                if (exerciseRecord != null) {
                    // The stored state is read before clearExerciseState clears it; swapping the
                    // order would lose isAppStart.
                    final ExerciseStateItem exerciseState = BandPreferences.getExerciseState(owner.getActivity());
                    // the previous mode fragment contains relative UI
                    ExerciseBaseFragment fragment = owner.currentModeFragment;
                    if (fragment != null) {
                        fragment.showExerciseRecord(owner.exerciseMode, exerciseRecord);
                    }
                    if (exerciseState != null) {
                        boolean isAppIni = exerciseState.isAppStart;
                        // The sync passes the isAppStart flag from the stored state, or false when
                        // no state is stored.
                        ExerciseModeFragment.requestExerciseSync(owner.exerciseMode, owner, null, isAppIni, false);
                    } else {
                        ExerciseModeFragment.requestExerciseSync(owner.exerciseMode, owner, null, false, false);
                    }
                }
                // Cleared on every stop, with or without a record; then the exercise service is
                // told to STOP with mode -1.
                BandPreferences.clearExerciseState(owner.getActivity());
                owner.startExerciseService(-1, false, false, ExerciseStateItem.EXERCISE_STATE.STOP);
            }
            break;
            case 4: {
                // restore a running exercise
                mode = (Integer) msg.obj;
                androidx.activity.OutlinedHelpers.q("REQ_EXERCISE_RE_START, mode = ", mode, 4);
                if (mode == -1) {
                    return;
                }
                owner.setKeepScreenOn(true);
                // From here on owner.exerciseMode is used rather than mode.
                owner.selectMode(mode);
                // For mode 3 with needsFirmwareUpdate true, the pause is cleared and saved before
                // the local broadcast is sent.
                if (owner.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(owner.getActivity())) {
                    Intent intent = new Intent("doStartExrBikeResult");
                    ExerciseTimerRecord timerRecord = BandPreferences.getStopWatchInfo(owner.getActivity());
                    if (timerRecord != null) {
                        timerRecord.isPause = false;
                        timerRecord.pauseTime = 0L;
                        BandPreferences.setStopWatchInfo(owner.getContext(), timerRecord);
                    }
                    LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(intent);
                }
                // isExerciseOn is set even when no stored state is found below. In that case the
                // service, location and most UI steps are skipped.
                owner.isExerciseOn = true;
                View refreshButton = owner.refreshButton;
                if (refreshButton != null) {
                    refreshButton.setSoundEffectsEnabled(false);
                    owner.refreshButton.performClick();
                    owner.refreshButton.setSoundEffectsEnabled(true);
                }
                ExerciseModeFragment.selectTab(owner, owner.exerciseMode);
                // restore mExerciseStateItem value from SharedPreferences
                ExerciseStateItem item = BandPreferences.getExerciseState(owner.getActivity());
                if (item != null) {
                    AppLog.log(item.toString(), 4);
                    // UI
                    ExerciseModeFragment.updateOnUi(owner, item.mode);
                    androidx.activity.OutlinedHelpers.r(new StringBuilder("exerciseStateItem = ").append(item)
                            .append(" exerciseStateItem.isGps : "), item.isGps, 2);
                    // The service is restarted with the stored isAppStart and isGps flags, and
                    // location tracking resumes with the same GPS flag when the service exists.
                    owner.startExerciseService(owner.exerciseMode, item.isAppStart, item.isGps, ExerciseStateItem.EXERCISE_STATE.START);
                    TBService tbService = owner.serviceHolder.service;
                    if (tbService != null) {
                        tbService.startLocation(item.isGps);
                    }
                    owner.setTabHighlight(owner.exerciseMode, true);
                    ExerciseModeFragment.setActivityFlag(owner, owner.isExerciseOn);
                    owner.updateStartButton(owner.isExerciseOn);
                    owner.setTabEnabled(owner.exerciseMode, false);
                    owner.setFragmentPaused(true);
                    owner.updateRecordButton(true);
                    owner.dropdownList.setVisibility(View.GONE);
                    owner.dropdownShown = false;
                    ExerciseModeFragment.checkForegroundAlarm(owner);
                }
                // The toast appears only when AppLog.enabled is set.
                if (AppLog.enabled) {
                    ToastUtil.showToast(0, owner.getActivity(), "Exercise Restart");
                }
            }
            break;
            default:
                break;
        }
    }
}
