/*
 * Runs a bound Android service that owns the band's Bluetooth SDK link and the exercise tracking
 * around it. getSdkManager lazily takes the shared BandRequestQueue singleton and hooks this
 * service and its listener fields into the SDK's managers. Every other SDK call goes through that
 * method first, and onDestroy removes those hooks and clears the singleton. Connection and scan
 * events come back through onConnectionStateChanged and onScanEvent, which pass them on as
 * broadcasts or to an optional listener. The setting methods each build a command packet and send
 * it with a callback. appContext is set in onCreate, so getSdkManager and getNotification need
 * onCreate to have run first.
 */
package com.alronor.mwb300.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import altitude.AltitudeTracker;

import app.band.WakeLocks;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.widget.BandWidgetProvider;

import app.receiver.DispatchReceiver;

import app.band.handlers.BandRequestQueue;
import app.band.handlers.ConnectionStateListener;
import app.band.handlers.ExerciseBroadcaster;
import app.band.handlers.ServiceBinder;
import app.band.handlers.TBServiceManager;
import app.band.handlers.UrbanCallbacks;

import app.database.UrbanDbUtil;

import app.backoff.GattUuids;

import app.band.BandNotifier;
import app.band.TimeFormatter;

import listener.ConnectionListener;
import app.callback.ResultCallback;
import app.listener.BandCallbackListener;

import app.exercise.ExerciseTracker;

import app.measure2.BloodPressureCallback;
import app.measure2.MainFragmentCallbacks;

import app.data.BandData;
import model.BandDisplaySettings;
import model.UnitSettingRequest;
import model.ExerciseRecord;
import model.LanguageType;
import model.SleepDataRecord;

import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.ValueCallback;
import app.ota.BandSettingController;
import app.ota.BleConfig;
import app.ota.BleGattManager;
import app.ota.ConnectionState;
import app.ota.LeScanner;
import app.ota.ResponseCallback2;
import app.ota.WaterBottleModel;

