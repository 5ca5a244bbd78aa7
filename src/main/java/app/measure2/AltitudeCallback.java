/*
 * Routes band results for the altitude screen to that screen's UI handler. The mode passed to the
 * constructor decides how onResult reads a result: mode 0 reports that measuring stopped, mode 3
 * passes the altitude to onAltitudeResult, and any other mode asks the activity to start measuring
 * when the result is 0. onAltitudeResult posts message 2 with the altitude, message 4 for result
 * 9, or message 3 with a failure string. The PPG and activity callbacks do nothing.
 */
package app.measure2;

import android.os.Handler;

import app.band.prefs.AppLog;
import app.callback.MeasureResultListener;
import app.callback.ResultCallback;
import ui.ToastUtil;

import com.alronor.mwb300.R;
import com.alronor.mwb300.home.AltitudeActivity;

/**
 * The mode is fixed for the object's life, so each operation needs its own instance.
 */
public final class AltitudeCallback implements ResultCallback, MeasureResultListener {
    public final AltitudeActivity activity;
    public final int mode;

    public AltitudeCallback(AltitudeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Object data) {
        switch (mode) {
            case 0:
                AppLog.log("Measure altitude stopped", 4);
                Handler uiHandler = this.activity.uiHandler;
                if(uiHandler != null) {
                    // The handler is checked for null only in this branch.
                    uiHandler.sendEmptyMessage(5);
                }
                break;
            case 3:
                // The band's answer to the altitude request (0x84): the altitude in metres.
                onAltitudeResult(result, data == null ? 0 : (Integer) data);
                break;
            default:
                androidx.activity.OutlinedHelpers.q("result = ", result, 4);
                if (result == 0) {
                    AltitudeActivity altitudeActivity = this.activity;
                    altitudeActivity.startMeasureIfReady();
                }
                break;
        }
    }

    @Override
    public void onAltitudeResult(int result, int altitude) {
        Object messageObject;
        int messageWhat;
        AltitudeActivity altitudeActivity = this.activity;
        AppLog.log("mIsRun = " + altitudeActivity.pendingMeasure + ", result : " + result + " ,altitude : " + altitude, 1);
        Handler uiHandler = altitudeActivity.uiHandler;
        // Success is judged from the result code together with the activity's band service, not
        // from the altitude value.
        if (ToastUtil.isSuccess(result, altitudeActivity.getBandService())) {
            messageObject = altitude;
            messageWhat = 2;
        } else {
            AppLog.log("Measure altitude failed", 4);
            // Result 9 posts an empty message 4 and returns early, so no failure string is built.
            if (result == 9) {
                uiHandler.sendEmptyMessage(4);
                return;
            }
            messageObject = altitudeActivity.getString(R.string.measure_fail_toast_msg);
            messageWhat = 3;
        }
        // On success the altitude goes out as a boxed Integer in the message object; on failure
        // the object is the localized failure text.
        uiHandler.sendMessage(uiHandler.obtainMessage(messageWhat, messageObject));
    }

    @Override
    public void onPpgMeasure(int type, int value, int extra, int flags) {
    }

    @Override
    public void onActivityMeasure(int type, int value, int extra, int flags) {
    }
}
