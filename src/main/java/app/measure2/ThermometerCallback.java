/*
 * Turns thermometer measurement events and stop results into messages on ThermometerActivity's
 * handler. Every measurement event is logged first. Events are then dropped unless the activity's
 * isRunning flag is set, and in-progress reports with state 1 are only logged.
 */
package app.measure2;

import android.os.Handler;

import com.alronor.mwb300.home.ThermometerActivity;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;
import app.ota.ThermoListener;
import ui.ToastUtil;

public final class ThermometerCallback implements ResultCallback, ThermoListener {
    public final ThermometerActivity activity;

    public ThermometerCallback(ThermometerActivity activity){
        this.activity=activity;
    }

    /**
     * Handles a thermometer measurement result.
     * state: 1 while still measuring
     */
    @Override
    public final void onThermoMeasure(float temp, int result, int state) {
        StringBuilder sb = new StringBuilder();
        sb.append("result = ");
        sb.append(result);
        sb.append(", ");
        sb.append("status = ");
        sb.append(state);
        sb.append(", ");
        sb.append("thermometer = ");
        sb.append(temp);

        String logText = sb.toString();
        AppLog.log(logText, 2);
        ThermometerActivity thermometerActivity = this.activity;
        if(!thermometerActivity.isRunning) {
            return;
        }

        if(state == 1) {   //측정중
            AppLog.log("measuring...", 2);
            return;
        }

        // Success sends what 1 with the temperature boxed as a Float. Failure sends 3 for result 9
        // and 2 for any other result.
        boolean success = ToastUtil.isSuccess(result, thermometerActivity.getBandService());
        Handler handler = thermometerActivity.thermometerHandler;

        if(success) {
            handler.sendMessage(handler.obtainMessage(1, Float.valueOf(temp)));
            return;
        }

        AppLog.log("Measure thermo failed", 2);

        int what;

        if(result == 9) {
            what = 3;
        }
        else {
            what = 2;
        }

        handler.sendEmptyMessage(what);
    }

    @Override
    public final void onResult(int action, Object obj) {
        AppLog.log("Measure thermometer stopped", 4);
        Handler handler = activity.thermometerHandler;
        // The handler field may be null, and the stop result is then only logged.
        if(handler == null) {
            return;
        }

        // Message 4 is sent whatever the action code is; obj is never read.
        handler.sendEmptyMessage(4);
    }
}
