package app.ota;

import android.content.Context;
import app.receiver.ManagerHolder;
import w4.ResultCallback;

public final class BandSettingController extends ManagerHolder {

    public androidx.media.b_2 mediaHelper;

    public BandSettingController(Context context, BandManager manager) {
        super(context, manager);
    }

    // Band setting info request
    public final void getBandSettingSync(ResultCallback callback) {
        AppLogger.trace("getBandSettingSync", 1);
        try {
            Object[] params = null;
            byte[] data = buildRequest((byte) 0x92, params);
            int retryCount = 3;
            int timeOut = 1000;
            enqueueRequest((byte) 0x92, data, new SyncCallback(this, callback, 0), retryCount, timeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues type 0x6e with the sub-byte 0x20 and value. ResponseCallback fills resultCode and
     * data.
     */
    public final void setWaterLockDisplay(int value, ResultCallback callback) {
        AppLogger.trace("setWaterLockDisplay", 1);
        int[] resultCode = new int[1];
        Object[] data = new Object[1];
        Object[] params = new Object[2];
        params[0] = (byte) 0x20;
        params[1] = value;
        try {
            enqueueRequest((byte) 0x6e, buildRequest((byte) 0x6e, params),
                    new ResponseCallback(this, resultCode, data, callback, 0), 3, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
