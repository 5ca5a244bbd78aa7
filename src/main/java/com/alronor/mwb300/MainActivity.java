/*
 * Runs the main screen: a two-page ViewPager whose page 0 is the home (band) page and page 1 is
 * the exercise page, kept in step with the band service. onCreate sets the single live instance,
 * builds the pager, starts the service check or a band connection, and registers one receiver both
 * system-wide and locally for five exercise actions; onDestroy undoes the registration. onResume
 * adds this activity as a band listener and onPause removes it. The exerciseState flag, taken from
 * launch intents, decides whether the service's foreground notification is started on pause or
 * stopped on resume. Connection changes, activity results and intents all end in the same
 * page-refresh and exercise-status helpers.
 */
package com.alronor.mwb300;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.ExercisePageRunnables;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ExerciseStatusCallback;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.bluetooth.ui.MainPagerAdapter;
import app.bluetooth.ui.PageCallback;
import app.bluetooth.ui.SyncFailureHandler;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.OTAService;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.MenuActivity;
import com.alronor.mwb300.widget.NavigationBar;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.receiver.DispatchReceiver;
import app.dialog.CommonDialogFragment;
import app.ui.NotificationGuideFragment;
import app.measure.ConditionalTask;
import app.exercise.ExerciseCallbacks;
import app.exercise.ExerciseModeFragment;
import app.exercise.MultiModeTask;
import app.input.CallbackDispatcher;
import app.measure2.HomeFragment;
import app.listener.BandStateListener;
import app.util2.AppUtils;
import app.band.handlers.BandRequestQueue;
import app.band.handlers.TBServiceManager;
import app.band.handlers.UrbanCallbacks;
import messaging.TargetHandler;
import app.ota.BandDevice;
import app.ota.ConnectionState;
import app.ota.ValueCallback;
import model.ExerciseRecord;

public class MainActivity extends BaseBandActivity implements BandStateListener {

