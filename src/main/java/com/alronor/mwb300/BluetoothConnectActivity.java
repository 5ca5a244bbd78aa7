/*
 * Drives the Bluetooth pairing screen for one band model. onCreate turns the model id from the
 * intent or saved preferences into a display name and builds the device list. onResume registers a
 * Bluetooth state receiver and, once the service in bandConnection exists, checks Bluetooth, then
 * location, then starts a scan. Scan hits reach onScanEvent; a tapped row stops the scan and asks
 * the service to connect, and onConnectionStateChanged reports the outcome and stores the model
 * id. onPause and onDestroy undo the receiver, scan, location client and listener registrations.
 */
package com.alronor.mwb300;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LoadingOverlay;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.bluetooth.ui.DeviceAddRunnable;
import app.bluetooth.ui.LocationResultCallback;
import app.bluetooth.ui.MultiItemAdapter;
import app.bluetooth.ui.ScanClickListener;
import app.bluetooth.ui.ScanRunnable;
import app.ota.ConnectionState;
import app.ota.WaterBottleModel;
import app.receiver.DispatchReceiver;
import app.sync.SyncHandler;
import app.util2.AppUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.item.BleDevice;
import com.alronor.mwb300.item.BleDeviceList;
import com.alronor.mwb300.service.TBService;

import java.util.ArrayList;

import app.listener.BandStateListener;

import messaging.TargetHandler;


