/*
 * Dispatches Android Message objects for many unrelated screens and services from one Handler
 * subclass: the kind given at construction picks a branch of handleMessage, and target is cast to
 * the object that branch drives. Measurement screens (altitude, blood pressure, heart rate,
 * temperature) get start, progress, result and end messages here. Starts send a command to the
 * band through BandDevice.sendCommand. Results update the views and append to a JSON history in
 * the band_preferences SharedPreferences file. The band-manager branch turns Bluetooth connection
 * events into listener calls, request-queue clears, GATT setup and delayed reconnect tasks; other
 * branches finish the launch and connect screens, clear MainActivity flags, end altitude lookups
 * and step a chart pan.
 */
package messaging;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.IntroActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.hidden.HiddenMainActivity;
import com.alronor.mwb300.home.AltitudeActivity;
import com.alronor.mwb300.home.BloodPressureActivity;
import com.alronor.mwb300.home.HeartBeatActivity;
import com.alronor.mwb300.home.ThermometerActivity;
import com.alronor.mwb300.item.MeasureAltitudeItem;
import com.alronor.mwb300.item.MeasureBpItem;
import com.alronor.mwb300.item.MeasureHeartBeatItem;
import com.alronor.mwb300.item.MeasureTemperatureItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.widget.RangeSeekBar;

import altitude.AltitudeTracker;
import altitude.LocationMode;
import app.backoff.GattUuids;
import app.band.handlers.BpSaveTask;
import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.measure2.BloodPressureCallback;
import app.measure2.HeartBeatCallbacks;
import app.measure2.HomeFragment;
import app.measure2.ThermometerCallback;
import app.ota.AbnormalPacketTask;
import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.BandRequestManager;
import app.ota.BleGattManager;
import app.ota.ConnectionState;
import app.ota.StatusCallback;
import app.util2.AppUtils;
import listener.ConnectionListener;
import gesture.DetailChartView;
import com.google.gson.Gson;
import locale.LocaleUtils;
import androidx.core.content.ContextCompat;
import app.data.DailySummary;
import ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One handler class serving many targets; {@code kind} selects how a message is handled.
 */
