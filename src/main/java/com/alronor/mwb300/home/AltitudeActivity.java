/*
 * Screen that shows an altitude measurement from the band, along with pressure, temperature,
 * location and a saved history. onCreate sets colours, the length unit and the circle animation
 * speed, then startMeasureIfReady checks the band link and GPS before posting message 0 to
 * uiHandler, which runs the measuring steps on the main thread. AltitudeCallback and
 * AltitudeClickListener instances, told apart by an int, route results and clicks back to this
 * activity. onDestroy sends the band a stop command when a measurement is pending and started,
 * then detaches and stops the tracker and drops its references.
 */
package com.alronor.mwb300.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.service.TBService;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.exercise.RecordAdapter;
import app.measure2.AltitudeCallback;
import app.measure2.AltitudeClickListener;
import app.measure2.AltitudeDialogClickListener;
import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.ConnectionState;
import app.ota.ValueCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import app.util2.AppUtils;
import altitude.AltitudeTracker;
import messaging.TargetHandler;
import sorting.ComparatorByName;
import com.google.android.gms.common.ConnectionResult;
import ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 기압계 data를 표시하는 activity
 */
public class AltitudeActivity extends BaseBandActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final int INITIAL_STATE = 0;

    public UnitItem unitItem;
    public Dialog historyDialog;
 
    public TextView measureValue;
    public TextView measureUnit;
    public TextView measureTitle;
    public TextView locationName;
    public TextView pressureText;
    public String subtitleText;
    public String titleText;
    public TextView temperatureText;
    
    public LinearLayout altitudeDecLayout;
    public String accuUrl;
    public LocationRequest locationRequest;
    public GoogleApiClient locationClient;

    public String celsiusUnit = "°C";
    /**
     * 공유 버튼 클릭 리스너
     */
    public final AltitudeClickListener shareListener = new AltitudeClickListener(this, 0);

    /**
     * onDestroy sends the stop command to the band only when both flags are true and the band
     * service is available.
     */
    public boolean pendingMeasure = false;
    public boolean measureStarted = false;

    public AltitudeTracker measureTask;
    public Toast toast;
    public LinearLayout rootLayout = null;
    public float lastLatitude = 0;
    public float lastLongitude = 0;
    public long lastUpdateTime = 0;
    /**
     * Activities are instantiated on the main thread, so Looper.myLooper() here binds the handler
     * to the main looper and its messages run on the UI thread.
     */
    public final TargetHandler uiHandler;

    public CircleView altitudeCircle;

    /**
     * Not final because onDestroy sets it to null, unlike the two callbacks below.
     */
    public AltitudeCallback measureCallback = new AltitudeCallback(this, 2);

    public final AltitudeCallback resultCallback = new AltitudeCallback(this, 3);
    public final AltitudeCallback timeoutCallback = new AltitudeCallback(this, 1);

    public AltitudeActivity() {
        uiHandler = new TargetHandler(this, Looper.myLooper(), 12);
    }

    @Override
    public final Object getContentView() {
        return R.layout.altitude_layout;
    }

    /**
     * BLE연결을 확인하고 측정을 시작한다.
     */
    public final void startMeasureIfReady() {
        // Without a band connection, this asks to connect and returns; the measurement starts only
        // when this method is called again, e.g. from onActivityResult.
        if (!isBandConnected()) {
            connectBand(false);
            return;
        }

        boolean isGPSEnable = AppUtils.isGpsEnabled(getApplicationContext());

        if (!isGPSEnable) {
            // With GPS off, a non-cancellable dialog forces a choice; each button gets its own
            // listener, and this method returns without starting.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setMessage(getString(R.string.str_gps_popup_alert2))
                    .setPositiveButton(getString(R.string.str_no), new AltitudeDialogClickListener(this, 1))
                    .setNegativeButton(getString(R.string.str_yes), new AltitudeDialogClickListener(this, 0))
                    .show();
            return;
        }

        // Posting instead of calling directly lets the start run from the handler, and
        // onBackPressed can cancel it while it is still queued.
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onConnectionStateChanged(int reason, final ConnectionState connectionState) {
        super.onConnectionStateChanged(reason, connectionState);

        AppLog.i("onBandConnectState, state : " + reason + ", connectionState = " + connectionState, 4);
        // Compares the enum's declared position, so reordering ConnectionState changes which state
        // posts the failure message.
        if (connectionState.ordinal() == 1) {
            String str = getString(R.string.measure_fail_toast_msg);
            uiHandler.sendMessage(uiHandler.obtainMessage(3, str));
        }
    }

    /**
     * @param v AccuWeather 사이트로 이동하는 버튼
     * @see View
     */
    public void onAccuBtnClicked(View v) {
        String georgia = getString(R.string.accuweather_url);

        // A stored accuUrl replaces the default resource link; null or an empty string keeps the
        // default.
        if (!TextUtils.isEmpty(accuUrl)) {
            georgia = accuUrl;
        }

        Uri webpage = Uri.parse(georgia);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(webIntent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        if (uiHandler != null) {
            // Clears queued messages 0 to 2 so no pending step runs after the screen starts
            // closing.
            uiHandler.removeMessages(0);
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
        }

        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }

        altitudeCircle.resetAnimation();
        finishWithAnimation(3);
    }

    /**
     * @param v 다이얼로그 확인버튼
     * @see View
     */
    public void onConfirmBtnClick(View v) {
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry extras; a missing title key yields null.
        Bundle localBundle = getIntent().getExtras();
        String t = localBundle.getString("extra.graphic.title");

        // A null title hides the window title bar, an empty one leaves the title unchanged, and
        // any other text becomes the title.
        if (t == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        } else if (t.length() > 0) {
            setTitle(t);
        }

        // The top bar and status bar share one green, argb 113, 189, 124, which is the same colour
        // as the hex 71bd7c used for the history dialog.
        findViewById(R.id.top_view).setBackgroundColor(Color.argb(255, 113, 189, 124));
        AppUtils.setStatusBarColor(this, Color.argb(255, 113, 189, 124));
        unitItem = BandPreferences.getUnitItem(this);

        TextView date = (TextView) findViewById(R.id.measure_date);
        date.setText(TimeFormatter.getDateText(getApplicationContext()));

        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(new AltitudeClickListener(this, 1));

        rootLayout = (LinearLayout) findViewById(R.id.altitude_root);
        ImageButton shareBtn = (ImageButton) findViewById(R.id.share_btn);
        TextView mainTitle = (TextView) findViewById(R.id.textView1);
        shareBtn.setOnClickListener(shareListener);
        mainTitle.setText(t);


        measureValue = (TextView) findViewById(R.id.measure_value);
        measureUnit = (TextView) findViewById(R.id.measure_unit);

        // Unit position 1 switches the label to feet; any other position keeps the layout's
        // default unit text.
        if (unitItem != null && unitItem.getLENGTH().getPos() == 1) {
            measureUnit.setText("ft");
        }

        measureTitle = (TextView) findViewById(R.id.measure_title);
        TextView measureData = (TextView) findViewById(R.id.measure_date);
        altitudeDecLayout = (LinearLayout) findViewById(R.id.altitude_dec_linear);
        altitudeDecLayout.setVisibility(View.GONE);

        pressureText = (TextView) findViewById(R.id.pressure_text);
        locationName = (TextView) findViewById(R.id.location_name);
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        altitudeCircle = (CircleView) findViewById(R.id.altitude_circle);
        altitudeCircle.setColor(Color.parseColor("#4d9a58"));

        // Reads the system animator duration scale, defaulting to 0.0 when it is unset, so the
        // circle's timing can follow the device setting.
        float duration = Settings.Global.getFloat(getApplicationContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0.0f);

        // Each matched scale gets 60 divided by the scale, e.g. 0.5 gives 120 and 5.0 gives 12;
        // exact float comparison means only these preset values match.
        if (duration == 0.5f) {
            altitudeCircle.setTime(120);
        } else if (duration == 1.0f) {
            altitudeCircle.setTime(60);
        } else if (duration == 1.5f) {
            altitudeCircle.setTime(40);
        } else if (duration == 2.0f) {
            altitudeCircle.setTime(30);
        } else if (duration == 5.0f) {
            altitudeCircle.setTime(12);
        } else if (duration == 10.0f) {
            altitudeCircle.setTime(6);

        } else {
            // Any other scale, including 0 when animations are off, falls back to the normal-speed
            // value of 60.
            altitudeCircle.setTime(60);
        }

        measureValue.setText(R.string.home_measure_start);
        altitudeCircle.setOnClickListener(new AltitudeClickListener(this, 2));

        startMeasureIfReady();
    }

    @Override
    public final void onDestroy() {
        if (bandConnection != null && bandConnection.service != null && pendingMeasure && measureStarted) {
            TBService service = bandConnection.service;
            AltitudeCallback callback = new AltitudeCallback(this, 0);
            if (service.getSdkManager() != null) {
                BandDevice device = (BandDevice) service.sdkManager.manager.measureModeManager;
                BandLogger.log("stopAltitudeMeasure", 1);
                // One-element arrays serve as mutable holders passed to ValueCallback, since the
                // callback gets references it can share with this code.
                boolean[] finished = {false};
                int[] status = new int[1];
                Object[] result = new Object[1];
                Object[] extras = new Object[1];
                try {
                    // The same command byte is passed to both sendCommand and buildPacket; any
                    // exception is printed so the rest of the teardown still runs.
                    device.sendCommand((byte) -122, device.buildPacket((byte) -122, extras),
                            new ValueCallback(device, finished, status, result, callback, 3), 3, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (measureTask != null) {
            // Clearing the target before stopping updates detaches this activity, so the tracker
            // no longer holds a reference to the closing screen.
            measureTask.altitudeTarget = null;
            measureTask.stopUpdates();
        }

        if (altitudeCircle != null) {
            altitudeCircle.resetAnimation();
        }

        measureTask = null;
        measureCallback = null;
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }
        // The superclass teardown runs last, after the band command and tracker stop have used the
        // service connection.
        super.onDestroy();
    }

    /**
     * DB의 기압계 data를 꺼내어와 표시하기 위한 버튼
     * @param v 버튼
     * @see View
     */
    public void onHistoryBtnClicked(View v) {
        ArrayList response = BandPreferences.getAltitudeHistory(getApplicationContext());
        // A null or empty history shows a toast and opens no dialog.
        if (response == null || response.size() <= 0) {
            ToastUtil.showToast(0x1, getApplicationContext(), getString(R.string.measure_history_no_list));
            return;
        }

        // Sorts the fetched list in place before handing it to the adapter, so rows appear in the
        // comparator's order.
        Collections.sort(response, new ComparatorByName(2, this));

        // An open dialog is dismissed before the field is replaced, so the old window is not left
        // showing without a reference to close it.
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }

        historyDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        View dialogLayout = getLayoutInflater().inflate(R.layout.measure_history_layout, null);
        ListView list = (ListView) dialogLayout.findViewById(R.id.history_list);
        dialogLayout.findViewById(R.id.history_confirm).setBackgroundColor(Color.parseColor("#71bd7c"));
        dialogLayout.findViewById(R.id.history_top_title).setBackgroundColor(Color.parseColor("#71bd7c"));
        list.setAdapter(new RecordAdapter(this, this, response));
        historyDialog.setContentView(dialogLayout);
        historyDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0x15, i.e. 21, retries the start only on RESULT_OK; any other result leaves the
        // screen idle.
        if (requestCode == 0x15) {
            if (resultCode == RESULT_OK) {
                startMeasureIfReady();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Closing the history dialog on pause keeps it from staying attached to a window that is
        // going to the background.
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * This activity takes no action on these location client connection events.
     */
    @Override
    public final void onConnected(Bundle bundle) {

    }

    @Override
    public final void onConnectionFailed(ConnectionResult event) {

    }

    @Override
    public final void onConnectionSuspended(int cause) {

    }
}
