package app.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Told what a band scan finds. Events: 0 a named device, 1 an unnamed one, 3 Bluetooth off,
 * 5 the scan period is over.
 */
public interface BandCallbackListener {
    void onScanEvent(int event, BluetoothDevice device, int rssi);
}
