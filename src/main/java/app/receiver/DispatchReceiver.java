/*
 * Routes broadcast intents to a screen, a service, a band manager or a listener holder, picked by
 * an integer kind fixed at construction together with the target object. onReceive switches on
 * kind, casts target to the type that kind expects, and then matches the intent action to update
 * views, forward values to listeners, post delayed work to the target's handlers or launch a
 * viewer. Kind 9 hands off to handleBandIntent, which reads extras from band service broadcasts
 * and calls whichever listeners on the target are set. Several branches catch and print exceptions
 * instead of letting them leave onReceive, and the receiver keeps no state beyond kind and target.
 */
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

import androidx.activity.OutlinedHelpers;
import androidx.fragment.app.Fragment;

import app.band.WakeLocks;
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

import app.band.BandNotifier;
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
import model.ExerciseRecord;
import locale.LocaleUtils;
import app.util2.AppUtils;
import messaging.TargetHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Nothing checks kind against the runtime type of target when the receiver is built, so a mismatch
 * only shows up when a broadcast reaches the branch that casts.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    // object the broadcast is dispatched to; its type depends on kind
    public final Object target;
    // selects which handling in onReceive applies
    public final int kind;

    /**
     * Stores both values as given; kind picks the branch of onReceive, and target must have the
     * type that branch casts to, for example BluetoothConnectActivity for 3 or TBServiceManager
     * for 9.
     */
    public DispatchReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 11, which has no case of its own and so lands in the default branch that
     * handles bonding and adapter-state broadcasts for the given BandManager.
     */
    public DispatchReceiver(BandManager target) {
        this.kind = 11;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every branch casts target on each broadcast. Kinds 3 to 10 have their own case, and any
        // other value goes to default.
        switch (kind) {
            // Kind 3 keeps the device list of a BluetoothConnectActivity in step with the adapter
            // power state.
            case 3: {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    AppLog.log("action = " + action, 2);
                    // Only adapter state changes are acted on; any other non-empty action is just
                    // logged, and an empty or null action skips even the log.
                    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        try {
                            // The -1 default for a missing extra matches no adapter state, so
                            // nothing is cleared.
                            int i = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                            // STATE_OFF and STATE_TURNING_OFF both empty the list and refresh the
                            // adapter, so devices found earlier disappear as soon as shutdown
                            // starts; the turning-on and on states leave the list untouched.
                            if (i == BluetoothAdapter.STATE_OFF) {
                                ((BluetoothConnectActivity) target).deviceAdapter.clearDevices();
                                ((BluetoothConnectActivity) target).deviceAdapter.notifyDataSetChanged();
                                return;
                            } else if (i == BluetoothAdapter.STATE_TURNING_OFF) {
                                ((BluetoothConnectActivity) target).deviceAdapter.clearDevices();
                                ((BluetoothConnectActivity) target).deviceAdapter.notifyDataSetChanged();
                            }
                        } catch (IllegalStateException e) {
                            // A failure during the refresh is printed and swallowed, leaving the
                            // list as it stood at that point.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                return;
            }
            // Kind 4 drives the exercise page of a MainActivity; every action below works on the
            // fragment taken from pager page 1.
            case 4: {
                String action = intent.getAction();

                // getItem(1) is cast without a check, and action is used without a null check.
                // Both must hold for every broadcast this receiver is registered for.
                ExerciseModeFragment targetAction = (ExerciseModeFragment) ((MainActivity) target).pagerAdapter.getItem(1);

                // Start only acts while a mode fragment is shown; with none, the broadcast is
                // ignored.
                if (action.equalsIgnoreCase("doStartExrBike")) {
                    if (targetAction.currentModeFragment != null) {
                        // connectBand runs both before and after the listener is installed.
                        // Keep the assignment between the two calls so the second request runs
                        // with the listener in place. The start is not retried here.
                        if (!((MainActivity) targetAction.getActivity()).isBandConnected()) {
                            ((MainActivity) targetAction.getActivity()).connectBand(false);
                            ((MainActivity) targetAction.getActivity()).bandEventListener = new BandConnectionListener(1, targetAction);
                            ((MainActivity) targetAction.getActivity()).connectBand(false);
                            return;
                        }
                        // GPS is checked only when no exercise is on: with exercise on,
                        // toggleExercise runs whatever the GPS state, and with exercise off and
                        // GPS disabled the alert is shown instead of toggling.
                        if (!targetAction.isExerciseOn && !AppUtils.isGpsEnabled(targetAction.getActivity())) {
                            targetAction.showGpsAlert(targetAction.exerciseMode);
                        } else {
                            targetAction.toggleExercise();
                        }
                    }

                } else if (action.equalsIgnoreCase("doStopExrBike")) {
                    // The stop is not done inline: a message with what 1 and obj 3 goes to the
                    // fragment's handler and is delivered 300 ms later on that handler's thread.
                    Message msg = targetAction.handler.obtainMessage(1, 3);
                    targetAction.handler.sendMessageDelayed(msg, 300);

                } else if (action.equalsIgnoreCase("doPauseExrBike")) {
                    targetAction.pauseExercise();
                } else if (action.equalsIgnoreCase("updateSpeedInfo")) {
                    // A missing speed extra reads as 0.0 and a missing indoor flag as false.
                    float fSpeed = intent.getFloatExtra("bike_speed", 0.0F);
                    boolean mIsIndoor = intent.getBooleanExtra("is_indoor", false);

                    ExerciseBaseFragment fragment = targetAction.currentModeFragment;
                    // Other mode fragments ignore speed updates.
                    if (fragment instanceof ExerciseInfoFragment2) {
                        fragment.updateCurrentSpeed(fSpeed, mIsIndoor);
                    }

                } else if (action.equalsIgnoreCase("touchLockState")) {
                    // Only logged; no state changes for this action.
                    AppLog.log("::::::::::::::[touchLockState]::::::::::::::", 4);
                }
                return;
            }
            // Kind 5 drives a BikeDriveActivity; actions are matched case-insensitively and any
            // unmatched action returns without effect.
            case 5: {
                TextView tv_altitude;

                String action = intent.getAction();
                int altitude;
                if (action.equalsIgnoreCase("updateExercisePPGInfo")) {
                    int ppg = intent.getIntExtra("PPG", -1);
                    OutlinedHelpers.q(":::::::::::[updateExercisePPGInfo] = ", ppg, 4);
                    // The -1 default marks a missing PPG extra and leaves the text unchanged; a
                    // null heart rate view also skips the update.
                    if (ppg == -1) return;
                    tv_altitude = ((BikeDriveActivity) target).hrmText;
                    if (tv_altitude == null) return;
                    altitude = ppg;
                    tv_altitude.setText(String.valueOf(altitude));

                } else if (action.equalsIgnoreCase("updateExerciseMainInfo")) {
                    ((BikeDriveActivity) target).updateDisplayValues();

                } else if (action.equalsIgnoreCase("updateSpeedInfo")) {
                    AppLog.log(":::::::::::[updateSpeedInfo]", 4);
                    float fSpeed = intent.getFloatExtra("bike_speed", 0.0F);
                    boolean mIsIndoor = intent.getBooleanExtra("is_indoor", false);
                    BikeInfoFragment infoFragment = (BikeInfoFragment) ((BikeDriveActivity) target).pagerAdapter.getItem(0);

                    // Indoor speed blinks and keeps its old value, outdoor speed stops blinking
                    // and shows the new value. For example, is_indoor true with 12.5 starts the
                    // blink and leaves the text, while false with 12.5 clears the animation and
                    // passes 12.5 to updateSpeedText.
                    if (mIsIndoor) {
                        LocaleUtils.startBlinkAnimation(infoFragment.currentSpeedText);
                    } else {
                        infoFragment.currentSpeedText.clearAnimation();
                    }
                    if (!mIsIndoor) {
                        infoFragment.updateSpeedText(fSpeed);
                    }

                } else if (action.equalsIgnoreCase("updateExerciseAltitudeInfo")) {
                    AppLog.log(":::::::::::[updateExerciseAltitudeInfo]", 4);
                    tv_altitude = ((BikeDriveActivity) target).altitudeText;
                    // Unlike the PPG branch, a missing altitude extra is shown as -1.
                    altitude = intent.getIntExtra("ALTITUDE", -1);
                    tv_altitude.setText(String.valueOf(altitude));

                } else if (action.equalsIgnoreCase("changeDayandNight")) {
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;

                    Fragment fragment = bikeActivity.pagerAdapter.getItem(0);
                    if (fragment instanceof BikeInfoFragment) {
                        BikeInfoFragment infoFragment = (BikeInfoFragment) fragment;
                        // Computed from isNightMode before it is flipped below, so it already
                        // names the mode being entered and both loops agree. Example: isNightMode
                        // false gives true here, the info panel gets the #1E1E1E background and
                        // white text, and isNightMode then becomes true.
                        boolean mIsNightDisplay = !bikeActivity.isNightMode;
                        // The casts rely on infoViewIds order: index 0 must be a RelativeLayout
                        // and every later index a TextView.
                        for (int i = 0; i < infoFragment.infoViewIds.length; ++i) {
                            if (i == 0) {
                                if (mIsNightDisplay) {
                                    ((RelativeLayout) infoFragment.rootView.findViewById(infoFragment.infoViewIds[i]))
                                            .setBackgroundColor(Color.parseColor("#1E1E1E"));
                                } else {
                                    ((RelativeLayout) infoFragment.rootView.findViewById(infoFragment.infoViewIds[i]))
                                            .setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                            } else if (mIsNightDisplay) {
                                ((TextView) infoFragment.rootView.findViewById(infoFragment.infoViewIds[i]))
                                        .setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                ((TextView) infoFragment.rootView.findViewById(infoFragment.infoViewIds[i]))
                                        .setTextColor(Color.parseColor("#1E1E1E"));
                            }
                        }
                    }

                    // The casts rely on themeViewIds order: indexes 0 and 2 are LinearLayouts,
                    // index 1 the mode button and the rest TextViews. Entering night mode darkens
                    // the layouts, whitens the texts and sets the button to ic_bike_afternoon.
                    if (!bikeActivity.isNightMode) {
                        bikeActivity.isNightMode = true;
                        for (int i = 0; i < bikeActivity.themeViewIds.length; ++i) {
                            if (i != 0 && i != 2) {
                                if (i == 1) {
                                    ((Button) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                            .setBackgroundResource(R.drawable.ic_bike_afternoon);
                                } else {
                                    ((TextView) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                            .setTextColor(Color.parseColor("#FFFFFF"));
                                }
                            } else {
                                ((LinearLayout) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                        .setBackgroundColor(Color.parseColor("#1E1E1E"));
                            }
                        }
                    } else {
                        // Leaving night mode sets the reverse: white layouts, #181818 text and the
                        // ic_bike_night button.
                        bikeActivity.isNightMode = false;
                        for (int i = 0; i < bikeActivity.themeViewIds.length; ++i) {
                            if (i != 0 && i != 2) {
                                if (i == 1) {
                                    ((Button) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                            .setBackgroundResource(R.drawable.ic_bike_night);
                                } else {
                                    ((TextView) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                            .setTextColor(Color.parseColor("#181818"));
                                }
                            } else {
                                ((LinearLayout) bikeActivity.findViewById(bikeActivity.themeViewIds[i]))
                                        .setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }


                } else if (action.equalsIgnoreCase("doStartExrBikeResult")) {
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                    // The runnable receives this receiver and variant 0 and runs one second later
                    // on handler4, after the view updates below have been applied.
                    bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 0), 1000);

                    Fragment fragment = bikeActivity.pagerAdapter.getItem(0);
                    // The button and info page are refreshed only when page 0 is the info
                    // fragment; onResume is called directly to rerun its resume logic.
                    if (fragment instanceof BikeInfoFragment) {
                        bikeActivity.bikeModeEnableButton.setBackgroundResource(R.drawable.ic_bike_exercise_stop);
                        ((BikeInfoFragment) fragment).onResume();
                        bikeActivity.updateExerciseTime();
                        bikeActivity.updateDisplayValues();
                    }

                    Fragment secondFragment = bikeActivity.pagerAdapter.getItem(1);
                    if (secondFragment instanceof BikeMapFragment) {
                        BikeMapFragment mapFragment = (BikeMapFragment) secondFragment;
                        // The map redraw waits for the map to exist. exerciseDrawn must be set
                        // before onMapReady, which receives the updated state.
                        if (mapFragment.googleMap != null) {
                            mapFragment.exerciseDrawn = false;
                            mapFragment.onMapReady(mapFragment.googleMap);
                        }
                    }

                } else if (action.equalsIgnoreCase("doStopExrBikeResult")) {
                    // A missing flag counts as not syncing.
                    boolean mIsSyncing = intent.getBooleanExtra("isSyncing", false);
                    AppLog.log(":::::::isSyncing = " + mIsSyncing, 4);

                    // When not syncing, the start icon is restored, the map is redrawn with
                    // exerciseDrawn true and the "doStopExrBike" loading item is removed, the last
                    // only when page 1 is the map fragment. While syncing, the one-second runnable
                    // with variant 1 is posted instead and nothing is updated now.
                    if (!mIsSyncing) {
                        BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                        if (bikeActivity.pagerAdapter.getItem(0) instanceof BikeInfoFragment) {
                            bikeActivity.bikeModeEnableButton.setBackgroundResource(R.drawable.ic_bike_exercise_start);
                            bikeActivity.updateExerciseTime();
                            Fragment secondFragment = bikeActivity.pagerAdapter.getItem(1);
                            if (secondFragment instanceof BikeMapFragment) {
                                BikeMapFragment mapFragment = (BikeMapFragment) secondFragment;
                                if (mapFragment.googleMap != null) {
                                    mapFragment.exerciseDrawn = true;
                                    mapFragment.onMapReady(mapFragment.googleMap);
                                }
                                bikeActivity.removeLoadingItem("doStopExrBike");
                            }
                        }
                    } else {
                        BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                        bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 1), 1000);
                    }

                } else if (action.equalsIgnoreCase("onBandCharging")) {
                    // Charging only posts variant 2 of the same runnable, one second later.
                    BikeDriveActivity bikeActivity = (BikeDriveActivity) target;
                    bikeActivity.handler4.postDelayed(new BikeDriveRunnable(this, 2), 1000);
                }
                return;
            }
            case 6:
                // Kind 6 rebuilds an ExerciseChartActivity's chart; null intents, empty actions
                // and any other action are ignored.
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equalsIgnoreCase("com.alronor.pwb200.exercise.chart")) {
                            ExerciseChartActivity chartActivity = (ExerciseChartActivity) target;
                            // Locking the activity keeps this rebuild from interleaving with other
                            // code that synchronizes on the same activity while data and ranges
                            // are replaced.
                            synchronized (chartActivity) {
                                // Old points are dropped first, so afterward the series holds only
                                // the current array.
                                chartActivity.mChartData.clear();

                                // 21 matches the width of the visible window set below.
                                chartActivity.mChartView.setXAxisMaxOnExerciseMode(21.0);

                                // Heart and altitude charts each come in a live and a history
                                // variant; any other chart type adds no points.
                                if (chartActivity.mCurrentChartType.equalsIgnoreCase("exercise.heart.detail") ||
                                        chartActivity.mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {
                                    if ((chartActivity.mExerciseHeartBeatArray != null) && (chartActivity.mExerciseHeartBeatArray.length > 0)) {
                                        // Item i is placed at x = i + 1, so three items give x 1,
                                        // 2 and 3.
                                        for (int i = 0; i < chartActivity.mExerciseHeartBeatArray.length; ++i)
                                            chartActivity.mChartData.add(i + 1, chartActivity.mExerciseHeartBeatArray[i].getPpg());

                                        chartActivity.mTotalCount = chartActivity.mExerciseHeartBeatArray.length;
                                        // The series uses x = 1..itemCount, and the window is 21
                                        // units wide. For example, with the offsets 0.5 and 4
                                        // and 30 items, the initial range is x -15.5..34.5 and y
                                        // 50..maxY.
                                        chartActivity.mChartSettings.xValues = new double[]{
                                                -21.0 + chartActivity.X_ASIX_CENTER_VALUE + 1.0 + chartActivity.XOFFSET,
                                                chartActivity.mTotalCount + chartActivity.X_ASIX_CENTER_VALUE + chartActivity.XOFFSET,
                                                50.0,
                                                chartActivity.mYmax};
                                        // Heart labels are built from these x bounds with y fixed
                                        // at 50..mYmax.
                                        chartActivity.populateHeartLabels(chartActivity.mChartSettings);
                                    }
                                } else if (chartActivity.mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail") ||
                                        chartActivity.mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {
                                    if ((chartActivity.mExerciseAltitudeArray != null) && (chartActivity.mExerciseAltitudeArray.length > 0)) {
                                        for (int i = 0; i < chartActivity.mExerciseAltitudeArray.length; ++i)
                                            chartActivity.mChartData.add(i + 1, chartActivity.mExerciseAltitudeArray[i].getAltitude());

                                        chartActivity.mTotalCount = chartActivity.mExerciseAltitudeArray.length;
                                        chartActivity.mChartSettings.xValues = new double[]{
                                                chartActivity.X_ASIX_CENTER_VALUE + -21.0 + 1.0 + chartActivity.XOFFSET,
                                                chartActivity.mTotalCount + chartActivity.X_ASIX_CENTER_VALUE + chartActivity.XOFFSET,
                                                50.0,
                                                chartActivity.mYmax};

                                        // Sorting a shallow clone leaves the order of the
                                        // activity's own list unchanged.
                                        ArrayList<ExerciseAltitudeDbItem> exerciseAltList =
                                                (ArrayList<ExerciseAltitudeDbItem>) chartActivity.mExerciseAltitudeArrayList.clone();
                                        Collections.sort(exerciseAltList, new ExerciseComparator(0));
                                        ExerciseAltitudeDbItem topAltitudeItem =
                                                exerciseAltList.get(exerciseAltList.size() - 1);
                                        chartActivity.mYmax = topAltitudeItem.getAltitude();
                                        // 20% headroom above the first sorted altitude
                                        double altitude = exerciseAltList.get(0).getAltitude();
                                        chartActivity.mYmax = 0.2f * altitude + altitude;
                                        // The clone is only needed for the sort and is emptied
                                        // once mYmax is known.
                                        exerciseAltList.clear();

                                        // The x bounds are rebuilt the same way but the y axis now
                                        // starts at 0; with a first sorted altitude of 100 the y
                                        // range is 0..120, also set as series 0's max Y.
                                        chartActivity.mChartSettings.xValues = new double[]{
                                                -21.0 + chartActivity.X_ASIX_CENTER_VALUE + 1.0 + chartActivity.XOFFSET,
                                                chartActivity.mTotalCount + chartActivity.X_ASIX_CENTER_VALUE + chartActivity.XOFFSET,
                                                0.0,
                                                chartActivity.mYmax};
                                        chartActivity.mChartSettings.setMaxY(0, chartActivity.mYmax);
                                        chartActivity.populateAltitudeLabels(chartActivity.mChartSettings);
                                    }
                                }
                                // Runs for every chart type, even when no items were added. It
                                // then uses whatever itemCount already holds. With 30 items the
                                // visible x range is 13.5..34.5, the latest 21 points.
                                chartActivity.mChartSettings.setMinX(0,
                                        (double) chartActivity.mTotalCount - 21 + chartActivity.X_ASIX_CENTER_VALUE + chartActivity.XOFFSET);
                                chartActivity.mChartSettings.setMaxX(0,
                                        chartActivity.mTotalCount + chartActivity.X_ASIX_CENTER_VALUE + chartActivity.XOFFSET);
                                chartActivity.mChartView.scheduleRedraw();
                            }
                        }
                    }
                }
                return;
            case 7: {
                String action = intent.getAction();
                // The payload is posted to the activity's main-thread handler, so the log view is
                // updated there rather than inline.
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.alronor.wearable.band.sdk.action_ble_receive_data_test")) {
                    // A missing extra passes null on to the task.
                    String receivedData = intent.getStringExtra("receive_data");

                    PacketLogActivity packetLogActivity = (PacketLogActivity) target;
                    try {
                        packetLogActivity.loadHandler.post(new BackgroundTask(6, packetLogActivity, receivedData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // Kind 8 serves a TBService; actions here are matched exactly and case-sensitively.
            case 8: {
                String action = intent.getAction();
                AppLog.log("action : " + action, 1);
                if (action.equals("com.alronor.pwb200.ACTION_BAND_NOTI")) {
                    // The notifier queues it, reconnecting first when the band is not connected.
                    BandNotifier.getInstance(((TBService) target).getApplicationContext()).queueNotification(intent);
                } else if (action.equals("com.alronor.pwb200.ACTION_LOCAL_BLUETOOTH")) {
                    intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                }
                return;
            }
            case 9:
                handleBandIntent(intent);
                return;
            // Kind 10 handles the completion of a UserManualActivity download.
            case 10: {
                UserManualActivity activity = (UserManualActivity) target;
                AppLog.log("::::::mDownloadedFileID = " + activity.downloadId
                        + ", intent = " + intent, 4);
                // The loading indicator is removed for every broadcast, before checking whether a
                // download is pending.
                activity.removeLoadingItem("download");

                // -1 marks no pending download; the finally block resets it, so a repeated
                // completion broadcast finds -1 and only removes the indicator.
                if (activity.downloadId != -1L) {
                    // The download id is saved in band_preferences with the band UUID string as
                    // key; commit writes it synchronously before the viewer starts.
                    String bandUUID = BandPreferences.getBandUuid(activity.getApplicationContext()).toString();
                    Context mAppContext = activity.getApplicationContext();
                    mAppContext.getSharedPreferences("band_preferences", 0)
                            .edit()
                            .putLong(bandUUID, activity.downloadId).commit();

                    // Opens the file with the URI and MIME type the download manager reports for
                    // the id.
                    Intent readPdfIntent = new Intent(Intent.ACTION_VIEW);
                    readPdfIntent.setDataAndType(activity.downloadManager.
                                    getUriForDownloadedFile(activity.downloadId),
                            activity.downloadManager.getMimeTypeForDownloadedFile(activity.downloadId));
                    // setFlags replaces any earlier flags, so it must come before the addFlags
                    // calls; read permission lets the viewing app open the content URI, and
                    // NO_HISTORY keeps the viewer off the back stack.
                    readPdfIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    readPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    readPdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The activity finishes only when startActivity succeeds; with no matching
                    // viewer the exception is printed and the activity stays open.
                    try {
                        ((UserManualActivity) target).startActivity(readPdfIntent);
                        ((UserManualActivity) target).finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        activity.downloadId = -1L;
                    }
                }
                return;
            }
            // Reached by kind 11 and any kind without its own case; target must be a BandManager.
            default: {
                BandLogger.log(">>>>>>>>>>>>>>>>" + intent.getAction(), 2);

                String action = intent.getAction();
                // A null action throws inside this try and is caught, so such a broadcast is only
                // logged.
                try {
                    if (action.equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                        // The Integer.MIN_VALUE defaults match no bond state, so a missing extra
                        // falls through both checks.
                        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -2147483648);
                        int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -2147483648);
                        BandLogger.log(":::::state = " + state + ", prevState = "
                                + prevState, 4);
                        // Only a BONDING to BONDED change for the device whose address equals the
                        // manager's dataManager string, ignoring case, posts ScanTask variant 2
                        // three seconds later; bonds to other devices are ignored. A BONDING to
                        // NONE change sends message 51 at once for any device.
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
                                // Only STATE_OFF sends message 51, the same message as a failed
                                // bond; the other adapter states are logged and ignored.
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

    /**
     * Reads typed extras from band service broadcasts and passes them to the listeners held by the
     * TBServiceManager target, skipping each listener that is null. The chains below are tested in
     * sequence, but each compares against a different action string, so at most one branch runs
     * per intent. Any exception, including a failed cast or a short array, is printed and ends
     * handling.
     */
    private void handleBandIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        try {
            if (action.equals("com.alronor.pwb200.ACTION_BAND_SCAN_DEVICE")) {
                // -1 defaults for a missing state or rssi are forwarded as they are.
                int state = intent.getIntExtra("com.alronor.pwb200.extra.result_state", -1);
                BluetoothDevice device = intent.getParcelableExtra("com.alronor.pwb200.extra.device");
                int rssi = intent.getIntExtra("com.alronor.pwb200.extra.rssi", -1);

                // Scan results go only to statusListener; without it the event is dropped.
                if (((TBServiceManager) target).statusListener != null)
                    ((TBServiceManager) target).statusListener
                            .onScanEvent(state, device, rssi);

            }
            else if (action.equals("com.alronor.pwb200.ACTION_BAND_CONNECT_STATE")) {
                int state = intent.getIntExtra("com.alronor.pwb200.extra.result_state", -1);
                ConnectionState connectionState =
                        (ConnectionState) intent.getSerializableExtra("com.alronor.pwb200.extra.connect_state");
                // Connection results go through the static notifyResult, which takes the manager
                // explicitly.
                TBServiceManager.notifyResult((TBServiceManager) target, state, connectionState);

            }

            // Tested apart from the chain above; sync state 0 means success and 1 failure, other
            // values are ignored, as is any result while bandHelper is null.
            if (action.equals("com.alronor.pwb200.ACTION_URBAN_SYNC")) {
                int syncState = intent.getIntExtra("com.alronor.pwb200.extra.sync_state", -1);
                if (syncState == 0 && ((TBServiceManager) target).bandHelper != null) {
                    SyncFailureHandler syncHandler = ((TBServiceManager) target).bandHelper;
                    AppLog.log("sync success", 1);
                    // The sync loading item and activeSync are cleared before onStartChecks and
                    // updateBandPage run, so those calls see no sync marked active.
                    MainActivity mainActivity = syncHandler.activity;
                    mainActivity.removeLoadingItem("urbanSyncRequest");
                    mainActivity.activeSync = null;
                    mainActivity.onStartChecks();
                    mainActivity.updateBandPage();
                } else if (syncState == 1 && ((TBServiceManager) target).bandHelper != null) {
                    ((TBServiceManager) target).bandHelper.onSyncFailed();
                }
            }

            if (action.equals("com.alronor.pwb200.ACTION_EXERCISE_STATE ")) {
                AppLog.log("ACTION_EXERCISE_STATE", 1);
                boolean isExercise = intent.getBooleanExtra("com.alronor.pwb200.extra.band_exercise_state", false);
                // A started exercise carries no payload; a stopped one passes the record extra,
                // which is null if the extra is absent.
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
                    // info needs at least three entries, and four when a PPG callback is chosen
                    // below.
                    int[] info = intent.getIntArrayExtra("com.alronor.pwb200.extra.band_exercise_realtime_info");
                    AppLog.log("ACTION_EXERCISE_REALTIME_INFO, info : " + info, 1);
                    if (info == null) return;

                    ExerciseStateItem item;
                    boolean mIsPPGInterval = BandPreferences.getSwitchSetting(
                            ((TBServiceManager) target).context,
                            "band_exercise_ppg_interval_key");
                    item = BandPreferences.getExerciseState(((TBServiceManager) target).context);
                    if (item == null) return;
                    // Mode 3 with a pending firmware update always takes the four-value PPG
                    // callback. Otherwise the three-value callback is used when the PPG interval
                    // switch is off, when firmware is outdated, or for band UUID "PWB_200", and
                    // any other band gets the PPG callback. Example: switch on, firmware current,
                    // another UUID gives onRealtimePpgInfo with info[0] to info[3].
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
                    // Each -1 marks a missing extra and is forwarded unchanged.
                    int exerciseTime = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_time", -1);
                    int exerciseHRM = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_hrm", -1);
                    int exerciseAltitude = intent.getIntExtra("com.alronor.pwb200.extra.band_exercise_db_info_altitude", -1);
                    AppLog.log("ACTION_EXERCISE_DB_INFO, time : " + exerciseTime + ",hrm : " + exerciseHRM + ",altitude : " + exerciseAltitude, 1);
                    ((TBServiceManager) target).exerciseListener.onExerciseDbInfo(exerciseTime, exerciseHRM, exerciseAltitude);
                }

            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_URBAN_MAIN_INFO")) {
                AppLog.log("action = " + action, 4);
                // Nothing is read from the intent for this action; onUrbanInfo is called with
                // null.
                if (((TBServiceManager) target).urbanListener != null) {
                    ((TBServiceManager) target).urbanListener.onUrbanInfo(null);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_URBAN_PPG_INFO")) {
                AppLog.log("action = " + action, 4);
                // Both values passed to onPpgInfo are -1, again without reading any extra.
                if (((TBServiceManager) target).urbanListener != null) {
                    ((TBServiceManager) target).urbanListener
                            .onPpgInfo(-1, -1);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_CONDITION_INFO")) {
                AppLog.log("action = " + action, 4);
                // onConditionInfo receives null; no extra is read.
                if (((TBServiceManager) target).urbanListener != null) {
                    ((TBServiceManager) target).urbanListener.onConditionInfo(null);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_BATTERY_LEVEL")) {
                AppLog.log("action = " + action, 4);
                if (((TBServiceManager) target).urbanListener != null) {
                    // A missing level reads as 0.
                    int size = intent.getIntExtra("com.alronor.pwb200.extra.urban_battery_level", 0);
                    ((TBServiceManager) target).urbanListener
                            .onBatteryLevel(size);
                }
            }
            else if (action.equalsIgnoreCase("com.alronor.pwb200.ACTION_EXERCISE_LOCATION ")) {
                // The same Location goes to both listeners, the general one first and then the map
                // one; each is skipped independently when null.
                Location location = intent.getParcelableExtra("com.alronor.pwb200.extra.exercise_location");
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
