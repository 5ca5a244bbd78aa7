/*
 * Owns a single BluetoothGatt connection to a band and tracks its state. connect and
 * connectWithoutRetry either reuse the current gatt when asked for the same address, or close it
 * and open a new one whose callbacks go to gattHandler. The two methods differ only in the
 * retry133 value they set. disconnect and close end the link and post messages to the shared
 * handler on some paths. Context, adapter, handler, uuids and the callback routing are all
 * assigned from outside after construction, so they must be set before connect is called.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.UUID;

import androidx.core.content.ContextCompat;
import app.backoff.GattUuids;

public final class BleGattManager {
    public BluetoothGattCharacteristic characteristic;
    public CompleteCallback config;
    /**
     * Passed to connectGatt, so every GATT event for a connection opened here arrives on this
     * object.
     */
    public final GattCallbackImpl gattHandler = new GattCallbackImpl(0, this);
    /**
     * Address behind gatt. It is set only after a new gatt is created and cleared on close, and it
     * decides whether a connect can reuse gatt.
     */
    public String deviceAddress;
    public BandPacketHandler router;
    /**
     * Set true by connect and false by connectWithoutRetry; nothing else in this class reads it.
     */
    public boolean retry133 = true;
    public boolean autoConnect = true;
    public BluetoothGatt gatt;
    public BluetoothAdapter bluetoothAdapter;
    public Context context;
    public BluetoothGattCallback callback;
    public Handler handler;
    /**
     * Starts DISCONNECTED. The connect methods set CONNECTING or DISCONNECTED, and disconnect and
     * close may reset it; nothing in this class sets CONNECTED.
     */
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    public boolean pending = false;
    public GattUuids uuids;

    /**
     * Releases gatt and forgets its address, and does nothing without a gatt. On API 31+ without
     * BLUETOOTH_CONNECT it returns with gatt still held. connectionState is untouched on success;
     * only the exception path resets it and posts message 2.
     */
    public final void close() {
        if (this.gatt == null) {
            return;
        }
        BandLogger.info("close");
        try {
            if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                return;
            }
            this.gatt.close();
            this.gatt = null;
            this.deviceAddress = null;
        } catch (Exception e) {
            this.gatt = null;
            this.deviceAddress = null;
            this.connectionState = ConnectionState.DISCONNECTED;
            this.handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Returns true when a connection attempt was started, not when the link is up; the outcome
     * arrives later through gattHandler. A disabled adapter posts message 16 and fails at once.
     */
    public final boolean connect(String str) {
        boolean z;
        boolean booCheck;
        ConnectionState connectionState = ConnectionState.DISCONNECTED;
        this.retry133 = true;
        BandLogger.log("mRetry133 = " + this.retry133, 1);
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        booCheck = bluetoothAdapter.isEnabled();
        BandLogger.info("isBluetoothEnabled :" + booCheck);
        if (!booCheck) {
            this.handler.obtainMessage(16).sendToTarget();
            this.connectionState = connectionState;
            return false;
        }
        String str2 = this.deviceAddress;
        ConnectionState connectionState2 = ConnectionState.CONNECTING;
        // Reuse applies only when the address matches the one recorded for the current gatt. For
        // example, a second connect to the same device after a drop calls gatt.connect() instead
        // of opening a new gatt.
        if (str2 != null && str.equals(str2) && this.gatt != null) {
            BandLogger.log("Trying to use an existing mBluetoothGatt for connection.", 3);
            if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                if (this.gatt.connect()) {
                    this.connectionState = connectionState2;
                    return true;
                }
                this.connectionState = connectionState;
                return false;
            }
            // Missing permission leaves the connection state untouched
            return false;
        } else {
            // A different address, or no gatt yet, closes the old gatt before opening a new one,
            // so at most one gatt is held. The literal false makes this a direct connection
            // attempt rather than an auto-connect.
            BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(str);
            if (device != null) {
                this.close();
                BluetoothGatt md2 = device.connectGatt(this.context, false, this.gattHandler);
                this.gatt = md2;
                BandLogger.log("Trying to create a new connection. : " + this.gatt, 1);
                if (this.gatt == null) {
                    this.connectionState = connectionState;
                    return false;
                }
                // The address is recorded only after connectGatt returns a gatt, so a failed
                // attempt never enables the reuse path.
                this.deviceAddress = str;
                this.connectionState = connectionState2;
                return true;
            }
            BandLogger.log("Device not found.  Unable to connect.", 3);
            z = false;
        }
        this.connectionState = connectionState;
        return z;
    }

    /**
     * Same steps as connect; the only difference is that retry133 is set false here.
     */
    public final boolean connectWithoutRetry(String str) {
        boolean z;
        ConnectionState connectionState = ConnectionState.DISCONNECTED;
        this.retry133 = false;
        BandLogger.log(">>>>mRetry133 = " + this.retry133, 1);
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        boolean booCheck = bluetoothAdapter.isEnabled();
        BandLogger.info("isBluetoothEnabled :" + booCheck);
        if (!booCheck) {
            this.handler.obtainMessage(16).sendToTarget();
            this.connectionState = connectionState;
            return false;
        }
        String str2 = this.deviceAddress;
        ConnectionState connectionState2 = ConnectionState.CONNECTING;
        if (str2 != null && str.equals(str2) && this.gatt != null) {
            BandLogger.log("Trying to use an existing mBluetoothGatt for connection.", 3);
            if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                if (this.gatt.connect()) {
                    this.connectionState = connectionState2;
                    return true;
                }
                this.connectionState = connectionState;
                return false;
            }
            // Missing permission leaves the connection state untouched
            return false;
        } else {
            BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(str);
            if (device != null) {
                this.close();
                BluetoothGatt md2 = device.connectGatt(this.context, false, this.gattHandler);
                this.gatt = md2;
                BandLogger.log("Trying to create a new connection. : " + this.gatt, 1);
                if (this.gatt == null) {
                    this.connectionState = connectionState;
                    return false;
                }
                this.deviceAddress = str;
                this.connectionState = connectionState2;
                return true;
            }
            BandLogger.log("Device not found.  Unable to connect.", 3);
            z = false;
        }
        this.connectionState = connectionState;
        return z;
    }

    /**
     * Does nothing when there is no adapter or gatt.
     */
    public final void disconnect() {
        BandLogger.log("disconnect", 1);
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter == null || this.gatt == null) {
            BandLogger.log("BluetoothAdapter not initialized", 1);
            return;
        }
        try {
            BandLogger.log("mConnectionState = " + this.connectionState, 4);
            ConnectionState connectionState = this.connectionState;
            ConnectionState connectionState2 = ConnectionState.CONNECTING;
            ConnectionState connectionState3 = ConnectionState.DISCONNECTED;
            // While still connecting, the state drops to DISCONNECTED first, even if the
            // permission check then stops the call. Message 2 is posted here right after
            // gatt.disconnect().
            if (connectionState == connectionState2) {
                this.connectionState = connectionState3;
                if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                    return;
                }
                this.gatt.disconnect();
                this.handler.obtainMessage(2).sendToTarget();
                return;
            }
            // When already disconnected there is nothing to do. In the remaining CONNECTED state
            // the method only calls gatt.disconnect() and leaves connectionState as it is.
            if (this.connectionState == connectionState3) {
                return;
            }
            this.gatt.disconnect();
        } catch (Exception e) {
            // Any exception falls back to close(), which releases the gatt.
            this.close();
        }
    }

    /**
     * Requires an open gatt whose discovered services include the configured service; getService
     * returns null otherwise, and the chained lookup then fails.
     */
    public final BluetoothGattCharacteristic findCharacteristic() {
        return this.gatt.getService((UUID) this.uuids.UUID_SERVICE)
                .getCharacteristic((UUID) this.uuids.characteristicUuid);
    }
}
