/*
 * Base activity for band screens that ties each screen to the shared TBServiceManager, a
 * full-screen loading overlay and a set of band dialogs. onCreate first restores saved permission
 * state (which also runs the platform onCreate), then applies the subclass layout and window
 * settings, then creates the overlay and picks the display name for the registered model. onResume
 * registers the activity with the manager as a callback and as the status listener, and onDestroy
 * unregisters it, so connection events can reach onConnectionStateChanged. connectBand starts a
 * connection, and the resulting state events drive the overlay requester tags and the
 * ProfileDialogFragment messages. Firmware and OTA work goes through the DialogManager singleton.
 */
package app.band.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.MergedCallbacks;
import androidx.recyclerview.widget.LoadingOverlay;

import app.band.FirmwareChecker;
import app.band.handlers.BandRequestQueue;
import app.band.handlers.TBServiceManager;
import app.callback.BandResultCallback;
import app.connect.BandConnectRunnable;
import app.dialog.ProfileDialogFragment;
import androidx.core.content.ContextCompat;
import app.firmware.UpdateCallback;
import app.listener.BandCallbackListener;
import listener.ConnectionListener;
import app.callback.ResultCallback;
import app.ota.ConnectionState;
import app.sms.SmsUtil;
import app.sync.SyncHandler;
import app.task2.CollectionItemCompat;
import app.task2.DialogManager;
import app.task2.FirmwareFile;
import app.task2.WeakContextHolder;
import com.google.android.gms.common.internal.Preconditions;
import app.util2.AppUtils;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.IntroActivity;
import com.alronor.mwb300.PolicyActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.permission.PermissionGrantActivity;
import com.alronor.mwb300.service.OTAService;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.MenuActivity;
import com.alronor.mwb300.widget.LoadingAniView;

import java.util.ArrayList;
import java.util.Timer;

public abstract class BaseBandActivity extends AppCompatActivity implements BandCallbackListener, ConnectionListener {
    public static final int INITIAL_FLAG = 0;
    public AlertDialog.Builder alertBuilder;
    /**
     * Launches the system request to turn Bluetooth on; the result is handled by
     * BandActivityResultListener with code 0.
     */
    public final ActivityResultLauncher<Intent> bluetoothEnableLauncher;
    public TBServiceManager bandConnection;
    public ConnectionListener bandEventListener;
    public DialogManager dialogManager;
    public String deviceName;
    public boolean isSync;
    public final Handler loadHandler;
    public LoadingOverlay loadingView;
    public boolean mIsActivityRunning;
    public final ActivityResultLauncher<Intent> permissionChecker;
    /**
     * Set false when a permission redirect is started and true when storage permission is already
     * held; only restorePermissionState writes it.
     */
    public boolean permissionCheckResult;
    /**
     * -1 by default, which runs the saved-bundle check in restorePermissionState but skips the
     * storage redirect that needs 1; 0 skips both checks.
     */
    public int permissionList;
    public ResultCallback statusCallback;
    /**
     * Storage permission as held at the last save, written to and read from the saved bundle under
     * key "1".
     */
    public boolean storagePermission;
    /**
     * Set when storage permission was held at save time but is missing on restore;
     * restorePermissionState then restarts the app flow instead of building this screen.
     */
    public boolean storagePermissionDeniedOnResume;

    public BaseBandActivity() {
        this.permissionCheckResult = false;
        this.storagePermission = false;
        this.storagePermissionDeniedOnResume = false;
        this.permissionList = -1;
        this.deviceName = null;
        this.isSync = false;
        // Bound to the looper of the thread that constructs the activity; the delayed sync
        // runnable from onConnectionStateChanged runs there.
        this.loadHandler = new Handler(Looper.myLooper());
        this.mIsActivityRunning = true;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // All launchers are registered in the constructor because AndroidX requires registration
        // before the activity is started.
        this.bluetoothEnableLauncher = registerForActivityResult(contract, new BandActivityResultListener(this, 0));
        // registered for its callback only; the launcher is not kept
        ActivityResultContracts.StartActivityForResult contract2 = new ActivityResultContracts.StartActivityForResult();
        registerForActivityResult(contract2, new BandActivityResultListener(this, 1));
        ActivityResultContracts.StartActivityForResult contract3 = new ActivityResultContracts.StartActivityForResult();
        // The launcher returned for BandResultCallback with code 6 is kept so callers can launch
        // permission screens through it.
        this.permissionChecker = registerForActivityResult(contract3, new BandResultCallback(6));
    }

