/*
 * Handles the two scan screen buttons: kind 0 goes back, and any other kind empties the found
 * bands and starts a new scan.
 */
package app.bluetooth.ui;

import android.view.View;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.R;

/** Scan screen buttons: 0 back, 1 search again. */
public final class ScanClickListener implements View.OnClickListener {
    public final BluetoothConnectActivity activity;
    public final int kind;

    public ScanClickListener(BluetoothConnectActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.onBackPressed();
            return;
        }
        // The list is emptied and redrawn before startScan(true), so bands from the previous
        // search leave the screen. The search button stays hidden until ScanRunnable finds the
        // list empty.
        activity.deviceAdapter.clearDevices();
        activity.deviceAdapter.notifyDataSetChanged();
        activity.statusView.setText(activity.getString(R.string.ble_scanning));
        activity.searchButton.setVisibility(View.GONE);
        activity.startScan(true);
    }
}