public final class TargetHandler
extends Handler {
    /**
     * Selects the branch of handleMessage. Values 5 to 19 have their own case, and any other value
     * falls to the default, which only calls the base Handler. It is final, so one instance serves
     * one kind of target for its whole life.
     */
    public final int kind;
    /**
     * The object each branch casts and drives. Its runtime type has to match the kind: kind 13
     * needs a BloodPressureActivity and kind 18 a BandManager, for example. Otherwise the cast in
     * handleMessage throws ClassCastException when the first message arrives.
     */
    public final Object target;

    /**
     * Binds to the Looper of the constructing thread through the no-argument Handler constructor,
     * which throws if that thread has no Looper. From a worker thread, use the constructor that
     * takes a Looper.
     */
    public TargetHandler(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        // Branches on kind, not on message.what; most branches then switch on message.what to pick
        // the event. Every case returns, and kind 18 breaks out of its inner switch first, so no
        // case falls through into the next one.
        switch (this.kind) {
            case 5: {
                // Kinds 5, 9 and 10 only run the base Handler method, which does nothing, so their
                // messages are consumed with no effect.
                super.handleMessage(message);
                return;
            }
            case 6: {
                BluetoothConnectActivity bluetoothConnectActivity = (BluetoothConnectActivity) this.target;
                Intent intent = null;
                // Finishes the connect screen once a band has been chosen: it drops the loading
                // entry keyed by this screen's name and sets bandChanged before the result is set.
                bluetoothConnectActivity.removeLoadingItem("BluetoothConnectActivity");
                bluetoothConnectActivity.bandChanged = true;
                // On the first pass, app_first_key reads false. It is then stored as true so later
                // passes skip this block, and the activity's own launch intent is reused as the
                // result, carrying is.first.launched.app = true. On later passes intent stays null
                // and a bare result is returned.
                if (!BandPreferences.getSwitchSetting(bluetoothConnectActivity.getApplicationContext(), "app_first_key")) {
                    BandPreferences.setSwitchSetting(bluetoothConnectActivity.getApplicationContext(), "app_first_key", true);
                    intent = bluetoothConnectActivity.getIntent();
                    intent.putExtra("is.first.launched.app", true);
                }
                if (intent != null) {
                    // -1 is Activity.RESULT_OK in both branches; the first-launch extra is the
                    // only difference the caller receives.
                    bluetoothConnectActivity.setResult(-1, intent);
                } else {
                    bluetoothConnectActivity.setResult(-1);
                }
                bluetoothConnectActivity.finish();
                return;
            }
            case 7: {
                // Routes onward from the intro screen. A launch flagged isFromHealthTracker, with
                // a saved user profile, goes straight to MainActivity. Otherwise isAppFirstLaunch
                // decides: false opens BandSelectActivity through permissionLauncher3, true opens
                // MainActivity.
                IntroActivity introActivity = (IntroActivity) this.target;
                int initialState = IntroActivity.INITIAL_STATE;
                boolean fromHealthTracker = introActivity.getIntent().getBooleanExtra("isFromHealthTracker", false);
                boolean hasProfile = BandPreferences.getUserProfileItem(introActivity.getApplicationContext()) != null;
                Intent intent;
                if (fromHealthTracker && hasProfile) {
                    intent = new Intent(introActivity.getApplicationContext(), MainActivity.class);
                } else {
                    if (!AppUtils.isAppFirstLaunch(introActivity.getApplicationContext())) {
                        Intent selectIntent = new Intent(introActivity, BandSelectActivity.class);
                        introActivity.permissionLauncher3.launch(selectIntent);
                        // Returns without finish(), so the intro activity stays alive and gets the
                        // band-select result through its activity-result launcher.
                        return;
                    }
                    intent = new Intent(introActivity.getApplicationContext(), MainActivity.class);
                }
                // The same fixed flag value is set on both MainActivity routes, and the intro
                // screen then finishes itself.
                intent.setFlags(335544320);
                introActivity.startActivity(intent);
                introActivity.finish();
                return;
            }
            case 8: {
                super.handleMessage(message);
                // what 1 clears backPressedOnce and what 0 clears volumeUpPressed; every other
                // what is ignored. Only the flag is reset; nothing else in MainActivity is
                // touched.
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 1: {
                        ((MainActivity) this.target).backPressedOnce = false;
                        return;
                    }
                    case 0: {
                        ((MainActivity) this.target).volumeUpPressed = false;
                        return;
                    }
                }
            }
            case 9: {
                super.handleMessage(message);
                return;
            }
            case 10: {
                super.handleMessage(message);
                return;
            }
            case 11: {
                super.handleMessage(message);
                HiddenMainActivity hiddenMainActivity = (HiddenMainActivity) this.target;
                ((Integer) message.obj).intValue();
                return;
            }
            case 12: {
                super.handleMessage(message);
                // Altitude screen events by message.what: 0 starts a measurement and 2 delivers
                // the altitude. 3 ends with a failure text, 4 with the band_state_charging text, 5
                // silently and 6 with the measure_network_instability text.
                AppLog.log("msg = " + message.what, 4);
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 6: {
                        // Every ending branch clears both pendingMeasure and measureStarted and
                        // removes the what 1 that the start queued on uiHandler. This lets the
                        // next what 0 be accepted and keeps that queued message from running.
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        altitudeActivity.pendingMeasure = false;
                        altitudeActivity.measureStarted = false;
                        Handler handler = altitudeActivity.uiHandler;
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        // Resets the display to the start prompt: the value shows
                        // home_measure_start, and the unit and title are hidden (visibility 8 is
                        // View.GONE).
                        altitudeActivity.measureValue.setText(R.string.home_measure_start);
                        altitudeActivity.measureValue.setTextColor(-9323140);
                        altitudeActivity.measureUnit.setVisibility(8);
                        altitudeActivity.measureTitle.setVisibility(8);
                        altitudeActivity.toast = Toast.makeText(altitudeActivity.getApplicationContext(), altitudeActivity.getString(R.string.measure_network_instability), 0);
                        altitudeActivity.toast.setGravity(17, 0, 0);
                        // Toast.getView() can return null for plain text toasts on newer Android
                        // versions. In that case the centred-text tweak is skipped and the toast
                        // still shows. Gravity 17 is Gravity.CENTER.
                        View toastView = altitudeActivity.toast.getView();
                        View messageView = toastView != null ? toastView.findViewById(android.R.id.message) : null;
                        if (messageView != null && messageView instanceof TextView) {
                            ((TextView) messageView).setGravity(17);
                        }
                        altitudeActivity.toast.show();
                        // Stops the circle animation that what 0 started, leaving the screen idle.
                        altitudeActivity.altitudeCircle.stopAnimation();
                        return;
                    }
                    case 5: {
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        altitudeActivity.pendingMeasure = false;
                        altitudeActivity.measureStarted = false;
                        Handler handler = altitudeActivity.uiHandler;
                        // what 5 only resets the flags and the queued what 1; the displayed value,
                        // the views and the animation are left as they are.
                        if (handler == null) return;
                        handler.removeMessages(1);
                        return;
                    }
                    case 4: {
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        altitudeActivity.pendingMeasure = false;
                        altitudeActivity.measureStarted = false;
                        Handler handler = altitudeActivity.uiHandler;
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        altitudeActivity.measureValue.setText(R.string.home_measure_start);
                        altitudeActivity.measureValue.setTextColor(-9323140);
                        altitudeActivity.measureUnit.setVisibility(8);
                        altitudeActivity.measureTitle.setVisibility(8);
                        // Unlike branches 3 and 6, this uses ToastUtil instead of a centred Toast;
                        // the text comes from band_state_charging.
                        ToastUtil.showToast(1, altitudeActivity.getApplicationContext(), altitudeActivity.getString(R.string.band_state_charging));
                        altitudeActivity.altitudeCircle.stopAnimation();
                        return;
                    }
                    case 3: {
                        // message.obj is cast to String here. It is logged and also used as the
                        // toast text, so the band or tracker decides what the user reads.
                        String string = (String) message.obj;
                        AppLog.log("fail_msg : " + string, 4);
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        altitudeActivity.measureStarted = false;
                        altitudeActivity.pendingMeasure = false;
                        Handler handler = altitudeActivity.uiHandler;
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        altitudeActivity.measureValue.setText(R.string.home_measure_start);
                        altitudeActivity.measureValue.setTextColor(-9323140);
                        altitudeActivity.measureUnit.setVisibility(8);
                        altitudeActivity.measureTitle.setVisibility(8);
                        altitudeActivity.toast = Toast.makeText(altitudeActivity.getApplicationContext(), string, 0);
                        altitudeActivity.toast.setGravity(17, 0, 0);
                        View toastView = altitudeActivity.toast.getView();
                        View messageView = toastView != null ? toastView.findViewById(android.R.id.message) : null;
                        if (messageView != null && messageView instanceof TextView) {
                            ((TextView) messageView).setGravity(17);
                        }
                        altitudeActivity.toast.show();
                        altitudeActivity.altitudeCircle.stopAnimation();
                        return;
                    }
                    case 2: {
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        // Result branch. It fills the location, pressure and temperature fields
                        // from values the activity already holds, each only if its view exists. It
                        // then shows the altitude carried in message.obj.
                        TextView locationView = altitudeActivity.locationName;
                        if (locationView != null) {
                            locationView.setText(altitudeActivity.titleText);
                        }
                        TextView pressureView = altitudeActivity.pressureText;
                        if (pressureView != null) {
                            // The pressure field prints lastLongitude followed by "hpa,", and the
                            // temperature field prints lastLatitude to one decimal plus
                            // celsiusUnit; both strings pass through AppUtils.normalizeDecimal.
                            // String.format uses the default locale, so in a comma-decimal locale
                            // 12.34 formats as 12,3 before that call.
                            pressureView.setText(AppUtils.normalizeDecimal(String.valueOf(altitudeActivity.lastLongitude) + "hpa,"));
                        }
                        TextView temperatureView = altitudeActivity.temperatureText;
                        if (temperatureView != null) {
                            temperatureView.setText(AppUtils.normalizeDecimal(String.format("%.1f", Float.valueOf(altitudeActivity.lastLatitude)) + altitudeActivity.celsiusUnit));
                        }
                        // message.obj is unboxed as an Integer. The raw value goes into history,
                        // while the shown value is converted by LocaleUtils.convertAltitude with
                        // the activity's unitItem.
                        int altitude = (Integer) message.obj;
                        altitudeActivity.measureValue.setText(String.valueOf(LocaleUtils.convertAltitude(altitudeActivity.unitItem, altitude)));
                        int localeType = LocaleUtils.getLocaleType();
                        // The title is shown only when getLocaleType() returns 0 and is hidden for
                        // any other locale type.
                        altitudeActivity.measureTitle.setVisibility(localeType == 0 ? 0 : 8);
                        Handler handler = altitudeActivity.uiHandler;
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        altitudeActivity.altitudeCircle.stopAnimation();
                        Context applicationContext = altitudeActivity.getApplicationContext();
                        long timestamp = altitudeActivity.lastUpdateTime;
                        String title = altitudeActivity.titleText;
                        String subtitle = altitudeActivity.subtitleText;
                        if (applicationContext != null) {
                            // History append used by all four measure screens. It reads the stored
                            // list, starts a new one when none exists, drops index 0 when the list
                            // holds exactly 30, adds the new item and writes the whole list back
                            // as Gson JSON under the screen's key. For example, 30 stored entries
                            // become 29 and then 30 with the newest last, while 12 simply become
                            // 13.
                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("band_preferences", 0);
                            List list = BandPreferences.getAltitudeHistory(applicationContext);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Keeps at most 30 entries
                            if (list.size() == 30) {
                                list.remove(0);
                                AppLog.log("delete old altitude history, size = " + list.size(), 2);
                            }
                            list.add(new MeasureAltitudeItem(timestamp, altitude, title, subtitle));
                            // commit() writes synchronously on the handler's thread and returns
                            // only after the write finishes.
                            String json = new Gson().toJson(list);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("measure_altitude_history", json);
                            editor.commit();
                        }
                        // The flags are cleared at the end, so the next what 0 can start a new
                        // measurement.
                        altitudeActivity.pendingMeasure = false;
                        altitudeActivity.measureStarted = false;
                        return;
                    }
                    case 0: {
                        AltitudeActivity altitudeActivity = (AltitudeActivity) this.target;
                        // pendingMeasure blocks a second start while one is running; every ending
                        // branch, 2 to 6, clears it.
                        if (altitudeActivity.pendingMeasure) return;
                        altitudeActivity.pendingMeasure = true;
                        altitudeActivity.altitudeDecLayout.setVisibility(8);
                        AppLog.log("onNetworkPressure", 4);
                        // The AltitudeTracker is created once and reused. Its altitudeTarget is
                        // set to resultCallback only at creation, so every later start reports to
                        // that same callback.
                        if (altitudeActivity.measureTask == null) {
                            Context context = altitudeActivity.getApplicationContext();
                            altitudeActivity.measureTask = new AltitudeTracker(context);
                            altitudeActivity.measureTask.setLocationMode(LocationMode.ALTITUDE);
                            altitudeActivity.measureTask.altitudeTarget = altitudeActivity.resultCallback;
                        }
                        altitudeActivity.measureTask.startUpdates();
                        // lastUpdateTime is taken when updates start and later becomes the
                        // timestamp of the history entry that what 2 saves.
                        altitudeActivity.lastUpdateTime = System.currentTimeMillis();
                        altitudeActivity.measureUnit.setVisibility(0);
                        altitudeActivity.measureTitle.setVisibility(8);
                        altitudeActivity.measureValue.setTextColor(-16777216);
                        altitudeActivity.measureValue.setText(null);
                        Handler handler = altitudeActivity.uiHandler;
                        if (handler != null) {
                            // Queues what 1 on uiHandler; every ending branch removes it again.
                            handler.sendEmptyMessage(1);
                        }
                        altitudeActivity.altitudeCircle.startAnimation();
                        return;
                    }
                }
            }
            case 13: {
                super.handleMessage(message);
                // Blood pressure screen events. 0 opens the detect dialog, 17 starts the live
                // chart, 16 draws one chart step, and 7 sends the start command. 2 delivers
                // systolic and diastolic, and 3, 5 and 18 end the measurement.
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 18: {
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        // Stops through BloodPressureActivity.stopMeasurement, then removes every
                        // queued what 7, 0, 2, 4 and 16 from uiHandler. After the stop, no late
                        // start, result or chart step runs from that queue. pendingStart is
                        // cleared last.
                        BloodPressureActivity.stopMeasurement(bloodPressureActivity);
                        Handler handler = bloodPressureActivity.uiHandler;
                        if (handler != null) {
                            handler.removeMessages(7);
                            bloodPressureActivity.uiHandler.removeMessages(0);
                            bloodPressureActivity.uiHandler.removeMessages(2);
                            bloodPressureActivity.uiHandler.removeMessages(4);
                            bloodPressureActivity.uiHandler.removeMessages(16);
                        }
                        bloodPressureActivity.circleView.stopAnimation();
                        bloodPressureActivity.pendingStart = false;
                        return;
                    }
                    case 17: {
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        bloodPressureActivity.dismissDialog(bloodPressureActivity.detectDialog);
                        // startTime is recorded when what 17 arrives and later becomes the
                        // timestamp of the reading saved by what 2.
                        bloodPressureActivity.startTime = System.currentTimeMillis();
                        System.currentTimeMillis();
                        LocaleUtils.getLocaleType();
                        bloodPressureActivity.commentView2.setVisibility(0);
                        bloodPressureActivity.commentView.setVisibility(8);
                        bloodPressureActivity.circleView.startAnimation();
                        // Sends what 16 through uiHandler to start the chart loop; from then on,
                        // each step reschedules what 16 on this handler.
                        bloodPressureActivity.uiHandler.sendEmptyMessage(16);
                        bloodPressureActivity.chartContainer.setVisibility(0);
                        bloodPressureActivity.resultView.setVisibility(8);
                        bloodPressureActivity.measureStartView.setVisibility(8);
                        bloodPressureActivity.commentView.setVisibility(8);
                        return;
                    }
                    case 16: {
                        // Draws the next wave sample and reschedules itself
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        // sampleCount wraps to 0 once it reaches wave.length, so the stored wave
                        // plays in a loop. historyList grows by one random value per step, so its
                        // size is the x position for the next wave value.
                        if (bloodPressureActivity.wave.length <= bloodPressureActivity.sampleCount) {
                            bloodPressureActivity.sampleCount = 0;
                        }
                        bloodPressureActivity.random.nextDouble();
                        bloodPressureActivity.historyList.add(Double.valueOf(bloodPressureActivity.random.nextDouble() + 35.0));
                        bloodPressureActivity.chartData.add(bloodPressureActivity.historyList.size(), bloodPressureActivity.wave[bloodPressureActivity.sampleCount]);
                        double count = bloodPressureActivity.historyList.size();
                        double yMax = bloodPressureActivity.yMax;
                        double yScale = bloodPressureActivity.yScale;
                        // When the sample count reaches yMax - yScale, both x bounds slide right
                        // by 1, so the window keeps its width and follows the newest sample.
                        // Example: with yScale 0 and yMax 100, the 100th sample moves the window
                        // to 1..101 and the next one to 2..102.
                        if (count >= yMax - yScale) {
                            bloodPressureActivity.chartConfig.setMinX(0, bloodPressureActivity.yScale = yScale + 1.0);
                            bloodPressureActivity.chartConfig.setMaxX(0, bloodPressureActivity.yMax += 1.0);
                        }
                        bloodPressureActivity.sampleCount++;
                        bloodPressureActivity.chartView.scheduleRedraw();
                        // Reschedules itself 25 ms later, which gives about 40 chart steps per
                        // second.
                        this.sendEmptyMessageDelayed(16, 25L);
                        return;
                    }
                    case 7: {
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        // measuring guards against a second start. It is set before the null
                        // checks, so a missing connection, service or SDK manager returns with
                        // measuring still true. Later what 7 messages are then ignored until 2, 3
                        // or 5 resets it.
                        if (bloodPressureActivity.measuring) return;
                        bloodPressureActivity.measuring = true;
                        TBServiceManager tBServiceManager = bloodPressureActivity.bandConnection;
                        if (tBServiceManager == null) return;
                        TBService service = tBServiceManager.service;
                        if (service == null) return;
                        BloodPressureCallback callback = bloodPressureActivity.measureCallback;
                        if (service.getSdkManager() == null) return;
                        // The band SDK's measure-mode manager sends the command. The one-element
                        // arrays are holders handed to the StatusCallback, which can write into
                        // them. Kind 1 is passed here, where the heart-rate start passes 0.
                        BandDevice autoStatus = (BandDevice) ((BandManager) service.sdkManager.manager).measureModeManager;
                        boolean[] finished = {false};
                        int[] attempts = new int[1];
                        int[][] results = {new int[2]};
                        Object[] args = {16};
                        try {
                            // This screen's callback replaces the manager's measureResultListener
                            // before the command goes out, so results arrive at this activity.
                            if (autoStatus.manager != null) {
                                autoStatus.manager.measureResultListener = callback;
                            }
                            // Command byte -28 is sent with a packet built from the same byte and
                            // the single argument 16. Any exception from building or sending is
                            // printed and swallowed, and measuring stays true.
                            autoStatus.sendCommand((byte) -28, autoStatus.buildPacket((byte) -28, args),
                                    new StatusCallback(autoStatus, finished, attempts, results, callback, 1), 3, 1000);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return;
                    }
                    case 5: {
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        // what 5 acts only during a measurement. It restores the start view, shows
                        // the band_state_charging toast, resets the chart and stops the animation.
                        if (!bloodPressureActivity.measuring) return;
                        bloodPressureActivity.measuring = false;
                        bloodPressureActivity.measureStartView.setVisibility(0);
                        bloodPressureActivity.resultView.setVisibility(8);
                        bloodPressureActivity.commentView.setVisibility(8);
                        LocaleUtils.getLocaleType();
                        bloodPressureActivity.commentView2.setVisibility(0);
                        ToastUtil.showToast(1, bloodPressureActivity.getApplicationContext(), bloodPressureActivity.getString(R.string.band_state_charging));
                        BloodPressureActivity.resetChart(bloodPressureActivity);
                        bloodPressureActivity.circleView.stopAnimation();
                        return;
                    }
                    case 3: {
                        // what 3 ends without a result. commentView is shown only if a measurement
                        // was running; then the chart is reset, the detect dialog dismissed,
                        // queued what 16 removed from uiHandler and measuring cleared.
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        bloodPressureActivity.measureStartView.setVisibility(0);
                        bloodPressureActivity.commentView2.setVisibility(8);
                        bloodPressureActivity.resultView.setVisibility(8);
                        if (bloodPressureActivity.measuring) {
                            bloodPressureActivity.commentView.setVisibility(0);
                        }
                        BloodPressureActivity.resetChart(bloodPressureActivity);
                        bloodPressureActivity.dismissDialog(bloodPressureActivity.detectDialog);
                        bloodPressureActivity.uiHandler.removeMessages(16);
                        bloodPressureActivity.circleView.stopAnimation();
                        bloodPressureActivity.measuring = false;
                        return;
                    }
                    case 2: {
                        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                        // Result branch, accepted only while measuring: arg1 carries systolic and
                        // arg2 diastolic, with no object allocated for the message payload.
                        if (!bloodPressureActivity.measuring) return;
                        bloodPressureActivity.measuring = false;
                        int systolic = message.arg1;
                        int diastolic = message.arg2;
                        bloodPressureActivity.sysView.setText(String.valueOf(systolic));
                        bloodPressureActivity.diaView.setText(String.valueOf(diastolic));
                        bloodPressureActivity.commentView.setVisibility(8);
                        bloodPressureActivity.resultView.setVisibility(0);
                        bloodPressureActivity.chartContainer.setVisibility(8);
                        if (LocaleUtils.getLocaleType() == 0) {
                            // commentView2 is shown for locale type 0 and hidden for every other
                            // type.
                            bloodPressureActivity.commentView2.setVisibility(0);
                        } else {
                            bloodPressureActivity.commentView2.setVisibility(8);
                        }
                        bloodPressureActivity.uiHandler.removeMessages(16);
                        BloodPressureActivity.resetChart(bloodPressureActivity);
                        bloodPressureActivity.circleView.stopAnimation();
                        // The reading is saved twice. It is appended to measure_bp_history with
                        // the 30-entry trim, and stored alone as the latest item under
                        // urban_bp_item. Both use the startTime set by what 17.
                        Context applicationContext = bloodPressureActivity.getApplicationContext();
                        long startTime = bloodPressureActivity.startTime;
                        if (applicationContext != null) {
                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("band_preferences", 0);
                            List list = BandPreferences.getBpHistory(applicationContext);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Keeps at most 30 entries
                            if (list.size() == 30) {
                                list.remove(0);
                                AppLog.log("delete old bp history, size = " + list.size(), 2);
                            }
                            list.add(new MeasureBpItem(startTime, systolic, diastolic));
                            String json = new Gson().toJson(list);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("measure_bp_history", json);
                            editor.commit();
                        }
                        Context applicationContext1 = bloodPressureActivity.getApplicationContext();
                        MeasureBpItem item = new MeasureBpItem(bloodPressureActivity.startTime, systolic, diastolic);
                        if (applicationContext1 != null) {
                            SharedPreferences.Editor editor = applicationContext1.getSharedPreferences("band_preferences", 0).edit();
                            editor.putString("urban_bp_item", new Gson().toJson(item));
                            editor.commit();
                        }
                        // The upload happens only when a band service is bound. BpSaveTask runs on
                        // its own new thread and is started without waiting for it, so its outcome
                        // is not seen here.
                        if (bloodPressureActivity.getBandService() == null) return;
                        TBService tBService = bloodPressureActivity.getBandService();
                        new Thread(new BpSaveTask(tBService, systolic, diastolic)).start();
                        return;
                    }
                    case 0: {
                        // The band accepted the start (state 0xFF): "detecting" until the wrist is found (what 17).
                        BloodPressureActivity.showDetectDialog((BloodPressureActivity) this.target);
                        return;
                    }
                }
            }
            case 14: {
                super.handleMessage(message);
                // Heart-rate screen events: 0 prepares the display, 7 sends the start command, 4
                // shows an interim reading and 2 the final reading. 3, 5 and 6 end the
                // measurement.
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 7: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        if (heartBeatActivity.running) return;
                        // running is set before the connection checks. Unlike the blood pressure
                        // start, the tip views below are hidden even when no command could be
                        // sent.
                        heartBeatActivity.running = true;
                        TBServiceManager tBServiceManager = heartBeatActivity.bandConnection;
                        if (tBServiceManager != null) {
                            TBService service = tBServiceManager.service;
                            if (service != null) {
                                HeartBeatCallbacks callback = heartBeatActivity.bandCallback;
                                if (service.getSdkManager() != null) {
                                    BandDevice autoStatus = (BandDevice) ((BandManager) service.sdkManager.manager).measureModeManager;
                                    boolean[] finished = {false};
                                    int[] attempts = new int[1];
                                    int[][] results = {new int[2]};
                                    try {
                                        if (autoStatus.manager != null) {
                                            autoStatus.manager.measureResultListener = callback;
                                        }
                                        // Command byte -128 with no arguments. The StatusCallback
                                        // gets kind 0 and the bandCallback registered on the
                                        // manager just above. Exceptions are printed and
                                        // swallowed.
                                        autoStatus.sendCommand((byte) -128, autoStatus.buildPacket((byte) -128, null),
                                                new StatusCallback(autoStatus, finished, attempts, results, callback, 0), 3, 1000);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }
                        LocaleUtils.getLocaleType();
                        heartBeatActivity.tipComment2.setVisibility(8);
                        heartBeatActivity.tipComment.setVisibility(8);
                        return;
                    }
                    case 5: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        if (!heartBeatActivity.running) return;
                        heartBeatActivity.running = false;
                        // what 5 acts only while running: it resets the display to the start
                        // prompt, shows band_state_charging and stops the circle.
                        heartBeatActivity.measureValue.setText(R.string.home_measure_start);
                        heartBeatActivity.measureValue.setTextColor(-2992543);
                        heartBeatActivity.measureUnit.setVisibility(8);
                        heartBeatActivity.measureTitle.setVisibility(8);
                        heartBeatActivity.tipComment.setVisibility(8);
                        LocaleUtils.getLocaleType();
                        heartBeatActivity.tipComment2.setVisibility(8);
                        ToastUtil.showToast(1, heartBeatActivity.getApplicationContext(), heartBeatActivity.getString(R.string.band_state_charging));
                        heartBeatActivity.heartCircle.stopAnimation();
                        return;
                    }
                    case 6: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        // what 6 stops silently. It clears running, hides tipComment2 and stops
                        // the circle without touching the displayed value.
                        heartBeatActivity.running = false;
                        heartBeatActivity.tipComment2.setVisibility(8);
                        heartBeatActivity.heartCircle.stopAnimation();
                        return;
                    }
                    case 3: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        heartBeatActivity.measureValue.setText(R.string.home_measure_start);
                        heartBeatActivity.measureValue.setTextColor(-2992543);
                        heartBeatActivity.measureUnit.setVisibility(8);
                        heartBeatActivity.measureTitle.setVisibility(8);
                        heartBeatActivity.tipComment2.setVisibility(8);
                        // tipComment is shown only if a measurement was running when what 3
                        // arrived; running is cleared afterwards.
                        if (heartBeatActivity.running) {
                            heartBeatActivity.tipComment.setVisibility(0);
                        }
                        heartBeatActivity.heartCircle.stopAnimation();
                        heartBeatActivity.running = false;
                        return;
                    }
                    case 4: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        // Interim reading: message.obj is unboxed as an Integer. Values of 0 or
                        // below are ignored, and positive values move the range bar marker and
                        // update the number.
                        if (!heartBeatActivity.running) return;
                        int heartRate = (Integer) message.obj;
                        if (heartRate > 0) {
                            RangeSeekBar bar = heartBeatActivity.rangeSeekBar;
                            // hrmValue is written while holding the bar's monitor, the same lock
                            // the final-reading branch takes, before invalidate() asks for a
                            // redraw.
                            synchronized (bar) {
                                bar.hrmValue = heartRate;
                                bar.invalidate();
                            }
                            heartBeatActivity.measureValue.setText(String.valueOf(heartRate));
                        }
                        return;
                    }
                    case 2: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        if (!heartBeatActivity.running) return;
                        heartBeatActivity.running = false;
                        // Final reading, accepted only while running. Unlike what 4, a zero or
                        // negative value is still shown and saved.
                        int heartRate = (Integer) message.obj;
                        heartBeatActivity.measureValue.setText(String.valueOf(heartRate));
                        heartBeatActivity.tipComment.setVisibility(8);
                        RangeSeekBar bar = heartBeatActivity.rangeSeekBar;
                        synchronized (bar) {
                            bar.hrmValue = heartRate;
                            bar.invalidate();
                        }
                        if (LocaleUtils.getLocaleType() == 0) {
                            heartBeatActivity.measureTitle.setVisibility(0);
                        } else {
                            heartBeatActivity.measureTitle.setVisibility(8);
                        }
                        heartBeatActivity.tipComment2.setVisibility(8);
                        heartBeatActivity.heartCircle.stopAnimation();
                        Context applicationContext = heartBeatActivity.getApplicationContext();
                        // mLastUpdate, set by what 0, becomes the timestamp of the history entry.
                        long timestamp = heartBeatActivity.mLastUpdate;
                        if (applicationContext != null) {
                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("band_preferences", 0);
                            List list = BandPreferences.getPpgHistory(applicationContext);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Keeps at most 30 entries
                            if (list.size() == 30) {
                                list.remove(0);
                                AppLog.log("delete old ppg history, size = " + list.size(), 2);
                            }
                            list.add(new MeasureHeartBeatItem(timestamp, heartRate));
                            String json = new Gson().toJson(list);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("measure_ppg_history", json);
                            editor.commit();
                        }
                        // The latest-value store and the widget refresh happen only with a bound
                        // band service; the history write above happens either way.
                        if (heartBeatActivity.getBandService() == null) return;
                        BandPreferences.setUrbanPpgItem(heartBeatActivity.getApplicationContext(), heartRate);
                        TBService service = heartBeatActivity.getBandService();
                        Context applicationContext1 = heartBeatActivity.getApplicationContext();
                        TBService.updateBandWidget(applicationContext1);
                        return;
                    }
                    case 0: {
                        HeartBeatActivity heartBeatActivity = (HeartBeatActivity) this.target;
                        // what 0 records the start time and clears the display. It does not set
                        // running; only what 7 does that.
                        heartBeatActivity.mLastUpdate = System.currentTimeMillis();
                        LocaleUtils.getLocaleType();
                        heartBeatActivity.tipComment2.setVisibility(8);
                        heartBeatActivity.measureUnit.setVisibility(0);
                        heartBeatActivity.tipComment.setVisibility(8);
                        heartBeatActivity.measureTitle.setVisibility(8);
                        heartBeatActivity.measureValue.setTextColor(-16777216);
                        heartBeatActivity.measureValue.setText(null);
                        heartBeatActivity.heartCircle.startAnimation();
                        return;
                    }
                }
            }
            case 15: {
                // HomeFragment messages go to handleUrbanMessage, which catches and logs its own
                // exceptions.
                this.handleUrbanMessage(message);
                return;
            }
            case 16: {
                super.handleMessage(message);
                // Thermometer screen events: 0 starts, 1 delivers the temperature, and 2, 3 and 4
                // end the measurement.
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 4: {
                        ThermometerActivity thermometerActivity = (ThermometerActivity) this.target;
                        // what 4 stops the animation and clears isRunning without changing the
                        // display.
                        thermometerActivity.isRunning = false;
                        thermometerActivity.thermometerCircle.stopAnimation();
                        return;
                    }
                    case 3: {
                        ThermometerActivity thermometerActivity = (ThermometerActivity) this.target;
                        // what 3 acts only while running and ends with the band_state_charging
                        // toast.
                        if (!thermometerActivity.isRunning) return;
                        thermometerActivity.measureValue.setText(R.string.home_measure_start);
                        thermometerActivity.measureValue.setTextColor(-409083);
                        thermometerActivity.measureTitle.setVisibility(8);
                        thermometerActivity.measureUnit.setVisibility(8);
                        ToastUtil.showToast(1, thermometerActivity.getApplicationContext(), thermometerActivity.getString(R.string.band_state_charging));
                        thermometerActivity.thermometerCircle.stopAnimation();
                        thermometerActivity.isRunning = false;
                        return;
                    }
                    case 2: {
                        ThermometerActivity thermometerActivity = (ThermometerActivity) this.target;
                        thermometerActivity.measureUnit.setVisibility(8);
                        thermometerActivity.measureTitle.setVisibility(8);
                        thermometerActivity.measureValue.setText(R.string.home_measure_start);
                        thermometerActivity.measureValue.setTextColor(-409083);
                        thermometerActivity.thermometerCircle.stopAnimation();
                        thermometerActivity.isRunning = false;
                        return;
                    }
                    case 0: {
                        ThermometerActivity thermometerActivity = (ThermometerActivity) this.target;
                        // isRunning blocks a repeated start; what 1, 2, 3 and 4 clear it.
                        if (thermometerActivity.isRunning) return;
                        thermometerActivity.isRunning = true;
                        TBServiceManager tBServiceManager = thermometerActivity.bandConnection;
                        if (tBServiceManager != null) {
                            TBService service = tBServiceManager.service;
                            if (service != null) {
                                // A new ThermometerCallback is made on each start and set as the
                                // manager's thermoListener, replacing any earlier one.
                                ThermometerCallback callback = new ThermometerCallback(thermometerActivity);
                                if (service.getSdkManager() != null) {
                                    BandDevice autoStatus = (BandDevice) ((BandManager) service.sdkManager.manager).measureModeManager;
                                    BandLogger.log("thermoStart", 1);
                                    boolean[] finished = {false};
                                    int[] attempts = new int[1];
                                    Object[][] results = {new Object[2]};
                                    try {
                                        if (autoStatus.manager != null) {
                                            autoStatus.manager.thermoListener = callback;
                                        }
                                        // Command byte -120 with no arguments, handed to a
                                        // GattUuids callback of kind 4. The last argument is 10000
                                        // here, where the other measurement starts pass 1000.
                                        autoStatus.sendCommand((byte) -120, autoStatus.buildPacket((byte) -120, null),
                                                new GattUuids(autoStatus, finished, attempts, results, callback, 4), 3, 10000);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The display setup runs even when no command was sent; mLastUpdate
                        // becomes the timestamp of the saved reading.
                        thermometerActivity.mLastUpdate = System.currentTimeMillis();
                        thermometerActivity.measureUnit.setVisibility(0);
                        thermometerActivity.measureTitle.setVisibility(8);
                        thermometerActivity.measureValue.setText(null);
                        thermometerActivity.thermometerCircle.startAnimation();
                        return;
                    }
                    case 1: {
                        float f = (Float) message.obj;
                        AppLog.log("comple thermo : " + f, 1);
                        // message.obj is unboxed as a Float. A value of -1.0 returns before any UI
                        // or history change, leaving isRunning and the animation as they were.
                        if (f == -1.0f) return;
                        ThermometerActivity thermometerActivity = (ThermometerActivity) this.target;
                        int localeType = LocaleUtils.getLocaleType();
                        thermometerActivity.measureTitle.setVisibility(localeType == 0 ? 0 : 8);
                        // Shown as String.valueOf(float), so 36.5f appears as 36.5, with a fixed
                        // °C unit.
                        thermometerActivity.measureValue.setText(String.valueOf(f));
                        thermometerActivity.measureValue.setTextColor(-15198184);
                        thermometerActivity.measureUnit.setText("\u00b0C");
                        thermometerActivity.thermometerCircle.stopAnimation();
                        Context applicationContext = thermometerActivity.getApplicationContext();
                        long timestamp = thermometerActivity.mLastUpdate;
                        if (applicationContext != null) {
                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("band_preferences", 0);
                            List list = BandPreferences.getMeasureTemperatureHistory(applicationContext);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Keeps at most 30 entries
                            if (list.size() == 30) {
                                list.remove(0);
                                AppLog.log("delete old temperature history, size = " + list.size(), 2);
                            }
                            list.add(new MeasureTemperatureItem(timestamp, f));
                            String json = new Gson().toJson(list);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("measure_temperature_history", json);
                            editor.commit();
                        }
                        thermometerActivity.isRunning = false;
                        return;
                    }
                }
            }
            case 17: {
                super.handleMessage(message);
                // Only what 254 is handled here; every other message on this kind is ignored.
                if (message.what != 254) return;
                StringBuilder stringBuilder = new StringBuilder("isLocation : ");
                AltitudeTracker altitudeTracker = (AltitudeTracker) this.target;
                androidx.activity.OutlinedHelpers.r(stringBuilder, altitudeTracker.altitudeRequested, 1);
                // If altitudeRequested is still false when 254 arrives, location updates stop and
                // the tracker reports its current item. The flag is then reset and any other
                // queued 254 removed, so a duplicate does not repeat this.
                if (!altitudeTracker.altitudeRequested) {
                    altitudeTracker.stopUpdates();
                    altitudeTracker.updateAltitude(altitudeTracker.item);
                }
                altitudeTracker.altitudeRequested = false;
                altitudeTracker.timeoutHandler.removeMessages(254);
                return;
            }
            case 18: {
                // Bluetooth connection state messages for the band manager
                switch (message.what) {
                    case 1: {
                        // GATT connected: 500 ms later the band manager's handler gets what 4096,
                        // which sends the handshake command below. The cast expects that handler
                        // to be a TargetHandler.
                        BandLogger.log("MESSAGE_GATT_CONNECTED", 4);
                        ((TargetHandler) ((BandManager) this.target).handler).sendEmptyMessageDelayed(4096, 500L);
                        break;
                    }
                    case 2: {
                        BandLogger.log("MESSAGE_GATT_DISCONNECTED", 4);
                        // Disconnected: the listener hears code 0 with DISCONNECTED, queued
                        // requests are dropped and the GATT manager is closed. connectionState is
                        // not changed here, unlike in what 8, 16 and 51.
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(0, ConnectionState.DISCONNECTED);
                        }
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                        }
                        ((BleGattManager) bandManager.gattManager).close();
                        break;
                    }
                    case 3: {
                        BandLogger.log("MESSAGE_GATT_SERVICES_DISCOVERED", 4);
                        // Services discovered: looks up the service and RX characteristic by the
                        // UUIDs in gattManager.uuids and enables notifications locally. It then
                        // writes ENABLE_NOTIFICATION_VALUE to the descriptor so the band can push
                        // data, and posts what 1 to the GATT manager's handler.
                        BleGattManager gattManager = (BleGattManager) ((BandManager) this.target).gattManager;
                        BluetoothGatt gatt;
                        if (gattManager.bluetoothAdapter != null && (gatt = gattManager.gatt) != null) {
                            try {
                                BluetoothGattService bluetoothGattService = gatt.getService((UUID) gattManager.uuids.UUID_SERVICE);
                                BandLogger.log("RxTxService : " + bluetoothGattService, 1);
                                gattManager.characteristic = bluetoothGattService.getCharacteristic((UUID) gattManager.uuids.UUID_RX_CHAR);
                                BandLogger.log("mRxChar : " + gattManager.characteristic, 1);
                                BandLogger.log("mBluetoothGatt : " + gattManager.gatt, 1);
                                int sdkInt = Build.VERSION.SDK_INT;
                                // From API 31, BLUETOOTH_CONNECT is a runtime permission, and
                                // checkSelfPermission returning 0 means granted. Without it
                                // nothing is enabled and no error is raised, so the link stays up
                                // without notifications.
                                if (sdkInt < 31 || ContextCompat.checkSelfPermission(gattManager.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                                    gattManager.gatt.setCharacteristicNotification(gattManager.characteristic, true);
                                    BluetoothGattDescriptor bluetoothGattDescriptor = gattManager.characteristic.getDescriptor((UUID) gattManager.uuids.UUID_DESCRIPTOR);
                                    if (bluetoothGattDescriptor != null) {
                                        bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        if (sdkInt < 31 || ContextCompat.checkSelfPermission(gattManager.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                                            gattManager.gatt.writeDescriptor(bluetoothGattDescriptor);
                                            gattManager.handler.obtainMessage(1).sendToTarget();
                                        }
                                    } else {
                                        // Without the descriptor, notifications cannot be turned
                                        // on, so the link is disconnected.
                                        BandLogger.log("descriptor is null.", 1);
                                        gattManager.disconnect();
                                    }
                                }
                            }
                            catch (Exception exception) {
                                // Any exception, including a null service or characteristic, sets
                                // pending, disconnects and posts what 34 to the GATT manager's
                                // handler. In this handler's band-manager branch, what 34
                                // schedules an AbnormalPacketTask 2 s later.
                                exception.printStackTrace();
                                gattManager.pending = true;
                                if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(gattManager.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                                    gattManager.gatt.disconnect();
                                    gattManager.handler.obtainMessage(34).sendToTarget();
                                }
                            }
                        } else {
                            BandLogger.log("BluetoothAdapter not initialized", 1);
                        }
                        break;
                    }
                    case 6: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONNECT", 4);
                        BandManager bandManager = (BandManager) this.target;
                        // Connected: CONNECTED is stored on the GATT manager first, then the
                        // listener is told with code 0.
                        ConnectionState connected = ((BleGattManager) bandManager.gattManager).connectionState = ConnectionState.CONNECTED;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(0, connected);
                        }
                        break;
                    }
                    case 7: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONNECTING", 4);
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(0, ConnectionState.CONNECTING);
                        }
                        break;
                    }
                    case 8: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONNECT_ERROR", 4);
                        // Connect error: the state goes DISCONNECTED and the listener hears code
                        // 4. Then disconnect, request-queue clear and close run in that order.
                        BandManager bandManager = (BandManager) this.target;
                        ((BleGattManager) bandManager.gattManager).connectionState = ConnectionState.DISCONNECTED;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(4, ConnectionState.DISCONNECTED);
                        }
                        ((BleGattManager) bandManager.gattManager).disconnect();
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                        }
                        ((BleGattManager) bandManager.gattManager).close();
                        break;
                    }
                    case 16: {
                        BandLogger.log("MESSAGE_BLUETOOTH_DISABLED", 4);
                        // Bluetooth off: the listener hears code 3. Both paths below close the
                        // GATT manager, and the first also clears queued requests.
                        BandManager bandManager = (BandManager) this.target;
                        ((BleGattManager) bandManager.gattManager).connectionState = ConnectionState.DISCONNECTED;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(3, ConnectionState.DISCONNECTED);
                        }
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                            ((BleGattManager) bandManager.gattManager).close();
                            break;
                        }
                        ((BleGattManager) bandManager.gattManager).close();
                        break;
                    }
                    case 17: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONNECT_UNKOWN_ERROR", 4);
                        break;
                    }
                    case 18: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONNECT_ERROR_RECONNECT", 4);
                        // Error with reconnect: queued requests are dropped, and the GATT object
                        // is closed and nulled when the permission allows. A throw during close
                        // also nulls it, marks DISCONNECTED and posts what 2. In every case an
                        // AbnormalPacketTask of kind 1 runs 2 s later.
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                        }
                        BleGattManager gattManager = (BleGattManager) bandManager.gattManager;
                        if (gattManager.gatt != null) {
                            BandLogger.log("close", 1);
                            try {
                                if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(gattManager.context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                                    gattManager.gatt.close();
                                    gattManager.gatt = null;
                                }
                            }
                            catch (Exception exception) {
                                gattManager.gatt = null;
                                gattManager.connectionState = ConnectionState.DISCONNECTED;
                                gattManager.handler.obtainMessage(2).sendToTarget();
                            }
                        }
                        BleGattManager bleGattManager = (BleGattManager) bandManager.gattManager;
                        bleGattManager.handler.postDelayed(new AbnormalPacketTask(bleGattManager, 1), 2000L);
                        break;
                    }
                    case 34: {
                        BandLogger.log("MESSAGE_GATT_DISCONNECTED_AND_RECONNECTION", 4);
                        // Disconnected with reconnection: only the queue is cleared here, and the
                        // GATT object is not closed. Then an AbnormalPacketTask of kind 0 is
                        // posted for 2 s later.
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                        }
                        BleGattManager bleGattManager = (BleGattManager) bandManager.gattManager;
                        bleGattManager.handler.postDelayed(new AbnormalPacketTask(bleGattManager, 0), 2000L);
                        break;
                    }
                    case 51: {
                        // what 51 acts like what 2 but also sets connectionState to DISCONNECTED
                        // before telling the listener.
                        BandManager bandManager = (BandManager) this.target;
                        ((BleGattManager) bandManager.gattManager).connectionState = ConnectionState.DISCONNECTED;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(0, ConnectionState.DISCONNECTED);
                        }
                        if (bandManager.bandRequestManager != null) {
                            ((BandRequestManager) bandManager.bandRequestManager).requestQueue.clear();
                        }
                        ((BleGattManager) bandManager.gattManager).close();
                        break;
                    }
                    case 4096: {
                        BandLogger.log("MESSAGE_BLUETOOTH_CONECTION", 4);
                        // Handshake after connecting, done only when a listener is registered. A
                        // new BandDevice sends command byte 9 with no arguments, and the GattUuids
                        // callback of kind 3 receives that listener.
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.connectionListener != null) {
                            BandDevice autoStatus = new BandDevice((Context) bandManager.context, bandManager);
                            ConnectionListener connectionListener = (ConnectionListener) bandManager.connectionListener;
                            boolean[] finished = {false};
                            int[] attempts = new int[1];
                            Object[] results = new Object[1];
                            autoStatus.sendCommand((byte) 9, autoStatus.buildPacket((byte) 9, null),
                                    new GattUuids(autoStatus, finished, attempts, results, connectionListener, 3), 3, 1000);
                        }
                        break;
                    }
                    case 4097: {
                        BandLogger.log("MESSAGE_BLUETOOTH_RECONNECTION_FOR_GATT_ERROR", 4);
                        // Reports CONNECTING with code 17 to the listener; nothing else is reset.
                        BandManager bandManager = (BandManager) this.target;
                        if (bandManager.connectionListener != null) {
                            ((ConnectionListener) bandManager.connectionListener).onConnectionStateChanged(17, ConnectionState.CONNECTING);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Runs after the switch for every what of this kind, including unknown ones; the
                // base Handler does nothing.
                super.handleMessage(message);
                return;
            }
            case 19: {
                // Moves the chart's x-axis one step per message until a pan limit is reached
                super.handleMessage(message);
                // xPanSizes holds the lower and upper pan limits; a step runs only while xAxisMin
                // stays above the first and xAxisMax below the second.
                DetailChartView chartView = (DetailChartView) this.target;
                double[] panSizes = chartView.xPanSizes;
                double minPanSize = panSizes[0];
                double maxPanSize = panSizes[1];
                AppLog.log("mXAxisMin = " + chartView.xAxisMin + ", xAxisMax = " + chartView.xAxisMax + ", minPansizeX = " + minPanSize + ", maxPansizeX = " + maxPanSize, 2);
                // A step runs while scrolling, or when no resume is pending; otherwise queued
                // messages are just removed. message.what is not checked, so the what 1000 sent
                // below and any other message advance the pan alike.
                if (chartView.scrolling || !chartView.resumePending) {
                    if (!(chartView.xAxisMin <= minPanSize) && !(chartView.xAxisMax >= maxPanSize)) {
                        float progress;
                        // Direction 2 shifts the window left; any other value shifts it right. The
                        // bounds given to the chart are offset by half a unit. Left example:
                        // panOffset 10 and xAxisMin 9 → 8 give chart min 8.5 and progress (10 - 8)
                        // / 10 = 0.2.
                        if (chartView.flingDirection == 2) {
                            chartView.chartData.setMinX(0, (chartView.xAxisMin -= 1.0) + 0.5);
                            chartView.chartData.setMaxX(0, (chartView.xAxisMax -= 1.0) + 0.5);
                            double panOffset = chartView.panOffset;
                            progress = (float) ((panOffset - chartView.xAxisMin) / panOffset);
                        } else {
                            chartView.chartData.setMinX(0, (chartView.xAxisMin += 1.0) - 0.5);
                            chartView.chartData.setMaxX(0, (chartView.xAxisMax += 1.0) - 0.5);
                            double xAxisMin = chartView.xAxisMin;
                            double panOffset = chartView.panOffset;
                            // Right example: panOffset 10 and xAxisMin 11 → 12 give chart min 11.5
                            // and progress (12 - 10) / 10 + 1 = 1.2, which the cap below lowers to
                            // 1.0.
                            progress = (float) ((xAxisMin - panOffset) / panOffset) + 1.0f;
                        }
                        if (progress >= 1.0f) {
                            progress = 1.0f;
                        }
                        // The interpolated progress is scaled by 33 and then divided by 10 with
                        // integer division. An interpolation of 0.5 gives 16 and then 1 ms; any
                        // scaled value below 10 gives a 0 ms delay.
                        int delay = (int) (chartView.flingInterpolator.getInterpolation(progress) * 33.0f);
                        chartView.scheduleRedraw();
                        this.sendEmptyMessageDelayed(1000, delay / 10);
                        return;
                    }
                    // Hitting either pan limit ends the fling: scrolling goes off and
                    // resumePending on, so later messages only reach removeMessages.
                    chartView.scrolling = false;
                    chartView.resumePending = true;
                }
                this.removeMessages(1000);
                return;
            }
            default: {
                super.handleMessage(message);
                return;
            }
        }
    }

    /**
     * Handles HomeFragment messages: what 0 stores a DailySummary and asks for a redraw, what 1
     * clears the sync loading indicator, and what 2 refreshes the list adapter. Exceptions from
     * these branches are caught and logged.
     */
    private void handleUrbanMessage(Message message) {
        AppLog.log("msg.what = " + message.what, 4);
        try {
            HomeFragment homeFragment = (HomeFragment) this.target;
            // mainActivity is read again on every message. A finishing activity drops the message,
            // but a null activity still lets what 0 and 2 run.
            homeFragment.mainActivity = homeFragment.getMainActivity();
            if (homeFragment.mainActivity != null && homeFragment.mainActivity.isFinishing()) {
                return;
            }
            int what = message.what;
            if (what == 0) {
                homeFragment.dailySummary = (DailySummary) message.obj;
                AppLog.log("mUrbanInfoItem  = " + homeFragment.dailySummary, 4);
                // A null obj skips the stores and the redraw request but still reaches the loading
                // check below.
                if (homeFragment.dailySummary != null) {
                    AppLog.log(homeFragment.dailySummary.step + ", " + homeFragment.dailySummary.distance + ", " + homeFragment.dailySummary.calorie, 1);
                    BandPreferences.setUrbanPpgItem(homeFragment.getActivity(), homeFragment.dailySummary.heartRate);
                    BandPreferences.setUrbanMainItem(homeFragment.getActivity(), homeFragment.dailySummary);
                    if (homeFragment.uiHandler != null) {
                        homeFragment.uiHandler.sendEmptyMessage(2);
                    }
                }
                // The refreshUrbanSync loading item is removed only when neither activeSync nor
                // pendingSync is set; while either is set, it stays.
                if (homeFragment.mainActivity == null || homeFragment.mainActivity.activeSync != null || homeFragment.mainActivity.pendingSync != null) {
                    return;
                }
                homeFragment.mainActivity.removeLoadingItem("refreshUrbanSync");
                return;
            }
            if (what == 1) {
                if (homeFragment.mainActivity == null) {
                    return;
                }
                // what 1 removes the loading item whenever an activity is present, without
                // checking the sync fields.
                homeFragment.mainActivity.removeLoadingItem("refreshUrbanSync");
                return;
            }
            // The nested try keeps an adapter failure to a printed stack trace instead of reaching
            // the outer log.
            if (what == 2 && homeFragment.listAdapter != null) {
                try {
                    homeFragment.listAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
            Log.e("Error", exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Looper-only constructor: it uses kind 5, whose branch does nothing beyond the base Handler,
     * and stores the main Looper as target.
     */
    public TargetHandler(Looper looper) {
        super(looper);
        this.kind = 5;
        this.target = Looper.getMainLooper();
    }

    /**
     * Constructor for branches that need a specific Looper. The argument order differs from the
     * two-argument constructor: target comes first and kind last.
     */
    public TargetHandler(Object object, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = object;
    }
}
