/*
 * Timer task whose role is fixed by the constructor used. For a LoadingOverlay, it posts an
 * AppRunnables task to the overlay's activity on the UI thread. For an OtaCallbackAdapter, it ends
 * a timed measurement: status 0 means PPG and any other status means the thermometer, and if that
 * measurement has not finished, its listener gets event 1 with no data. In either case the packet
 * handler's timer references are then cleared and the measurement is marked done.
 */
package app.bluetooth.ui;

import android.app.Activity;

import androidx.activity.AppRunnables;
import androidx.recyclerview.widget.LoadingOverlay;

import app.callback.EventListener;
import app.ota.BandLogger;
import app.ota.BandPacketHandler;
import app.ota.OtaCallbackAdapter;

import java.util.TimerTask;

public final class TimerCallback extends TimerTask {
    public final int kind;
    public final Object host;

    public TimerCallback(LoadingOverlay activityHolder) {
        this.kind = 0;
        this.host = activityHolder;
    }

    public TimerCallback(OtaCallbackAdapter otaCallbackAdapter) {
        this.kind = 1;
        this.host = otaCallbackAdapter;
    }

    @Override
    public final void run() {
        EventListener eventListener;
        switch (this.kind) {
            case 0:
                ((Activity) ((LoadingOverlay) this.host).e).runOnUiThread(new AppRunnables(16, this));
                return;
            default:
            OtaCallbackAdapter otaCallbackAdapter = (OtaCallbackAdapter) this.host;
            if (otaCallbackAdapter != null) {
                BandPacketHandler packetHandler = otaCallbackAdapter.packetHandler;
                switch (otaCallbackAdapter.status) {
                    case 0:
                        // The done flag stops an event when the measurement already finished
                        // before the timer fired; with no listener, nothing is sent.
                        if(!packetHandler.ppgMeasureDone &&
                                ((eventListener = (EventListener) packetHandler.listeners.getPpgMeasureListener())) != null) {
                            eventListener.onEvent(1, null);
                        }

                        packetHandler.measureTimer = null;
                        packetHandler.measureTimerTask = null;
                        packetHandler.ppgMeasureDone = true;
                        break;
                    default:
                        BandLogger.log("timer task finish : " + packetHandler.thermoMeasureDone, 4);
                        if(!packetHandler.thermoMeasureDone &&
                                ((eventListener = (EventListener) packetHandler.listeners.getThermoMeasureListener())) != null) {
                            eventListener.onEvent(1, null);
                        }

                        packetHandler.measureTimer = null;
                        packetHandler.measureTimerTask = null;
                        packetHandler.thermoMeasureDone = true;
                        break;
                }
                return;
            }
        }
    }
}
