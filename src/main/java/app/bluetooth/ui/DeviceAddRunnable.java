package app.bluetooth.ui;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import app.band.prefs.BandPreferences;

import com.alronor.mwb300.BluetoothConnectActivity;

/**
 * A band found by the scan, put on the list on the UI thread. Only named devices (event 0) are
 * listed; with the hidden "only Urban-S" switch on, just the models of the chosen band.
 */
public final class DeviceAddRunnable implements Runnable {
    public final BluetoothConnectActivity activity;
    public final int event;
    public final BluetoothDevice device;
    public final int rssi;

    public DeviceAddRunnable(BluetoothConnectActivity activity, int event, BluetoothDevice device, int rssi) {
        this.activity = activity;
        this.event = event;
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public final void run() {
        if (event != 0 || device == null || activity.deviceList == null) {
            return;
        }
        if (BandPreferences.isSearchFilteredUrban(activity.getApplicationContext())) {
            activity.deviceList.addFilteredDevice(activity.bandUuid, device, rssi);
        } else {
            activity.deviceList.add(device, rssi);
        }
        activity.deviceList.updateBleList();
        activity.deviceAdapter.notifyDataSetChanged();
        activity.deviceListView.setVisibility(View.VISIBLE);
    }
}
