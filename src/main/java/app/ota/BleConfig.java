package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import app.listener.BandCallbackListener;

/**
 * Shared BLE settings. scanning starts false and scanPeriod defaults to 10000.
 */
public abstract class BleConfig {
    public BluetoothAdapter bluetoothAdapter;
    public Handler handler;
    public Context context;
    public BandCallbackListener callback;
    public long scanPeriod = 10000;
    public WaterBottleModel model;
    public boolean scanning = false;
}
