/*
 * Drives the exercise screen: a four-tab mode bar (walking, running, climbing, bicycle as mapped
 * by toExerciseMode), a child map fragment, history, share and GPS rows, and a mode-specific child
 * fragment picked by band firmware checks. exerciseMode, isExerciseOn and currentModeFragment are
 * the shared state; the static helpers take the fragment as their first argument and read or write
 * these fields directly, often posting work to the UI thread or to the handler. Starting goes
 * through requestLocationPermission or toggleExercise, then startExerciseByMode, which reads the
 * saved ExerciseStateItem and sends a delayed handler message; pauseExercise updates the views and
 * saves the PAUSE state. onCreateView must run before selectMode, showModeFragment or
 * setDropdownUnits, because they use views and the map fragment created there.
 */
package app.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alronor.mwb300.AppMain;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.widget.ExerciseTabView;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.database.UrbanDbUtil;
import app.dialog.CommonDialogFragment;
import app.ota.ActivityType;
import app.ui.LocationPermissionFragment;
import app.util2.AppUtils;
import callback.CallbackHolder;
import locale.LocaleUtils;
import common.StartDialogListener;
import stopwatch.ExerciseTimerRecord;
import model.ExerciseRecord;
import ui.ToastUtil;

import java.io.File;

/**
 * Implements the Play services connection callbacks, but onConnected, onConnectionSuspended and
 * onConnectionFailed are empty, so connection events have no effect in this class.
 */
