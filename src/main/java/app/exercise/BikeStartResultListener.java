/*
 * Receives band results for BikeDriveActivity. Mode 0 treats result 0 as the go-ahead to start: it
 * shows a loading item and broadcasts doStartExrBike. Any other mode reads a running flag from the
 * result and, when it is true, posts ExerciseRunnable(1, this) on handler4.
 */
package app.exercise;

import android.content.Intent;

import app.band.prefs.AppLog;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import app.callback.ResultCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ui.ToastUtil;

public final class BikeStartResultListener implements ResultCallback {
    public final int mode;
    public final BikeDriveActivity owner;

    public BikeStartResultListener(BikeDriveActivity bikeDriveActivity, int i) {
        this.mode = i;
        this.owner = bikeDriveActivity;
    }

    @Override
    public final void onResult(int i, Object obj) {
        switch (this.mode) {
            case 0:
                androidx.activity.OutlinedHelpers.q(">>>>>>>>>>>>>>>result = ", i, 4);
                if (i == 0) {
                    this.owner.showLoadingWithoutText("doStartExrBike");
                    Intent intent = new Intent("doStartExrBike");
                    // The broadcast goes through the application context. The loading key equals
                    // the action name, which BikeDriveRunnable later passes to removeLoadingItem.
                    LocalBroadcastManager.getInstance(this.owner.getApplicationContext()).sendBroadcast(intent);
                }
                return;
            default:
                if (ToastUtil.isSuccess(i, this.owner.bandConnection.service)) {
                    // obj must be an Object[] whose first element is a Boolean. The
                    // onCheckExerciseBike loading item is removed only inside this success branch.
                    Boolean isRunning = (Boolean) ((Object[]) obj)[0];
                    AppLog.log("::::::isRunning = " + isRunning, 4);
                    if (isRunning && this.owner.bikeModeEnableButton != null) {
                        AppLog.log(":::::::::::::\uac15\uc81c\ub85c bike start button \ud074\ub9ad..!!!!", 4);
                        this.owner.handler4.post(new ExerciseRunnable(1, this));
                    }
                    this.owner.removeLoadingItem("onCheckExerciseBike");
                }
                return;
        }
    }
}
