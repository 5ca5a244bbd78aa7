package app.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.b_2;
import androidx.fragment.app.u_2;

import com.google.android.gms.internal.measurement.f3_2;
import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.extreme.ExerciseChartActivity;
import com.alronor.mwb300.hidden.PacketLogActivity;
import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.UserManualActivity;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.SyncFailureHandler;
import app.exercise.BackgroundTask;
import app.exercise.BandConnectionListener;
import app.exercise.BikeDriveRunnable;
import app.exercise.BikeInfoFragment;
import app.exercise.BikeMapFragment;
import app.exercise.ExerciseBaseFragment;
import app.exercise.ExerciseComparator;
import app.exercise.ExerciseInfoFragment2;
import app.exercise.ExerciseModeFragment;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.ConnectionState;
import app.ota.ScanTask;
import app.record.ExerciseRecord;
import app.util.LocaleUtils;
import app.util2.AppUtils;
import messaging.TargetHandler;
import ui.chart.CallbackHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One receiver class serves many registrations. The kind field picks the branch in onReceive, and
 * target must be of the type that branch casts it to, or the cast fails with ClassCastException on
 * the first broadcast.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    // object the broadcast is dispatched to; its type depends on kind
    public final Object target;
    // selects which handling in onReceive applies
    public final int kind;

    public DispatchReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 11. No case matches 11, so this receiver always runs the default branch, which
     * treats target as a BandManager.
     */
    public DispatchReceiver(BandManager target) {
        this.kind = 11;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every branch casts target on each broadcast. Kinds 0 to 10 have their own case, and any
        // other value goes to default.
        switch (kind) {
            case 0:
                ((ReceiverTask) target).update();
                return;
            case 1:
                ((CallbackHolder) target).onReceived();
                return;
            case 2: {
                String action2 = intent.getAction();
                if (!action2.equals("android.media.VOLUME_CHANGED_ACTION")) return;

                // 3 is AudioManager.STREAM_MUSIC. Only music volume changes with a non-negative
                // new value pass.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != 3)
                    return;
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1) < 0)
                    return;

                b_2.p(target);
                throw null;
            }
            case 3: {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    AppLog.log("action = " + action, 2);
                    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        try {
                            int i = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                            // STATE_OFF and STATE_TURNING_OFF both empty the device list. The list
                            // is cleared as soon as shutdown begins and again when it completes.
                            if (i == BluetoothAdapter.STATE_OFF) {
                                ((BluetoothConnectActivity) target).deviceAdapter.clearDevices();
                                ((BluetoothConnectActivity) target).deviceAdapter.notifyDataSetChanged();
                                return;
                            } else if (i == BluetoothAdapter.STATE_TURNING_OFF) {
                                ((BluetoothConnectActivity) target).deviceAdapter.clearDevices();
                                ((BluetoothConnectActivity) target).deviceAdapter.notifyDataSetChanged();
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                return;
            }
            case 4: {
                String action = intent.getAction();

                // getFragment(1) is cast without a check, and action is used without a null check.
                // Both must hold for every broadcast this receiver is registered for.
                ExerciseModeFragment targetAction = (ExerciseModeFragment) ((MainActivity) target).fragmentAdapter.getFragment(1);

                if (action.equalsIgnoreCase("doStartExrBike")) {
                    if (targetAction.currentFragment != null) {
                        // requestConnection runs both before and after the listener is installed.
                        // Keep the assignment between the two calls so the second request runs
                        // with the listener in place. The start is not retried here.
                        if (!((MainActivity) targetAction.getActivity()).isBandConnected()) {
                            ((MainActivity) targetAction.getActivity()).requestConnection(false);
                            ((MainActivity) targetAction.getActivity()).connectionListener = new BandConnectionListener(1, targetAction);
                            ((MainActivity) targetAction.getActivity()).requestConnection(false);
                            return;
                        }
                        // A stopped exercise with location services off shows the dialog instead
                        // of starting. A running exercise toggles regardless, so it can always be
                        // stopped.
                        if (!targetAction.isRunning && !AppUtils.isLocationEnabled(targetAction.getActivity())) {
                            targetAction.showExerciseDialog(targetAction.exerciseMode);
                        } else {
                            targetAction.toggleExercise();
                        }
                    }

                } else if (action.equalsIgnoreCase("doStopExrBike")) {
                    // The stop goes out as message what 1 with obj 3, delivered 300 ms later on
                    // the fragment's handler rather than run inline.
                    Message msg = targetAction.handler.obtainMessage(1, 3);
                    targetAction.handler.sendMessageDelayed(msg, 300);

                } else if (action.equalsIgnoreCase("doPauseExrBike")) {
                    targetAction.pauseExercise();
                } else if (action.equalsIgnoreCase("updateSpeedInfo")) {
                    float fSpeed = intent.getFloatExtra("bike_speed", 0.0F);
                    boolean mIsIndoor = intent.getBooleanExtra("is_indoor", false);

                    ExerciseBaseFragment fragment = targetAction.currentFragment;
                    if (fragment instanceof ExerciseInfoFragment2) {
                        fragment.updateSpeed(fSpeed, mIsIndoor);
                    }

                } else if (action.equalsIgnoreCase("touchLockState")) {
                    AppLog.log("::::::::::::::[touchLockState]::::::::::::::", 4);
                }
                return;
            }
            case 5: {
                TextView tv_altitude;

                String action = intent.getAction();
                int altitude;
                if (action.equalsIgnoreCase("updateExercisePPGInfo")) {
                    int ppg = intent.getIntExtra("PPG", -1);
                    b_2.q(":::::::::::[updateExercisePPGInfo] = ", ppg, 4);
                    // -1 is the default when the PPG extra is absent, so a missing value leaves
                    // the text unchanged.
                    if (ppg == -1) return;
                    tv_altitude = ((BikeDriveActivity) target).ppgText;
                    if (tv_altitude == null) return;
                    altitude = ppg;
                    tv_altitude.setText(String.valueOf(altitude));

                } else if (action.equalsIgnoreCase("updateExerciseMainInfo")) {
                    ((BikeDriveActivity) target).updateMainInfo();

                } else if (action.equalsIgnoreCase("updateSpeedInfo")) {
                    AppLog.log(":::::::::::[updateSpeedInfo]", 4);
                    float fSpeed = intent.getFloatExtra("bike_speed", 0.0F);
                    boolean mIsIndoor = intent.getBooleanExtra("is_indoor", false);
                    BikeInfoFragment infoFragment = (BikeInfoFragment) ((BikeDriveActivity) target).fragmentAdapter.getFragment(0);

                    // Indoors the speed view blinks and keeps its old value. Outdoors the blink is
                    // cleared and the new speed is shown.
                    if (mIsIndoor) {
                        LocaleUtils.startBlinkAnimation(infoFragment.speedView);
                    } else {
                        infoFragment.speedView.clearAnimation();
                    }
                    if (!mIsIndoor) {
                        infoFragment.setSpeed(fSpeed);
                    }

                } else if (action.equalsIgnoreCase("updateExerciseAltitudeInfo")) {
                    AppLog.log(":::::::::::[updateExerciseAltitudeInfo]", 4);
                    tv_altitude = ((BikeDriveActivity) target).altitudeText;
                    altitude = intent.getIntExtra("ALTITUDE", -1);
                    tv_altitude.setText(String.valueOf(altitude));

                } else if (action.equalsIgnoreCase("changeDayandNight")) {
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;

                    u_2 fragment = bikeActivity.fragmentAdapter.getFragment(0);
                    if (fragment instanceof BikeInfoFragment) {
                        BikeInfoFragment infoFragment = (BikeInfoFragment) fragment;
                        boolean mIsNightDisplay = !bikeActivity.isNightMode;
                        // Index 0 of the fragment's id array must be a RelativeLayout (background
                        // colour), and every later id must be a TextView (text colour). Otherwise
                        // findViewById's result fails the cast.
                        for (int i = 0; i < infoFragment.dayNightViewIds.length; ++i) {
                            if (i == 0) {
                                if (mIsNightDisplay) {
                                    ((RelativeLayout) infoFragment.rootView.findViewById(infoFragment.dayNightViewIds[i]))
                                            .setBackgroundColor(Color.parseColor("#1E1E1E"));
                                } else {
                                    ((RelativeLayout) infoFragment.rootView.findViewById(infoFragment.dayNightViewIds[i]))
                                            .setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                            } else if (mIsNightDisplay) {
                                ((TextView) infoFragment.rootView.findViewById(infoFragment.dayNightViewIds[i]))
                                        .setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                ((TextView) infoFragment.rootView.findViewById(infoFragment.dayNightViewIds[i]))
                                        .setTextColor(Color.parseColor("#1E1E1E"));
                            }
                        }
                    }

                    if (!bikeActivity.isNightMode) {
                        bikeActivity.isNightMode = true;
                        // In the activity's id array, indices 0 and 2 must be LinearLayouts, index
                        // 1 the Button whose icon shows the mode to switch to next, and the rest
                        // TextViews.
                        for (int i = 0; i < bikeActivity.dayNightViewIds.length; ++i) {
                            if (i != 0 && i != 2) {
                                if (i == 1) {
                                    ((Button) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                            .setBackgroundResource(R.drawable.ic_bike_afternoon);
                                } else {
                                    ((TextView) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                            .setTextColor(Color.parseColor("#FFFFFF"));
                                }
                            } else {
                                ((LinearLayout) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                        .setBackgroundColor(Color.parseColor("#1E1E1E"));
                            }
                        }
                    } else {
                        bikeActivity.isNightMode = false;
                        for (int i = 0; i < bikeActivity.dayNightViewIds.length; ++i) {
                            if (i != 0 && i != 2) {
                                if (i == 1) {
                                    ((Button) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                            .setBackgroundResource(R.drawable.ic_bike_night);
                                } else {
                                    ((TextView) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                            .setTextColor(Color.parseColor("#181818"));
                                }
                            } else {
                                ((LinearLayout) bikeActivity.findViewById(bikeActivity.dayNightViewIds[i]))
                                        .setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }


                } else if (action.equalsIgnoreCase("doStartExrBikeResult")) {
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                    // The follow-up step runs 1 s later on handler4, separate from the immediate
                    // button, fragment and map updates below.
                    bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 0), 1000);

                    u_2 fragment = bikeActivity.fragmentAdapter.getFragment(0);
                    if (fragment instanceof BikeInfoFragment) {
                        bikeActivity.startStopButton.setBackgroundResource(R.drawable.ic_bike_exercise_stop);
                        ((BikeInfoFragment) fragment).onExerciseStarted();
                        bikeActivity.refreshControls();
                        bikeActivity.updateMainInfo();
                    }

                    u_2 secondFragment = bikeActivity.fragmentAdapter.getFragment(1);
                    if (secondFragment instanceof BikeMapFragment) {
                        BikeMapFragment mapFragment = (BikeMapFragment) secondFragment;
                        // The map redraw waits for the map to exist. exerciseStopped must be set
                        // before redrawMap, which receives the updated state.
                        if (mapFragment.map != null) {
                            mapFragment.exerciseStopped = false;
                            mapFragment.redrawMap(mapFragment.map);
                        }
                    }

                } else if (action.equalsIgnoreCase("doStopExrBikeResult")) {
                    boolean mIsSyncing = intent.getBooleanExtra("isSyncing", false);
                    AppLog.log(":::::::isSyncing = " + mIsSyncing, 4);

                    // While the band is still syncing, the UI is not reset. A runnable is posted
                    // for 1 s later instead.
                    if (!mIsSyncing) {
                        BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                        if (bikeActivity.fragmentAdapter.getFragment(0) instanceof BikeInfoFragment) {
                            bikeActivity.startStopButton.setBackgroundResource(R.drawable.ic_bike_exercise_start);
                            bikeActivity.refreshControls();
                            u_2 secondFragment = bikeActivity.fragmentAdapter.getFragment(1);
                            if (secondFragment instanceof BikeMapFragment) {
                                BikeMapFragment mapFragment = (BikeMapFragment) secondFragment;
                                if (mapFragment.map != null) {
                                    mapFragment.exerciseStopped = true;
                                    mapFragment.redrawMap(mapFragment.map);
                                }
                                // Loading is cleared only when the second fragment is a
                                // BikeMapFragment, whether or not its map exists yet.
                                bikeActivity.setLoading(false);
                            }
                        }
                    } else {
                        BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                        bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 1), 1000);
                    }

                } else if (action.equalsIgnoreCase("onBandCharging")) {
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                    bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 2), 1000);
                }
                return;
            }
            case 6:
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equalsIgnoreCase("com.alronor.pwb200.exercise.chart")) {
                            ExerciseChartActivity chartActivity = (ExerciseChartActivity) target;
                            // Locks on the activity so this rebuild of series, renderer and
                            // itemCount is serialised with other code that synchronizes on the
                            // same activity.
                            synchronized (chartActivity) {
                                // Clears the series before refilling it, so repeated broadcasts
                                // replace the points instead of appending to them.
                                chartActivity.resetSeries(null);

                                chartActivity.chartView.setXAxisMaxOnExerciseMode(21.0);

                                if (chartActivity.chartType.equalsIgnoreCase("exercise.heart.detail") ||
                                        chartActivity.chartType.equalsIgnoreCase("exercise.history.heart.detail")) {
                                    if ((chartActivity.heartBeatItems != null) && (chartActivity.heartBeatItems.length > 0)) {
                                        for (int i = 0; i < chartActivity.heartBeatItems.length; ++i)
                                            chartActivity.series.add(i + 1, chartActivity.heartBeatItems[i].getPpg());

                                        chartActivity.itemCount = chartActivity.heartBeatItems.length;
                                        // The series uses x = 1..itemCount, and the window is 21
                                        // units wide. For example, with startOffset 0, timeOffset
                                        // 0 and 30 items, the initial range is x -20..30 and y
                                        // 50..maxY.
                                        chartActivity.renderer.initialRange = new double[]{
                                                -21.0 + chartActivity.startOffset + 1.0 + chartActivity.timeOffset,
                                                chartActivity.itemCount + chartActivity.startOffset + chartActivity.timeOffset,
                                                50.0,
                                                chartActivity.maxY};
                                        chartActivity.showHeartChart(chartActivity.renderer);
                                    }
                                } else if (chartActivity.chartType.equalsIgnoreCase("exercise.altitude.detail") ||
                                        chartActivity.chartType.equalsIgnoreCase("exercise.history.altitude.detail")) {
                                    if ((chartActivity.altitudeItems != null) && (chartActivity.altitudeItems.length > 0)) {
                                        for (int i = 0; i < chartActivity.altitudeItems.length; ++i)
                                            chartActivity.series.add(i + 1, chartActivity.altitudeItems[i].getAltitude());

                                        chartActivity.itemCount = chartActivity.altitudeItems.length;
                                        chartActivity.renderer.initialRange = new double[]{
                                                chartActivity.startOffset + -21.0 + 1.0 + chartActivity.timeOffset,
                                                chartActivity.itemCount + chartActivity.startOffset + chartActivity.timeOffset,
                                                50.0,
                                                chartActivity.maxY};

                                        // Sorts a clone so the order of altitudeList is left
                                        // unchanged. get(size - 1) and get(0) throw
                                        // IndexOutOfBoundsException if altitudeList is empty, even
                                        // when altitudeItems is not.
                                        ArrayList<ExerciseAltitudeDbItem> exerciseAltList =
                                                (ArrayList<ExerciseAltitudeDbItem>) chartActivity.altitudeList.clone();
                                        Collections.sort(exerciseAltList, new ExerciseComparator(0));
                                        ExerciseAltitudeDbItem topAltitudeItem =
                                                exerciseAltList.get(exerciseAltList.size() - 1);
                                        chartActivity.maxY = topAltitudeItem.getAltitude();
                                        // 20% headroom above the first sorted altitude
                                        double altitude = exerciseAltList.get(0).getAltitude();
                                        // 0.2f widens to double, so an altitude of 150 gives maxY
                                        // 1.2 × 150, about 180.
                                        chartActivity.maxY = 0.2f * altitude + altitude;
                                        exerciseAltList.clear();

                                        // Replaces the range set just above with a y floor of 0,
                                        // so altitude charts start at zero, unlike heart charts,
                                        // which start at 50.
                                        chartActivity.renderer.initialRange = new double[]{
                                                -21.0 + chartActivity.startOffset + 1.0 + chartActivity.timeOffset,
                                                chartActivity.itemCount + chartActivity.startOffset + chartActivity.timeOffset,
                                                0.0,
                                                chartActivity.maxY};
                                        chartActivity.renderer.setYAxisMax(0, chartActivity.maxY);
                                        chartActivity.showAltitudeChart(chartActivity.renderer);
                                    }
                                }
                                // Runs for every chart type, even when no items were added. It
                                // then uses whatever itemCount already holds. With 30 items and
                                // zero offsets the visible x range is 9..30, the latest 21 points.
                                chartActivity.renderer.setXAxisMin(0,
                                        (double) chartActivity.itemCount - 21 + chartActivity.startOffset + chartActivity.timeOffset);
                                chartActivity.renderer.setXAxisMax(0,
                                        chartActivity.itemCount + chartActivity.startOffset + chartActivity.timeOffset);
                                chartActivity.chartView.refresh();
                            }
                        }
                    }
                }
                return;
            case 7: {
                String action = intent.getAction();
                // The payload is posted to logHandler, so the log view is updated on that
                // handler's thread rather than inline.
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.alronor.wearable.band.sdk.action_ble_receive_data_test")) {
                    String receivedData = intent.getStringExtra("receive_data");

                    PacketLogActivity packetLogActivity = (PacketLogActivity) target;
                    try {
                        packetLogActivity.logHandler.post(new BackgroundTask(6, packetLogActivity, receivedData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 8: {
                String action = intent.getAction();
                AppLog.log("action : " + action, 1);
                if (action.equals("com.alronor.pwb200.ACTION_BAND_NOTI")) {
                    TBService boundService = (TBService) target;
                    // The notification is queued before any connection check. It stays queued
                    // while reconnecting and is dropped along with everything else when no band
                    // address is saved.
                    boundService.pendingIntents.add(intent);

                    String mBandAddress = BandPreferences.getAddress(boundService.getApplicationContext());
                    if (mBandAddress != null) {

                        if (!boundService.isConnected()) {
                            // Records the notification action as the pending action before any
                            // reconnect starts.
                            boundService.pendingAction = boundService.notificationAction;

                            AppLog.log("isScanning() = " + boundService.isScanning() +
                                    ", mConnectionState = " + boundService.connectionState, 4);
                            // Reconnects only when idle: not scanning and fully DISCONNECTED. This
                            // way a scan or connection attempt already in progress is not
                            // duplicated.
                            if (!boundService.isScanning() && boundService.connectionState == ConnectionState.DISCONNECTED) {
                                boundService.reconnect();
                            }
                        } else {
                            synchronized (boundService) {
                                boundService.pendingIntents.size();
                            }
                        }

                    } else {
                        boundService.pendingIntents.clear();
                        boundService.getApplicationContext();
                        f3_2.f();
                    }

                } else if (action.equals("com.alronor.pwb200.ACTION_LOCAL_BLUETOOTH")) {
                    intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                }
                return;
            }
            case 9:
                handleBandIntent(intent);
                return;
            case 10: {
                UserManualActivity activity = (UserManualActivity) target;
                AppLog.log("::::::mDownloadedFileID = " + activity.downloadedFileId
                        + ", intent = " + intent, 4);
                activity.dismissProgress("download");

                // -1 means no tracked download. It is reset in finally, so a repeated completion
                // broadcast does not reopen or re-store the file.
                if (activity.downloadedFileId != -1L) {
                    String bandUUID = BandPreferences.getBandUuid(activity.getApplicationContext()).toString();
                    Context mAppContext = activity.getApplicationContext();
                    // The download id is stored under the band UUID as key. commit writes
                    // synchronously before the viewer starts.
                    mAppContext.getSharedPreferences("band_preferences", 0)
                            .edit()
                            .putLong(bandUUID, activity.downloadedFileId).commit();

                    Intent readPdfIntent = new Intent(Intent.ACTION_VIEW);
                    readPdfIntent.setDataAndType(activity.downloadManager.
                                    getUriForDownloadedFile(activity.downloadedFileId),
                            activity.downloadManager.getMimeTypeForDownloadedFile(activity.downloadedFileId));
                    // setFlags replaces any existing flags. The addFlags calls below must follow
                    // it, or they would be overwritten.
                    readPdfIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    readPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Lets the viewer read the download's content URI without its own storage
                    // permission.
                    readPdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        ((UserManualActivity) target).startActivity(readPdfIntent);
                        ((UserManualActivity) target).finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        activity.downloadedFileId = -1L;
                    }
                }
                return;
            }
            default: {
                BandLogger.log(">>>>>>>>>>>>>>>>" + intent.getAction(), 2);

                String action = intent.getAction();
                try {
                    if (action.equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                        // MIN_VALUE as default matches no bond state, so a missing extra takes
                        // neither branch.
                        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -2147483648);
                        int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -2147483648);
                        BandLogger.log(":::::state = " + state + ", prevState = "
                                + prevState, 4);
                        // BONDING to BONDED counts as pairing success, but only for the address
                        // held in dataManager. The next step is posted 3 s later on the band
                        // handler.
                        if (state == BluetoothDevice.BOND_BONDED && prevState
                                == BluetoothDevice.BOND_BONDING) {
                            BluetoothDevice connectedDevice =
                                    (BluetoothDevice) intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);

                            if (((String) ((BandManager) target).dataManager).equalsIgnoreCase(connectedDevice.getAddress())) {
                                ((TargetHandler) ((BandManager) target).handler).
                                        postDelayed(new ScanTask(2, this), 3 * 1000);
                            }
                        } else if (state == BluetoothDevice.BOND_NONE && prevState
                                == BluetoothDevice.BOND_BONDING) {
                            ((TargetHandler) ((BandManager) target).handler).
                                    sendEmptyMessage(51);
                        }

                    } else {
                        if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                            try {
                                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                                BandLogger.log("state = " + state + ", Build.VERSION.SDK_INT ="
                                        + Build.VERSION.SDK_INT, 4);
                                // Only STATE_OFF notifies the band handler. TURNING_OFF and the ON
                                // states are only logged.
                                if (state == BluetoothAdapter.STATE_OFF) {
                                    ((TargetHandler) ((BandManager) target).handler).sendEmptyMessage(51);
                                }

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private void handleBandIntent(Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored, so the equals calls below can assume a
        // non-null action.
        if (action == null) return;
        try {
            if (action.equals("com.alronor.pwb200.ACTION_BAND_SCAN_DEVICE")) {
                int state = intent.getIntExtra("com.alronor.pwb200.extra.result_state", -1);
                BluetoothDevice device = intent.getParcelableExtra("com.alronor.pwb200.extra.device");
                int rssi = intent.getIntExtra("com.alronor.pwb200.extra.rssi", -1);

                if (((TBServiceManager) target).scanListener != null)
                    ((TBServiceManager) target).scanListener
                            .onScanResult(state, device, rssi);

            }
            else if (action.equals("com.alronor.pwb200.ACTION_BAND_CONNECT_STATE")) {
                int state = intent.getIntExtra("com.alronor.pwb200.extra.result_state", -1);
                ConnectionState connectionState =
                        (ConnectionState) intent.getSerializableExtra("com.alronor.pwb200.extra.connect_state");
                TBServiceManager.onConnectionStateChanged((TBServiceManager) target, state, connectionState);

            }

            // These are separate if chains after the scan and connect checks. Each action string
            // matches at most one branch.
            if (action.equals("com.alronor.pwb200.ACTION_URBAN_SYNC")) {
                int syncState = intent.getIntExtra("com.alronor.pwb200.extra.sync_state", -1);
                // Sync state 0 means success and 1 means failure. Any other value, or no sync
                // listener, is ignored.
                if (syncState == 0 && ((TBServiceManager) target).syncListener != null) {
                    SyncFailureHandler syncHandler = ((TBServiceManager) target).syncListener;
                    AppLog.log("sync success", 1);
                    MainActivity mainActivity = syncHandler.activity;
                    mainActivity.dismissProgress("urbanSyncRequest");
                    // Clears the pending sync request before refreshing, so the refresh and view
                    // update see no request outstanding.
                    mainActivity.syncController.pendingRequest = null;
                    mainActivity.refreshData();
                    mainActivity.updateViews();
                } else if (syncState == 1 && ((TBServiceManager) target).syncListener != null) {
                    ((TBServiceManager) target).syncListener.onSyncFailed();
                }
            }

            if (action.equals("com.alronor.pwb200.ACTION_EXERCISE_STATE ")) {
                AppLog.log("ACTION_EXERCISE_STATE", 1);
                boolean isExercise = intent.getBooleanExtra("com.alronor.pwb200.extra.band_exercise_state", false);
                if (isExercise) {
                    if (((TBServiceManager) target).exerciseListener != null)
                        ((TBServiceManager) target).exerciseListener.onExerciseStarted();
                } else {
                    if (((TBServiceManager) target).exerciseListener != null) {
                        ExerciseRecord record =
                                (ExerciseRecord) intent.getSerializableExtra("com.alronor.pwb200.extra.band_exercise_info");
                        ((TBServiceManager) target).exerciseListener.onExerciseStopped(record);
                    }
                }

            }
            else if (action.equals("com.alronor.pwb200.ACTION_EXERCISE_INFO ")) {
                if (((TBServiceManager) target).exerciseListener != null) {
                    ExerciseRecord exerciseModeItem =
                            (ExerciseRecord) intent.getSerializableExtra("com.alronor.pwb200.extra.band_exercise_info");
                    AppLog.log("ACTION_EXERCISE_INFO, exerciseModeItem : " + exerciseModeItem, 1);
                    ((TBServiceManager) target).exerciseListener.onExerciseInfo(exerciseModeItem);
                }
            }
            else if (action.equals("com.alronor.pwb200.ACTION_EXERCISE_REALTIME_INFO ")) {
                if (((TBServiceManager) target).exerciseListener != null) {
                    int[] info = intent.getIntArrayExtra("com.alronor.pwb200.extra.band_exercise_realtime_info");
                    AppLog.log("ACTION_EXERCISE_REALTIME_INFO, info : " + info, 1);
                    // A missing extra ends handling here, so neither callback gets called with
                    // null.
                    if (info == null) return;

                    ExerciseStateItem item;
                    boolean mIsPPGInterval = BandPreferences.getSwitchSetting(
                            ((TBServiceManager) target).context,
                            "band_exercise_ppg_interval_key");
                    item = BandPreferences.getExerciseState(((TBServiceManager) target).context);
                    if (item == null) return;
                    // Branch order decides the callback. Mode 3 with needsFirmwareUpdate goes to
                    // the four-value PPG callback. Otherwise, PPG interval off or outdated
                    // firmware gives the three-value callback. Otherwise the band UUID decides,
                    // and the one fixed model string gets three values.
                    if ((item.mode == 3) &&
                            BandPreferences.needsFirmwareUpdate(
                                    ((TBServiceManager) target).context)) {
                        ((TBServiceManager) target).exerciseListener.onRealtimePpgInfo(info[0], info[1], info[2], info[3]);

                    } else {
                        if (!mIsPPGInterval || AppUtils.isBandFirmwareOutdated(
                                ((TBServiceManager) target).context))
                            ((TBServiceManager) target).exerciseListener.onRealtimeInfo(info[0], info[1], info[2]);

                        else {
                            if (BandPreferences.getBandUuid(((TBServiceManager) target).context).equalsIgnoreCase("PWB_200"))
                                ((TBServiceManager) target).exerciseListener.onRealtimeInfo(info[0], info[1], info[2]);
                            else
                                ((TBServiceManager) target).exerciseListener.onRealtimePpgInfo(info[0], info[1], info[2], info[3]);
                        }
                    }
                }
            }
            else if (action.equals("com.alronor.pwb200.ACTION_EXERCISE_DB_INFO ")) {
                if (((TBServiceManager) target).exerciseListener != null) {
                    int exerciseTime = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_time", -1);
                    int exerciseHRM = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_hrm", -1);
                    int exerciseAltitude = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_altitude", -1);
                    AppLog.log("ACTION_EXERCISE_DB_INFO, time : " + exerciseTime + ",hrm : " + exerciseHRM + ",altitude : " + exerciseAltitude, 1);
                    ((TBServiceManager) target).exerciseListener.onExerciseDbInfo(exerciseTime, exerciseHRM, exerciseAltitude);
                }

            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_URBAN_MAIN_INFO")) {
                AppLog.log("action = " + action, 4);
                if (((TBServiceManager) target).urbanDataListener != null) {
                    ((TBServiceManager) target).urbanDataListener.onMainInfo(null);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_URBAN_PPG_INFO")) {
                AppLog.log("action = " + action, 4);
                if (((TBServiceManager) target).urbanDataListener != null) {
                    ((TBServiceManager) target).urbanDataListener
                            .onPpgInfo(-1, -1);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_CONDITION_INFO")) {
                AppLog.log("action = " + action, 4);
                if (((TBServiceManager) target).urbanDataListener != null) {
                    ((TBServiceManager) target).urbanDataListener.onConditionInfo(null);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_BATTERY_LEVEL")) {
                AppLog.log("action = " + action, 4);
                if (((TBServiceManager) target).urbanDataListener != null) {
                    // A missing battery extra is reported as level 0.
                    int size = intent.getIntExtra("com.alronor.pwb200.extra.urban_battery_level", 0);
                    ((TBServiceManager) target).urbanDataListener
                            .onBatteryLevel(size);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_EXERCISE_LOCATION ")) {
                Location location = intent.getParcelableExtra("com.alronor.pwb200.extra.exercise_location");
                // The same Location, possibly null, goes to both listeners, and each one is
                // skipped when unset.
                if (((TBServiceManager) target).locationListener != null)
                    ((TBServiceManager) target).locationListener.onLocationChanged(location);
                if (((TBServiceManager) target).mapLocationListener != null)
                    ((TBServiceManager) target).mapLocationListener.onLocationChanged(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
