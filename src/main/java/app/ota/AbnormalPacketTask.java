/*
 * Runnable that logs an abnormal packet and reconnects the gatt manager to its stored device
 * address. A kind of 0 uses connect, and any other value uses connectWithoutRetry.
 */
package app.ota;

import android.text.TextUtils;

public final class AbnormalPacketTask implements Runnable {
    public final BleGattManager gattManager;
    public final int kind;

    public AbnormalPacketTask(BleGattManager gattManager, int kind) {
        this.kind = kind;
        this.gattManager = gattManager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BandLogger.trace("abnormal packet occur..................", 4);
                // TextUtils.isEmpty is true for null as well as for "", so with no stored address
                // the task only logs.
                if (!TextUtils.isEmpty(gattManager.deviceAddress)) {
                    gattManager.connect(gattManager.deviceAddress);

                }
                break;
            default:
                BandLogger.trace("abnormal packet occur..................mBluetoothDeviceAddress = " + gattManager.deviceAddress, 4);
                if (!TextUtils.isEmpty(gattManager.deviceAddress)) {
                    gattManager.connectWithoutRetry(gattManager.deviceAddress);

                }
        }
    }
}
