package androidx.recyclerview.widget;

import android.content.Intent;

import com.alronor.mwb300.extreme.ExtremeHistoryActivity;

import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import app.callback.ResultCallback;
import app.exercise.BandConnectionListener;
import app.exercise.ExerciseCallbacks;
import app.exercise.ExerciseClickListener;
import app.exercise.ExerciseHandler;
import app.exercise.ExerciseModeFragment;
import app.exercise.ExerciseStopRunnable;
import app.exercise.ExerciseSyncTask;
import app.exercise.ExerciseSyncTask2;
import app.playservices.ActionRunnable;
import app.task.DispatchTask;
import app.util2.AppUtils;
import com.alronor.mwb300.R;
import listener.DetailInfoListener;
import ui.ToastUtil;

/**
 * The exercise screens' band replies, deferred actions and chart listener, merged by R8; type
 * picks the case and c is the object the lambda captured.
 */
public final class ExerciseScreenCallbacks implements ResultCallback, Runnable, DetailInfoListener {
    public final int type;
    public final Object c;

    public ExerciseScreenCallbacks(int type, Object c) {
        this.type = type;
        this.c = c;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (type) {
            case 1: {
                // exercise status after a failed stop: restart in the band's mode or stop here
                ExerciseModeFragment fragment = ((ExerciseHandler) ((ExerciseStopRunnable) c).holder.c).owner;
                if (ToastUtil.isSuccess(code, fragment.serviceHolder.service)) {
                    Object[] values = (Object[]) data;
                    fragment.handler.post(new DispatchTask(fragment.mainListener, values[0], values, 19));
                }
                return;
            }
            case 2:
                // stop reply (cmd 54)
                ((ExerciseHandler) c).post(new ExerciseStopRunnable(this, code, data));
                return;
            case 4: {
                // exercise sync reply (cmd 64)
                ExerciseSyncTask2 task = (ExerciseSyncTask2) c;
                if (code == 0) {
                    task.fragment.handler.post(new ExerciseSyncTask(this, data));
                } else {
                    task.fragment.handler.post(new ActionRunnable(code, 3, this));
                }
                return;
            }
            case 6: {
                // exercise status before stopping a paused exercise (cmd 62)
                ExerciseModeFragment fragment = ((app.exercise.ExerciseStopCallback) c).activity;
                if (ToastUtil.isSuccess(code, fragment.serviceHolder.service)) {
                    Object[] values = (Object[]) data;
                    fragment.handler.post(new DispatchTask(this, values[0], values, 18));
                }
                return;
            }
            case 7: {
                // history count: open the history list, or tell there is none
                ExerciseModeFragment fragment = ((ExerciseClickListener) c).owner;
                if ((Boolean) data) {
                    ((BaseBandActivity) fragment.getActivity()).startActivityWithAnimation(new Intent(fragment.getActivity(), ExtremeHistoryActivity.class), 2);
                } else {
                    ToastUtil.showToast(0, fragment.getActivity(), fragment.getString(R.string.common_sync_no_data));
                }
                return;
            }
            default:
                run();
        }
    }

    @Override
    public final void onUpdateDetailInfo(double x) {
        // type 0: the exercise chart's selected point; its detail pane shows whole-exercise values
        AppLog.debug("update index = " + x);
    }

    @Override
    public final void run() {
        switch (type) {
            case 3: {
                // band connected after Start was tapped: take the start path again
                ExerciseModeFragment host = ((ExerciseCallbacks) ((BandConnectionListener) c).owner).host;
                if (!host.isExerciseOn && !AppUtils.isGpsEnabled(host.getActivity())) {
                    host.showGpsAlert(host.exerciseMode);
                } else {
                    host.requestLocationPermission();
                }
                return;
            }
            case 5: {
                // band connected after the bike screen's start: start or stop the exercise
                ExerciseModeFragment host = (ExerciseModeFragment) ((BandConnectionListener) c).owner;
                if (!host.isExerciseOn && !AppUtils.isGpsEnabled(host.getActivity())) {
                    host.showGpsAlert(host.exerciseMode);
                } else {
                    host.toggleExercise();
                }
                return;
            }
            default:
        }
    }
}
