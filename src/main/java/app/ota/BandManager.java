/*
 * Central object that builds and wires the band's Bluetooth collaborators and holds the listeners
 * they report to. The constructor first creates a main-looper handler. Only when the device has a
 * Bluetooth adapter does it then create the GATT manager, the request manager with its queue, and
 * the packet handler. It links them so that GATT callbacks reach the packet handler and the packet
 * handler can reach the request queue. Last, it registers a broadcast receiver for bond, pairing
 * and adapter state changes. The LE scanner is built lazily by getScanManager, and the remaining
 * methods are plain accessors over the shared fields.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;

import app.backoff.GattUuids;
import app.receiver.DispatchReceiver;
import messaging.TargetHandler;
import app.listener.BandCallbackListener;
import app.callback.EventListener;
import app.callback.ResultCallback;
import listener.ConnectionListener;

public final class BandManager {
    /**
     * Collaborators are held as Object and cast to a concrete type at each use, so a value of the
     * wrong type only fails at that cast. The GATT, request, response and four mode managers stay
     * null when getAdapter returns null.
     */
    public Object adapter;
    public Object bandRequestManager;
    public Object bluetoothManager;
    public Object config;
    public Object connectionListener;
    public Object context;
    public Object dataManager;
    public Object exerciseModeManager;
    public Object gattManager;
    public Object handler;
    public Object intentFilter;
    public Object leManager;
    public Object listeners;
    public Object measureModeManager;
    public Object userProfile;
    public Object notificationManager;
    public Object receiver;
    public Object responseManager;
    public Object scanCallback;
    public Object urbanModeManager;

    // Listeners of the requests in flight, set as each request is queued.
    public EventListener ppgMeasureListener;
    public EventListener thermoMeasureListener;
    public EventListener bpMeasureListener;
    public EventListener snsListener;
    public EventListener smsListener;
    public EventListener scheduleListener;
    public EventListener otaListener;
    public ResultCallback otaProgressListener;
    public EventListener pedoSyncListener;
    public EventListener ppgSyncListener;
    public EventListener sleepSyncListener;
    public EventListener exerciseSyncListener;

    // Listeners of what the band sends on its own, set by the app.
    public UrbanListener urbanListener;
    public UrbanDbListener urbanDbListener;
    public app.callback.MeasureResultListener measureResultListener;
    public ThermoListener thermoListener;
    public ExerciseListener exerciseListener;
    public UrbanListener rejectCallListener;
    public UrbanListener tiltListener;
    public Object notificationListener;

    /**
     * The handler, listener list, connection listener and receiver are built before any Bluetooth
     * work, so they exist even when no adapter is present.
     */
    public BandManager(Context context, androidx.media.UserProfileParams b2, WaterBottleModel bandModel) {
        // Bound to the main looper, so every message that the GATT manager and the scanner post
        // through this handler is handled on the main thread.
        this.handler = new TargetHandler(this, Looper.getMainLooper(), 18);

        this.listeners = new ArrayList();
        this.connectionListener = new BandListener(this);
        this.receiver = new DispatchReceiver(this);

        BandLogger.log("SDK Manager init....", 1);
        // Only the application context is kept in the field, so the manager does not hold on to
        // the caller's context.
        Context contexta = context.getApplicationContext();
        this.context = contexta;
        this.userProfile = b2;
        this.config = bandModel;
        BluetoothManager manager = (BluetoothManager) ((Context) this.context).getSystemService("bluetooth");
        this.bluetoothManager = manager;
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        this.adapter = bluetoothAdapter;
        // Without an adapter all wiring below is skipped and the managers stay null, though the
        // receiver is still registered afterwards.
        if (bluetoothAdapter != null) {
            BandLogger.log("mWbBluetoothLeManager = " + ((BleGattManager) this.gattManager), 4);
            BandLogger.log("mBandRequestManager = " + ((BandRequestManager) this.bandRequestManager), 4);
            BandLogger.log("mBandResponseManager = " + ((BleGattManager) this.gattManager), 4);
            BandLogger.log("mUrbanModeManager = " + ((BandDevice) this.urbanModeManager), 4);
            BandLogger.log("mExerciseModeManager = " + ((BandDevice) this.exerciseModeManager), 4);
            BandLogger.log("mMeasureModeManager = " + ((BandDevice) this.measureModeManager), 4);
            BandLogger.log("mNotificationManager = " + ((BandDevice) this.notificationManager), 4);
            if (((BleGattManager) this.gattManager) == null) {
                BleGattManager gattManagerObj = new BleGattManager();
                this.gattManager = gattManagerObj;
            }
            BleGattManager gattManager = (BleGattManager) this.gattManager;
            Context gattContext = (Context) this.context;
            TargetHandler targetHandler = (TargetHandler) this.handler;
            BluetoothAdapter gattAdapter = (BluetoothAdapter) this.adapter;
            BandLogger.log("WbBluetoothLeManager", 3);
            // The GATT manager shares this object's context, handler and adapter; its UUID set is
            // built from the band model passed to the constructor.
            gattManager.context = gattContext;
            gattManager.handler = targetHandler;
            gattManager.bluetoothAdapter = gattAdapter;
            gattManager.uuids = new GattUuids(gattManager, bandModel);
            if (((BandRequestManager) this.bandRequestManager) == null) {
                BandRequestManager newRequestManager = new BandRequestManager();
                this.bandRequestManager = newRequestManager;
            }
            BandRequestManager requestManager = (BandRequestManager) this.bandRequestManager;
            // The request manager points back at this object both as its connection and as its
            // callbacks.
            requestManager.connection = requestManager.callbacks = this;
            if (requestManager.requestQueue == null) {
                // The queue is created once and keeps references to both this manager and the
                // request manager.
                requestManager.requestQueue = new RequestQueue(this, requestManager);
            }
            if (((BandPacketHandler) this.responseManager) == null) {
                BandPacketHandler newPacketHandler = new BandPacketHandler();
                this.responseManager = newPacketHandler;
            }
            BandPacketHandler packetHandler = (BandPacketHandler) this.responseManager;
            Context appContext = (Context) this.context;
            packetHandler.context = appContext;
            // Both the packet handler's listener reference and its manager reference point at this
            // object.
            packetHandler.listeners = packetHandler.bandManager = this;
            // The request manager must be complete before this point, since its queue is
            // copied into the packet handler.
            BandRequestManager currentRequestManager = (BandRequestManager) this.bandRequestManager;
            packetHandler.packetManager = currentRequestManager;
            packetHandler.connection = currentRequestManager.requestQueue;
            // The GATT manager forwards its callbacks to the response handler
            BleGattManager currentGattManager = (BleGattManager) this.gattManager;
            currentGattManager.router = packetHandler;
            currentGattManager.callback = packetHandler.gattCallback;
            // Four separate BandDevice instances are created, each bound to the application
            // context and this manager; they share a type but are distinct objects.
            if (((BandDevice) this.urbanModeManager) == null) {
                this.urbanModeManager = new BandDevice(appContext, this);
            }
            if (((BandDevice) this.exerciseModeManager) == null) {
                this.exerciseModeManager = new BandDevice(appContext, this);
            }
            if (((BandDevice) this.measureModeManager) == null) {
                this.measureModeManager = new BandDevice(appContext, this);
            }
            if (((BandDevice) this.notificationManager) == null) {
                this.notificationManager = new BandDevice(appContext, this);
            }
        }
        // Bond state, pairing request and adapter state broadcasts are all routed to the
        // DispatchReceiver built above.
        IntentFilter filter = new IntentFilter();
        this.intentFilter = filter;
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        ((IntentFilter) this.intentFilter).addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        ((IntentFilter) this.intentFilter).addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registration failures are printed and swallowed, so construction still completes. The
        // receiver is registered on the caller's context rather than on the stored application
        // context.
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                // On API 31+ the receiver is registered as exported; older versions use the
                // plain call.
                context.registerReceiver((DispatchReceiver) this.receiver, (IntentFilter) this.intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver((DispatchReceiver) this.receiver, (IntentFilter) this.intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the LE scanner, creating a LeScanner on the first call and refreshing its context,
     * adapter, scan callback, handler and band model on every call. A scanCallback assigned after
     * one call therefore only reaches the scanner at the next call. A null adapter is fetched
     * again from the system service first.
     */
    public final BleConfig getScanManager() {
        // The BLE feature check is only logged; setup continues whether or not the feature is
        // present.
        BandLogger.log("isBLE : " + ((Context) this.context).getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") + ", mWbBluetoothManager = " + ((BleConfig) this.leManager), 4);
        BandLogger.log("mBluetoothAdapter : " + ((BluetoothAdapter) this.adapter) + ", mBandScanCallback = " + ((BandCallbackListener) this.scanCallback), 4);
        BandLogger.log("mWbBluetoothManager : " + ((BleConfig) this.leManager), 4);
        if (((BluetoothAdapter) this.adapter) == null) {
            BluetoothManager manager = (BluetoothManager) ((Context) this.context).getSystemService("bluetooth");
            this.bluetoothManager = manager;
            BluetoothAdapter vAdapter = manager.getAdapter();
            this.adapter = vAdapter;
        }
        if (((BleConfig) this.leManager) == null) {
            LeScanner mgrObj = new LeScanner();
            this.leManager = mgrObj;
        }
        BleConfig scanManager = (BleConfig) this.leManager;
        WaterBottleModel model = (WaterBottleModel) this.config;
        Context appContext = (Context) this.context;
        BluetoothAdapter bluetoothAdapter = (BluetoothAdapter) this.adapter;
        BandCallbackListener callback = (BandCallbackListener) this.scanCallback;
        TargetHandler targetHandler = (TargetHandler) this.handler;
        BandLogger.log("WbBluetoothManager generate", 1);
        scanManager.context = appContext;
        scanManager.bluetoothAdapter = bluetoothAdapter;
        scanManager.callback = callback;
        scanManager.handler = targetHandler;
        scanManager.model = model;
        return (BleConfig) this.leManager;
    }

    /**
     * Returns the same packet handler as getResponseListener.
     */
    public final BandPacketHandler getResponseManager() {
        return (BandPacketHandler) this.responseManager;
    }

    /**
     * Returns the exercise-mode BandDevice through the ResultCallback type.
     */
    public final ResultCallback getExerciseModeCallback() {
        return (ResultCallback) this.exerciseModeManager;
    }

    /**
     * Returns the same packet handler as getResponseManager.
     */
    public final BandPacketHandler getResponseListener() {
        return (BandPacketHandler) this.responseManager;
    }

    /**
     * Returns the list created in the constructor itself, not a copy, so changes made by callers
     * affect the manager.
     */
    public final ArrayList getListenersListener() {
        return (ArrayList) this.listeners;
    }

    /**
     * Returns scanCallback, which starts null.
     */
    public final BandCallbackListener getScanEventListener() {
        return (BandCallbackListener) this.scanCallback;
    }

    /**
     * Returns the BandListener built in the constructor, typed as ConnectionListener.
     */
    public final ConnectionListener getConnectionListener() {
        return (ConnectionListener) this.connectionListener;
    }

    public final BandRequestManager getRequestListener() {
        return (BandRequestManager) this.bandRequestManager;
    }

    public final TargetHandler getHandlerListener() {
        return (TargetHandler) this.handler;
    }

    /**
     * Returns the same field as getUserProfile, which createSettingController may have replaced.
     */
    public final androidx.media.UserProfileParams getMediaListener() {
        return (androidx.media.UserProfileParams) this.userProfile;
    }

    public final BandDevice getUrbanModeManager() {
        return (BandDevice) this.urbanModeManager;
    }

    /**
     * Each call builds a new controller. If the controller carries a non-null user profile, that
     * profile replaces the stored one, so later getUserProfile and getMediaListener calls return
     * it.
     */
    public final BandSettingController createSettingController() {
        BandLogger.trace();
        BandSettingController controller = new BandSettingController((Context) this.context, this);
        androidx.media.UserProfileParams browser = controller.userProfile;
        if (browser != null) {
            this.userProfile = browser;
        }
        return controller;
    }

    public final WaterBottleModel getBandModel() {
        return (WaterBottleModel) this.config;
    }

    public final androidx.media.UserProfileParams getUserProfile() {
        return (androidx.media.UserProfileParams) this.userProfile;
    }

    public final UrbanListener getUrbanListener() {
        return urbanListener;
    }

    public final UrbanDbListener getUrbanDbListener() {
        return urbanDbListener;
    }

    public final app.callback.MeasureResultListener getMeasureResultListener() {
        return measureResultListener;
    }

    public final ThermoListener getThermoListener() {
        return thermoListener;
    }

    public final ExerciseListener getExerciseListener() {
        return exerciseListener;
    }

    public final UrbanListener getRejectCallListener() {
        return rejectCallListener;
    }

    public final UrbanListener getTiltListener() {
        return tiltListener;
    }

    public final Object getNotificationListener() {
        return notificationListener;
    }

    public final EventListener getPpgMeasureListener() {
        return ppgMeasureListener;
    }

    public final EventListener getThermoMeasureListener() {
        return thermoMeasureListener;
    }

    /**
     * Returns the listener held in bpMeasureListener.
     */
    public final EventListener getActivityMeasureListener() {
        return bpMeasureListener;
    }

    public final EventListener getSnsDataListener() {
        return snsListener;
    }

    public final EventListener getSmsDataListener() {
        return smsListener;
    }

    public final EventListener getScheduleDataListener() {
        return scheduleListener;
    }

    public final EventListener getOtaResultListener() {
        return otaListener;
    }

    public final ResultCallback getOtaProgressListener() {
        return otaProgressListener;
    }
}