public class BluetoothConnectActivity extends BaseBandActivity implements AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, BandStateListener, GoogleApiClient.OnConnectionFailedListener {
    public Button searchButton;
    public long lastScanTime = -1L;
    public String bandUuid;
    public String bandName;
    /**
     * Starts as DISCONNECTED and follows onConnectionStateChanged; onResume begins a scan only
     * while it is still DISCONNECTED.
     */
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    public IntentFilter bluetoothFilter;
    public GoogleApiClient locationClient;
    public LocationRequest locationRequest;
    /**
     * Decides the result code set in onDestroy: -1 when true, 0 otherwise.
     */
    public boolean bandChanged = false;
    /**
     * Bound to the looper of the thread that creates the activity. It receives message 0 two
     * seconds after a connection, and ScanRunnable 6100 ms after a scan starts.
     */
    public final TargetHandler handler2 = new TargetHandler(this, Looper.myLooper(), 6);
    public final DispatchReceiver bluetoothReceiver = new DispatchReceiver(3, this);
    public final SyncHandler scanCallback = new SyncHandler(20, this);
    public BleDeviceList deviceList;
    public MultiItemAdapter deviceAdapter;
    public ListView deviceListView;
    public TextView statusView;

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult bandEvent) {
    }

    @Override
    public final void onScanEvent(int i, BluetoothDevice bluetoothDevice, int i2) {
        // Posts the result to the UI thread, so the device list is changed there whatever thread
        // reports the scan.
        runOnUiThread(new DeviceAddRunnable(this, i, bluetoothDevice, i2));
    }

    public final void connectLocationClient() {
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
        apiClientBuilder.addApi(LocationServices.API);
        apiClientBuilder.addConnectionCallbacks(this);
        apiClientBuilder.addOnConnectionFailedListener(this);
        // An existing client is disconnected before it is replaced, so a repeated call does not
        // leave the earlier client connected.
        if (this.locationClient != null) {
            this.locationClient.disconnect();
        }
        this.locationClient = apiClientBuilder.build();
        this.locationClient.connect();
        this.locationRequest = LocationRequest.create();
        // Priority 100 with a fastest interval of 1000 ms forms the single request checked below.
        // Its outcome goes to LocationResultCallback rather than starting a scan here.
        this.locationRequest.setPriority(100);
        this.locationRequest.setFastestInterval(1000L);
        ArrayList arrayList3 = new ArrayList();
        LocationRequest locationRequest = this.locationRequest;
        if (locationRequest != null) {
            arrayList3.add(locationRequest);
        }
        GoogleApiClient apiClient = this.locationClient;
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList3).build();
        LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequest).setResultCallback(new LocationResultCallback(this, 0));
    }

    @Override
    public final void onConnectionStateChanged(int i, ConnectionState connectionState) {
        // The state is stored before branching, so onResume sees the latest value even when a
        // branch returns early.
        this.connectionState = connectionState;
        AppLog.log("onBandConnectState , connectionState : " + connectionState + ", state : " + i + ", mBandUUID = " + this.bandUuid, 1);
        if (ConnectionState.CONNECTED == connectionState) {
            this.bandConnection.service.notificationEvent(WaterBottleModel.valueOf(this.bandUuid));
            Context applicationContext = getApplicationContext();
            String str = this.bandUuid;
            if (applicationContext != null) {
                // The model id is written to band_preferences under key_band_uuid with commit,
                // which writes synchronously, and only when a context is available.
                SharedPreferences.Editor editorEdit = applicationContext.getSharedPreferences("band_preferences", 0).edit();
                editorEdit.putString("key_band_uuid", str);
                editorEdit.commit();
            }
            // Message 0 reaches handler2 2000 ms later, while the overlay text is updated right
            // away.
            this.handler2.sendEmptyMessageDelayed(0, 2000L);
            String message = String.format(getString(R.string.band_connected), this.bandName);
            LoadingOverlay holder = this.loadingView;
            if (holder != null) {
                // The overlay's text view is held in field f and may be absent, so each step is
                // null-checked.
                TextView messageView = (TextView) holder.f;
                if (messageView != null) {
                    messageView.setText(message);
                }
            }
            return;
        }
        if (ConnectionState.CONNECTING == connectionState) {
            this.statusView.setText(getString(R.string.band_connecting2));
            return;
        }
        if (ConnectionState.DISCONNECTED == connectionState) {
            // Clears the overlay shown in onItemClick, which uses the same tag.
            removeLoadingItem("BluetoothConnectActivity");
            // Reason 3 asks the user to enable Bluetooth and returns without a failure message.
            // Reason 4, and every other reason, shows the failure text with the band name and
            // makes the search button visible again.
            if (i == 4) {
                this.statusView.setText(String.format(getString(R.string.band_connect_fail), this.bandName));
                this.searchButton.setVisibility(0);
            } else {
                if (i == 3) {
                    this.bluetoothEnableLauncher.launch(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                    return;
                }
                this.statusView.setText(String.format(getString(R.string.band_connect_fail), this.bandName));
                this.searchButton.setVisibility(0);
            }
        }
    }

    @Override
    public final void onBluetoothState(boolean z) {
        // Only the on transition acts. The model is sent to the service again when a model id is
        // known, and a scan starts only if GPS is already on; otherwise the location settings
        // check runs instead.
        if (z) {
            if (!TextUtils.isEmpty(this.bandUuid)) {
                TBServiceManager tBServiceManager = this.bandConnection;
                if (tBServiceManager != null) {
                    tBServiceManager.service.notificationEvent(WaterBottleModel.valueOf(this.bandUuid));
                }
            }
            if (!AppUtils.isGpsEnabled(getApplicationContext())) {
                connectLocationClient();
                return;
            }
            startScan(true);
        }
    }

    public final void startScan(boolean z) {
        AppLog.log("scan : " + z, 1);
        // With Bluetooth off, the method only asks to enable it and returns, so a stop request
        // such as the one in onDestroy does not reach the service in that case.
        if (!AppUtils.isBluetoothEnabled(getApplicationContext())) {
            requestBluetoothEnable();
            return;
        }
        if (z) {
            // A start shows the bt_scan loading item and posts ScanRunnable 6100 ms later; a stop
            // skips both.
            showLoadingWithoutText("bt_scan");
            ScanRunnable scanRunnable = new ScanRunnable(this, 1);
            this.handler2.postDelayed(scanRunnable, 6100L);
        }
        TBServiceManager tBServiceManager = this.bandConnection;
        if (tBServiceManager != null) {
            TBService tBService = tBServiceManager.service;
            if (tBService != null) {
                // The same flag goes to the service for start and stop; nothing is sent while the
                // service is not bound.
                tBService.toggleBandFeature(z);
            }
        }
    }

    @Override
    public final Object getContentView() {
        return R.layout.bluetooth_loading;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        AppLog.debug(">>>requestcoce = " + i + ", resultCode = " + i2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Window feature 1 is requested before super.onCreate because window features must be
        // requested before content is added.
        requestWindowFeature(1);
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        // Intent extras take priority over the model id stored through BandPreferences.
        this.bandUuid = extras != null ? extras.getString("alronor.band.uuid") : BandPreferences.getBandUuid(getApplicationContext());
        WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
        // Known ids map to display names used in the status and overlay messages; any other id
        // leaves bandName unset.
        if (this.bandUuid.equalsIgnoreCase("PWB_200")) {
            this.bandName = "URBAN-S";
        } else if (this.bandUuid.equalsIgnoreCase("PWB_100")) {
            this.bandName = "Urban.E";
        } else if (this.bandUuid.equalsIgnoreCase("PWB_250")) {
            this.bandName = "MWB-300";
        } else if (this.bandUuid.equalsIgnoreCase("PWB_400")) {
            this.bandName = "URBAN Pro";
        } else if (this.bandUuid.equalsIgnoreCase("PWB_500")) {
            this.bandName = "URBAN-BP";
        }
        AppLog.init();
        this.bluetoothFilter = new IntentFilter();
        this.deviceListView = (ListView) findViewById(R.id.bt_list);
        this.deviceList = new BleDeviceList();
        this.deviceAdapter = new MultiItemAdapter(this, this.deviceList);
        this.deviceListView.setAdapter(this.deviceAdapter);
        this.deviceListView.setOnItemClickListener(this);
        this.deviceListView.setDivider(null);
        this.statusView = (TextView) findViewById(R.id.bluetooth_status);
        ImageView imageView = (ImageView) findViewById(R.id.logo);
        TextView textView = (TextView) findViewById(R.id.textView1);
        textView.setText(getString(R.string.ble_title));
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new ScanClickListener(this, 0));
        Button button = (Button) findViewById(R.id.ble_search);
        this.searchButton = button;
        button.setOnClickListener(new ScanClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops any running scan; see startScan for the case where Bluetooth is off.
        startScan(false);
        if (this.locationClient != null) {
            this.locationClient.disconnect();
        }
        TBServiceManager tBServiceManager = this.bandConnection;
        if (tBServiceManager != null) {
            // The listener is removed while holding the manager's monitor, so the removal is
            // serialized with any other code that synchronizes on the manager.
            synchronized (tBServiceManager) {
                tBServiceManager.listeners.remove(this);
            }
        }
        // RESULT_OK (-1) when the band changed, RESULT_CANCELED (0) otherwise.
        setResult(this.bandChanged ? -1 : 0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Balances the registerReceiver call in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(this.bluetoothReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.init();
        // The state-change action is added on every resume, and the receiver stays registered
        // until onPause.
        this.bluetoothFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(this.bluetoothReceiver, this.bluetoothFilter);
        // Without a bound service the activity only subscribes and starts the service check;
        // nothing else happens on this resume.
        if (this.bandConnection.service == null) {
            this.bandConnection.addListener(this);
            this.bandConnection.startServiceCheck();
        } else {
            this.bandConnection.service.autoConnect = false;
            this.bandConnection.service.notificationEvent(WaterBottleModel.valueOf(this.bandUuid));
            // The checks run in order: Bluetooth, then location, and the scan starts only when
            // both pass.
            if (!AppUtils.isBluetoothEnabled(getApplicationContext())) {
                requestBluetoothEnable();
            } else if (!AppUtils.isGpsEnabled(getApplicationContext())) {
                connectLocationClient();
            } else {
                TBServiceManager tBServiceManager = this.bandConnection;
                // A scan starts only when the service is not connected and the last reported state
                // is DISCONNECTED; the list is emptied first so earlier results do not remain.
                if ((tBServiceManager != null ? !tBServiceManager.service.isConnected() : true) && this.connectionState == ConnectionState.DISCONNECTED) {
                    this.deviceAdapter.clearDevices();
                    this.deviceAdapter.notifyDataSetChanged();
                    startScan(true);
                }
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The row position indexes the adapter's BleDeviceList directly.
        BleDevice bleDevice = ((BleDeviceList) this.deviceAdapter.items).get(i);
        // Scanning stops before the address is saved and the connection is requested.
        startScan(false);
        String address = bleDevice.getAddress();
        AppLog.log("::::;device.getName() = " + bleDevice.getName(), 4);
        BandPreferences.setDeviceName(getApplicationContext(), bleDevice.getName());
        // Name and address are saved before connecting, even when the service is not bound and no
        // connection is attempted.
        BandPreferences.setAddress(getApplicationContext(), address);
        TBService tBService = this.bandConnection.service;
        if (tBService != null) {
            tBService.bandConnectSDK(address);
        }
        // This tag matches the one removed on DISCONNECTED; while the item is present,
        // onBackPressed ignores the back key.
        showLoadingWithMessage(null, "BluetoothConnectActivity");
        String message = String.format(getString(R.string.band_connecting), this.bandName);
        LoadingOverlay holder = this.loadingView;
        if (holder != null) {
            TextView messageView = (TextView) holder.f;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing while any loading item is shown, such as during a scan or a connection
        // attempt.
        if (hasLoadingItem()) {
            return;
        }
        super.onBackPressed();
    }
}
