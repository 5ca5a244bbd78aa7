package app.backoff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alronor.mwb300.R;

import app.callback.EventListener;
import app.callback.ResultCallback;
import app.ota.BandDevice;
import app.ota.BandUuids;
import app.ota.BleGattManager;
import app.ota.WaterBottleModel;

/**
 * R8-merged class. Built from a GATT manager and a band model it holds that model's GATT UUIDs:
 * the service, the characteristic written to (characteristicUuid), the one the band notifies on
 * (UUID_RX_CHAR) and its configuration descriptor. PWB_250, PWB_400 and PWB_500 use the 0xFFF0
 * service, the older bands the vendor service.
 * Built from a band device it is a request's callback: it keeps the reply in slot 0 of the
 * caller's arrays, lets the queue go on, then reports. Type 3 is the connect handshake (0x09):
 * the connection becomes CONNECTED (handler message 6, which tells the listener), or fails
 * (message 8: disconnect). Type 4 is the
 * thermometer start, passed to its ResultCallback.
 */
public final class GattUuids implements EventListener {
    public final int type;
    public final Object owner;
    public Object UUID_SERVICE;
    public Object characteristicUuid;
    public Object UUID_RX_CHAR;
    public Object UUID_DESCRIPTOR;
    public boolean[] done;
    public int[] code;
    public Object data;
    public Object listener;

    /** As the view binding of guide_dialog: c root, d message, e title, f negative, g positive. */
    public Object c, d, e, f, g;

    public GattUuids(View root) {
        this.type = 1;
        this.owner = root;
        this.c = root;
    }

    /** Inflates the guide dialog (notification access, background location) and binds its views. */
    public static GattUuids a(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.guide_dialog, parent, false);
        GattUuids binding = new GattUuids(root);
        binding.d = root.findViewById(R.id.message);
        binding.e = root.findViewById(R.id.title);
        binding.f = root.findViewById(R.id.negative);
        binding.g = root.findViewById(R.id.positive);
        return binding;
    }

    public GattUuids(BleGattManager owner, WaterBottleModel model) {
        this.type = 0;
        this.owner = owner;
        boolean fff0 = model == WaterBottleModel.PWB_250 || model == WaterBottleModel.PWB_400
                || model == WaterBottleModel.PWB_500;
        this.UUID_SERVICE = fff0 ? app.ota.GattUuids.SERVICE_UUID : BandUuids.SERVICE_UUID;
        this.characteristicUuid = fff0 ? app.ota.GattUuids.WRITE_UUID : BandUuids.WRITE_UUID;
        this.UUID_RX_CHAR = fff0 ? app.ota.GattUuids.NOTIFY_UUID : BandUuids.NOTIFY_UUID;
        this.UUID_DESCRIPTOR = BandUuids.CLIENT_CONFIG_UUID;
    }

    public GattUuids(BandDevice owner, boolean[] done, int[] code, Object data, Object listener, int type) {
        this.type = type;
        this.owner = owner;
        this.done = done;
        this.code = code;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void onEvent(int result, Object value) {
        BandDevice device = (BandDevice) owner;
        done[0] = true;
        code[0] = result;
        Object[] slot = data instanceof Object[][] ? ((Object[][]) data)[0] : (Object[]) data;
        slot[0] = value;
        if (device.getManager() != null) {
            device.getManager().requestQueue.checkRetryNow();
        }
        switch (type) {
            case 3:
                app.ota.BandLogger.log("connection result : " + result + ", listener : " + listener, 1);
                if (listener == null) {
                    return;
                }
                BleGattManager gattManager = (BleGattManager) device.manager.gattManager;
                if (result == 0) {
                    gattManager.handler.obtainMessage(6).sendToTarget();
                } else {
                    gattManager.handler.obtainMessage(8).sendToTarget();
                }
                break;
            case 4:
                // Thermometer start: the finished reading ({temperature, 0}) or a failure code.
                if (listener != null) {
                    ((app.ota.ThermoListener) listener).onThermoMeasure(value == null ? 0f : (Float) ((Object[]) value)[0], result, 0);
                }
                break;
            default:
                if (listener != null) {
                    ((ResultCallback) listener).onResult(result, value);
                }
                break;
        }
    }
}
