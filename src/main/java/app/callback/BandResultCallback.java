package app.callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.band.prefs.AppLog;

/**
 * Activity-result callbacks with no screen of their own to update; type 6 is the base activity's
 * permission screen, whose result is only logged (the permission is read again on resume).
 */
public final class BandResultCallback implements ActivityResultCallback<ActivityResult>, ResultCallback {
    public final int type;

    public BandResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        AppLog.log("permission result : " + result.getResultCode(), 4);
    }

    /** Type 21: the band's answer to the phone language that AppUtils.handleBandPacket sends; only logged. */
    @Override
    public final void onResult(int code, Object data) {
        AppLog.log("language result : " + code, 4);
    }
}