    /**
     * When the stored band UUID is not updatable, the callback gets onSkipped and nothing else
     * runs; a null callback is tolerated there.
     */
    public final void checkFirmwareUpdate(UpdateCallback callback) {
        if (!FirmwareChecker.isUpdatable(BandPreferences.getBandUuid(getApplicationContext()))) {
            AppLog.log("Do not download & update firmware...", 4);
            if (callback != null) {
                callback.onSkipped();
            }
            return;
        }
        if (this.dialogManager != null) {
            this.dialogManager = null;
        }
        Preconditions.checkNotNull(getApplicationContext());
        DialogManager manager = DialogManager.getInstance(this);
        this.dialogManager = manager;
        // Tasks left on the shared manager by an earlier check are cancelled first, so an old
        // download or transfer does not keep running beside the new check.
        DialogManager.cancelTask(manager.downloadTask);
        DialogManager.cancelTask(manager.transferTask);
        DialogManager.cancelTask(manager.checkTask);
        DialogManager current = this.dialogManager;
        current.callback = callback;
        AppLog.trace();
        Context context = current.context;
        // With network type 0 the method stops after storing the callback; otherwise this activity
        // becomes the manager's activity and the check is posted to the main thread as
        // MergedCallbacks with code 8.
        if (AppUtils.getNetworkType(context) != 0) {
            current.activity = this;
            FirmwareFile firmwareFile = new FirmwareFile(context);
            ContextCompat.getMainExecutor(context).execute(new MergedCallbacks(current, firmwareFile, 8));
        }
    }

    public final void finishWithAnimation(int animType) {
        finish();
        // The transition resources come from OutlinedHelpers.d and e for the same animType and are
        // applied right after finish so they replace the default exit animation.
        overridePendingTransition(androidx.activity.OutlinedHelpers.d(animType), androidx.activity.OutlinedHelpers.e(animType));
    }

    /**
     * Returns null when either the manager or its service is missing, so callers must check before
     * use.
     */
    public final TBService getBandService() {
        TBServiceManager bandInterface = this.bandConnection;
        if (bandInterface != null) {
            TBService bandService = bandInterface.service;
            if (bandService != null) {
                return bandService;
            }
        }
        return null;
    }

    /**
     * Drops one requester tag from the overlay's list a and, once no tag remains, calls d() on the
     * overlay, so several callers can share one overlay.
     */
    public final void removeLoadingItem(String requester) {
        LoadingOverlay listener = this.loadingView;
        if (listener != null) {
            ArrayList loadingItems = listener.a;
            if (loadingItems != null && loadingItems.contains(requester)) {
                listener.a.remove(requester);
            }
            ArrayList loadingItems2 = listener.a;
            // A list that is null skips both the removal and the d() call.
            if (loadingItems2 != null && loadingItems2.size() == 0) {
                listener.d();
            }
        }
    }

    public final boolean isBandConnected() {
        TBServiceManager bandInterface = this.bandConnection;
        // A missing manager counts as not connected; otherwise the answer comes from
        // isServiceReady.
        if (bandInterface == null || !bandInterface.isServiceReady()) {
            return false;
        }
        return true;
    }

    /**
     * True only when the intent carries the widget extra and the service exists with an exercise
     * running; any missing link gives false.
     */
    public final boolean isConnectedFromWidget(Intent intent) {
        TBService bandService;
        TBServiceManager bandInterface;
        boolean fromWidget = intent.getBooleanExtra("extra.launched_from_widget", false);
        AppLog.debug("vaidation fromWidget = " + fromWidget);
        if (!fromWidget || (bandInterface = this.bandConnection) == null || (bandService = bandInterface.service) == null || !bandService.isExerciseRunning) {
            return false;
        }
        return true;
    }

