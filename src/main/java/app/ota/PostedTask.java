/*
 * Delayed step posted by GattCallbackImpl, whose owner must be a BleGattManager. Kind 0 sends the
 * next OTA page. Any other kind reconnects to the stored address and posts messages 7 and 4097, or
 * does nothing when no address is stored.
 */
package app.ota;

import android.text.TextUtils;

public final class PostedTask implements Runnable {
    public final GattCallbackImpl callback;
    public final int kind;

    public PostedTask(GattCallbackImpl callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((OtaUpdater) ((BleGattManager) callback.owner).config.owner).sendNextPage();
                break;

            default:

                if (!TextUtils.isEmpty(((BleGattManager) callback.owner).deviceAddress)) {
                    ((BleGattManager) callback.owner).connect(((BleGattManager) callback.owner).deviceAddress);
                    ((BleGattManager) callback.owner).handler.obtainMessage(7).sendToTarget();
                    ((BleGattManager) callback.owner).handler.obtainMessage(4097).sendToTarget();
                }
        }
    }
}
