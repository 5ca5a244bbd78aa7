/*
 * Filters LE scan results from the platform scanner and reports them to the scanner's
 * BandCallbackListener. The code it passes separates named devices (0) from unnamed or
 * address-less ones (1). Results are dropped unless the owning LeScanner is scanning and its
 * adapter is enabled.
 */
package app.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import app.listener.BandCallbackListener;

public final class ScanResultCallback extends ScanCallback {
    public final LeScanner scanner;

    public ScanResultCallback(LeScanner scanner) {
        super();
        this.scanner = scanner;
    }

    /**
     * Only logs; the scanning flag stays set until the timeout task or stopScan clears it.
     */
    @Override
    public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        BandLogger.error("onScanFailed, errorCode = " + errorCode);
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BleConfig scanner = this.scanner;
        BandLogger.log("mScanning = " + scanner.scanning + ", callbackType : " + callbackType + ", mBandScanCallback = " + scanner.callback + ", mScanning : " + scanner.scanning + ",result : " + result, 2);
        // A null result is reported with code 1 and rssi -1 before the scanning check, so it
        // reaches the callback even after scanning has stopped.
        if (result == null) {
            scanner.callback.onScanEvent(1, null, -1);
            return;
        }
        if (scanner.scanning) {
            BandLogger.log("mBluetoothAdapter = " + scanner.bluetoothAdapter, 2);
            if (scanner.bluetoothAdapter == null || !scanner.bluetoothAdapter.isEnabled()) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            // Exceptions from the listener are printed and swallowed, so they do not propagate
            // into the platform's scan callback.
            try {
                BandCallbackListener scanCallback = scanner.callback;
                if (scanCallback != null) {
                    // Devices without an address or name are reported with code 1
                    if (device == null || TextUtils.isEmpty(device.getAddress())) {
                        scanCallback.onScanEvent(1, device, rssi);
                    } else if (TextUtils.isEmpty(device.getName())) {
                        scanCallback.onScanEvent(1, device, rssi);
                    } else {
                        scanCallback.onScanEvent(0, device, rssi);
                    }
                } else {
                    BandLogger.error("mBandScanCallback = " + scanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