    public final boolean hasLoadingItem() {
        LoadingOverlay loadingView = this.loadingView;
        if (loadingView != null) {
            ArrayList list = loadingView.a;
            // Example: a list holding "band_connect" and "download" gives size 2 and true; a null
            // or empty list gives 0 and false.
            int size = list != null && list.size() > 0 ? loadingView.a.size() : 0;
            if (size > 0) {
                AppLog.debug("exist loading item");
                return true;
            }
        }
        AppLog.debug("not exist loading item");
        return false;
    }

    /**
     * Case-insensitive match of the stored UUID against four model strings; "pwb_400" gives true,
     * while an empty or null UUID gives false.
     */
    public final boolean supportedDevice() {
        String bandModel = BandPreferences.getBandUuid(getApplicationContext());
        if (TextUtils.isEmpty(bandModel)) {
            return false;
        }
        if (bandModel.equalsIgnoreCase("PWB_200") || bandModel.equalsIgnoreCase("PWB_250") || bandModel.equalsIgnoreCase("PWB_400") || bandModel.equalsIgnoreCase("PWB_500")) {
            return true;
        }
        return false;
    }

    // Also performs super.onCreate for the activity.
    public final void restorePermissionState(Bundle bundle) {
        // The first test is repeated inside; any value other than 0 reaches the saved-bundle
        // check.
        if (this.permissionList != 0) {
            AppLog.debug("mNeedPermission = " + this.permissionList);
            if (this.permissionList != 0) {
                if (bundle != null) {
                    this.storagePermission = bundle.getBoolean("1");
                    AppLog.info("restore Permission, storage : " + this.storagePermission);
                    // Example: storage was granted when the state was saved, so key "1" is true,
                    // but it is missing now, so the flag is set and the app restarts from its
                    // first screen.
                    if (this.storagePermission && !SmsUtil.hasStoragePermission(this)) {
                        this.storagePermissionDeniedOnResume = true;
                    }
                    if (this.storagePermissionDeniedOnResume) {
                        this.permissionCheckResult = false;
                        Intent intent;
                        // The restart target follows setup progress: the policy screen until the
                        // policy is agreed, then the connect screen while no band address is
                        // stored, else the intro.
                        if (!AppUtils.isPolicyAgreed(getApplicationContext())) {
                            intent = new Intent(this, PolicyActivity.class);
                        } else if (TextUtils.isEmpty(BandPreferences.getAddress(getApplicationContext()))) {
                            intent = new Intent(this, BluetoothConnectActivity.class);
                        } else {
                            intent = new Intent(this, IntroActivity.class);
                        }
                        intent.setFlags(335544320);
                        startActivity(intent);
                        // The platform onCreate must still run on this early-return path even
                        // though another activity is being started.
                        super.onCreate(bundle);
                        return;
                    }
                }
                // The storage redirect reuses this activity's own intent, retargeted at
                // PermissionGrantActivity and carrying the caller's class name and permission code
                // 1.
                if (this.permissionList == 1) {
                    if (!SmsUtil.hasStoragePermission(this)) {
                        this.permissionCheckResult = false;
                        Intent intent2 = getIntent();
                        AppLog.debug("activity name : " + PermissionGrantActivity.class.getName());
                        intent2.setClassName(this, PermissionGrantActivity.class.getName());
                        intent2.putExtra("intent_key_class_name", getClass().getName());
                        intent2.putExtra("intent_key_permission", 1);
                        intent2.setFlags(335544320);
                        startActivity(intent2);
                    } else {
                        this.permissionCheckResult = true;
                    }
                }
            }
        }
        super.onCreate(bundle);
    }

    /**
     * Called first from onDestroy, so the platform teardown runs before the manager references are
     * released.
     */
    public final void destroyBase() {
        super.onDestroy();
    }

