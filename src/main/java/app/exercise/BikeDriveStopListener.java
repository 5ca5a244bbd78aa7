package app.exercise;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.extreme.BikeDriveActivity;

import java.util.ArrayList;

/**
 * Dialog button handler whose action is fixed by mode at construction.
 */
public final class BikeDriveStopListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BikeDriveActivity activity;

    public BikeDriveStopListener(BikeDriveActivity bikeDriveActivity, int i) {
        this.mode = i;
        this.activity = bikeDriveActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 builds bandCallback with the activity added to both l and m. It then sends a
        // single LocationRequest through a3.e_2.b, and LocationSettingsHandler with mode 0
        // receives the result.
        switch (this.mode) {
            case 0:
                BikeDriveActivity bikeDriveActivity = this.activity;
                n1.f_2 onApiClientBuilder = new n1.f_2(bikeDriveActivity);
                onApiClientBuilder.a(c2.b_2.a);
                onApiClientBuilder.l.add(bikeDriveActivity);
                onApiClientBuilder.m.add(bikeDriveActivity);
                bikeDriveActivity.bandCallback = onApiClientBuilder.b();
                bikeDriveActivity.bandCallback.c();
                bikeDriveActivity.locationRequest = new LocationRequest();
                bikeDriveActivity.locationRequest.i = 100;
                bikeDriveActivity.locationRequest.b();
                bikeDriveActivity.locationRequest.l = true;
                bikeDriveActivity.locationRequest.k = 1000L;
                ArrayList newArrayList = new ArrayList();
                if (bikeDriveActivity.locationRequest != null) {
                    newArrayList.add(bikeDriveActivity.locationRequest);
                }
                BasePendingResult result = a3.e_2.b(bikeDriveActivity.bandCallback, new c2.c_2(newArrayList, false, false, null));
                result.r(new LocationSettingsHandler(0, bikeDriveActivity));
                return;
            // Any other mode only cancels the dialog.
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
