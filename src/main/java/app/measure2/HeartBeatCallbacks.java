/*
 * Receives heart-rate measurement and sync events for HeartBeatActivity and turns them into
 * messages on its handler5. PPG readings are dropped unless the activity's running flag is set. A
 * successful reading is mapped to a message by its status, and a failure is mapped to one of two
 * messages by result code. onResult cancels the pending stopRunnable and posts a follow-up 500 ms
 * later, and onSyncComplete clears the band's syncTask before starting a measurement.
 */
package app.measure2;

import android.os.Handler;

import app.band.prefs.AppLog;
import app.callback.MeasureResultListener;
import app.callback.ResultCallback;
import app.sync.SyncTask;
import ui.ToastUtil;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.HeartBeatActivity;

public final class HeartBeatCallbacks implements MeasureResultListener, SyncTask, ResultCallback {
    public final HeartBeatActivity activity;

    public HeartBeatCallbacks(HeartBeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityMeasure(int result, int status, int hrm, int stress) {
    }

    @Override
    public final void onResult(int result, Object result2) {
        AppLog.log("Measure ppg stopped", 2);
        Handler handler = activity.handler5;
        // The pending stopRunnable is cancelled so only the delayed follow-up below runs.
        handler.removeCallbacks(activity.stopRunnable);
        androidx.activity.AppRunnables task = new androidx.activity.AppRunnables(24, this);
        activity.handler5.postDelayed(task, 500L);
    }

    @Override
    public final void onSyncComplete() {
        activity.bandConnection.syncTask = null;

        // When the activity was opened from the widget, no measurement starts and a toast is shown
        // instead.
        if (activity.isConnectedFromWidget(activity.getIntent())) {
            ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.str_not_heart_measure));
        } else {
            activity.startMeasure();
        }
    }

    @Override
    public final void onPpgMeasure(int result, int success, int hrm, int stress) {
        String str = "mIsRun = " + activity.running + ", result : " + result
                + ", status : " + success + ", hrm : " + hrm + ", stress : " + stress;
        AppLog.log(str, 4);
        if (!activity.running) {
            return;
        }

        Handler handler;
        // Status 0 sends message 2 with the hrm value, status 1 sends message 4 with the hrm
        // value, and status 0xff sends empty message 0; any other status sends nothing.
        if (ToastUtil.isSuccess(result, activity.getBandService())) {
            if (success == 0x0) {
                handler = activity.handler5;
                handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(hrm)));
                return;
            }
            if (success == 0x1) {
                handler = activity.handler5;
                handler.sendMessage(handler.obtainMessage(4, Integer.valueOf(hrm)));
                return;
            }
            if (success == 0xff) {
                handler = activity.handler5;
                handler.sendEmptyMessage(0);
                return;
            }
        } else {
            AppLog.log("Measure ppg failed", 4);
            handler = activity.handler5;
            // Result code 9 sends message 5; any other failure sends message 3.
            int messageType = (result == 9) ? 5 : 3;
            handler.sendEmptyMessage(messageType);
        }
    }

    @Override
    public final void onAltitudeResult(int result, int status) {
    }
}