    public final void checkRestoredPermission(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Same test as in restorePermissionState, applied when the platform restores state.
        if (this.storagePermission && !SmsUtil.hasStoragePermission(this)) {
            this.storagePermissionDeniedOnResume = true;
        }
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    public final void savePermissionState(Bundle bundle) {
        // Records the permission as held at save time, not the field's earlier value, so the check
        // on restore compares against the latest state.
        this.storagePermission = SmsUtil.hasStoragePermission(this);
        bundle.putBoolean("1", this.storagePermission);
        AppLog.info("Save Permission, storage : " + this.storagePermission);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Acts only for a connected band of a supported model, and the guard order matters: a running
     * OTA is stopped and reported first, and only after that do the updatable and join-band checks
     * decide whether the cancel action is sent.
     */
    public final void cancelPendingOta() {
        if (isBandConnected()) {
            if (!supportedDevice()) {
                return;
            }
            AppLog.log(">>> devuser, OTAService.getOTAServiceStatus = " + OTAService.isOtaRunning, 4);
            StringBuilder builder = new StringBuilder(">>> devuser, OTATransferProcessor.getInstance(getApplicationContext()).isRunning() = ");
            WeakContextHolder.getInstance(getApplicationContext());
            androidx.activity.OutlinedHelpers.r(builder, WeakContextHolder.busy, 4);
            // While an OTA runs, the manager's three tasks are cancelled and the transfer dialog
            // message is shown, and nothing more is done.
            if (OTAService.isOtaRunning) {
                DialogManager instance = DialogManager.getInstance(getApplicationContext());
                DialogManager.cancelTask(instance.downloadTask);
                DialogManager.cancelTask(instance.transferTask);
                DialogManager.cancelTask(instance.checkTask);
                DialogManager.getInstance(getApplicationContext()).showMessage(this, R.string.ota_transfer_dialog_title);
                return;
            }
            if (!FirmwareChecker.isUpdatable(BandPreferences.getBandUuid(getApplicationContext()))) {
                AppLog.log("Do not download & update firmware...", 4);
                return;
            }
            if (BandPreferences.isBmhcDevice(getApplicationContext())) {
                AppLog.log("The join band...", 4);
                return;
            }
            TBServiceManager bandInterface = this.bandConnection;
            if (bandInterface != null && bandInterface.service != null) {
                CollectionItemCompat collection = CollectionItemCompat.getInstance(getApplicationContext());
                // The cancel action is started as a service command on OTAService through the
                // context held by CollectionItemCompat.
                Intent intent = new Intent("action.cancel.ota");
                Context context = (Context) collection.delegate;
                intent.setClass(context, OTAService.class);
                context.startService(intent);
                TBService bandService = this.bandConnection.service;
                // During an exercise the cancel is sent but no device-info request follows;
                // otherwise the request goes to the SDK queue with SyncHandler code 23.
                if (bandService.isExerciseRunning) {
                    return;
                }
                BandRequestQueue requestQueue = bandService.getSdkManager();
                if (requestQueue != null) {
                    requestQueue.requestDeviceInfo(new SyncHandler(23, this));
                }
            }
        }
    }

    public final void showProgressDialog(String message) {
        // Shown only while the screen is alive and the service is not ready, so a connected band
        // never gets these messages.
        if (!isFinishing() && !bandConnection.isServiceReady()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            DialogFragment profileDialog = ProfileDialogFragment.instance;
            // The dialog instance is static, so the previous one is dismissed first, even if
            // another activity opened it, leaving at most one shown through this method.
            if (profileDialog != null) {
                profileDialog.dismissAllowingStateLoss();
            }
            ProfileDialogFragment dialogFragment = new ProfileDialogFragment();
            ProfileDialogFragment.instance = dialogFragment;
            dialogFragment.message = message;
            dialogFragment.bluetoothReady = true;
            dialogFragment.setCancelable(false);
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, where a plain commit would throw.
            supportFragmentManager.beginTransaction().add(ProfileDialogFragment.instance, "ProfileDialog").commitAllowingStateLoss();
        }
    }

    public final void showLoadingWithMessage(String message, String requester) {
        LoadingOverlay loadingView = this.loadingView;
        if (loadingView != null) {
            // The requester tag is added each time, but the overlay view is built only when field
            // d is null, so later requesters share the first view and keep its message.
            loadingView.a(requester);
            if ((ViewGroup) loadingView.d == null) {
                loadingView.k(20);
                Activity activity = (Activity) loadingView.e;
                Window window = activity.getWindow();
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                View rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ble_animation, decorView, false);
                loadingView.d = rootView;
                LoadingAniView progressView = (LoadingAniView) rootView.findViewById(R.id.progress);
                TextView textView = (TextView) ((ViewGroup) loadingView.d).findViewById(R.id.progress_tv);
                loadingView.f = textView;
                textView.setText(message);
                progressView.animation.start();
                ((ViewGroup) loadingView.d).setClickable(true);
                window.addContentView((ViewGroup) loadingView.d, new ViewGroup.LayoutParams(-1, -1));
            }
        }
    }

    /**
     * Same build steps as showLoadingWithMessage but with the fixed tag "download" and fixed text,
     * and without the k(20) call.
     */
    public final void showDownloadLoading() {
        LoadingOverlay loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.a("download");
            if ((ViewGroup) loadingView.d == null) {
                Activity activity = (Activity) loadingView.e;
                Window window = activity.getWindow();
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                View rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ble_animation, decorView, false);
                loadingView.d = rootView;
                LoadingAniView progressView = (LoadingAniView) rootView.findViewById(R.id.progress);
                TextView textView = (TextView) ((ViewGroup) loadingView.d).findViewById(R.id.progress_tv);
                loadingView.f = textView;
                textView.setText("Downloading file...");
                progressView.animation.start();
                ((ViewGroup) loadingView.d).setClickable(true);
                window.addContentView((ViewGroup) loadingView.d, new ViewGroup.LayoutParams(-1, -1));
            }
        }
    }

    public final void showLoadingWithoutText(String requester) {
        LoadingOverlay loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.a(requester);
            if ((ViewGroup) loadingView.d == null) {
                loadingView.k(20);
                Activity activity = (Activity) loadingView.e;
                Window window = activity.getWindow();
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                View rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ble_animation, decorView, false);
                loadingView.d = rootView;
                LoadingAniView progressView = (LoadingAniView) rootView.findViewById(R.id.progress);
                View textView = (TextView) ((ViewGroup) loadingView.d).findViewById(R.id.progress_tv);
                loadingView.f = textView;
                // The text view is hidden and the background of layout_root is cleared, leaving
                // only the animation over the screen.
                textView.setVisibility(8);
                View layoutRoot = (LinearLayout) ((ViewGroup) loadingView.d).findViewById(R.id.layout_root);
                loadingView.g = layoutRoot;
                layoutRoot.setBackgroundResource(0);
                progressView.animation.start();
                ((ViewGroup) loadingView.d).setClickable(true);
                window.addContentView((ViewGroup) loadingView.d, new ViewGroup.LayoutParams(-1, -1));
            }
        }
    }

    public final void startActivityWithAnimation(Intent intent, int animType) {
        startActivity(intent);
        overridePendingTransition(androidx.activity.OutlinedHelpers.d(animType), androidx.activity.OutlinedHelpers.e(animType));
        // Marks the activity as no longer running; nothing in this class sets it back to true.
        this.mIsActivityRunning = false;
    }

    public final void requestBluetoothEnable() {
        // Uses the platform action for requesting Bluetooth enablement; the result returns through
        // bluetoothEnableLauncher.
        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        this.bluetoothEnableLauncher.launch(intent);
    }

    public final void moveToIntro() {
        Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
        // Uses the same flag value as the restart paths in restorePermissionState.
        intent.setFlags(335544320);
        startActivity(intent);
    }

    public final boolean isContainReceiver(Intent intent) {
        boolean result = false;
        // True only when launched from the widget while no user profile is stored; both conditions
        // are needed.
        if (intent.getBooleanExtra("extra.launched_from_widget", false) && BandPreferences.getUserProfileItem(getApplicationContext()) == null) {
            result = true;
        }
        AppLog.warn("user item is null : " + result);
        return result;
    }

    @Override
    public void onScanEvent(int connectState, BluetoothDevice bluetoothDevice, int rssi) {
    }

    @Override
    public void onConnectionStateChanged(int connectState, ConnectionState state) {
        // Branches on the state's ordinal: 0 for a completed connection, 1 for a failure, and 2
        // for progress.
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    // Code 17 cancels the overlay's timer i, clears it so a second cancel is
                    // skipped, and calls k(30); any other code shows the connecting overlay.
                    if (connectState == 17) {
                        AppLog.log("mLoadingHandler = " + this.loadingView, 4);
                        LoadingOverlay loadingView = this.loadingView;
                        if (loadingView != null) {
                            Timer loadingTimer = (Timer) loadingView.i;
                            if (loadingTimer != null) {
                                loadingTimer.cancel();
                                loadingView.i = null;
                            }
                            this.loadingView.k(30);
                        }
                    } else {
                        // The connecting message names the band from deviceName under the tag
                        // "band_connect", which the ordinal 0 branch and connectBand later remove.
                        showLoadingWithMessage(String.format(getString(R.string.band_connecting), this.deviceName), "band_connect");
                        // Exceptions from dismissing the dialog are printed and ignored so the
                        // state event still completes.
                        try {
                            if (!isFinishing()) {
                                DialogFragment profileDialog = ProfileDialogFragment.instance;
                                if (profileDialog != null) {
                                    profileDialog.dismissAllowingStateLoss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                AppLog.log(":::::::::::::::::::::::::::::", 4);
                LoadingOverlay loadingView = this.loadingView;
                if (loadingView != null && loadingView.a != null) {
                    AppLog.log("::::::::mLoadingList size = " + loadingView.a.size(), 4);
                    // Every requester tag is cleared at once, not only "band_connect", before d()
                    // is called.
                    loadingView.a.clear();
                    loadingView.d();
                }
                // Code 4 shows the connect-failure message; 255, and 0 outside MenuActivity, show
                // the not-found message plus the hint to move to the connect screen; other codes
                // show nothing.
                if (connectState == 4) {
                    showProgressDialog(String.format(getString(R.string.band_connect_fail), this.deviceName));
                } else if (connectState == 255) {
                    String noSearch = String.format(getString(R.string.band_connection_no_search), this.deviceName);
                    String moveMessage = getString(R.string.band_connection_move_to_connect_activity);
                    showProgressDialog(noSearch + "\n" + moveMessage);
                } else if (connectState == 0 && !(this instanceof MenuActivity)) {
                    String noSearch = String.format(getString(R.string.band_connection_no_search), this.deviceName);
                    String moveMessage = getString(R.string.band_connection_move_to_connect_activity);
                    showProgressDialog(noSearch + "\n" + moveMessage);
                }
            }
        } else {
            removeLoadingItem("band_connect");
            androidx.activity.OutlinedHelpers.r(new StringBuilder("mIsSync :  "), this.isSync, 4);
            // Without a pending sync the result is handed to BandConnectRunnable with code 7 on
            // the UI thread; with one, the sync overlay is shown and AppRunnables with code 18
            // runs 750 ms later.
            if (!this.isSync) {
                runOnUiThread(new BandConnectRunnable(this, connectState, state, 7));
            } else {
                showLoadingWithMessage(getString(R.string.common_sync_comment), "urbanSyncRequest");
                androidx.activity.AppRunnables syncRunnable = new androidx.activity.AppRunnables(18, this);
                this.loadHandler.postDelayed(syncRunnable, 750L);
            }
            // Cleared on every completed connection, so the sync path runs only for the first
            // connection after connectBand(true).
            this.isSync = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first because it runs the platform onCreate that the calls below depend on.
        restorePermissionState(savedInstanceState);
        // Any restored state sends the app to the intro screen and finishes this one, but the rest
        // of onCreate still runs.
        if (savedInstanceState != null) {
            Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
            intent.setFlags(268435456);
            startActivity(intent);
            finish();
        }
        // An Integer is used as a layout resource id and a View is set directly; any other value
        // leaves the content empty.
        Object contentView = getContentView();
        if (contentView instanceof Integer) {
            setContentView(((Integer) contentView).intValue());
        } else if (contentView instanceof View) {
            setContentView((View) contentView);
        }
        Window window = getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        // The window draws behind the system bars; from API 30 both bar types are hidden and can
        // reappear briefly with a swipe, while older versions use legacy window and system UI
        // flags.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        if (sdkInt < 30) {
            getWindow().setFlags(1024, 1024);
            getWindow().getDecorView().setSystemUiVisibility(4102);
        } else {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        // The overlay and manager are created after the content view is set, because the overlay
        // builds its view on this window later.
        this.loadingView = new LoadingOverlay(this);
        this.bandConnection = TBServiceManager.getInstance(getApplicationContext());
        // display name of the registered band model
        if (AppUtils.getBandModelId(getApplicationContext()) == 0) {
            this.deviceName = "Urban.E";
        } else if (AppUtils.getBandModelId(getApplicationContext()) == 1) {
            this.deviceName = "URBAN-S";
        } else if (AppUtils.getBandModelId(getApplicationContext()) == 2) {
            this.deviceName = "MWB-300";
        } else if (AppUtils.getBandModelId(getApplicationContext()) == 3) {
            this.deviceName = "URBAN Pro";
        } else if (AppUtils.getBandModelId(getApplicationContext()) == 4) {
            this.deviceName = "URBAN-BP";
        }
    }

    @Override
    public void onDestroy() {
        destroyBase();
        this.dialogManager = null;
        TBServiceManager bandInterface = this.bandConnection;
        if (bandInterface != null) {
            // Removes this activity from the manager's callbacks so the manager stops holding a
            // finished activity.
            bandInterface.removeCallback(this);
        }
        TBServiceManager bandInterface2 = this.bandConnection;
        // The status listener is cleared only if it still points to this activity, so a newer
        // screen that registered in its own onResume keeps it.
        if (bandInterface2 != null && bandInterface2.statusListener == this) {
            bandInterface2.statusListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Delegates to checkRestoredPermission, which also calls the platform method.
        checkRestoredPermission(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.resume();
        TBServiceManager bandInterface = this.bandConnection;
        if (bandInterface != null) {
            // Remove then add under the manager's lock keeps this activity in callbacks once, even
            // when onResume runs repeatedly.
            synchronized (bandInterface) {
                bandInterface.removeCallback(this);
                bandInterface.callbacks.add(this);
            }
        }
        TBServiceManager bandInterface2 = this.bandConnection;
        if (bandInterface2 != null) {
            // Only one status listener is held, so the most recently resumed activity takes it
            // over.
            bandInterface2.statusListener = this;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Delegates to savePermissionState, which writes key "1" and then calls the platform
        // method.
        savePermissionState(outState);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Before API 30 the system UI flags are reset after the window regains focus, matching the
        // value set in onCreate.
        if (hasFocus && Build.VERSION.SDK_INT < 30) {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    /**
     * Hook called by connectBand when a sync is requested and the service is already ready; empty
     * by default.
     */
    public void onBandReady() {
    }

    public final void connectBandIfRegistered() {
        TBServiceManager bandInterface = this.bandConnection;
        if (bandInterface != null) {
            TBService bandService = bandInterface.service;
            // Acts only when the service exists, the band is disconnected and an address is
            // stored: the service reconnects to the stored band.
            if (bandService != null && !bandService.isConnected()) {
                TBServiceManager bandInterface2 = this.bandConnection;
                // The stored address is read through the manager's own context, not this
                // activity's.
                if (BandPreferences.getAddress(bandInterface2.context) != null) {
                    TBService bandService2 = bandInterface2.service;
                    if (bandService2 != null) {
                        bandService2.reconnectSavedBand();
                    }
                }
            }
        }
    }

    public final void connectBand(boolean sync) {
        AppLog.logFlag(sync);
        // With Bluetooth off the enable request is launched and nothing else happens; the caller
        // has to call again after the user answers.
        if (!AppUtils.isBluetoothEnabled(getApplicationContext())) {
            requestBluetoothEnable();
            return;
        }
        TBServiceManager bandInterface = this.bandConnection;
        if (bandInterface == null) {
            return;
        }
        boolean isConnect = bandInterface.isServiceReady();
        AppLog.log("isConnect : " + isConnect, 1);
        // Stored before the branches so the next completed connection event knows whether to start
        // a sync.
        this.isSync = sync;
        // A sync request on a ready service skips connecting and calls onBandReady directly;
        // isSync then stays true until a connection completes.
        if (sync && isConnect) {
            onBandReady();
            return;
        }
        // With a stored address the service reconnects; without one the "band_connect" tag is
        // dropped and the not-registered message with the connect hint is shown.
        if (BandPreferences.getAddress(getApplicationContext()) != null) {
            connectBandIfRegistered();
        } else {
            removeLoadingItem("band_connect");
            showProgressDialog(String.format(getString(R.string.band_connection_not_register), this.deviceName) + "\n" + getString(R.string.band_connection_move_to_connect_activity));
        }
    }

    // A layout resource id (Integer) or a View.
    public abstract Object getContentView();
}