import app.task.DispatchTask;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class TBService extends Service implements ConnectionListener, BandCallbackListener {
    /**
     * Preference key under "band_preferences" that holds the last language code seen;
     * onConfigurationChanged compares it with the current default locale.
     */
    private static final String LOCALE_SETTING = "LOCALE_SETTING";
    /**
     * The same ID is passed to every startForeground call, so a later call replaces the earlier
     * notification rather than adding another.
     */
    private static final int NOTI_ID_EXERCISE = 121;
    /**
     * Set only in onCreate; getSdkManager passes it to the BandRequestQueue constructor and
     * getNotification reads the notification service from it.
     */
    public Context appContext;
    /**
     * Cached reference to the BandRequestQueue singleton; null until the first getSdkManager call
     * and reset to null in onDestroy, after which the next getSdkManager call builds and wires a
     * new queue.
     */
    public BandRequestQueue sdkManager;
    /**
     * Optional listener that receives each connection change after the ACTION_BAND_CONNECT_STATE
     * broadcast has been sent.
     */
    public ConnectionListener bandConnectStateCallback;
    /**
     * Created on demand by startLocation and torn down and set to null by stopLocation.
     */
    public ExerciseTracker locationHelper;
    /**
     * When non-null, onScanEvent hands non-auto scan results to its statusListener instead of
     * broadcasting them; onDestroy releases it.
     */
    public TBServiceManager serviceManager;
    public final ServiceBinder binder = new ServiceBinder(this);
    /**
     * While true, onScanEvent treats scan results as a search for the saved band; it is cleared
     * once a delayed connect task is posted or when the scan reports result 5.
     */
    public boolean autoConnect = false;
    public boolean enabled = true;
    /**
     * Cleared both when an auto-connect scan ends with result 5 and in onDestroy.
     */
    public final ArrayList deviceList = new ArrayList<>();
    /**
     * -1 means no exercise mode; saveExerciseState removes the stored exercise state instead of
     * saving it when given -1.
     */
    public int exerciseMode = -1;
    /**
     * Keeps the service alive in onTaskRemoved while true; saveExerciseState also forces it true
     * for START and PAUSE states.
     */
    public boolean isExerciseRunning = false;
    /**
     * Handler on the main looper; onScanEvent uses it to run the auto-connect task after a delay.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * getSdkManager installs this object as the notification manager's rejectCallListener and
     * onDestroy removes it.
     */
    public final UrbanCallbacks bandStateListener = new UrbanCallbacks(4, this);
    /**
     * Installed as the urban manager's urbanDbListener by getSdkManager.
     */
    public final UrbanCallbacks urbanInfoListener = new UrbanCallbacks(13, this);
    /**
     * Installed as the urban manager's urbanListener by getSdkManager.
     */
    public final UrbanCallbacks urbanListener = new UrbanCallbacks(15, this);
    public final ConnectionStateListener dataListener = new ConnectionStateListener(0, this);
    /**
     * Installed as the exercise manager's exerciseListener by getSdkManager.
     */
    public final ExerciseBroadcaster bandEventListener = new ExerciseBroadcaster(this);
    /**
     * Written only by onConnectionStateChanged, so it holds the last state reported through that
     * method.
     */
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * Registered for ACTION_LOCAL_BLUETOOTH in onCreate and unregistered at the end of onDestroy.
     */
    public final DispatchReceiver localBluetoothReceiver = new DispatchReceiver(8, this);
    /**
     * Installed as the notification manager's tiltListener by getSdkManager.
     */
    public final UrbanCallbacks sportListener = new UrbanCallbacks(16, this);
    /**
     * Installed as the notification manager's notificationListener by getSdkManager.
     */
    public final UrbanCallbacks heartRateListener = new UrbanCallbacks(17, this);

    public TBService() {
    }

    /**
     * Static and given the service explicitly. It copies the record's condition into the stored
     * BandData and broadcasts the change, then stores the record's startTime as the sleep
     * timestamp. After that it logs an hourly summary and asks the SDK to sync urban sleep data.
     */
    public static void saveUrbanSleep(TBService tBService, SleepDataRecord sleepDataRecord) {
        AppLog.log("saveUrbanSleepDB", 4);
        BandData urbanConditionItem = BandPreferences.getUrbanConditionItem(tBService.getApplicationContext());
        // With no stored condition item, neither the update nor the ACTION_CONDITION_INFO
        // broadcast happens.
        if (urbanConditionItem != null) {
            urbanConditionItem.condition = sleepDataRecord.condition;
            BandPreferences.setUrbanConditionItem(tBService.getApplicationContext(), urbanConditionItem);
            tBService.sendBroadcast(new Intent("com.alronor.pwb200.ACTION_CONDITION_INFO"));
        }
        AppLog.log(sleepDataRecord.toString(), 4);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sleepDataRecord.measureTime);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(sleepDataRecord.startTime);
        long sleepTimestamp = BandPreferences.getSleepTimestamp(tBService.getApplicationContext());
        AppLog.log("[currentTimesemp : " + calendar2.getTimeInMillis() + " / saveTimestemp : " + sleepTimestamp + "]", 4);
        // Writes only on change. For example, a startTime of 1000 with a stored 1000 leaves
        // preferences untouched, while 2000 overwrites it.
        if (calendar2.getTimeInMillis() != sleepTimestamp) {
            BandPreferences.setSleepTimestamp(tBService.appContext, calendar2.getTimeInMillis());
        }
        // The UrbanSleepHourItem is built only to be logged. Its hour comes from the measureTime
        // calendar's HOUR_OF_DAY field (field 11).
        AppLog.log(new UrbanSleepHourItem(sleepDataRecord.startTime, sleepDataRecord.endTime, sleepDataRecord.totalTime, sleepDataRecord.totalDeepTime, sleepDataRecord.totalLightTime, sleepDataRecord.deep, sleepDataRecord.light, calendar.get(11), TimeFormatter.format(new Date(calendar.getTimeInMillis()))).toString(), 1);
        UrbanCallbacks urbanCallbacks = new UrbanCallbacks(0, tBService);
        // getSdkManager creates and wires the queue if needed; the sleep sync uses a fresh
        // UrbanCallbacks built with selector 0.
        if (tBService.getSdkManager() != null) {
            tBService.sdkManager.syncUrbanSleep(urbanCallbacks);
        }
    }

    /**
     * Sets the widget provider's class name explicitly, so the APPWIDGET_UPDATE broadcast goes
     * only to that receiver in this package.
     */
    public static void updateBandWidget(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), BandWidgetProvider.class.getCanonicalName());
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        context.sendBroadcast(intent);
    }

    /**
     * From API 33 the location foreground-service type is passed; older versions use the
     * two-argument form. Either way it then acquires a wake lock through WakeLocks.acquire.
     */
    public final void startForegroundNotification() {
        int sdkInt = Build.VERSION.SDK_INT;
        AppLog.log("startForegroundNotification, Build.VERSION.SDK_INT = " + sdkInt, 4);
        if (sdkInt < 33) {
            startForeground(NOTI_ID_EXERCISE, getNotification());
        } else {
            startForeground(NOTI_ID_EXERCISE, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        WakeLocks.acquire(getApplicationContext(), true);
    }

    /**
     * stopForeground(true) also removes the notification; the wake lock is then released through
     * WakeLocks.releaseLong.
     */
    public final void stopForegroundNotification() {
        stopForeground(true);
        getApplicationContext();
        WakeLocks.releaseLong();
    }

    /**
     * Reads the saved band address from BandPreferences and passes it straight to the queue's
     * reconnect call; this method does not check whether the address is empty.
     */
    public final void reconnectSavedBand() {
        AppLog.log("isScan = false", 4);
        if (getSdkManager() != null) {
            String address = BandPreferences.getAddress(getApplicationContext());
            this.sdkManager.reconnect(address);
        }
    }

    /**
     * Stores the address on the BandManager and asks the GATT manager to connect. A true result
     * from connect sets CONNECTING and false sets DISCONNECTED. That state is written into the
     * GATT manager and, when a connection listener is set, reported to it with result 0.
     */
    public final void bandConnectSDK(String address) {
        AppLog.logMethod();
        if (getSdkManager() != null) {
            BandRequestQueue bandRequestQueue = this.sdkManager;
            AppLog.debug("bandConnectSDK, address : " + address);
            BandManager bandManager = (BandManager) bandRequestQueue.manager;
            bandManager.dataManager = address;
            BandLogger.debug("address : " + address + ", mWbBluetoothLeManager : " + ((BleGattManager) bandManager.gattManager));
            ConnectionState newState;
            if (((BleGattManager) bandManager.gattManager).connect(address)) {
                newState = ConnectionState.CONNECTING;
            } else {
                newState = ConnectionState.DISCONNECTED;
            }
            ((BleGattManager) bandManager.gattManager).connectionState = newState;
            ConnectionListener connectionListener = (ConnectionListener) bandManager.connectionListener;
            // With no connection listener on the BandManager, the new state is still stored on the
            // GATT manager but reported to nobody.
            if (connectionListener == null) {
                return;
            }
            connectionListener.onConnectionStateChanged(0, newState);
        }
    }

    /**
     * true starts the LE scan and false stops it; onScanEvent calls it with false when an
     * auto-connect scan ends.
     */
    public final void toggleBandFeature(boolean enable) {
        if (getSdkManager() != null) {
            BandRequestQueue bandRequestQueue = this.sdkManager;
            if (enable) {
                ((LeScanner) ((BandManager) bandRequestQueue.manager).getScanManager()).startScan();
            } else {
                ((LeScanner) ((BandManager) bandRequestQueue.manager).getScanManager()).stopScan();
            }
        }
    }

    /**
     * Closes and forgets the GATT connection and then posts message 2 to the GATT manager's
     * handler. It does nothing when there is no GATT manager or no open GATT.
     */
    public final void bandGattCloseSDK() {
        if (getSdkManager() != null) {
            BandRequestQueue bandRequestQueue = this.sdkManager;
            AppLog.debug("bandGattCloseSDK");
            BleGattManager bleGattManager = (BleGattManager) ((BandManager) bandRequestQueue.manager).gattManager;
            if (bleGattManager == null || bleGattManager.gatt == null) {
                return;
            }
            BandLogger.debug("gattClose");
            try {
                // On API 31 and above, the close runs only if BLUETOOTH_CONNECT is granted
                // (checkSelfPermission returns 0). Otherwise the method returns without changing
                // any state.
                if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(bleGattManager.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                    bleGattManager.gatt.close();
                    bleGattManager.gatt = null;
                    bleGattManager.deviceAddress = null;
                    bleGattManager.connectionState = ConnectionState.DISCONNECTED;
                    bleGattManager.handler.obtainMessage(2).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives scan results from the SDK. In auto-connect mode it looks for the saved band;
     * otherwise it forwards each result to the service manager's listener or broadcasts it. While
     * the GATT manager reports CONNECTING, every scan event is dropped.
     */
    @Override
    public final void onScanEvent(int resultState, BluetoothDevice bluetoothDevice, int rssi) {
        StringBuilder sb = new StringBuilder();
        sb.append("isAutoConnect = ");
        sb.append(this.autoConnect);
        sb.append(", getConnectionState() = ");
        ConnectionState currentState;
        // Reads the state only to build the log line; the decision below reads it again.
        if (getSdkManager() != null) {
            BleGattManager bleGattManager = (BleGattManager) ((BandManager) this.sdkManager.manager).gattManager;
            currentState = bleGattManager == null ? ConnectionState.DISCONNECTED : bleGattManager.connectionState;
        } else {
            currentState = ConnectionState.CONNECTING;
        }
        sb.append(currentState);
        AppLog.log(sb.toString(), 4);
        ConnectionState checkedState;
        if (getSdkManager() != null) {
            BleGattManager bleGattManager = (BleGattManager) ((BandManager) this.sdkManager.manager).gattManager;
            checkedState = bleGattManager == null ? ConnectionState.DISCONNECTED : bleGattManager.connectionState;
        } else {
            // When getSdkManager returns null the state counts as CONNECTING, which makes the
            // check below drop the scan event.
            checkedState = ConnectionState.CONNECTING;
        }
        ConnectionState connectingState = ConnectionState.CONNECTING;
        if (checkedState == connectingState) {
            return;
        }
        if (this.autoConnect) {
            // Auto-connect to the saved band once it shows up in the scan
            onConnectionStateChanged(0, connectingState);
            String savedAddress = BandPreferences.getAddress(getApplicationContext());
            AppLog.log("save address  : " + savedAddress, 4);
            // resultState 0 carries a device to check. Result 5 ends the auto-connect round, and
            // every other value is ignored after the CONNECTING report above.
            if (resultState != 0) {
                if (resultState != 5) {
                    return;
                }
                // Ending the round reports DISCONNECTED with result 255, stops scanning, leaves
                // auto mode, clears the device list and releases the wake lock.
                onConnectionStateChanged(255, ConnectionState.DISCONNECTED);
                toggleBandFeature(false);
                this.autoConnect = false;
                this.deviceList.clear();
                getApplicationContext();
                WakeLocks.release();
                return;
            }
            // The device is accepted only if it has a non-empty name and its address equals a
            // non-empty saved address. For example, a device with a matching address but no name
            // is skipped.
            if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getName()) || TextUtils.isEmpty(savedAddress) || !bluetoothDevice.getAddress().equals(savedAddress)) {
                AppLog.trace();
                return;
            }
            AppLog.log("try background auto connect !!!! , [device name : " + bluetoothDevice.getName() + ", exist address : " + savedAddress + " / scan address : " + bluetoothDevice.getAddress() + "]", 4);
            if (this.autoConnect) {
                // The connect task runs on the main handler 1000 ms later. Clearing autoConnect
                // right after means only one task is posted per round, even if the band shows up
                // again before it runs.
                this.handler.postDelayed(new DispatchTask(this, bluetoothDevice, savedAddress, 21), 1000L);
                this.autoConnect = false;
            }
            return;
        }
        // Outside auto mode, a service manager takes precedence; the ACTION_BAND_SCAN_DEVICE
        // broadcast is used only when there is none.
        TBServiceManager tBServiceManager = this.serviceManager;
        if (tBServiceManager == null) {
            Intent intent = new Intent("com.alronor.pwb200.ACTION_BAND_SCAN_DEVICE");
            intent.putExtra("com.alronor.pwb200.extra.result_state", resultState);
            intent.putExtra("com.alronor.pwb200.extra.device", bluetoothDevice);
            intent.putExtra("com.alronor.pwb200.extra.rssi", rssi);
            sendBroadcast(intent);
        } else {
            BandCallbackListener scanListener = tBServiceManager.statusListener;
            if (scanListener != null) {
                scanListener.onScanEvent(resultState, bluetoothDevice, rssi);
            }
        }
    }

    /**
     * Builds the foreground notification on the "run exercise" channel; tapping it opens
     * MainActivity. On API 26 and above the channel is created only if it is missing, so later
     * calls reuse its settings.
     */
    public final Notification getNotification() {
        androidx.activity.OutlinedHelpers.r(new StringBuilder("getNotification mIsExercisRun : "), this.isExerciseRunning, 4);
        NotificationManager notificationManager = (NotificationManager) this.appContext.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = notificationManager.getNotificationChannel("run exercise");
            AppLog.log("mChannel = " + channel, 4);
            if (channel == null) {
                // Low importance, no sound and no vibration keep the ongoing exercise notification
                // quiet.
                NotificationChannel newChannel = new NotificationChannel("run exercise", "Urban", NotificationManager.IMPORTANCE_LOW);
                newChannel.setSound(null, null);
                newChannel.enableVibration(false);
                notificationManager.createNotificationChannel(newChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "run exercise");
        notificationBuilder.setContentTitle("Urban");
        notificationBuilder.setSmallIcon(R.mipmap.icon);
        notificationBuilder.setDefaults(0);
        notificationBuilder.setContentText(getString(R.string.exercise_foreground_notification_comment));
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(603979776);
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 167772160));
        return notificationBuilder.build();
    }

    /**
     * Returns the shared queue and wires this service into it only when the cached field is null.
     * Later calls return the cached reference without wiring it again. After onDestroy clears both
     * the field and the singleton, the next call creates and wires a fresh queue.
     */
    public final BandRequestQueue getSdkManager() {
        if (this.sdkManager == null) {
            Context context = this.appContext;
            // Creation and init() happen under the class lock, so concurrent first calls share one
            // instance and init() runs once per instance.
            synchronized (BandRequestQueue.class) {
                if (BandRequestQueue.instance == null) {
                    BandRequestQueue.instance = new BandRequestQueue(context);
                    BandRequestQueue.instance.init();
                }
                this.sdkManager = BandRequestQueue.instance;
            }
            BandManager bandManager = (BandManager) this.sdkManager.manager;
            ArrayList listeners = (ArrayList) bandManager.listeners;
            // The contains check keeps this service from being added twice if the singleton
            // survived from an earlier wiring.
            if (!listeners.contains(this)) {
                listeners.add(this);
            }
            BandManager bandManager2 = (BandManager) this.sdkManager.manager;
            bandManager2.scanCallback = this;
            BleConfig bleConfig = (BleConfig) bandManager2.leManager;
            if (bleConfig != null) {
                bleConfig.callback = this;
            }
            // Each manager's callbacks are guarded separately. The urban manager receives both
            // urbanDbListener and urbanListener, and the notification manager receives three
            // listeners; onDestroy clears the same six slots.
            BandDevice bandDevice = (BandDevice) bandManager2.urbanModeManager;
            if (bandDevice.getManager() != null) {
                bandDevice.getManager().callbacks.urbanDbListener = this.urbanInfoListener;
            }
            BandRequestQueue bandRequestQueue = this.sdkManager;
            ExerciseBroadcaster exerciseBroadcaster = this.bandEventListener;
            BandDevice bandDevice2 = (BandDevice) ((BandManager) bandRequestQueue.manager).exerciseModeManager;
            BandLogger.logValue(bandDevice2.getManager());
            if (bandDevice2.getManager().callbacks != null) {
                bandDevice2.getManager().callbacks.exerciseListener = exerciseBroadcaster;
            }
            BandRequestQueue bandRequestQueue2 = this.sdkManager;
            UrbanCallbacks urbanCallbacks = this.urbanListener;
            BandDevice bandDevice3 = (BandDevice) ((BandManager) bandRequestQueue2.manager).urbanModeManager;
            BandLogger.log("URBAN LISTENER : " + urbanCallbacks, 1);
            if (bandDevice3.getManager() != null) {
                bandDevice3.getManager().callbacks.urbanListener = urbanCallbacks;
            }
            BandDevice bandDevice4 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice4.getManager().callbacks != null) {
                bandDevice4.getManager().callbacks.notificationListener = this.heartRateListener;
            }
            BandDevice bandDevice5 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice5.getManager().callbacks != null) {
                bandDevice5.getManager().callbacks.tiltListener = this.sportListener;
            }
            BandDevice bandDevice6 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice6.getManager().callbacks != null) {
                bandDevice6.getManager().callbacks.rejectCallListener = this.bandStateListener;
            }
        }
        return this.sdkManager;
    }

    /**
     * Sends command 26 through the urban manager, with MainFragmentCallbacks receiving the result
     * through ResponseCallback2. The one-element arrays are mutable holders that the callback
     * shares with the send; the 3 and 1000 arguments are the same in every command method here.
     */
    public final void getUrbanInfo(MainFragmentCallbacks mainFragmentCallbacks) {
        if (getSdkManager() != null) {
            BandDevice urbanController = (BandDevice) ((BandManager) this.sdkManager.manager).urbanModeManager;
            BandLogger.log("getUrbanInfo", 1);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {null};
            try {
                urbanController.sendCommand((byte) 26, urbanController.buildPacket((byte) 26, params), new ResponseCallback2(urbanController, done, result, response, mainFragmentCallbacks, 4), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Central handler for connection changes, also called by onScanEvent. It stores the state; on
     * CONNECTED it requests device info, broadcasts touchLockState and fetches a settings sync.
     * Every call then ends with the ACTION_BAND_CONNECT_STATE broadcast and the optional callback,
     * in that order.
     */
    @Override
    public final void onConnectionStateChanged(int resultState, ConnectionState state) {
        StringBuilder sb = new StringBuilder();
        sb.append("onBandConnectState(), ");
        sb.append(resultState);
        sb.append(" , ");
        sb.append(state);
        AppLog.debug(sb.toString());
        this.connectionState = state;
        if (state == ConnectionState.CONNECTED) {
            if (getSdkManager() != null) {
                if (getSdkManager() != null) {
                    this.sdkManager.requestDeviceInfo(new UrbanCallbacks(14, this));
                }
                sendBroadcast(new Intent("touchLockState"));
                BandRequestQueue bandRequestQueue = this.sdkManager;
                if (bandRequestQueue != null && (BandManager) bandRequestQueue.manager != null) {
                    AppLog.info("call sync_setting..");
                    ((BandManager) this.sdkManager.manager).createSettingController().getBandSettingSync(new UrbanCallbacks(1, this));
                }
            }
        } else if (state == ConnectionState.CONNECTING && resultState == 17) {
            AppLog.info("\uc5f0\uacb0 \uc624\ub958\ub85c \uc778\ud574 \uc7ac \uc5f0\uacb0 \uc2dc\ub3c4\uc911...");
        }
        Intent intent = new Intent("com.alronor.pwb200.ACTION_BAND_CONNECT_STATE");
        intent.putExtra("com.alronor.pwb200.extra.result_state", resultState);
        intent.putExtra("com.alronor.pwb200.extra.connect_state", state);
        sendBroadcast(intent);
        AppLog.info("mBandConnectStateCallback : " + this.bandConnectStateCallback);
        ConnectionListener connectionListener = this.bandConnectStateCallback;
        if (connectionListener != null) {
            connectionListener.onConnectionStateChanged(resultState, state);
        }
    }

    /**
     * Synchronized on the service and may trigger the lazy queue wiring; returns false only if
     * getSdkManager yields null.
     */
    public final synchronized boolean isConnected() {
        BandRequestQueue bandRequestQueue;
        bandRequestQueue = getSdkManager();
        return bandRequestQueue != null ? bandRequestQueue.isConnected() : false;
    }

    /**
     * Unlike isConnected, this asks the queue's isSdkConnected and is not synchronized.
     */
    public final boolean isConnectedSDK() {
        if (getSdkManager() != null) {
            return this.sdkManager.isSdkConnected();
        }
        return false;
    }

    /**
     * Sends command -28 with parameter 18 through the measure manager, with BloodPressureCallback
     * receiving the result through ValueCallback.
     */
    public final void stopBloodPressure(BloodPressureCallback bloodPressureCallback) {
        if (getSdkManager() != null) {
            BandDevice measureController = (BandDevice) ((BandManager) this.sdkManager.manager).measureModeManager;
            BandLogger.log("BPStop", 4);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {18};
            try {
                measureController.sendCommand((byte) -28, measureController.buildPacket((byte) -28, params), new ValueCallback(measureController, done, result, response, bloodPressureCallback, 0), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the model as the BandManager's config and replaces the GATT manager's UUID set with
     * one built from that model on each call.
     */
    public final void notificationEvent(WaterBottleModel waterBottleModel) {
        if (getSdkManager() != null) {
            BandManager bandManager = (BandManager) this.sdkManager.manager;
            bandManager.config = waterBottleModel;
            BleGattManager bleGattManager = (BleGattManager) bandManager.gattManager;
            bleGattManager.uuids = new GattUuids(bleGattManager, waterBottleModel);
        }
    }

    /**
     * Reuses an existing tracker but copies exerciseMode on every call. A mode set by
     * saveExerciseState after this call does not reach the tracker until startLocation runs again.
     */
    public final void startLocation(boolean enable) {
        if (this.locationHelper == null) {
            this.locationHelper = new ExerciseTracker(this);
        }
        ExerciseTracker helper = this.locationHelper;
        helper.exerciseMode = this.exerciseMode;
        helper.setGpsEnabled(enable);
    }

    /**
     * Treats the locale as changed when no language is stored or the stored code differs from the
     * default, and saves the new code in that case. A change then rebuilds the week SQL and sends
     * the language to the band.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Context context = this.appContext;
        String savedLocale = context != null ? context.getSharedPreferences("band_preferences", 0).getString(LOCALE_SETTING, null) : null;
        boolean localeChanged;
        // On the first run nothing is stored yet, so any configuration change counts as a locale
        // change.
        if (!TextUtils.isEmpty(savedLocale) && savedLocale.equals(Locale.getDefault().getLanguage())) {
            localeChanged = false;
        } else {
            Context context1 = this.appContext;
            String language = Locale.getDefault().getLanguage();
            if (context1 != null) {
                SharedPreferences.Editor edit = context1.getSharedPreferences("band_preferences", 0).edit();
                edit.putString(LOCALE_SETTING, language);
                edit.commit();
            }
            localeChanged = true;
        }
        if (localeChanged) {
            // Weekly grouping follows the locale's first day of the week
            String weekGroupBy;
            // SQLite %W numbers weeks starting on Monday. With Sunday as the first day (value 1),
            // adding a day moves each Sunday into the following Monday's week, so Sunday to
            // Saturday share one week number.
            if (Calendar.getInstance().getFirstDayOfWeek() == 1) {
                UrbanDbUtil.weekSelect = "strftime('%W', datetime(timestemp, '+1 days')) as week";
                weekGroupBy = "strftime('%W', datetime(timestemp, '+1 days'))";
            } else {
                UrbanDbUtil.weekSelect = "strftime('%W', timestemp) as week";
                weekGroupBy = "strftime('%W', timestemp) ";
            }
            UrbanDbUtil.weekGroup = weekGroupBy;
            Context context3 = this.appContext;
            // The code just committed is read back; only "ko" maps to KOREAN and every other
            // language is sent as ENGLISH.
            setLanguage(LanguageType.valueOf((context3 != null ? context3.getSharedPreferences("band_preferences", 0).getString(LOCALE_SETTING, null) : null).equals("ko") ? "KOREAN" : "ENGLISH"), new UrbanCallbacks(3, this));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppLog.trace();
        // Must come first: getSdkManager and getNotification both read appContext.
        this.appContext = getApplicationContext();
        DispatchReceiver dispatchReceiver = this.localBluetoothReceiver;
        // From API 31 the receiver is registered as not exported; older versions use the
        // plain call.
        if (Build.VERSION.SDK_INT >= 31) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alronor.pwb200.ACTION_LOCAL_BLUETOOTH");
            registerReceiver(dispatchReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.alronor.pwb200.ACTION_LOCAL_BLUETOOTH");
            registerReceiver(dispatchReceiver, intentFilter2);
        }
    }

    /**
     * Removes every hook getSdkManager installed: disconnects GATT, clears the listener list and
     * callback slots, and drops the queue's manager. It then clears the global singleton so a
     * later getSdkManager builds a new queue. Finally it resets the notifier, releases the service
     * manager and long wake lock, and unregisters the receiver.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLog.log("onDestroy, mSDKManager = " + this.sdkManager + ", mServiceManager = " + this.serviceManager, 4);
        BandRequestQueue bandRequestQueue = this.sdkManager;
        if (bandRequestQueue != null) {
            AppLog.log("bandDisconnectSDK", 1);
            BleGattManager bleGattManager = (BleGattManager) ((BandManager) bandRequestQueue.manager).gattManager;
            if (bleGattManager != null) {
                bleGattManager.disconnect();
            }
            ((ArrayList) ((BandManager) this.sdkManager.manager).listeners).clear();
            BandManager bandManager = (BandManager) this.sdkManager.manager;
            bandManager.scanCallback = null;
            BleConfig bleConfig = (BleConfig) bandManager.leManager;
            if (bleConfig != null) {
                bleConfig.callback = null;
            }
            BandDevice bandDevice = (BandDevice) bandManager.urbanModeManager;
            if (bandDevice.getManager() != null) {
                bandDevice.getManager().callbacks.urbanDbListener = null;
            }
            BandDevice bandDevice2 = (BandDevice) ((BandManager) this.sdkManager.manager).exerciseModeManager;
            if (bandDevice2.getManager().callbacks != null) {
                bandDevice2.getManager().callbacks.exerciseListener = null;
            }
            BandDevice bandDevice3 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice3.getManager().callbacks != null) {
                bandDevice3.getManager().callbacks.rejectCallListener = null;
            }
            BandDevice bandDevice4 = (BandDevice) ((BandManager) this.sdkManager.manager).urbanModeManager;
            if (bandDevice4.getManager() != null) {
                bandDevice4.getManager().callbacks.urbanListener = null;
            }
            BandDevice bandDevice5 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice5.getManager().callbacks != null) {
                bandDevice5.getManager().callbacks.notificationListener = null;
            }
            BandDevice bandDevice6 = (BandDevice) ((BandManager) this.sdkManager.manager).notificationManager;
            if (bandDevice6.getManager().callbacks != null) {
                bandDevice6.getManager().callbacks.tiltListener = null;
            }
            BandRequestQueue bandRequestQueue2 = this.sdkManager;
            if ((BandManager) bandRequestQueue2.manager != null) {
                // bandRequestQueue2 keeps the queue object after the manager and singleton are
                // cleared, so its notifier can still be reset below.
                bandRequestQueue2.manager = null;
            }
            if (BandRequestQueue.instance != null) {
                BandRequestQueue.instance = null;
            }
            BandNotifier bandNotifier = (BandNotifier) bandRequestQueue2.notifier;
            // Resetting the notifier empties its pending intents, marks it inactive and releases a
            // wake lock before the queue drops it.
            if (bandNotifier != null) {
                AppLog.log("onDestroy, mSDKManager = " + bandNotifier.sdkManager + ", mServiceManager = " + bandNotifier.serviceManager, 4);
                bandNotifier.sdkManager = null;
                bandNotifier.serviceManager = null;
                bandNotifier.pendingIntents.clear();
                bandNotifier.active = false;
                WakeLocks.release();
                bandRequestQueue2.notifier = null;
            }
            this.sdkManager = null;
        }
        TBServiceManager tBServiceManager = this.serviceManager;
        if (tBServiceManager != null) {
            tBServiceManager.release();
        }
        this.deviceList.clear();
        getApplicationContext();
        WakeLocks.releaseLong();
        unregisterReceiver(this.localBluetoothReceiver);
    }

    /**
     * The service stops itself when the task is swiped away only if no exercise is running and
     * OTAService reports no update in progress.
     */
    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        AppLog.info("mIsExercisRun = " + this.isExerciseRunning);
        if (!this.isExerciseRunning && !OTAService.isOtaRunning) {
            stopSelf();
        }
    }

    /**
     * When a record is given, the tracker computes the exercise totals first, before any of its
     * parts are torn down. It then stops altitude updates, unregisters the GNSS callback and
     * cancels both timers. locationHelper ends up null even if no tracker existed.
     */
    public final void stopLocation(ExerciseRecord exerciseRecord) {
        ExerciseTracker helper = this.locationHelper;
        if (helper != null) {
            if (exerciseRecord != null) {
                helper.calculateExercise(exerciseRecord);
            }
            AppLog.log("stopLocation", 1);
            AltitudeTracker altitudeTracker = helper.locationManager;
            if (altitudeTracker != null) {
                altitudeTracker.locationCallback = null;
                altitudeTracker.serviceRef = null;
                altitudeTracker.stopUpdates();
                AltitudeTracker altitudeTracker2 = helper.locationManager;
                LocationManager locationManager = altitudeTracker2.locationManager;
                if (locationManager != null) {
                    locationManager.unregisterGnssStatusCallback(altitudeTracker2.gnssCallback);
                }
            }
            helper.locationManager = null;
            helper.service = null;
            helper.calculateInfo = null;
            Timer timer = helper.infoTimer;
            if (timer != null) {
                timer.cancel();
            }
            Timer timer2 = helper.gpsCheckTimer;
            if (timer2 != null) {
                timer2.cancel();
            }
            helper.gpsCheckTimer = null;
            helper.infoTimer = null;
        }
        this.locationHelper = null;
    }

    /**
     * Sends command 84 with the language through a newly created setting controller; ValueCallback
     * reports the result to resultCallback.
     */
    public final void setLanguage(LanguageType languageType, ResultCallback resultCallback) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            BandLogger.logMethod();
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {languageType};
            try {
                controller.sendCommand((byte) 84, controller.buildPacket((byte) 84, params), new ValueCallback(controller, done, result, response, resultCallback, 10), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends command 86 with the unit settings through a new setting controller.
     */
    public final void setUnitSetting(UnitSettingRequest deviceOption, ResultCallback resultCallback) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {deviceOption};
            try {
                controller.sendCommand((byte) 86, controller.buildPacket((byte) 86, params), new ValueCallback(controller, done, result, response, resultCallback, 11), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the GATT connection state before sending command 96 with the display settings.
     */
    public final void setWearMode(BandDisplaySettings bandDisplaySettings, ResultCallback resultCallback) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            BandLogger.logValue(((BleGattManager) ((BandManager) controller.manager).gattManager).connectionState);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {bandDisplaySettings};
            try {
                controller.sendCommand((byte) 96, controller.buildPacket((byte) 96, params), new ValueCallback(controller, done, result, response, resultCallback, 14), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveExerciseState(int mode, boolean isAppStart, boolean isGps, ExerciseStateItem.EXERCISE_STATE state) {
        StringBuilder sb = new StringBuilder();
        sb.append("mode = ");
        sb.append(mode);
        sb.append(", isRun = ");
        sb.append(isAppStart);
        sb.append(", isGps = ");
        sb.append(isGps);
        sb.append(", state = ");
        sb.append(state);
        AppLog.verbose(sb.toString());
        ExerciseStateItem item = new ExerciseStateItem();
        item.mode = mode;
        item.isAppStart = isAppStart;
        item.isGps = isGps;
        item.state = state;
        this.exerciseMode = mode;
        this.isExerciseRunning = isAppStart;
        if (state == ExerciseStateItem.EXERCISE_STATE.START || state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
            this.isExerciseRunning = true;
        }
        AppLog.verbose("mode = " + mode);
        if (mode == -1) {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                SharedPreferences.Editor edit = applicationContext.getSharedPreferences("band_preferences", 0).edit();
                edit.remove("exercise_state_item");
                edit.commit();
            }
        } else {
            BandPreferences.setExerciseState(getApplicationContext(), item);
        }
        AppLog.verbose(item.toString());
    }

    /**
     * The packet parameters put the enable flag first and the alarm value second, the reverse of
     * the method's argument order.
     */
    public final void setSleepAlarm(int alarmValue, ResultCallback resultCallback, boolean enable) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            BandLogger.log("setSleepAlarmSetting", 1);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {Boolean.valueOf(enable), Integer.valueOf(alarmValue)};
            try {
                controller.sendCommand((byte) 106, controller.buildPacket((byte) 106, params), new ValueCallback(controller, done, result, response, resultCallback, 0), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parameters go in start-hour, start-minute, end-hour, end-minute order; for example, 23:30 to
     * 07:00 is sent as 23, 30, 7, 0 with command 92.
     */
    public final void setSleepTimeRange(int startHour, int startMin, int endHour, int endMin, ResultCallback sleepRangeCallback) {
        if (getSdkManager() != null) {
            BandRequestQueue bandRequestQueue = this.sdkManager;
            AppLog.log("startTimeHour : " + startHour + ", startTimeMin : " + startMin + "endTimeHour : " + endHour + ", endTimeMin : " + endMin, 1);
            BandSettingController controller = ((BandManager) bandRequestQueue.manager).createSettingController();
            BandLogger.logMethod();
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {Integer.valueOf(startHour), Integer.valueOf(startMin), Integer.valueOf(endHour), Integer.valueOf(endMin)};
            try {
                controller.sendCommand((byte) 92, controller.buildPacket((byte) 92, params), new ValueCallback(controller, done, result, response, sleepRangeCallback, 15), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes through the urban manager and ResponseCallback2 rather than the setting controller; the
     * goal is sent as one integer with command 22.
     */
    public final void setUrbanGoalStep(int goalStep, ResultCallback resultCallback) {
        if (getSdkManager() != null) {
            BandDevice urbanController = (BandDevice) ((BandManager) this.sdkManager.manager).urbanModeManager;
            BandLogger.log("setUrbanGoalStep", 1);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {Integer.valueOf(goalStep)};
            try {
                urbanController.sendCommand((byte) 22, urbanController.buildPacket((byte) 22, params), new ResponseCallback2(urbanController, done, result, response, resultCallback, 0), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The profile is stored on both the BandManager and the controller before command 82 is sent,
     * so it is kept even if the send throws.
     */
    public final void setUserProfile(androidx.media.UserProfileParams userProfile, ResultCallback resultCallback) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            BandLogger.log("setUserProfileChanged : " + userProfile.toString(), 1);
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {userProfile};
            BandManager bandManager = (BandManager) controller.manager;
            if (bandManager != null) {
                bandManager.userProfile = userProfile;
            }
            controller.userProfile = userProfile;
            try {
                controller.sendCommand((byte) 82, controller.buildPacket((byte) 82, params), new ValueCallback(controller, done, result, response, resultCallback, 8), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the unit before the enable flag with command 90.
     */
    public final void setPpgWarning(int unit, ResultCallback resultCallback, boolean enable) {
        if (getSdkManager() != null) {
            BandSettingController controller = ((BandManager) this.sdkManager.manager).createSettingController();
            BandLogger.logMethod();
            boolean[] done = {false};
            int[] result = {0};
            Object[] response = {null};
            Object[] params = {Integer.valueOf(unit), Boolean.valueOf(enable)};
            try {
                controller.sendCommand((byte) 90, controller.buildPacket((byte) 90, params), new ValueCallback(controller, done, result, response, resultCallback, 13), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Firmware update: the SDK sends the image page by page and reports progress (16) and the end
     * (0 done, 1 failed, 6 not connected) to the callback.
     */
    public final void sendFirmware(byte[] firmware, ResultCallback resultCallback) {
        // Creates a new setting controller for each call, like the other setting methods, and
        // passes it the whole image.
        if (getSdkManager() != null) {
            ((BandManager) this.sdkManager.manager).createSettingController().sendFirmware(firmware, resultCallback);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every client receives the one ServiceBinder created with the service.
        return this.binder;
    }

    @Override
    public final void onLowMemory() {
        // Only logs; no caches or connections are released here.
        super.onLowMemory();
        AppLog.info("onLowMemory");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is only logged; this method starts no work.
        AppLog.info("intent : " + intent + ", SDKManager : " + this.sdkManager);
        // START_NOT_STICKY
        return 2;
    }
}
