package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import w4.BandCallbackListener;

/**
 * Shared BLE settings. enabled starts false and timeout defaults to 10000.
 */
public abstract class BleConfig {
    public BluetoothAdapter adapter;
    public Handler handler;
    public Context context;
    public BandCallbackListener callback;
    public long timeout = 10000;
    public WaterBottleModel model;
    public boolean enabled = false;
}
