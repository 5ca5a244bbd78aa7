/*
 * Runs timed LE scans using the fields inherited from BleConfig. setScanning either starts a scan
 * and posts a timeout task on the shared handler, or stops the scan and cancels that task.
 * startScan uses a 6000 ms period, and stopScan stops unconditionally. Results go through one
 * ScanResultCallback, and the ScanTask ends the scan once the period passes.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import app.listener.BandCallbackListener;

public final class LeScanner extends BleConfig {
    public final ScanResultCallback scanCallback;
    public final ScanTask timeoutTask;
    public BluetoothLeScanner leScanner;

    /**
     * One callback and one timeout task are created per scanner and reused, since stopScan and
     * removeCallbacks only match the same instances that were passed to startScan and postDelayed.
     */
    public LeScanner() {
        ScanResultCallback scanResultCallback = new ScanResultCallback(this);
        this.scanCallback = scanResultCallback;
        ScanTask timeoutRunnable = new ScanTask(1, this);
        this.timeoutTask = timeoutRunnable;
    }

    public final void setScanning(boolean enabled, long scanPeriod) {
        boolean booCheck;
        BandLogger.log("mBluetoothAdapter = " + bluetoothAdapter, 4);
        if (bluetoothAdapter == null) {
            Context appContext = this.context;
            if (appContext != null) {
                bluetoothAdapter = ((BluetoothManager) appContext.getSystemService("bluetooth")).getAdapter();
            }
        }
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        booCheck = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        BandLogger.log("isBluetoothEnabled :" + booCheck, 1);
        // A disabled or missing adapter reports code 3 and returns, but only when a callback is
        // set; without one the method carries on.
        if (!booCheck) {
            Object callbackObj = this.callback;
            if (callbackObj != null) {
                ((BandCallbackListener) callbackObj).onScanEvent(3, null, 0);
                return;
            }
        }
        this.scanPeriod = scanPeriod;
        BluetoothAdapter currentAdapter = this.bluetoothAdapter;
        if (currentAdapter == null) {
            if (currentAdapter == null) {
                Context context = this.context;
                if (context != null) {
                    this.bluetoothAdapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
                }
            }
            this.bluetoothAdapter = this.bluetoothAdapter;
        }
        // The platform scanner is fetched again on every call.
        this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        BandLogger.log("new scan :" + enabled + ", old " + "scan : " + this.scanning + ", SCAN_PERIOD : " + this.scanPeriod, 1);
        ScanResultCallback scanCallback = this.scanCallback;
        ScanTask timeoutRunnable = this.timeoutTask;
        if (enabled) {
            // Enabling while already scanning changes nothing, so no second timeout is posted.
            if (!this.scanning) {
                // Stop the scan automatically once the scan period has passed
                this.handler.postDelayed(timeoutRunnable, this.scanPeriod);
                this.scanning = true;
                BandLogger.log("B UUID = " + this.model + ",  current mScanning = " + this.scanning + ", " + "mLeScanner = " + this.leScanner, 4);
                BluetoothLeScanner elScanner = this.leScanner;
                if (elScanner != null) {
                    BandLogger.log("call start scan....", 4);
                    elScanner.startScan(scanCallback);
                }
            }
        } else {
            // Disabling clears the flag even when no scanner is available; the timeout is
            // cancelled only together with stopScan.
            this.scanning = false;
            BluetoothLeScanner elScanner2 = this.leScanner;
            if (elScanner2 != null) {
                this.handler.removeCallbacks(timeoutRunnable);
                elScanner2.stopScan(scanCallback);
            }
        }
    }

    public final void startScan() {
        BandLogger.log("start mScanning = " + this.scanning, 1);
        if (!this.scanning) {
            // Uses a 6000 ms period, and is ignored while a scan is running.
            this.setScanning(true, 6000L);
        }
    }

    public final void stopScan() {
        BandLogger.log("stop", 1);
        // Clears the flag and stops the scan even if none is running.
        this.scanning = false;
        this.setScanning(false, 0L);
    }
}
