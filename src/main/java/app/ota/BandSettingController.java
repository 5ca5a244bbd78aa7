/*
 * Band settings commands: each method builds a typed packet with buildPacket and queues it through
 * sendCommand with three retries and a time-out of 1000. Each call gets a fresh ValueCallback
 * whose one-element result arrays belong to that call alone.
 */
package app.ota;

import android.content.Context;
import app.callback.ResultCallback;

public final class BandSettingController extends BandDevice {

    public androidx.media.UserProfileParams userProfile;

    public BandSettingController(Context context, BandManager manager) {
        super(context, manager);
    }

    // Band setting info request
    public final void getBandSettingSync(ResultCallback callback) {
        BandLogger.trace("getBandSettingSync", 1);
        // A failure while building or queuing is only printed, so this method then never invokes
        // the callback.
        try {
            Object[] params = null;
            byte[] data = buildPacket((byte) 0x92, params);
            int retryCount = 3;
            int timeOut = 1000;
            // The caller's callback is handed to ValueCallback, so the result arrives
            // asynchronously rather than as a return value.
            sendCommand((byte) 0x92, data, new ValueCallback(this, new boolean[1], new int[1], new Object[1], callback, 0), retryCount, timeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues type 0x6e with the sub-byte 0x20 and value. ValueCallback fills resultCode and
     * data.
     */
    public final void setWaterLockDisplay(int value, ResultCallback callback) {
        BandLogger.trace("setWaterLockDisplay", 1);
        int[] resultCode = new int[1];
        Object[] data = new Object[1];
        Object[] params = new Object[2];
        params[0] = (byte) 0x20;
        params[1] = value;
        try {
            sendCommand((byte) 0x6e, buildPacket((byte) 0x6e, params),
                    new ValueCallback(this, new boolean[1], resultCode, data, callback, 0), 3, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run after the handshake of PWB_250 and later bands: sends the phone's time-zone offset
     * (0x1D, hours and minutes).
     */
    public final void startInitialSync() {
        BandLogger.trace("startInitialSync", 1);
        // getOffset returns milliseconds, so dividing by 60000 gives minutes; UTC+5:30 yields 330,
        // which is sent as 5 and 30.
        int offset = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        try {
            // Integer division keeps the sign on the hours and Math.abs drops it from the minutes,
            // so -210 minutes becomes -3 and 30. With a null callback the outcome is reported to
            // no one.
            sendCommand((byte) 0x1d, buildPacket((byte) 0x1d, new Object[]{offset / 60, Math.abs(offset % 60)}),
                    new ValueCallback(this, new boolean[1], new int[1], new Object[1], null, 0), 3, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