    /**
     * Holds the live main screen: onCreate finishes any earlier one before taking its place, and
     * finish clears it, so at most one is referenced.
     */
    public static MainActivity instance;
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public NavigationBar pageIndicator;
    /**
     * Cleared by the first onStartChecks on API 28 and above, so the notification guide is
     * considered at most once per activity instance.
     */
    public boolean showNotificationGuide = true;
    /**
     * Registered while the field is initialised, because result launchers must be registered
     * before the activity is started.
     */
    public final ActivityResultLauncher activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(3, this));
    /**
     * The page that back presses and request 21 results act on.
     */
    public Fragment currentFragment = null;
    /**
     * Lets the first onResume that finds no bound service skip the service check; later resumes
     * run it.
     */
    public boolean firstResume = true;
    /**
     * Set by the first back press, which also posts message 1 to handler3 after 3000 ms; a back
     * press while it is still set sends the task to the background.
     */
    public boolean backPressedOnce = false;
    /**
     * Read from the launch intent; when true, onPause starts the service's foreground notification
     * and onResume stops it and shows page 1.
     */
    public boolean exerciseState = false;
    /**
     * True after a volume-up key release and false after any other key release.
     */
    public boolean volumeUpPressed = false;
    /**
     * When set, the next onStartChecks skips its exercise-status check and clears the flag, so it
     * suppresses one check only.
     */
    public boolean syncSuppressed = false;
    public boolean hasPendingSync = false;
    public boolean exerciseCheckPending = false;
    /** The post-notification permission dialog of the exercise page, while it is shown. */
    public android.app.AlertDialog.Builder locationBuilder;
    /** The urban sync running (from onBandReady until the sync ends) and a sync asked for meanwhile. */
    public Object activeSync, pendingSync;
    /** Set when the release in onDestroy is to be skipped; nothing sets it at present. */
    public boolean destroyed = false;
    /** Set once onCreate has registered broadcastReceiver. */
    private boolean receiverRegistered = false;
    /**
     * Bound to the looper of the thread that builds the activity; what=0 is used for volume-up and
     * what=1 for the back-press timeout.
     */
    public final TargetHandler handler3 = new TargetHandler(this, Looper.myLooper(), 8);

    /**
     * Installed as the connection's bandHelper each time onBandReady starts a sync.
     */
    public final SyncFailureHandler syncCallback = new SyncFailureHandler(this);
    /**
     * The same receiver object is registered twice in onCreate, once with the system and once with
     * LocalBroadcastManager.
     */
    public final DispatchReceiver broadcastReceiver = new DispatchReceiver(4, this);

    public MainActivity() {
    }

    /**
     * Shows a loading item tagged "checkExerciseStatus" and asks the band for its exercise status,
     * giving the delay to the callback; callers pass 0 on connect, 100 from onStartChecks and 300
     * after a menu result. Each step is skipped on its own when the connection or the service is
     * null.
     */
    public final void checkExerciseStatusDelayed(long delayMillis) {
        if (bandConnection != null) {
            showLoadingWithoutText("checkExerciseStatus");
            bandConnection.requestExerciseStatus(new ExerciseStatusCallback(this, delayMillis));
        }
        if (getBandService() != null) {
            getBandService().stopForegroundNotification();
        }
    }

    /**
     * Launches from the widget, or without extras, only cancel a running OTA. Other launches read
     * the exercise flag and record, show page 1, and either report a started exercise or hand the
     * saved exercise state to a ConditionalTask on the UI thread. The foreground notification is
     * then stopped.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle intentBundle = intent.getExtras();
            AppLog.dump(intentBundle);
            boolean launchedFromWidget = intent.getBooleanExtra("extra.launched_from_widget", false);
            // The widget flag wins even when extras are present, so such a launch never changes
            // exerciseState.
            if (launchedFromWidget || intentBundle == null) {
                if (OTAService.isOtaRunning) {
                    cancelPendingOta();
                }
            } else {
                exerciseState = intentBundle.getBoolean("com.alronor.pwb200.extra.band_exercise_state",
                        false);
                ExerciseRecord exerciseInfo = (ExerciseRecord) intentBundle.getSerializable("com.alronor.pwb200.extra.band_exercise_info");
                try {
                    // Any exception from looking up or driving the exercise page is printed and
                    // swallowed, and the notification step below still runs.
                    Fragment fragment = pagerAdapter.getItem(1);
                    if (fragment != null) {
                        if (fragment instanceof ExerciseModeFragment) {
                            ExerciseModeFragment efragment = (ExerciseModeFragment) fragment;
                            ExerciseCallbacks callbacks = efragment.mainListener;
                            if (viewPager != null) {
                                viewPager.setCurrentItem(1);
                            }
                            if (callbacks != null) {
                                if (!exerciseState) {
                                    ExerciseStateItem exerciseStateItem2 = BandPreferences.getExerciseState(getApplicationContext());
                                    if (exerciseStateItem2 != null) {
                                        AppLog.log("exerciseStateItem = " + exerciseStateItem2, 2);
                                    }
                                    runOnUiThread(
                                            new ConditionalTask(this, exerciseStateItem2, fragment, callbacks, exerciseInfo));
                                } else {
                                    // With the band reporting a running exercise, the saved state
                                    // is not consulted.
                                    callbacks.onExerciseStarted();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getBandService() != null) {
                    getBandService().stopForegroundNotification();
                }
            }
            // Intent.setAction returns the same intent, so the activity keeps this intent with its
            // action removed.
            setIntent(intent.setAction(null));
        }
    }

    /**
     * Does nothing unless the service exists, reports a connection and has an SDK manager. The
     * request goes through the urban mode manager, used as a BandDevice, and the service's
     * UrbanCallbacks get the answer.
     */
    public final void requestBandData() {
        TBService service = getBandService();
        if (service != null && service.isConnected() && service.getSdkManager() != null) {
            BandRequestQueue requestQueue = service.sdkManager;
            UrbanCallbacks callbacks = new UrbanCallbacks(5, service);
            BandDevice device = (BandDevice) requestQueue.manager.urbanModeManager;
            // One-element arrays act as mutable holders that ValueCallback can write its handled
            // flag, status and response into.
            boolean[] handled = {false};
            int[] status = new int[1];
            Object[] response = new Object[1];
            // The command payload is built from a single null parameter.
            Object[] params = new Object[1];
            try {
                // Command 124 is sent with 3 retries and a 1000 ms timeout
                device.sendCommand((byte) 124, device.buildPacket((byte) 124, params),
                        new ValueCallback(device, handled, status, response, callbacks, 0), 3, 1000);
            } catch (Exception e) {
                // Send failures are printed and dropped; nothing is retried here beyond the
                // device's own retries.
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the home page the current connection state; nothing happens until the adapter exists
     * or when page 0 is not a HomeFragment.
     */
    public final void updateBandPage() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment != null
                    && (fragment instanceof HomeFragment)) {
                boolean connected = isBandConnected();
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.postUpdate(connected);
            }
        }
    }

    /**
     * Acts only when the argument is false, by pausing the exercise page; a true argument changes
     * nothing.
     */
    public final void updateExercisePage(final boolean exerciseRunning) {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(1);
            if (fragment != null
                    && (fragment instanceof ExerciseModeFragment)) {
                ExerciseModeFragment exerciseModeFragment = (ExerciseModeFragment) fragment;
                if (!exerciseRunning) {
                    exerciseModeFragment.pauseExercise();
                }
            }
        }
    }

    @Override
    public final Object getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public final void onBluetoothState(boolean serviceReady) {
        if (serviceReady) {
            connectBand(true);
        }
    }

    /**
     * Runs, in order: a band data request, an exercise-status check unless suppressed, a home-page
     * refresh and page update, and then the notification-access guide. The guide appears on API 28
     * and above when notification-listener access is off and the preference
     * "KEY_NOTIFICATION_GUIDE" is not false; it defaults to true, and a null context also shows
     * it.
     */
    public final void onStartChecks() {
        requestBandData();
        if (syncSuppressed) {
            syncSuppressed = false;
        } else {
            checkExerciseStatusDelayed(100);
        }
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment != null
                    && (fragment instanceof HomeFragment)) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.refreshUrban(true);
            }
        }
        updateBandPage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && showNotificationGuide) {
            // Cleared before the access check, so an enabled listener also stops later attempts.
            showNotificationGuide = false;
            if (!AppUtils.isNotificationListenerEnabled(getApplicationContext())) {
                boolean show = true;
                Context context = getApplicationContext();
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(
                            "band_preferences", MODE_PRIVATE);
                    show = prefs.getBoolean("KEY_NOTIFICATION_GUIDE", true);
                }
                if (show) {
                    NotificationGuideFragment frg = new NotificationGuideFragment();
                    frg.setArguments(new Bundle());

                    String title = getString(R.string.guide_notification_permission_title);
                    String description = getString(R.string.guide_notification_permission);
                    frg.titleText = title;
                    frg.messageText = description;
                    frg.presenter = new SyncFailureHandler(this);
                    frg.show(getSupportFragmentManager(), NotificationGuideFragment.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public final void onConnectionStateChanged(int result, ConnectionState state) {
        super.onConnectionStateChanged(result, state);
        AppLog.debug("onBandConnectState, state : " + result + ", isSync : " + false + ", connectionState = " + state);
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            updateExercisePage(true);
            updateBandPage();
            requestBandData();
            synchronized (MainActivity.this) {
                if (pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getItem(1);
                    if (fragment != null
                            && (fragment instanceof ExerciseModeFragment)) {
                        runOnUiThread(new ExercisePageRunnables(27, this, fragment));
                    }
                }
            }
            // When a bandEventListener is set, the status check is left out here and the state is
            // still passed on below.
            if (bandEventListener == null) {
                checkExerciseStatusDelayed(0);
            }
        } else if (ordinal == 1) {
            if (result == 0) {
                updateExercisePage(false);
                updateBandPage();
            }
        }

        if (bandEventListener != null) {
            bandEventListener.onConnectionStateChanged(result, state);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 700) {
            if (resultCode == RESULT_OK) {
                checkExerciseStatusDelayed(300);
                return;
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkExerciseStatusDelayed(300);
                return;
            }
            if (bandConnection != null && bandConnection.service != null && bandConnection.isServiceReady()
                    && bandConnection.service.isExerciseRunning) {
                updateExercisePage(true);
                return;
            }
        } else {
            if (requestCode == 21) {
                Fragment fragment = currentFragment;
                if (fragment != null) {
                    if (fragment instanceof ExerciseModeFragment) {
                        ExerciseModeFragment exerciseModeFragment = (ExerciseModeFragment) fragment;
                        // RESULT_OK from request 21 is treated as the user having enabled the
                        // setting.
                        boolean isVisible = (resultCode == RESULT_OK);
                        AppLog.log("isVisible = " + isVisible, 4);
                        if (isVisible) {
                            exerciseModeFragment.requestLocationPermission();
                        } else {
                            Fragment dialog = CommonDialogFragment.instance;
                            if (dialog != null && dialog.isAdded()) {
                                CommonDialogFragment.instance.dismissAllowingStateLoss();
                            }
                        }
                    }
                }
            }
            return;
        }
        // Reached only for 700 or 1 without an early return; for example, request 1 with
        // RESULT_CANCELED and no running exercise pauses the exercise page.
        updateExercisePage(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionList = 1;
        super.onCreate(savedInstanceState);
        AppLog.trace();
        // A failed permission check finishes before anything is registered; receiverRegistered
        // stays false, so onDestroy skips unregistering.
        if (!permissionCheckResult) {
            finish();
            return;
        }
        // Intents that isContainReceiver accepts are sent to the intro screen instead of building
        // this one.
        if (isContainReceiver(getIntent())) {
            moveToIntro();
            finish();
            return;
        }
        // The old instance's finish also nulls the static field; it is then overwritten with this.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
        instance = this;
        pageIndicator = findViewById(R.id.page_point_layout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageCallback(this, 0));
        // Without a bound service, the service check is started whether or not TBService is
        // already running; a missing connection object or an already bound service leads to
        // connectBand instead.
        if (bandConnection != null && bandConnection.service == null) {
            if (!AppUtils.isTbServiceRunning(
                    getApplicationContext())) {
                bandConnection.startServiceCheck();
            } else {
                bandConnection.startServiceCheck();
            }
        } else {
            connectBand(true);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("doStartExrBike");
        intentFilter.addAction("doStopExrBike");
        intentFilter.addAction("doPauseExrBike");
        intentFilter.addAction("updateSpeedInfo");
        intentFilter.addAction("touchLockState");
        // On API 31 and above, the receiver is registered as not exported. Older levels take only
        // senders that hold this app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Context.RECEIVER_NOT_EXPORTED exists only from API 33, the level that requires one
            // of the exported flags.
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The exercise screens send these through LocalBroadcastManager, which reaches only its own receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        // Marks both registrations above so onDestroy undoes them exactly once.
        receiverRegistered = true;
    }

    @Override
    public final void onBandReady() {
        showLoadingWithMessage(getString(R.string.common_sync_comment), "urbanSyncRequest");
        TBServiceManager manager = bandConnection;
        manager.bandHelper = syncCallback;
        TBService service = manager.service;
        if (service != null) {
            AppLog.log("urbanSyncRequest", 4);
            activeSync = new MultiModeTask(service).execute(new Void[0]);
        }
    }

    /**
     * Opens the menu for request 1; clearing mIsActivityRunning makes the next onResume only set
     * it back instead of checking the connection.
     */
    public void onExerciseMenuBtn(View view) {
        startActivityForResult(new Intent(this, MenuActivity.class), 1);
        overridePendingTransition(androidx.activity.OutlinedHelpers.d(1), androidx.activity.OutlinedHelpers.e(1));
        mIsActivityRunning = false;
    }

    /**
     * Same menu launch as the exercise page's button, and its result is handled the same way.
     */
    public void onHomeMenuBtn(View view) {
        startActivityForResult(new Intent(this, MenuActivity.class), 1);
        overridePendingTransition(androidx.activity.OutlinedHelpers.d(1), androidx.activity.OutlinedHelpers.e(1));
        mIsActivityRunning = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!destroyed) {
            bandConnection.release();
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(broadcastReceiver);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public final void finish() {
        instance = null;
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        if (hasLoadingItem()) {
            return;
        }
        if (currentFragment instanceof ExerciseModeFragment) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
                // With a null pager, the press falls through to moveTaskToBack.
                return;
            }
        } else if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), getString(R.string.str_once_more_finish), Toast.LENGTH_SHORT).show();
            handler3.sendEmptyMessageDelayed(1, 3000);
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUpPressed = true;
            handler3.removeMessages(0);
            handler3.sendEmptyMessageDelayed(0, 1000);
        } else {
            volumeUpPressed = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    // ====================================================================
    // life cycle of the activity
    // ====================================================================

    @Override
    public final void onPause() {
        // Removing the listener under the manager's lock keeps it from changing while other code
        // uses the list.
        super.onPause();
        AppLog.trace();
        TBServiceManager manager = bandConnection;
        synchronized (manager) {
            manager.listeners.remove(this);
        }
        // With an exercise running, the service keeps a foreground notification while the screen
        // is paused.
        if (exerciseState) {
            TBService service = bandConnection.service;
            if (service != null) {
                service.startForegroundNotification();
            }
        }
    }

    @Override
    public final void onResume() {
        // When mIsActivityRunning is false, the flag is only set back to true. Otherwise, a bound
        // service with a disconnected band is reconnected, and a missing service starts a service
        // check on every resume but the first. The listener is then added back, the home page is
        // refreshed, an exercise in progress shows page 1 and stops the notification, and band
        // data is requested.
        super.onResume();
        AppLog.debug(">>>isOnceSync = " + mIsActivityRunning);

        if (mIsActivityRunning) {
            AppLog.debug(">>>mTBServiceManager = " + bandConnection);
            if (bandConnection != null && bandConnection.service != null) {
                AppLog.debug(">>>mTBServiceManager.getService() = " + bandConnection.service);
                if (!isBandConnected()) {
                    AppLog.debug(">>>isBandConnect = " + isBandConnected());

                    connectBand(true);
                }
            } else {
                if (!firstResume) {
                    if (bandConnection != null && bandConnection.service == null) {
                        AppLog.debug(">>>mTBServiceManager.getService() = " + bandConnection.service);
                        bandConnection.startServiceCheck();
                    }
                } else {
                    firstResume = false;
                }
            }
        } else {
            mIsActivityRunning = true;
        }

        bandConnection.addListener(this);
        updateBandPage();
        if (exerciseState) {
            if (pagerAdapter != null) {
                Fragment fragment = pagerAdapter.getItem(1);
                if (fragment != null
                        && (fragment instanceof ExerciseModeFragment)) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
            if (getBandService() != null) {
                getBandService().stopForegroundNotification();
            }
        }
        requestBandData();
    }
}
