package app.ota;

import android.content.Context;

import app.callback.EventListener;
import app.callback.ResultCallback;

/**
 * One role of the band SDK (urban, exercise, measure, notification, settings): builds request
 * frames and queues them through the manager's BandRequestManager.
 */
public class BandDevice {
    public final Context context;
    public final BandManager manager;

    public BandDevice(Context context, BandManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public final BandRequestManager getManager() {
        return manager == null ? null : (BandRequestManager) manager.bandRequestManager;
    }

    public final byte[] buildPacket(byte type, Object[] params) {
        return getManager().buildPacket(type, params);
    }

    public final void sendCommand(byte type, byte[] data, EventListener listener, int retries, int timeoutMs) {
        getManager().sendRequest(type, data, listener, retries, timeoutMs);
    }

    /**
     * Sends a firmware image. The callback hears 16 with {done, total} as pages go out, then 0
     * when the band has taken the image, 1 on failure, 6 when the band is not connected.
     */
    public final void sendFirmware(byte[] firmware, final ResultCallback callback) {
        BandLogger.log("sendFirmware : " + (firmware == null ? 0 : firmware.length), 4);
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(int code, Object data) {
                getManager().firmwareUpdating = false;
                getManager().requestQueue.checkRetryNow();
                if (callback != null) {
                    callback.onResult(code, data);
                }
            }
        };
        manager.otaProgressListener = callback;
        sendCommand((byte) 0x94, buildPacket((byte) 0x94, new Object[]{firmware}), listener, 3, 1000);
    }
}
