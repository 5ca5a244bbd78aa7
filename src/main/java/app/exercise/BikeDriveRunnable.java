/*
 * Runs one of three BikeDriveActivity updates on owner.target, chosen by mode; target must be a
 * BikeDriveActivity.
 */
package app.exercise;

import app.receiver.DispatchReceiver;
import com.alronor.mwb300.extreme.BikeDriveActivity;

public final class BikeDriveRunnable implements Runnable {
    public final int mode;
    public final DispatchReceiver owner;

    public BikeDriveRunnable(DispatchReceiver dispatchReceiver, int i) {
        this.mode = i;
        this.owner = dispatchReceiver;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Each key passed to removeLoadingItem matches a key under which a loading item was
            // shown, such as doStartExrBike in BikeStartResultListener.
            case 0:
                ((BikeDriveActivity) owner.target).removeLoadingItem("doStartExrBike");
                ((BikeDriveActivity) owner.target).setScreenKeepOn(true);
                return;
            case 1:
                ((BikeDriveActivity) owner.target).removeLoadingItem("doStopExrBike");
                return;
            // The default path undoes mode 0: the screen is allowed to turn off again and the
            // start loading item is dropped.
            default:
                ((BikeDriveActivity) owner.target).setScreenKeepOn(false);
                ((BikeDriveActivity) owner.target).removeLoadingItem("doStartExrBike");
        }
    }
}
