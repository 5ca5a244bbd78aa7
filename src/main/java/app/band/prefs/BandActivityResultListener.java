package app.band.prefs;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Results of the activity launches a BaseBandActivity registers: type 0 answers the Bluetooth
 * enable request, type 1 the launch it registers for its callback only. Bluetooth turning on
 * reaches the activity through its BandStateListener, so the results are only logged.
 */
public final class BandActivityResultListener implements ActivityResultCallback<ActivityResult> {
    public final BaseBandActivity activity;
    public final int type;

    public BandActivityResultListener(BaseBandActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (this.type) {
            case 0:
                AppLog.log("bluetooth enable result : " + result.getResultCode(), 4);
                return;
            default:
                AppLog.log("activity result : " + result.getResultCode(), 4);
                return;
        }
    }
}
