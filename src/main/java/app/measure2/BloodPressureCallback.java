/*
 * Receives blood-pressure measurement events, command results and sync completion for a
 * BloodPressureActivity. It turns them into messages on the activity's UI handler or into direct
 * calls on the activity. Measurement events go through only while the activity's measuring flag is
 * set, with each status and action pair mapped to a fixed message code. onResult depends on the
 * mode given at construction: mode 0 posts message 3, and any other mode schedules a delayed
 * runnable. PPG and altitude events are ignored.
 */
package app.measure2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alronor.mwb300.R;
import com.alronor.mwb300.home.BloodPressureActivity;

import app.callback.MeasureResultListener;
import app.callback.ResultCallback;
import app.sync.SyncTask;
import ui.ToastUtil;

public final class BloodPressureCallback implements ResultCallback, MeasureResultListener, SyncTask {
    public final int mode ;
    public final BloodPressureActivity activity;

    public BloodPressureCallback(BloodPressureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityMeasure(int status, int action, int data1, int data2) {
        BloodPressureActivity bloodPressureActivity = this.activity;
        // Events that arrive while measuring is false are dropped silently, so band reports
        // received outside a measurement never reach the handler.
        if(bloodPressureActivity.measuring) {
            Handler uiHandler = bloodPressureActivity.uiHandler;
            Message message;
            boolean isSuccess = ToastUtil.isSuccess(status, bloodPressureActivity.getBandService());
            if(isSuccess) {
                // On success, action 0 sends what 2 with data1 and data2 as arg1 and arg2, and
                // action 1 sends what 4 with data1 boxed as obj. Actions 0xFF, 2 and 3 send empty
                // messages 0, 17 and 18; any other action sends nothing.
                if(action == 0) {
                    message = uiHandler.obtainMessage(2, data1, data2);
                    uiHandler.sendMessage(message);
                } else if(action == 1) {
                    message = uiHandler.obtainMessage(4, Integer.valueOf(data1));
                    uiHandler.sendMessage(message);
                } else {
                    if(action == 0xFF) {
                        uiHandler.sendEmptyMessage(0);
                    } else if(action == 2) {
                        uiHandler.sendEmptyMessage(17);
                    } else if(action == 3) {
                        uiHandler.sendEmptyMessage(18);
                    }
                }

                return;
            } else if(status != 9) {
                uiHandler.sendEmptyMessage(3);
                return;
            } else {
                uiHandler.sendEmptyMessage(5);
                return;
            }
        }
    }

    @Override
    public final void onResult(int code, Object result) {
        switch(mode){
            case 0:{
                this.activity.uiHandler.sendEmptyMessage(3);
                break;
            }
            default:{
                BloodPressureActivity bloodPressureActivity= activity ;
                // Cancels any pending delayedRestart on the handler, then posts a new runnable
                // built with code 21 and this callback, to run 500 ms later.
                bloodPressureActivity.uiHandler.removeCallbacks(bloodPressureActivity.delayedRestart);
                androidx.activity.AppRunnables restartRunnable = new androidx.activity.AppRunnables(21, this);
                bloodPressureActivity.uiHandler.postDelayed(restartRunnable, 500L);
                break;
            }
        }
    }

    @Override
    public final void onSyncComplete() {
        BloodPressureActivity bloodPressureActivity = this.activity;
        // The sync task reference on the connection is cleared first, whichever branch follows.
        bloodPressureActivity.bandConnection.syncTask = null;
        // When the activity was reached through a widget connection, no measurement starts and a
        // toast is shown instead.
        if(bloodPressureActivity.isConnectedFromWidget(bloodPressureActivity.getIntent())) {
            Context appContext = bloodPressureActivity.getApplicationContext();
            String message = bloodPressureActivity.getString(R.string.str_not_bp_measure);
            ToastUtil.showToast(appContext, message);
        } else {
            bloodPressureActivity.startMeasure();
        }
    }

    @Override
    public final void onPpgMeasure(int arg1, int arg2, int arg3, int arg4) {
    }

    @Override
    public final void onAltitudeResult(int arg1, int arg2) {
    }
}
