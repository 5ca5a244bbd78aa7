package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;

import compat.PermissionUtils;
import app.measure2.NotificationController;
import app.backoff.GattUuids;
import app.band.handlers.SdkComponent;
import app.receiver.DispatchReceiver;
import messaging.TargetHandler;
import w4.BandCallbackListener;
import w4.EventListener;
import w4.MeasureModeController;
import w4.ResultCallback;
import w4.ScanController;
import w4.UrbanModeController;

/**
 * Wires together the SDK's managers. Fields are typed Object and cast at each use, so a field
 * holding another type fails only when cast.
 */
public final class BandManager {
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
    public Object mediaBrowser;
    public Object notificationManager;
    public Object receiver;
    public Object responseManager;
    public Object scanCallback;
    public Object urbanModeManager;

    public BandManager(Context context, androidx.media.b_2 b2, BandModel bandModel) {
        // Handler on the main looper, so messages posted by the GATT and scan code run on the main
        // thread.
        this.handler = new TargetHandler(this, Looper.getMainLooper(), 18);

        this.listeners = new ArrayList();
        this.connectionListener = new BandListener(this);
        this.receiver = new DispatchReceiver(this);

        AppLogger.log("SDK Manager init....", 1);
        // The application context is kept, so the manager does not keep the caller's context
        // alive.
        Context contexta = context.getApplicationContext();
        this.context = contexta;
        this.mediaBrowser = b2;
        this.config = bandModel;
        BluetoothManager manager = (BluetoothManager) ((Context) this.context).getSystemService("bluetooth");
        this.bluetoothManager = manager;
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        this.adapter = bluetoothAdapter;
        // Without an adapter none of the managers below are created, and their getters return
        // null.
        if (bluetoothAdapter != null) {
            AppLogger.log("mWbBluetoothLeManager = " + ((BleGattManager) this.gattManager), 4);
            AppLogger.log("mBandRequestManager = " + ((BandRequestManager) this.bandRequestManager), 4);
            AppLogger.log("mBandResponseManager = " + ((BleGattManager) this.gattManager), 4);
            AppLogger.log("mUrbanModeManager = " + ((ModeManager) this.urbanModeManager), 4);
            AppLogger.log("mExerciseModeManager = " + ((ModeManager) this.exerciseModeManager), 4);
            AppLogger.log("mMeasureModeManager = " + ((ModeManager) this.measureModeManager), 4);
            AppLogger.log("mNotificationManager = " + ((ModeManager) this.notificationManager), 4);
            // On a fresh instance these fields are null, so each check here creates its object.
            if (((BleGattManager) this.gattManager) == null) {
                BleGattManager gattManagerObj = new BleGattManager();
                this.gattManager = gattManagerObj;
            }
            BleGattManager gattManager = (BleGattManager) this.gattManager;
            Context gattContext = (Context) this.context;
            TargetHandler targetHandler = (TargetHandler) this.handler;
            BluetoothAdapter gattAdapter = (BluetoothAdapter) this.adapter;
            AppLogger.log("WbBluetoothLeManager", 3);
            gattManager.context = gattContext;
            gattManager.handler = targetHandler;
            gattManager.bluetoothAdapter = gattAdapter;
            // Built after context, handler and adapter are assigned on the GATT manager.
            gattManager.uuids = new GattUuids(gattManager, bandModel);
            if (((BandRequestManager) this.bandRequestManager) == null) {
                BandRequestManager newRequestManager = new BandRequestManager();
                this.bandRequestManager = newRequestManager;
            }
            BandRequestManager requestManager = (BandRequestManager) this.bandRequestManager;
            requestManager.manager = this;
            if (requestManager.dispatcher == null) {
                requestManager.dispatcher = new RequestDispatcher(this, requestManager);
            }
            if (requestManager.queue == null) {
                requestManager.queue = new RequestQueue();
            }
            if (((BandPacketHandler) this.responseManager) == null) {
                BandPacketHandler newPacketHandler = new BandPacketHandler();
                this.responseManager = newPacketHandler;
            }
            BandPacketHandler packetHandler = (BandPacketHandler) this.responseManager;
            Context appContext = (Context) this.context;
            packetHandler.context = appContext;
            packetHandler.manager = this;
            // The request manager must be complete before this point, since its queue and
            // dispatcher are copied into the packet handler.
            BandRequestManager currentRequestManager = (BandRequestManager) this.bandRequestManager;
            packetHandler.requestManager = currentRequestManager;
            packetHandler.queue = currentRequestManager.queue;
            packetHandler.dispatcher = currentRequestManager.dispatcher;
            // The GATT manager forwards its callbacks to the response handler
            BleGattManager currentGattManager = (BleGattManager) this.gattManager;
            currentGattManager.router = packetHandler;
            // The callback comes from the packet handler, so the packet handler must be set up
            // before this line.
            currentGattManager.callback = packetHandler.gattCallback;
            if (((ModeManager) this.urbanModeManager) == null) {
                this.urbanModeManager = new ModeManager(appContext, this);
            }
            if (((ModeManager) this.exerciseModeManager) == null) {
                this.exerciseModeManager = new ModeManager(appContext, this);
            }
            if (((ModeManager) this.measureModeManager) == null) {
                this.measureModeManager = new ModeManager(appContext, this);
            }
            if (((ModeManager) this.notificationManager) == null) {
                this.notificationManager = new ModeManager(appContext, this);
            }
        }
        // The receiver is registered even when there is no adapter, so adapter STATE_CHANGED
        // broadcasts still arrive.
        IntentFilter filter = new IntentFilter();
        this.intentFilter = filter;
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        ((IntentFilter) this.intentFilter).addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        ((IntentFilter) this.intentFilter).addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                // On API 31+ registration goes through PermissionUtils; older versions use the
                // plain call.
                PermissionUtils.registerReceiver(context, (DispatchReceiver) this.receiver, (IntentFilter) this.intentFilter);
            } else {
                context.registerReceiver((DispatchReceiver) this.receiver, (IntentFilter) this.intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the LeScanner on first use. Context, adapter, callback, handler and model are copied
     * into it on every call, so a later change to scanCallback takes effect on the next call. A
     * missing adapter is looked up again first.
     */
    public final BleConfig getScanManager() {
        AppLogger.log("isBLE : " + ((Context) this.context).getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") + ", mWbBluetoothManager = " + ((BleConfig) this.leManager), 4);
        AppLogger.log("mBluetoothAdapter : " + ((BluetoothAdapter) this.adapter) + ", mBandScanCallback = " + ((BandCallbackListener) this.scanCallback), 4);
        AppLogger.log("mWbBluetoothManager : " + ((BleConfig) this.leManager), 4);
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
        BandModel model = (BandModel) this.config;
        Context appContext = (Context) this.context;
        BluetoothAdapter bluetoothAdapter = (BluetoothAdapter) this.adapter;
        BandCallbackListener callback = (BandCallbackListener) this.scanCallback;
        TargetHandler targetHandler = (TargetHandler) this.handler;
        AppLogger.log("WbBluetoothManager generate", 1);
        scanManager.context = appContext;
        scanManager.bluetoothAdapter = bluetoothAdapter;
        scanManager.callback = callback;
        scanManager.handler = targetHandler;
        scanManager.model = model;
        return (BleConfig) this.leManager;
    }

    /**
     * In this class leManager is set only by getScanManager, so this returns null until that has
     * run.
     */
    public final ScanController getScanController() {
        return (ScanController) this.leManager;
    }

    public final ResultCallback getExerciseModeCallback() {
        return (ResultCallback) this.exerciseModeManager;
    }

    public final EventListener getResponseListener() {
        return (EventListener) this.responseManager;
    }

    public final SdkComponent getDataComponent() {
        return (SdkComponent) this.dataManager;
    }

    public final BandPacketHandler getResponseManager() {
        return (BandPacketHandler) this.responseManager;
    }

    /**
     * A non-null media browser from the new controller replaces the one passed to the constructor.
     */
    public final BandSettingController createSettingController() {
        AppLogger.trace();
        BandSettingController controller = new BandSettingController((Context) this.context, this);
        androidx.media.b_2 browser = controller.mediaBrowser;
        if (browser != null) {
            this.mediaBrowser = browser;
        }
        return controller;
    }

    public final SdkComponent getReceiverComponent() {
        return (SdkComponent) this.receiver;
    }

    public final BandModel getBandModel() {
        return (BandModel) this.config;
    }

    public final SdkComponent getModelComponent() {
        return (SdkComponent) this.config;
    }

    public final MeasureModeController getMeasureModeController() {
        return (MeasureModeController) this.measureModeManager;
    }

    public final UrbanModeController getUrbanModeController() {
        return (UrbanModeController) this.urbanModeManager;
    }

    public final NotificationController getNotificationController() {
        return (NotificationController) this.notificationManager;
    }

    public final EventListener getListenersListener() {
        return (EventListener) this.listeners;
    }

    public final EventListener getScanEventListener() {
        return (EventListener) this.scanCallback;
    }

    public final EventListener getConnectionListener() {
        return (EventListener) this.connectionListener;
    }

    public final EventListener getRequestListener() {
        return (EventListener) this.bandRequestManager;
    }

    public final EventListener getHandlerListener() {
        return (EventListener) this.handler;
    }

    public final EventListener getMediaListener() {
        return (EventListener) this.mediaBrowser;
    }

    public final ModeManager getUrbanModeManager() {
        return (ModeManager) this.urbanModeManager;
    }

    public final androidx.media.b_2 getMediaBrowser() {
        return (androidx.media.b_2) this.mediaBrowser;
    }

    public final SdkComponent getIntentFilterComponent() {
        return (SdkComponent) this.intentFilter;
    }
}
