/*
 * Dispatches Bluetooth GATT events for one of two owners, chosen by kind. With kind 0 the owner is
 * a BleGattManager: this code reads and rewrites its connectionState, pending, retry133 and
 * autoConnect flags and posts numbered messages to its handler. With any other kind the owner is a
 * BandPacketHandler and only disconnects are acted on. For kind 0, a connect leads to service
 * discovery, and a successful discovery posts message 3. Notifications from the receive
 * characteristic go to the router, and each written -106 packet schedules the next OTA page
 * through PostedTask.
 */
package app.ota;

import android.Manifest;
import app.band.HexUtils;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Build;
import app.band.TimeFormatter;
import androidx.core.content.ContextCompat;
import app.callback.EventListener;

import java.util.UUID;

public final class GattCallbackImpl extends BluetoothGattCallback {
    public final Object owner;
    /**
     * 0 selects the BleGattManager behaviour and any other value the BandPacketHandler behaviour;
     * every cast in this class depends on this.
     */
    public final int kind;


    public GattCallbackImpl(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (kind) {
            case 0:
                BleGattManager gattManager = (BleGattManager) owner;
                // The manager's own callback sees every state change first, including those this
                // method later returns early from.
                BluetoothGattCallback callback = gattManager.callback;
                if (callback != null) {
                    callback.onConnectionStateChange(gatt, status, newState);
                }
                // The checks below run in priority order: first a 133 error on connect, then the
                // pending flag, then connected, then disconnected. RequestQueue sets pending
                // before its own disconnect, so the next change is absorbed by clearing the flag
                // and marking DISCONNECTED.
                BandLogger.trace(">>>>>gatt : " + gatt + ", status : " + status + " , newState : " + newState + " , connectState : " + ((BleGattManager) owner).connectionState, 4);
                // Status 133 arriving with a connected state counts as a failed connection: the
                // state is forced to DISCONNECTED and message 8 is posted, without discovery.
                if (status == 133 && newState == BluetoothProfile.STATE_CONNECTED) {
                    BandLogger.trace("connection error", 1);
                    ((BleGattManager) owner).connectionState = ConnectionState.DISCONNECTED;
                    ((BleGattManager) owner).handler.obtainMessage(8).sendToTarget();
                } else if (((BleGattManager) owner).pending) {
                    ((BleGattManager) owner).pending = false;
                    ((BleGattManager) owner).connectionState = ConnectionState.DISCONNECTED;
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // While retry133 is on, each successful connection re-arms autoConnect,
                    // allowing one delayed reconnect after a later 133 disconnect.
                    if (((BleGattManager) owner).retry133) {
                        ((BleGattManager) owner).autoConnect = true;
                    }
                    BandLogger.trace("Connected to GATT server.", 1);
                    BandLogger.trace("Attempting to start service discovery status : " + status + ", mReConnectOnceFor133  = " + ((BleGattManager) owner).autoConnect, 1);
                    // On Android 12 and later, discoverServices needs BLUETOOTH_CONNECT; without
                    // the grant the method returns and discovery never starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(((BleGattManager) owner).context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                            return;
                    }
                    ((BleGattManager) owner).gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Only a drop during CONNECTING chooses a recovery path. A drop from any other
                    // state except DISCONNECTED posts message 2, and every path ends in
                    // DISCONNECTED.
                    if (((BleGattManager) owner).connectionState == ConnectionState.CONNECTING) {
                        // With status 133, the outcome depends on two flags. Both retry133 and
                        // autoConnect set: autoConnect is cleared and PostedTask kind 1 reconnects
                        // after 2000. Only retry133: message 2. Only autoConnect: it is cleared
                        // and messages 18 and 4097 are posted. Neither: message 8. A non-133
                        // failure also posts 8.
                        if (status == 133) {
                            BandLogger.trace("Disconnect 133 error >>>>>>>>>>>>>>>>>>>>>>>>>>mRetry133 = " + ((BleGattManager) owner).retry133 + ", mReConnectOnceFor133 = " + ((BleGattManager) owner).autoConnect, 4);
                            if (((BleGattManager) owner).retry133) {
                                if (((BleGattManager) owner).autoConnect) {
                                    ((BleGattManager) owner).autoConnect = false;
                                    ((BleGattManager) owner).handler.postDelayed(new PostedTask(this, 1), 2000);
                                } else {
                                    ((BleGattManager) owner).handler.obtainMessage(2).sendToTarget();
                                }
                            } else {
                                BandLogger.trace("mReConnectOnceFor133 = " + ((BleGattManager) owner).autoConnect + ", address = " + ((BleGattManager) owner).deviceAddress, 4);
                                if (((BleGattManager) owner).autoConnect) {
                                    ((BleGattManager) owner).autoConnect = false;
                                    ((BleGattManager) owner).handler.obtainMessage(18).sendToTarget();
                                    ((BleGattManager) owner).handler.obtainMessage(4097).sendToTarget();
                                } else {
                                    ((BleGattManager) owner).handler.obtainMessage(8).sendToTarget();
                                }
                            }
                        } else {
                            ((BleGattManager) owner).handler.obtainMessage(8).sendToTarget();
                        }
                    } else if (((BleGattManager) owner).connectionState != ConnectionState.DISCONNECTED) {
                        ((BleGattManager) owner).handler.obtainMessage(2).sendToTarget();
                    }
                    ((BleGattManager) owner).connectionState = ConnectionState.DISCONNECTED;
                    BandLogger.trace("Disconnected from GATT server.", 1);
                }
                break;
            default:
                // The BandPacketHandler side reacts only to STATE_DISCONNECTED, where an OTA in
                // progress is failed.
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        BandLogger.trace("BandResponseManager, STATE_DISCONNECTED", 4);

                        // Event 1 goes to the updater's completeListener and otaUpdater is then
                        // nulled, so the failure is reported once; a later disconnect finds no
                        // updater.
                        OtaUpdater otaUpdater = ((BandPacketHandler) owner).otaUpdater;
                        if (otaUpdater != null) {
                            BandLogger.debug("onOTAFail");
                            EventListener dfuCallback = otaUpdater.completeListener;
                            if (dfuCallback != null) {
                                dfuCallback.onEvent(1, null);
                            }
                            ((BandPacketHandler) owner).otaUpdater = null;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (kind) {
            case 0:
                // Only GATT_SUCCESS continues the connection flow with message 3; any other status
                // is only logged, and no retry starts here.
                switch (status) {
                    case BluetoothGatt.GATT_SUCCESS:
                        BandLogger.trace("onServicesDiscovered, GATT_SUCCESS", 4);
                        ((BleGattManager) owner).handler.obtainMessage(3).sendToTarget();
                        break;

                    default:
                        BandLogger.trace("onServicesDiscovered received: " + status, 4);
                        break;
                }
                break;
            default:
                // BluetoothGattCallback's own methods do nothing, so kinds other than 0 ignore
                // discovery, reads, writes, notifications and descriptor writes.
                super.onServicesDiscovered(gatt, status);
                break;
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (kind) {
            case 0:
                // Read results are ignored for kind 0.
                break;

            default:
                super.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicUUID, int status) {
        switch (kind) {
            case 0:
                super.onCharacteristicWrite(gatt, characteristicUUID, status);
                BandLogger.trace("onCharacteristicWrite >>>>>status = " + status + ", packet" + HexUtils.bytesToHex(characteristicUUID.getValue()), 4);

                // Failed writes are only logged and do not advance an OTA transfer.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] packetData = characteristicUUID.getValue();
                    byte thirdByte = packetData[2];
                    // The first byte of the written value is its message type; -106 is the signed
                    // form of 0x96.
                    byte msg_type = packetData[0];
                    BandLogger.trace(">>>>msg_type = " + HexUtils.byteToHex(msg_type), 4);

                    // OTA data request written: continue with the next part shortly after
                    if (msg_type == -106) {
                        // The next page is sent only after a successful write of a -106 packet, 5
                        // after it. It goes through PostedTask kind 0 and the OtaUpdater held as
                        // config.owner.
                        BandLogger.trace("BandConstants.BLE_OTA_DATA_REQ = -106", 4);
                        ((BleGattManager) owner).handler.postDelayed(new PostedTask(this, 0), 5);
                    }
                }
                break;
            default:
                super.onCharacteristicWrite(gatt, characteristicUUID, status);
                break;
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicUUID) {
        switch (kind) {
            case 0:
                super.onCharacteristicChanged(gatt, characteristicUUID);
                // Notifications from characteristics other than uuids.UUID_RX_CHAR are dropped.
                // Matching values go unparsed to the router, on the thread that delivers this
                // callback.
                BleGattManager gattManager = (BleGattManager) owner;
                // 입력 특징이 일치하는지 확인
                if (((UUID) gattManager.uuids.UUID_RX_CHAR).equals(characteristicUUID.getUuid())) {
                    BandPacketHandler packetHandler = gattManager.router;
                    packetHandler.onPacketReceived(characteristicUUID.getValue());
                }
                break;

            default:
                super.onCharacteristicChanged(gatt, characteristicUUID);
                break;
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (kind) {
            case 0:
                super.onDescriptorWrite(gatt, descriptor, status);
                // Descriptor write results, successful or not, are only logged.
                BandLogger.trace("onDescriptorWrite", 4);
                break;

            default:
                super.onDescriptorWrite(gatt, descriptor, status);
                break;
        }
    }
}
