/*
 * Runnable whose action selects what it does. Action 1 ends a timed LE scan on a LeScanner. Any
 * other action treats the target as a DispatchReceiver and asks its BandManager's handler to
 * deliver message 4096 after 500 ms. The target is cast according to the action, so it must match
 * the action given at construction.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import app.receiver.DispatchReceiver;
import messaging.TargetHandler;
import app.listener.BandCallbackListener;

public final class ScanTask implements Runnable {
    public final int action;
    public final Object target;

    public ScanTask(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        Object currentTarget = this.target;
        switch (i) {
            default:
                // The receiver's target is cast to BandManager to reach its handler.
                DispatchReceiver wbConnectingDevice = (DispatchReceiver) currentTarget;
                Object manager = wbConnectingDevice.target;
                ((TargetHandler) ((BandManager) manager).handler).sendEmptyMessageDelayed(4096, 500L);
                return;
            case 1:
                // Scan period elapsed: stop the running scan and report it
                LeScanner leScanner = (LeScanner) currentTarget;
                leScanner.scanning = false;
                // The scanner is fetched again from the adapter. The stop and the code-5 report
                // happen only if that scanner exists and the adapter is on, but scanning is
                // cleared either way.
                leScanner.leScanner = leScanner.bluetoothAdapter.getBluetoothLeScanner();
                BluetoothLeScanner mLeScanner = leScanner.leScanner;
                BluetoothAdapter mBluetoothAdapter = leScanner.bluetoothAdapter;
                if (mLeScanner != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    leScanner.leScanner.stopScan(leScanner.scanCallback);
                    BandCallbackListener callback = leScanner.callback;
                    if (callback != null) {
                        callback.onScanEvent(5, null, 0);
                    }
                }
                break;
        }
    }
}