public class ExerciseModeFragment extends androidx.fragment.app.Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to 0 in the static block; onCreateView passes it to selectMode to pick the tab shown
     * first.
     */
    public static final int DEFAULT_MODE;
    public GoogleApiClient mapHelper;
    public LocationRequest locationRequest;
    /**
     * Starts at -1 (no mode yet); values 0 to 3 index the tab buttons and match the toExerciseMode
     * mapping.
     */
    public int exerciseMode;
    /**
     * While true, selectMode ignores tab changes, and requestLocationPermission and toggleExercise
     * take their stop path instead of the start path.
     */
    public boolean isExerciseOn;
    /**
     * Set to null at the start of each showModeFragment and then replaced; the static row updaters
     * check it for null before use.
     */
    public ExerciseBaseFragment currentModeFragment;
    public MainActivity mainActivity;
    public ExerciseTabView tabView;
    public LinearLayout mapLayout;
    public LinearLayout historyLayout;
    public LinearLayout snsShareLayout;
    public ExerciseItemHolder historyItem;
    public ExerciseItemHolder snsItem;
    public ExerciseItemHolder distanceItem;
    public UnitItem unitItem;
    public ScrollView scrollView;
    public Context context;
    public ExerciseMapFragment mapFragment;
    public ViewGroup placeholder;
    public View rootView;
    /**
     * Filled by setDropdownUnits with the goal choices that fit the current mode.
     */
    public String[] dropdownItems;
    public ListView dropdownList;
    public boolean dropdownShown;
    /**
     * Row height in pixels for 60dp, used for the item rows and as the unit for the goal popup's
     * top margin.
     */
    public int itemHeight;
    public TBServiceManager serviceHolder;
    public RelativeLayout goalPopupLayout;
    public final String screenshotPrefix;
    public LocationPermissionFragment permissionDialog;
    /**
     * Holds the child transaction that puts the map fragment into the placeholder in onCreateView.
     */
    public androidx.fragment.app.FragmentTransaction pendingTransaction;
    public int pendingMode;
    /**
     * Receives the delayed messages from startExerciseByMode and toggleExercise (what 0, 1, 2 and
     * 4) and runs the stop, sync and drive-screen tasks posted to it.
     */
    public final ExerciseHandler handler;
    public final ExerciseCallbacks mainListener;
    public final ExerciseCallbacks exerciseStopListener;
    public final ExerciseCallbacks exerciseButtonListener;
    public final ExerciseClickListener historyClickListener;
    public final ExerciseClickListener snsClickListener;
    public final ExerciseClickListener refreshClickListener;
    public boolean isStarting;
    public final ExerciseClickListener tipClickListener;
    public final ExerciseCallbacks fragmentListener;
    public final ExerciseCallbacks resultListener;
    /**
     * Asks for a single runtime permission; requestLocationPermission launches it for
     * POST_NOTIFICATIONS.
     */
    public final ActivityResultLauncher<String> permissionLauncher;
    public ImageButton refreshButton;
    public File screenshotFile;

    /**
     * The integer passed to each ExerciseCallbacks and ExerciseClickListener selects which
     * behaviour that shared class runs, so one class serves several roles with different codes.
     */
    public ExerciseModeFragment() {
        this.exerciseMode = -1;
        this.isExerciseOn = false;
        this.rootView = null;
        this.screenshotPrefix = "exercise_screentshot_";
        this.pendingMode = -1;
        // Binds the handler to the looper of the thread that builds the fragment, so all posted
        // and delayed tasks run on that thread.
        this.handler = new ExerciseHandler(this, Looper.myLooper());
        this.mainListener = new ExerciseCallbacks(this, 3);
        this.exerciseStopListener = new ExerciseCallbacks(this, 5);
        this.exerciseButtonListener = new ExerciseCallbacks(this, 6);
        this.historyClickListener = new ExerciseClickListener(this, 2);
        this.snsClickListener = new ExerciseClickListener(this, 3);
        this.refreshClickListener = new ExerciseClickListener(this, 0);
        this.isStarting = false;
        this.tipClickListener = new ExerciseClickListener(this, 1);
        this.fragmentListener = new ExerciseCallbacks(this, 0);
        this.resultListener = new ExerciseCallbacks(this, 1);
        final ActivityResultContracts.RequestPermission resultContract = new ActivityResultContracts.RequestPermission();
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the fragment is created; results go to a LocationPermissionCallback,
        // the same class used as the permission dialog's presenter.
        ActivityResultLauncher<String> launcher = this.registerForActivityResult(resultContract, new LocationPermissionCallback(this));
        this.permissionLauncher = launcher;
    }
    
    /**
     * Starts the band service's foreground notification only when the "foreground_alram_key"
     * switch is on and both the main activity and its band service exist; in any other case it
     * only logs the switch value.
     */
    public static void checkForegroundAlarm(final ExerciseModeFragment exerciseFragment) {
        final Context k = exerciseFragment.getActivity();
        final String s = "foreground_alram_key";
        final boolean switchSetting = BandPreferences.getSwitchSetting(k, s);
        final StringBuilder sb = new StringBuilder();
        final String s2 = "::::::::::::isForground = ";
        sb.append(s2);
        sb.append(switchSetting);
        AppLog.debug(sb.toString());
        if (switchSetting) {
            final BaseBandActivity mainActivity = exerciseFragment.getMainActivity();
            if (mainActivity != null && mainActivity.getBandService() != null) {
                mainActivity.getBandService().startForegroundNotification();
            }
        }
    }
    
    /**
     * The post is skipped when getActivity() returns null.
     */
    public static void updateOnUi(final ExerciseModeFragment exerciseFragment, final int n) {
        if (exerciseFragment.getActivity() != null) {
            // IntCallbackRunnable with code 0 carries n to the UI thread; runOnUiThread runs it at
            // once when already on the main thread.
            exerciseFragment.getActivity().runOnUiThread((Runnable)new IntCallbackRunnable(exerciseFragment, n, 0));
        }
    }
    
    /**
     * Removes the loading indicator keyed by s, the same key sendExerciseRequest uses to show it,
     * e.g. "REQ_EXERCISE_A_TO_B_START".
     */
    public static void sendMessageToActivity(final ExerciseModeFragment exerciseFragment, final String s) {
        final MainActivity mainActivity = (MainActivity)exerciseFragment.getActivity();
        if (mainActivity != null) {
            mainActivity.removeLoadingItem(s);
        }
    }
    
    /**
     * Counterpart of checkForegroundAlarm: stops the foreground notification under the same switch
     * and null checks.
     */
    public static void stopForeground(final ExerciseModeFragment exerciseFragment) {
        if (BandPreferences.getSwitchSetting(exerciseFragment.getActivity(), "foreground_alram_key")) {
            final BaseBandActivity mainActivity = exerciseFragment.getMainActivity();
            if (mainActivity != null && mainActivity.getBandService() != null) {
                mainActivity.getBandService().stopForegroundNotification();
            }
        }
    }
    
    /**
     * Logs the three flags, then posts ExerciseSyncTask2 to the handler, so the sync runs later on
     * the handler's thread and not inside this call.
     */
    public static void requestExerciseSync(final int n, final ExerciseModeFragment exerciseFragment, final ExerciseStateItem exerciseStateItem, final boolean b, final boolean b2) {
        // getClass() on the argument throws NullPointerException at once if the fragment is null.
        exerciseFragment.getClass();
        final StringBuilder sb = new StringBuilder();
        sb.append("exerciseSyncRequest, isAppStart : ");
        sb.append(b);
        sb.append(", mode : ");
        sb.append(n);
        sb.append(", isNewStart : ");
        sb.append(b2);
        AppLog.log(sb.toString(), 4);
        exerciseFragment.handler.post((Runnable)new ExerciseSyncTask2(n, exerciseFragment, exerciseStateItem, b, b2));
    }
    
    /**
     * Marks only the button at exerciseMode as selected; unlike selectMode it leaves the map and
     * the mode fragment alone and just stores the mode and posts ViewCallbackRunnable code 1.
     */
    public static void selectTab(final ExerciseModeFragment exerciseFragment, final int exerciseMode) {
        final ExerciseTabView tabView = exerciseFragment.tabView;
        if (tabView != null) {
            final ImageButton[] modeButtons = tabView.modeButtons;
            if (modeButtons != null && modeButtons.length > 0) {
                int i = 0;
                // Visits indexes 0 to 3, so modeButtons must hold at least four buttons whenever
                // it is non-empty.
                while (i < 4) {
                    if (i == exerciseMode) {
                        modeButtons[i].setSelected(true);
                    }
                    else {
                        modeButtons[i].setSelected(false);
                    }
                    ++i;
                }
            }
        }
        exerciseFragment.exerciseMode = exerciseMode;
        if (exerciseFragment.getActivity() != null) {
            exerciseFragment.getActivity().runOnUiThread((Runnable)new ViewCallbackRunnable(exerciseFragment, 1));
        }
    }
    
    /**
     * Writes the heart-rate value into the current mode fragment's heart-beat row; in bicycle mode
     * (3) it also sends a local "updateExercisePPGInfo" broadcast with the value under "PPG".
     */
    public static void updatePpgInfo(final ExerciseModeFragment exerciseFragment, final int i) {
        final ExerciseBaseFragment currentModeFragment = exerciseFragment.currentModeFragment;
        if (currentModeFragment != null && currentModeFragment.itemRows != null) {
            if (currentModeFragment.exerciseMode == 3) {
                final Intent intent = new Intent("updateExercisePPGInfo");
                intent.putExtra("PPG", i);
                LocalBroadcastManager.getInstance(currentModeFragment.getActivity()).sendBroadcast(intent);
            }
            // indexOfKey must find the "EXERCISE_HEART_BEAT_INFO" row in itemRows, because get()
            // is called on its result directly.
            currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_HEART_BEAT_INFO")).valueText.setText((CharSequence)String.valueOf(i));
        }
    }
    
    /**
     * Converts the raw altitude with the fragment's unit settings first, so the bicycle-mode
     * broadcast and the row text both carry the converted value.
     */
    public static void updateAltitudeInfo(final ExerciseModeFragment exerciseFragment, final int n) {
        final ExerciseBaseFragment currentModeFragment = exerciseFragment.currentModeFragment;
        if (currentModeFragment != null && currentModeFragment.itemRows != null) {
            final int convertAltitude = LocaleUtils.convertAltitude(currentModeFragment.unitSettings, n);
            if (currentModeFragment.exerciseMode == 3) {
                final Intent intent = new Intent("updateExerciseAltitudeInfo");
                intent.putExtra("ALTITUDE", convertAltitude);
                LocalBroadcastManager.getInstance(currentModeFragment.getActivity()).sendBroadcast(intent);
            }
            currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_ALTITUDE_INFO")).valueText.setText((CharSequence)String.valueOf(convertAltitude));
        }
    }
    
    /**
     * Mode 0 gets four choices (step, distance, time, no goal); modes 1 and 3 get distance, time
     * and no goal; mode 2 gets step, time and no goal. Any other value keeps the previous array.
     */
    public static void setDropdownUnits(final ExerciseModeFragment exerciseFragment, final int exerciseMode) {
        exerciseFragment.exerciseMode = exerciseMode;
        if (exerciseMode == 0) {
            exerciseFragment.dropdownItems = new String[] { exerciseFragment.getString(R.string.dropdown_unit_step), exerciseFragment.getString(R.string.dropdown_unit_distance), exerciseFragment.getString(R.string.dropdown_unit_time), exerciseFragment.getString(R.string.dropdown_not_goal) };
        }
        else if (exerciseMode == 1) {
            exerciseFragment.dropdownItems = new String[] { exerciseFragment.getString(R.string.dropdown_unit_distance), exerciseFragment.getString(R.string.dropdown_unit_time), exerciseFragment.getString(R.string.dropdown_not_goal) };
        }
        else if (exerciseMode == 3) {
            exerciseFragment.dropdownItems = new String[] { exerciseFragment.getString(R.string.dropdown_unit_distance), exerciseFragment.getString(R.string.dropdown_unit_time), exerciseFragment.getString(R.string.dropdown_not_goal) };
        }
        else if (exerciseMode == 2) {
            exerciseFragment.dropdownItems = new String[] { exerciseFragment.getString(R.string.dropdown_unit_step), exerciseFragment.getString(R.string.dropdown_unit_time), exerciseFragment.getString(R.string.dropdown_not_goal) };
        }
        // A new adapter is built on each call; dropdownList must already exist from onCreateView.
        final RecordAdapter adapter = new RecordAdapter(exerciseFragment, exerciseFragment.dropdownItems);
        exerciseFragment.dropdownList.setAdapter(adapter);
    }
    
    /**
     * Sets the activity's exerciseState flag, which showModeFragment reads to decide whether to
     * open the bike drive screen.
     */
    public static void setActivityFlag(final ExerciseModeFragment exerciseFragment, final boolean exerciseState) {
        final MainActivity mainActivity = (MainActivity)exerciseFragment.getActivity();
        if (mainActivity != null) {
            mainActivity.exerciseState = exerciseState;
        }
    }
    
    /**
     * 0 gives walking, 1 running, 2 climbing and 3 bicycle; any other value, negatives included,
     * falls back to walking. startExerciseByMode does the reverse mapping.
     */
    public static ActivityType toExerciseMode(final int n) {
        final ActivityType walking = ActivityType.WALKING;
        if (n == 0) {
            return walking;
        }
        if (n == 1) {
            return ActivityType.RUNNING;
        }
        if (n == 2) {
            return ActivityType.CLIMBING;
        }
        if (n != 3) {
            return walking;
        }
        return ActivityType.BICYCLE;
    }
    
    /**
     * Only logs and posts ExerciseStopTask; the stop itself runs later on the handler's thread.
     */
    public final void stopExerciseSafely(final boolean b) {
        AppLog.log("onExerciseStop", 4);
        this.handler.post((Runnable)new ExerciseStopTask(this, b));
    }
    
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Kept for the firmware checks in refreshModeFragment and showModeFragment, the GPS checks
        // and isGoalReached.
        this.context = context;
    }
    
    /**
     * Has three outcomes: while an exercise is on, nothing happens; for the mode already shown,
     * only the map is reset; for a new mode, tabs, dropdown, map and mode fragment all change.
     * Example: on first view creation exerciseMode is -1, so selecting 0 takes the new-mode path
     * and calls showModeFragment(0).
     */
    public final void selectMode(final int n) {
        if (this.isExerciseOn) {
            return;
        }
        if (this.exerciseMode == n) {
            final ExerciseMapFragment m = this.mapFragment;
            // The map's type is set before clearMap and refreshMap so the redraw uses the current
            // mode.
            m.exerciseType = this.exerciseMode;
            m.clearMap();
            this.mapFragment.refreshMap();
            return;
        }
        this.exerciseMode = n;
        final ExerciseTabView tabView = this.tabView;
        if (tabView != null) {
            final ImageButton[] modeButtons = tabView.modeButtons;
            if (modeButtons != null && modeButtons.length > 0) {
                int i = 0;
                while (i < 4) {
                    if (i == n) {
                        modeButtons[i].setSelected(true);
                    }
                    else {
                        modeButtons[i].setSelected(false);
                    }
                    ++i;
                }
            }
        }
        // Closes any goal dropdown left open from the previous mode, since its choices differ per
        // mode.
        this.dropdownList.setVisibility(View.GONE);
        this.dropdownShown = false;
        final ExerciseMapFragment m2 = this.mapFragment;
        m2.exerciseType = this.exerciseMode;
        m2.clearMap();
        this.mapFragment.refreshMap();
        this.showModeFragment(n);
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    public final void loadExerciseHistory() {
        // The history count is loaded by an async task; its result goes to ExerciseCallbacks code
        // 2.
        new HistoryCountTask(this, this.getActivity(), new ExerciseCallbacks(this, 2)).execute(new Void[0]);
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.exercise_mode, viewGroup, false);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 60dp becomes pixels; at a display density of
        // 2.0 this gives 120.
        this.itemHeight = (int)TypedValue.applyDimension(1, 60.0f, this.getResources().getDisplayMetrics());
        serviceHolder = TBServiceManager.getInstance(getActivity());
        ((TextView) this.rootView.findViewById(R.id.textView1)).setText(getString(R.string.start_title2));
        this.placeholder = (ViewGroup) this.rootView.findViewById(R.id.fragment_placeholder);
        this.refreshButton = (ImageButton) this.rootView.findViewById(R.id.reflesh_btn);
        this.refreshButton.setOnClickListener(this.refreshClickListener);
        ((LinearLayout) this.rootView.findViewById(R.id.exercise_tip)).setOnClickListener((View.OnClickListener)this.tipClickListener);
        this.goalPopupLayout = (RelativeLayout) this.rootView.findViewById(R.id.goal_popup_linear);
        this.historyLayout = (LinearLayout) this.rootView.findViewById(R.id.exercise_history_linear);
        this.snsShareLayout = (LinearLayout) this.rootView.findViewById(R.id.exercise_sns_share_linear);
        this.mapLayout = (LinearLayout) this.rootView.findViewById(R.id.exercise_map_linear);
        this.historyLayout.setOnClickListener((View.OnClickListener)this.historyClickListener);
        this.snsShareLayout.setOnClickListener((View.OnClickListener)this.snsClickListener);
        (this.tabView = (ExerciseTabView) this.rootView.findViewById(R.id.exercise_mode_btn)).setExerciseButtonOnClickListener(this.exerciseButtonListener);
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.exercise_scrollview);
        AppLog.info("ExerciseMapFragment");
        final ExerciseMapFragment mapFragment = new ExerciseMapFragment();
        this.mapFragment = mapFragment;
        final androidx.fragment.app.FragmentManager fragmentManager = this.getChildFragmentManager();
        fragmentManager.getClass();
        (this.pendingTransaction = fragmentManager.beginTransaction()).replace(R.id.fragment_placeholder, mapFragment);
        this.pendingTransaction.commit();
        // Each call inflates a row, adds it to the given layout and returns a holder whose views
        // are updated later, as in updateRecordButton.
        this.historyItem = this.createExerciseItemRow(this.historyLayout, R.drawable.exercise_record, this.getString(R.string.exercise_unit_history_record), this.getString(R.string.exercise_unit_record), Color.parseColor("#05c3f9"));
        this.snsItem = this.createExerciseItemRow(this.snsShareLayout, R.drawable.exercise_sns, this.getString(R.string.unit_sns), this.getString(R.string.title_sns), Color.parseColor("#bf6493"));
        this.distanceItem = this.createExerciseItemRow(this.mapLayout, R.drawable.icon_gps, this.getString(R.string.exercise_unit_distance_2), this.getString(R.string.exercise_unit_gps), Color.parseColor("#AFEC7F"));
        // Style 0 is Typeface.NORMAL, overriding the row layout's value text style.
        this.historyItem.valueText.setTypeface(null, 0);
        this.snsItem.valueText.setTypeface(null, 0);
        this.distanceItem.valueText.setTypeface(null, 0);
        this.dropdownList = (ListView) this.rootView.findViewById(R.id.dropdown_list);
        this.dropdownShown = false;
        final ExerciseMapFragment mapFragment2 = this.mapFragment;
        final ScrollView scrollView = this.scrollView;
        mapFragment2.getClass();
        AppLog.debug("setScrollView : " + scrollView);
        // The map fragment gets the screen's ScrollView right after it is created.
        mapFragment2.scrollView = scrollView;
        // The service manager's exerciseListener is pointed at this fragment here and cleared again in onDestroy.
        if (((MainActivity)this.getActivity()).bandConnection != null) {
            ((MainActivity)this.getActivity()).bandConnection.exerciseListener = this.mainListener;
        }
        // On a first creation exerciseMode is still -1, so the default mode is fully applied; if
        // the view is recreated with mode 0 already set, only the map is reset.
        this.selectMode(ExerciseModeFragment.DEFAULT_MODE);
        return this.rootView;
    }
    
    /**
     * With b true, tab n's animation is started and shown while every other tab's animation is
     * stopped and hidden and its normal drawable restored; with b false only tab n is restored and
     * its animation stopped.
     */
    public final void setTabHighlight(final int n, final boolean b) {
        final ExerciseTabView tabView = this.tabView;
        if (tabView != null) {
            final int[] buttonDrawables = tabView.buttonDrawables;
            final ImageButton[] modeButtons = tabView.modeButtons;
            final int[] aniDrawables = tabView.aniDrawables;
            final ImageView[] aniViews = tabView.aniViews;
            if (b) {
                aniViews[n].setBackgroundResource(aniDrawables[n]);
                aniViews[n].setVisibility(View.VISIBLE);
                ((AnimationDrawable)aniViews[n].getBackground()).start();
                // Covers indexes 0 to 3, the same four tabs as the other tab loops.
                for (int i = 0; i < 4; ++i) {
                    if (i != n) {
                        aniViews[i].setBackgroundResource(aniDrawables[i]);
                        ((AnimationDrawable)aniViews[i].getBackground()).stop();
                        aniViews[i].setVisibility(View.GONE);
                        modeButtons[i].setBackgroundResource(buttonDrawables[i]);
                    }
                }
            }
            else {
                modeButtons[n].setBackgroundResource(buttonDrawables[n]);
                aniViews[n].setBackgroundResource(aniDrawables[n]);
                ((AnimationDrawable)aniViews[n].getBackground()).stop();
                aniViews[n].setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((MainActivity)this.getActivity()).bandConnection.exerciseListener = null;
        ((MainActivity)this.getActivity()).bandConnection.locationListener = null;
    }
    
    /**
     * Clears the saved exercise data for index 0: start and end times, heart-rate, altitude and
     * heart-beat items, the walk location key, the whole exercise entry and the map zoom, then the
     * stored location rows in the database.
     */
    public final void deleteExerciseData() {
        BandPreferences.removeExerciseStartTime(this.getActivity(), 0);
        BandPreferences.removeExerciseEndTime(this.getActivity(), 0);
        BandPreferences.removeExerciseMainHrm(this.getActivity(), 0);
        BandPreferences.removeExerciseAltitudeItem(this.getActivity(), 0);
        BandPreferences.removeExerciseHeartBeatItem(this.getActivity(), 0);
        final Context k = this.getActivity();
        if (k != null) {
            final SharedPreferences.Editor edit = k.getSharedPreferences("band_preferences", 0).edit();
            edit.remove("exercise_walk_location_key");
            // commit() writes to disk synchronously before the next removals run.
            edit.commit();
        }
        BandPreferences.removeExerciseAll(this.getActivity(), 0);
        BandPreferences.removeExerciseMapZoom(this.getActivity(), 0);
        final androidx.fragment.app.FragmentActivity k2 = this.getActivity();
        final String weekSelect = UrbanDbUtil.weekSelect;
        // Locking UrbanDbUtil.class keeps this deletion from interleaving with other code that
        // locks the same class.
        synchronized (UrbanDbUtil.class) {
            AppLog.log("deleteAllExerciseLocationDB", 1);
            UrbanDbUtil.deleteExerciseLocations(k2, 0);
        }
    }
    
    /**
     * Hands the mode, the two flags and the state to the service for saving; if the manager or its
     * service is null the call does nothing.
     */
    public final void startExerciseService(final int n, final boolean b, final boolean b2, final ExerciseStateItem.EXERCISE_STATE exercise_STATE) {
        final TBServiceManager instance = TBServiceManager.getInstance(this.getActivity());
        if (instance != null) {
            final TBService service = instance.service;
            if (service != null) {
                service.saveExerciseState(n, b, b2, exercise_STATE);
            }
        }
    }
    
    /**
     * Inflated with a null parent, so layout params are set by hand: full width (-1), itemHeight
     * tall, weight 1. The name label shows only when LocaleUtils.getLocaleType() is 0; the value
     * shows text, the unit is cleared, and the name shows text2 in the given colour.
     */
    public final ExerciseItemHolder createExerciseItemRow(final LinearLayout linearLayout, final int resource, final String text, final String text2, final int color) {
        final View inflate = LayoutInflater.from(this.getActivity()).inflate(R.layout.exercise_item_row, (ViewGroup)null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.itemHeight);
        layoutParams.weight = 1.0f;
        inflate.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        final LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.exercise_item_linear);
        final LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.condition_background);
        final LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.date_info);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
        final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.icon2);
        final TextView textView = (TextView) inflate.findViewById(R.id.value);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.unit);
        final TextView textView3 = (TextView) inflate.findViewById(R.id.name);
        final TextView textView4 = (TextView) inflate.findViewById(R.id.timevalue);
        textView3.setVisibility(LocaleUtils.getLocaleType() == 0 ? View.VISIBLE : View.GONE);
        imageView.setBackgroundResource(resource);
        linearLayout2.setBackgroundResource(R.drawable.button_highlight);
        textView.setText((CharSequence)text);
        textView2.setText((CharSequence)null);
        textView3.setText((CharSequence)text2);
        textView3.setTextColor(color);
        linearLayout.addView(inflate);
        // Constructor order: container, icon, value, time value, unit, name, second icon.
        return new ExerciseItemHolder(linearLayout2, imageView, textView, textView4, textView2, textView3, imageView2);
    }
    
    /**
     * Does nothing before onCreateView has set rootView.
     */
    public final void setKeepScreenOn(final boolean keepScreenOn) {
        final View rootView = this.rootView;
        if (rootView != null) {
            rootView.setKeepScreenOn(keepScreenOn);
        }
    }
    
    /**
     * Shows a loading indicator keyed by s; sendMessageToActivity removes it by the same key.
     */
    public final void sendExerciseRequest(final String s) {
        final MainActivity mainActivity = (MainActivity)this.getActivity();
        if (mainActivity != null) {
            mainActivity.showLoadingWithoutText(s);
        }
    }
    
    /**
     * For bicycle mode (3) a second line is added to the message. The dialog can't be cancelled,
     * so the user must press a button.
     */
    public final void showGpsAlert(final int n) {
        String string = this.getString(R.string.str_gps_popup_alert);
        if (n == 3) {
            final StringBuilder sb = new StringBuilder();
            sb.append(string);
            sb.append("\n");
            sb.append(this.getString(R.string.str_gps_popup_alert_bike));
            string = sb.toString();
        }
        // The positive button carries the "no" label with code 1 and the negative button the "yes"
        // label with code 0, so the handlers must be matched by code, not by button role.
        new AlertDialog.Builder((Context)this.getActivity()).setCancelable(false).setMessage((CharSequence)string).setPositiveButton((CharSequence)this.getString(R.string.str_no), new LocationDialogClickListener(this, 1)).setNegativeButton((CharSequence)this.getString(R.string.str_yes), new LocationDialogClickListener(this, 0)).show();
    }
    
    /**
     * Stores the mode and posts ViewCallbackRunnable code 0 to refresh the views.
     */
    public final void setExerciseMode(final int exerciseMode) {
        this.exerciseMode = exerciseMode;
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread((Runnable)new ViewCallbackRunnable(this, 0));
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();
    }
    
    /**
     * Reloads units, rebuilds the mode fragment if its variant no longer fits, then posts view
     * refreshes 3, 2, 0 (through setExerciseMode) and 1. Since onResume runs on the main thread,
     * runOnUiThread runs each at once in that order, with the history reload started between 0 and
     * 1.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.unitItem = BandPreferences.getUnitItem(this.getActivity());
        this.refreshModeFragment();
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread((Runnable)new ViewCallbackRunnable(this, 3));
        }
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread((Runnable)new ViewCallbackRunnable(this, 2));
        }
        this.setExerciseMode(this.exerciseMode);
        this.loadExerciseHistory();
        this.exerciseMode = this.exerciseMode;
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread((Runnable)new ViewCallbackRunnable(this, 1));
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        this.getActivity();
        this.getString(R.string.screens_code_exercise);
        final int d = AppMain.d;
    }
    
    @Override
    public final void onConnectionFailed(final ConnectionResult result) {
    }
    
    @Override
    public final void onConnectionSuspended(final int n) {
    }
    
    @Override
    public final void onConnected(final Bundle bundle) {
    }
    
    /**
     * Returns null when getActivity() gives null.
     */
    public final MainActivity getMainActivity() {
        final MainActivity mainActivity = (MainActivity)this.getActivity();
        if (mainActivity != null) {
            return mainActivity;
        }
        return null;
    }
    
    /**
     * Loads the saved goal for mode n and compares by goal mode: 0 steps, 1 distance, 2 time, 3
     * altitude. A goal value of 0 means no goal and gives false, as does any other goal mode.
     * Example: goal distance 5.0 and record distance 5.2 gives true; goal step 0 gives false
     * whatever the record holds.
     */
    public final boolean isGoalReached(final int n, final ExerciseRecord exerciseRecord) {
        final ExerciseGoalItem exerciseGoal = BandPreferences.getExerciseGoal(this.context, n);
        final int goalMode = exerciseGoal.getGoalMode();
        if (goalMode == 0) {
            return exerciseGoal.getGoalStep() != 0 && exerciseGoal.getGoalStep() <= exerciseRecord.step;
        }
        if (goalMode == 1) {
            return exerciseGoal.getGoalDistance() != 0.0f && exerciseGoal.getGoalDistance() <= exerciseRecord.distance;
        }
        if (goalMode == 2) {
            return exerciseGoal.getGoalTime() != 0.0f && exerciseGoal.getGoalTime() <= exerciseRecord.time;
        }
        return goalMode == 3 && exerciseGoal.getGoalAltitude() != 0.0f && exerciseGoal.getGoalAltitude() <= exerciseRecord.altitude;
    }
    
    // Recreates the mode fragment when the shown variant no longer matches the current settings
    public final synchronized void refreshModeFragment() {
        final ExerciseBaseFragment currentModeFragment = this.currentModeFragment;
        if (currentModeFragment != null) {
            // Modes 0 to 2 use ExerciseInfoScreen with newer firmware and ExerciseInfoFragment
            // otherwise; a mismatch after a firmware change rebuilds the fragment.
            if ((currentModeFragment instanceof ExerciseInfoScreen && !AppUtils.isBandFirmwareNewer(this.context)) || (currentModeFragment instanceof ExerciseInfoFragment && AppUtils.isBandFirmwareNewer(this.context))) {
                this.showModeFragment(this.exerciseMode);
            }
            // Bicycle mode uses ExerciseInfoFragment2 when a firmware update is needed and
            // BikeExerciseFragment otherwise. currentModeFragment is read again here, so a
            // fragment just rebuilt above already matches and is not replaced twice.
            if (!BandPreferences.needsFirmwareUpdate(this.getActivity()) && this.currentModeFragment instanceof ExerciseInfoFragment2) {
                this.showModeFragment(this.exerciseMode);
            }
            else if (BandPreferences.needsFirmwareUpdate(this.getActivity()) && this.currentModeFragment instanceof BikeExerciseFragment) {
                this.showModeFragment(this.exerciseMode);
            }
        }
    }
    
    /**
     * Forwards b to the mode fragment's updateStartButton; showModeFragment passes whether the
     * service reports a running exercise.
     */
    public final void setFragmentPaused(final boolean b) {
        final ExerciseBaseFragment currentModeFragment = this.currentModeFragment;
        if (currentModeFragment != null) {
            currentModeFragment.updateStartButton(b);
        }
    }
    
    /**
     * With b true the history row is disabled, its extra view hidden with INVISIBLE (4, which
     * keeps its space), its text greyed and its icon switched to the off drawable; b false
     * restores the normal look.
     */
    public final void updateRecordButton(final boolean b) {
        this.historyLayout.setEnabled(!b);
        this.historyItem.extraView.setVisibility(b ? 4 : 0);
        this.historyItem.valueText.setTextColor(b ? Color.parseColor("#c7c7c7") : Color.parseColor("#181818"));
        this.historyItem.name.setTextColor(Color.parseColor(b ? "#c7c7c7" : "#05c3f9"));
        this.historyItem.icon.setBackgroundResource(b ? R.drawable.icon_record_off : R.drawable.exercise_record);
    }
    
    /**
     * Acts only when a mode fragment exists with a mode other than -1 and built rows. True shows
     * the stop label and icon; false shows the start label and icon and also stops the service's
     * foreground notification.
     */
    public final void updateStartButton(final boolean b) {
        final ExerciseBaseFragment currentModeFragment = this.currentModeFragment;
        if (currentModeFragment != null && currentModeFragment.exerciseMode != -1 && currentModeFragment.itemRows != null) {
            if (b) {
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).valueText.setText((CharSequence)currentModeFragment.getString(R.string.exercise_active_stop));
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).icon.setBackgroundResource(R.drawable.exercise_icon_stop);
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).valueText.setTextColor(Color.parseColor("#F57C7C"));
            }
            else {
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).valueText.setText((CharSequence)currentModeFragment.getString(R.string.exercise_active_start));
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).icon.setBackgroundResource(R.drawable.exercise_icon_play);
                currentModeFragment.itemRows.get(currentModeFragment.indexOfKey("EXERCISE_START")).valueText.setTextColor(Color.parseColor("#006FD6"));
                // The mode fragment must be attached here, since getApplicationContext() is called
                // on its activity.
                final TBServiceManager instance = TBServiceManager.getInstance(currentModeFragment.getActivity().getApplicationContext());
                if (instance != null) {
                    final TBService service = instance.service;
                    if (service != null) {
                        service.stopForegroundNotification();
                    }
                }
            }
        }
    }
    
    /**
     * With b true, tab n gets its normal drawable and the other tabs are enabled; with b false,
     * tab n gets its signal drawable and the others are disabled so the mode can't change. Tab n's
     * own enabled state is left as it is.
     */
    public final void setTabEnabled(final int n, final boolean b) {
        final ExerciseTabView tabView = this.tabView;
        if (tabView != null) {
            final ImageButton[] modeButtons = tabView.modeButtons;
            ImageButton imageButton;
            int[] array;
            if (b) {
                imageButton = modeButtons[n];
                array = tabView.buttonDrawables;
            }
            else {
                imageButton = modeButtons[n];
                array = tabView.signalDrawables;
            }
            imageButton.setBackgroundResource(array[n]);
            for (int i = 0; i < 4; ++i) {
                if (i != n) {
                    modeButtons[i].setEnabled(b);
                }
            }
        }
    }
    
    /**
     * n must be 0 to 3: only those cases assign currentModeFragment, which is used without a null
     * check further down. The new fragment gets the mode and the service's running flag as
     * arguments.
     */
    public final void showModeFragment(final int n) {
        this.exerciseMode = n;
        this.currentModeFragment = null;
        final Bundle bundle = new Bundle();
        bundle.putInt("EXERCISE_MODE", n);
        boolean exerciseRunning = false;
        final TBServiceManager instance = TBServiceManager.getInstance(this.getActivity());
        if (instance != null) {
            final TBService service = instance.service;
            if (service != null) {
                exerciseRunning = service.isExerciseRunning;
            }
        }
        bundle.putBoolean("EXERCISE_STATE", exerciseRunning);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.goalPopupLayout.getLayoutParams();
        // The goal popup's top margin follows the chosen layout. Example with itemHeight 120: mode
        // 1 on older firmware gives ExerciseInfoFragment and a margin of 240; bicycle without a
        // needed update gives BikeExerciseFragment and 360.
        switch (n) {
            case 3: {
                if (BandPreferences.needsFirmwareUpdate(this.getActivity())) {
                    layoutParams.topMargin = this.itemHeight;
                    this.currentModeFragment = new ExerciseInfoFragment2();
                    break;
                }
                layoutParams.topMargin = this.itemHeight * 3;
                this.currentModeFragment = new BikeExerciseFragment();
                break;
            }
            case 0:
            case 1:
            case 2: {
                if (AppUtils.isBandFirmwareNewer(this.context)) {
                    layoutParams.topMargin = this.itemHeight;
                    this.currentModeFragment = new ExerciseInfoScreen();
                    break;
                }
                layoutParams.topMargin = this.itemHeight * 2;
                this.currentModeFragment = new ExerciseInfoFragment();
                break;
            }
        }
        final TBServiceManager instance2 = TBServiceManager.getInstance(this.getActivity());
        this.setFragmentPaused(instance2 != null && instance2.service != null && instance2.service.isExerciseRunning);
        this.goalPopupLayout.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        this.currentModeFragment.setArguments(bundle);
        // The fragment reports back through fragmentListener, ExerciseCallbacks code 0.
        this.currentModeFragment.holder = this.fragmentListener;
        final androidx.fragment.app.FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        fragmentManager.getClass();
        final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.exercise_fragment_layout, this.currentModeFragment);
        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state, e.g. when called from onResume refreshes.
        transaction.commitAllowingStateLoss();
        // Bike mode with the drive screen requested opens it after a short delay
        if (this.currentModeFragment instanceof ExerciseInfoFragment2 && ((MainActivity)this.getActivity()).exerciseState) {
            // When the bike fragment for a needed firmware update is shown and the activity's
            // exerciseState flag is set, BikeDriveActivity is opened through BackgroundTask code 0
            // after 850 ms.
            this.handler.postDelayed((Runnable)new BackgroundTask(0, this, new Intent((Context)this.getActivity(), BikeDriveActivity.class)), 850L);
        }
    }
    
    /**
     * With no saved state, a START for mode 0 is saved with the GPS flag, walking is selected and
     * message 2 is queued. Otherwise the band's activity type is mapped to 0 to 3 (-1 if unknown)
     * and compared with the saved mode. Every message is sent 300 ms later; a mismatch stops the
     * exercise instead.
     */
    public final void startExerciseByMode(final ActivityType activityType) {
        final Handler handler = this.handler;
        if (handler != null) {
            final ExerciseStateItem exerciseState = BandPreferences.getExerciseState(this.getActivity());
            final StringBuilder sb = new StringBuilder();
            sb.append(">>>>> mIsExerciseOn = ");
            sb.append(this.isExerciseOn);
            sb.append("exerciseStateItem : ");
            sb.append(exerciseState);
            AppLog.log(sb.toString(), 4);
            int n = -1;
            Message message;
            if (exerciseState != null) {
                ActivityType walking = ActivityType.WALKING;
                int n2;
                if (activityType == walking) {
                    n2 = 0;
                }
                else {
                    walking = ActivityType.RUNNING;
                    if (activityType == walking) {
                        n2 = 1;
                    }
                    else if (activityType == ActivityType.CLIMBING) {
                        n2 = 2;
                    }
                    else if (activityType == ActivityType.BICYCLE) {
                        n2 = 3;
                    }
                    else {
                        n2 = n;
                    }
                }
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("app mode : ");
                sb2.append(exerciseState.mode);
                sb2.append(" , band mode : ");
                sb2.append(n2);
                AppLog.log(sb2.toString(), 4);
                // PAUSE, and START in the final branch, both require the saved mode to match the
                // band's; e.g. saved mode 1 with RUNNING queues message 4 with 1, while with
                // BICYCLE (3) the exercise is stopped.
                if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
                    n = exerciseState.mode;
                    if (n != n2) {
                        this.stopExerciseSafely(true);
                        return;
                    }
                    message = handler.obtainMessage(4, (Object)n);
                }
                else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
                    // A stopped exercise started from the app is resumed with message 0 and the
                    // saved mode; otherwise only a saved mode of -1 goes on, reset to 0 with its
                    // data deleted and message 4 queued, and any other mode returns without a
                    // message.
                    if (exerciseState.isAppStart) {
                        message = handler.obtainMessage(0, (Object)exerciseState.mode);
                    }
                    else {
                        if (exerciseState.mode != -1) {
                            return;
                        }
                        // The mode change is made on this local copy and is not saved back here.
                        exerciseState.mode = 0;
                        this.deleteExerciseData();
                        n = exerciseState.mode;
                        message = handler.obtainMessage(4, (Object)n);
                    }
                }
                else {
                    n = exerciseState.mode;
                    if (n != n2) {
                        this.stopExerciseSafely(true);
                        return;
                    }
                    message = handler.obtainMessage(4, (Object)n);
                }
            }
            else {
                this.startExerciseService(0, false, AppUtils.isGpsEnabled(this.getActivity()), ExerciseStateItem.EXERCISE_STATE.START);
                this.selectMode(0);
                message = handler.obtainMessage(2, (Object)0);
            }
            handler.sendMessageDelayed(message, 300L);
        }
    }
    
    /**
     * When no exercise is on, background location (API 29 and later; always treated as granted
     * below) must be granted first, or the permission dialog is shown and the method returns. Next
     * the start tip is built, notification permission is requested if missing, and only then is
     * the start dialog shown; a call that launches the request shows no dialog.
     */
    public final void requestLocationPermission() {
        final boolean gpsEnabled = AppUtils.isGpsEnabled(this.context);
        if (!this.isExerciseOn) {
            final Context applicationContext = this.getActivity().getApplicationContext();
            final int sdk_INT = Build.VERSION.SDK_INT;
            boolean b2;
            final boolean b = b2 = true;
            if (sdk_INT >= 29) {
                b2 = (ContextCompat.checkSelfPermission(applicationContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0 && b);
            }
            // Background location is required before an exercise can start
            if (!b2) {
                final LocationPermissionFragment permissionDialog = new LocationPermissionFragment();
                permissionDialog.setArguments(new Bundle());
                this.permissionDialog = permissionDialog;
                final String u = this.getString(R.string.guide_location_permission_title_exercise);
                final String u2 = this.getString(R.string.guide_location_permission_exercise);
                permissionDialog.titleText = u;
                permissionDialog.messageText = u2;
                final LocationPermissionFragment permissionDialog2 = this.permissionDialog;
                permissionDialog2.presenter = new LocationPermissionCallback(this);
                permissionDialog2.show(this.getChildFragmentManager(), LocationPermissionFragment.class.getSimpleName());
                return;
            }
            SpannableStringBuilder spannableStringBuilder;
            // Tip choice: bicycle with a needed firmware update first, then the realtime PPG
            // interval switch, then the default tip; climbing (mode 2) gets one more paragraph.
            if (this.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(this.getActivity())) {
                spannableStringBuilder = new SpannableStringBuilder((CharSequence)this.getString(R.string.exercise_start_popup_comment_tip_bikemode));
            }
            else if (BandPreferences.getSwitchSetting(this.getActivity(), "band_exercise_ppg_interval_key")) {
                spannableStringBuilder = new SpannableStringBuilder((CharSequence)this.getString(R.string.exercise_start_popup_comment_tip_realtime_interval));
            }
            else {
                spannableStringBuilder = new SpannableStringBuilder((CharSequence)this.getString(R.string.exercise_start_popup_comment_tip));
            }
            spannableStringBuilder.append(AppUtils.buildImageSpanText(R.drawable.refresh_tip, this.getActivity(), this.getString(R.string.exercise_start_popup_comment_tip2)));
            spannableStringBuilder.append("\n");
            if (this.exerciseMode == 2) {
                spannableStringBuilder.append("\n");
                spannableStringBuilder.append(this.getString(R.string.exercise_start_popup_comment_tip3));
                spannableStringBuilder.append("\n");
            }
            if (ContextCompat.checkSelfPermission(this.getContext(), "android.permission.POST_NOTIFICATIONS") != 0) {
                // Returns after launching, so the start dialog appears only on a later call once
                // the permission is granted.
                this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                return;
            }
            final androidx.fragment.app.FragmentManager fragmentManager = this.getChildFragmentManager();
            final String title = this.getString(R.string.exercise_start_popup_comment);
            final StartDialogListener startListener = new StartDialogListener(this, gpsEnabled, 2);
            final CommonDialogFragment dialog = new CommonDialogFragment();
            // The dialog is also stored in the static CommonDialogFragment.instance before being
            // added.
            CommonDialogFragment.instance = dialog;
            dialog.mode = 0;
            dialog.message = title;
            dialog.tip = spannableStringBuilder;
            dialog.listener = startListener;
            fragmentManager.getClass();
            final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(CommonDialogFragment.instance, "CommonDialog");
            transaction.commitAllowingStateLoss();
        }
        else {
            // While an exercise is on, a stop confirmation (dialog mode 1) is shown, and
            // ExerciseStopCallback handles the answer.
            CommonDialogFragment.show(this.getChildFragmentManager(), 1, this.getString(R.string.exercise_stop_popup_comment), new ExerciseStopCallback(this));
        }
    }
    
    /**
     * Starting shows the START loading indicator and asks the band for its exercise status through
     * CallbackHolder code 4, carrying the GPS flag and an argument array of GPS flag, null and
     * true. Stopping shows the STOP indicator; a paused exercise asks the band for status, any
     * other saved state sends handler message 1 at once.
     */
    public final void toggleExercise() {
        final boolean gpsEnabled = AppUtils.isGpsEnabled(this.context);
        if (!this.isExerciseOn) {
            final Object[] args = new Object[3];
            args[0] = gpsEnabled;
            args[2] = Boolean.TRUE;
            this.sendExerciseRequest("REQ_EXERCISE_A_TO_B_START");
            // Only sent while the band is connected
            if (this.serviceHolder.service.isConnected()) {
                this.serviceHolder.requestExerciseStatus(new CallbackHolder(this, gpsEnabled, args, 4));
            }
        }
        else {
            final ExerciseStateItem exerciseState = BandPreferences.getExerciseState(this.getActivity());
            this.sendExerciseRequest("REQ_EXERCISE_A_TO_B_STOP");
            if (exerciseState != null) {
                AppLog.log(exerciseState.toString(), 4);
                if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
                    if (this.serviceHolder.service.isConnected()) {
                        this.serviceHolder.requestExerciseStatus(new ExerciseCallbacks(this, 4));
                    }
                }
                else {
                    this.handler.sendEmptyMessage(1);
                }
            }
        }
    }
    
    /**
     * Only a saved START state is paused. The tab is locked, the start button reset, the history
     * row enabled, the animation stopped and the screen allowed to sleep, then the PAUSE state is
     * saved; the toast appears only while AppLog.enabled is true.
     */
    public final void pauseExercise() {
        final ExerciseStateItem exerciseState = BandPreferences.getExerciseState(this.getActivity());
        if (exerciseState != null && exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START) {
            if (AppLog.enabled) {
                ToastUtil.showToast(1, (Context)this.getActivity(), "onExercisePause");
            }
            exerciseState.state = ExerciseStateItem.EXERCISE_STATE.PAUSE;
            this.setTabEnabled(this.exerciseMode, false);
            this.updateStartButton(false);
            this.setFragmentPaused(false);
            this.updateRecordButton(false);
            this.setTabHighlight(this.exerciseMode, false);
            this.setKeepScreenOn(false);
            BandPreferences.setExerciseState(this.getActivity(), exerciseState);
            // For an app-started bicycle exercise that needs a firmware update, the stopwatch is
            // marked paused with the current time and "doPauseExrBikeResult" is broadcast locally.
            if (exerciseState.isAppStart && ((MainActivity)this.getActivity()).getBandService() != null && exerciseState.mode == 3 && BandPreferences.needsFirmwareUpdate(this.getContext())) {
                final ExerciseTimerRecord stopWatchInfo = BandPreferences.getStopWatchInfo(this.getContext());
                if (stopWatchInfo != null) {
                    stopWatchInfo.isPause = true;
                    stopWatchInfo.pauseTime = System.currentTimeMillis();
                    BandPreferences.setStopWatchInfo((Context)this.getActivity(), stopWatchInfo);
                }
                final Intent intent = new Intent("doPauseExrBikeResult");
                LocalBroadcastManager.getInstance((Context)this.getActivity()).sendBroadcast(intent);
            }
        }
    }
    
    static {
        // The default tab is walking, mode 0.
        DEFAULT_MODE = 0;
    }
}
