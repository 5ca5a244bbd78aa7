package app.bluetooth.ui;

import android.view.View;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.R;

/** The end of a scan period (6.1 s): stop scanning; with no band found, offer a new search. */
public final class ScanRunnable implements Runnable {
    public final BluetoothConnectActivity activity;
    public final int kind;

    public ScanRunnable(BluetoothConnectActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.removeLoadingItem("bt_scan");
        activity.startScan(false);
        if (activity.deviceList.isEmpty()) {
            activity.statusView.setText(activity.getString(R.string.ble_no_device));
            activity.searchButton.setVisibility(View.VISIBLE);
        }
    }
}
