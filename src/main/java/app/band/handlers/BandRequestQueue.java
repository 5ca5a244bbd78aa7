package app.band.handlers;

import android.content.Context;

import app.band.BandNotifier;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.callback.ResultCallback;
import app.ota.BandDevice;
import app.ota.BandManager;
import app.ota.BleGattManager;
import app.ota.ConnectionState;
import app.ota.LeScanner;
import app.ota.ResponseCallback2;
import app.ota.ValueCallback;
import app.ota.WaterBottleModel;
import listener.ConnectionListener;
import app.util2.AppUtils;
import app.sync.SyncHandler;
import com.alronor.mwb300.item.AltitudeItem;
import com.android.volley.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's entry to the band SDK, one per process: it owns the BandManager and runs the few
 * requests the service and the notifier make without a screen (connect, firmware info, syncs,
 * caller name). Type 15 (R8 merged it here) is the weather location search's listener: it fills
 * item with the place found and asks its current conditions for callbacks.
 */
public final class BandRequestQueue implements Response.Listener {

    public static BandRequestQueue instance;
    public final Context context;
    public BandManager manager;
    /** The notifier that last set the queue up; TBService.onDestroy detaches it. */
    public BandNotifier notifier;

    public AltitudeItem item;
    public SyncHandler callbacks;
    public int type;

    public BandRequestQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The last argument is 0 at the one call. */
    public BandRequestQueue(AltitudeItem item, Context context, SyncHandler callbacks, int type, int unused) {
        this.item = item;
        this.context = context;
        this.callbacks = callbacks;
        this.type = type;
    }

    @Override
    public final void onResponse(Object response) {
        switch (type) {
            case 15:
                // The nearest place: its key, its name, and its area before the name as the address.
                try {
                    JSONObject location = (JSONObject) response;
                    item.setLocation_key(location.getString("Key"));
                    item.setLocalizedName(location.getString("LocalizedName"));
                    item.setAddress(location.getJSONObject("AdministrativeArea").getString("LocalizedName") + " " + item.getLocalizedName());
                    AppUtils.currentConditions(item, context, callbacks);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbacks.onAltitude(null);
                }
                return;
            default:
        }
    }

    /** Builds the SDK manager for the saved band model and user profile. */
    public final void init() {
        AppLog.log("SDK init, model = " + BandPreferences.getBandUuid(context), 4);
        manager = new BandManager(context, AppUtils.getUserProfileParams(context), WaterBottleModel.valueOf(BandPreferences.getBandUuid(context)));
    }

    /** GATT link up. */
    public final boolean isConnected() {
        return manager != null && manager.gattManager != null && ((BleGattManager) manager.gattManager).connectionState == ConnectionState.CONNECTED;
    }

    /** Link up and the band's services discovered, so requests can be written. */
    public final boolean isSdkConnected() {
        BleGattManager gattManager = isConnected() ? (BleGattManager) manager.gattManager : null;
        return gattManager != null && gattManager.gatt != null && !gattManager.gatt.getServices().isEmpty();
    }

    public final boolean isScanning() {
        return manager != null && manager.leManager != null && ((LeScanner) manager.leManager).scanning;
    }

    /** Starts the GATT connection to the address and reports CONNECTING, or DISCONNECTED if refused. */
    public final void connect(String address) {
        AppLog.debug("connect, address : " + address);
        manager.dataManager = address;
        BleGattManager gattManager = (BleGattManager) manager.gattManager;
        ConnectionState state = gattManager.connect(address) ? ConnectionState.CONNECTING : ConnectionState.DISCONNECTED;
        gattManager.connectionState = state;
        if (manager.connectionListener != null) {
            ((ConnectionListener) manager.connectionListener).onConnectionStateChanged(0, state);
        }
    }

    /** Connects again to the saved band unless a connection is already up or being made. */
    public final void reconnect(String address) {
        BleGattManager gattManager = (BleGattManager) manager.gattManager;
        if (address != null && gattManager.connectionState == ConnectionState.DISCONNECTED) {
            connect(address);
        }
    }

    /** Firmware version and bin type (0x58); the result is Object[]{String, Integer}. */
    public final void requestDeviceInfo(ResultCallback callback) {
        BandDevice device = manager.createSettingController();
        try {
            device.sendCommand((byte) 88, device.buildPacket((byte) 88, new Object[1]), new ValueCallback(device, new boolean[1], new int[1], new Object[1], callback, 0), 3, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hourly pedometer sync (0x20); the result is a List of PedoRecord. */
    public final void sendRequest(ResultCallback callback) {
        BandDevice device = (BandDevice) manager.urbanModeManager;
        ResponseCallback2 listener = new ResponseCallback2(device, new boolean[1], new int[1], new Object[1], callback, 1);
        device.getManager().callbacks.pedoSyncListener = listener;
        try {
            device.sendCommand((byte) 32, device.buildPacket((byte) 32, new Object[1]), listener, 3, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sleep sync (0x28); the result is a List of SleepRecord. */
    public final void syncUrbanSleep(ResultCallback callback) {
        BandDevice device = (BandDevice) manager.urbanModeManager;
        ResponseCallback2 listener = new ResponseCallback2(device, new boolean[1], new int[1], new Object[1], callback, 3);
        device.getManager().callbacks.sleepSyncListener = listener;
        try {
            device.sendCommand((byte) 40, device.buildPacket((byte) 40, new Object[1]), listener, 3, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Incoming call: the caller's name, EUC-KR encoded (0x70). */
    public final void send(byte[] callerName, ResultCallback callback) {
        BandDevice device = (BandDevice) manager.notificationManager;
        try {
            device.sendCommand((byte) 112, device.buildPacket((byte) 112, new Object[]{callerName}), new ValueCallback(device, new boolean[1], new int[1], new Object[1], callback, 1), 3, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
