package app.connect;

import app.band.prefs.BaseBandActivity;
import app.ota.ConnectionState;

/**
 * Work posted to the UI thread once a band connection has been made; type 7 hands the result to
 * the activity's status callback, when one waits for it.
 */
public final class BandConnectRunnable implements Runnable {
    public final BaseBandActivity activity;
    public final int connectState;
    public final ConnectionState state;
    public final int type;

    public BandConnectRunnable(BaseBandActivity activity, int connectState, ConnectionState state, int type) {
        this.activity = activity;
        this.connectState = connectState;
        this.state = state;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 7:
            default:
                if (this.activity.statusCallback != null) {
                    this.activity.statusCallback.onResult(this.connectState, this.state);
                }
                return;
        }
    }
}
