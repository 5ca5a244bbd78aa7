/*
 * Base for the exercise screen fragments: a subclass supplies parallel arrays indexed by row
 * (keys, names, colours, backgrounds, icons, values, units), and createItemRow turns one index
 * into a row view, appending its holder to itemRows so that later updates can find a row by key
 * through indexOfKey. onCreateView reads the mode and running flag from the arguments, loads the
 * unit settings and inflates the container. onViewCreated then takes the running flag from
 * MainActivity, calls the onModeChanging hook, and fills the statistics, the goal and the start
 * row. The stats methods convert stored or live values into the chosen speed and length units, and
 * mode 3 combined with BandPreferences.needsFirmwareUpdate takes its own branches in several
 * places.
 */
package app.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OutlinedHelpers;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.band.TimeFormatter;
import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.util2.AppUtils;
import locale.LocaleUtils;
import model.ExerciseRecord;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.service.TBService;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ExerciseBaseFragment extends Fragment {

    // mode
    public int exerciseMode = -1;

    // whether an exercise is currently running
    public boolean exerciseOn = false;

    /**
     * Holders in creation order: the holder at position i is used as the row for getRowKeys()[i],
     * because every lookup goes through indexOfKey. It is null before onCreateView, and the update
     * methods check for that before touching rows.
     */
    public ArrayList<ExerciseItemHolder> itemRows;
    public ExerciseCallbacks holder;
    /**
     * Unit choices loaded in onCreateView; a getPos() of 0 selects the metric labels (km, km/h, m)
     * and any other position selects the imperial ones.
     */
    public UnitItem unitSettings;

    public View rootView;
    /**
     * Row height in pixels, set in onCreateView from 60 dp.
     */
    public int rowHeight;
    public int gapWidth;
    public int gapHeight;

    /**
     * Each listener wraps this fragment with an action code that ExerciseClickListener2.onClick
     * switches on; code 5 has no case of its own and reaches the default branch, which opens the
     * bike drive screen.
     */
    public final ExerciseClickListener2 kcalTipListener = new ExerciseClickListener2(this, 4);

    public final ExerciseClickListener2 bikeDriveListener = new ExerciseClickListener2(this, 5);

    public final ExerciseClickListener2 startListener = new ExerciseClickListener2(this, 0);

    public final ExerciseClickListener2 heartBeatChartListener = new ExerciseClickListener2(this, 1);

    public final ExerciseClickListener2 altitudeChartListener = new ExerciseClickListener2(this, 2);

    public final ExerciseClickListener2 visibilityListener = new ExerciseClickListener2(this, 3);

    public ExerciseBaseFragment() {
        rootView = null;
    }

    /**
     * The key array fixes the row order: createItemRow reads the other array getters with the same
     * index, so each must have an entry for every index built. indexOfKey calls this on every
     * lookup.
     */
    public abstract String[] getRowKeys();

    public abstract int[] getNameColors();

    public abstract int[] getRowBackgrounds();

    public abstract int[] getIconResources();

    public abstract String[] getValues();

    public abstract String[] getUnits();

    public abstract String[] getNames();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are optional; without them the mode stays -1 and the running flag stays false
        // until onViewCreated reads the activity's state.
        if (getArguments() != null) {
            this.exerciseMode = getArguments().getInt("EXERCISE_MODE");
            this.exerciseOn = getArguments().getBoolean("EXERCISE_STATE");
        }

        unitSettings = BandPreferences.getUnitItem(getActivity());
        rootView = inflater.inflate(R.layout.exercise_base_fragment_layout, container, false);
        // 60 dp converted with the screen density, so at a density of 2.0 each row is 120 px tall.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());
        // A fresh list on every view creation: appending to an old list would leave the previous
        // view's holders at the positions indexOfKey returns.
        itemRows = new ArrayList<>();
        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity's exercise state replaces the argument value; the cast requires the host to
        // be MainActivity.
        this.exerciseOn = ((MainActivity)getActivity()).exerciseState;
        OutlinedHelpers.r(new StringBuilder(":::::::mIsExerciseOn  = "), exerciseOn, 4);
        // onModeChanging runs before the stats and goal updates, so an override that builds the
        // rows has them in place before those methods look rows up by key.
        onModeChanging(exerciseMode);
        refreshStats(exerciseMode);
        updateGoal(exerciseMode);
        // The start row shows the stop text and icon while running and the start text and icon
        // otherwise; the stopped branch also stops the service's foreground notification when both
        // the manager and its service exist.
        if (exerciseOn && itemRows != null) {
            itemRows.get(indexOfKey("EXERCISE_START")).valueText.setText(getString(R.string.exercise_active_stop));
            itemRows.get(indexOfKey("EXERCISE_START")).icon.setBackgroundResource(R.drawable.exercise_icon_stop);
            itemRows.get(indexOfKey("EXERCISE_START")).valueText.setTextColor(Color.parseColor("#F57C7C"));
        } else if (itemRows != null){
            itemRows.get(indexOfKey("EXERCISE_START")).valueText.setText(getString(R.string.exercise_active_start));
            itemRows.get(indexOfKey("EXERCISE_START")).icon.setBackgroundResource(R.drawable.exercise_icon_play);
            itemRows.get(indexOfKey("EXERCISE_START")).valueText.setTextColor(Color.parseColor("#006FD6"));

            TBServiceManager tbServiceManager = TBServiceManager.getInstance(getActivity().getApplicationContext());

            if(tbServiceManager != null) {
                TBService tbService = tbServiceManager.service;
                if(tbService != null) {
                    tbService.stopForegroundNotification();
                }
            }
        }
        // Applies the running flag to the goal row as well.
        updateStartButton(exerciseOn);
    }

    public void onHide() {
    }

    public void onModeChanged(int mode) {
    }

    public void updateExtraInfo(int value) {
    }

    public void onModeChanging(int mode) {
    }

    /**
     * Resets the goal row to the no-goal placeholder, then lets the first non-zero field of the
     * stored goal decide the text and colour, checked in the order time, step, altitude, distance.
     * Returns without changes before rows exist, or in mode 3 with needsFirmwareUpdate set.
     */
    public void updateGoal(int mode){
        if(itemRows == null){
            return;
        }
        AppLog.debug(":::::mCurrentExerciseMode = " + exerciseMode);
        AppLog.debug(":::::TBSharedPreferences.getBikeModeActive(getActivity()) = " + BandPreferences.needsFirmwareUpdate(getActivity()));
        if(exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(getActivity())){
            return;
        }
        ExerciseGoalItem goalItem = BandPreferences.getExerciseGoal(getActivity(), mode);
        if (goalItem == null) {
            // A missing goal falls back to a fresh ExerciseGoalItem instead of returning, so the
            // row is still reset below.
            goalItem = new ExerciseGoalItem();
        }
        ExerciseItemHolder exerciseItemHolder = itemRows.get(indexOfKey("EXERCISE_GOAL"));
        exerciseItemHolder.valueText.setTypeface(null, Typeface.NORMAL);
        exerciseItemHolder.valueText.setText(getString(R.string.dropdown_not_goal));
        exerciseItemHolder.valueText.setTextColor(Color.parseColor("#c7c7c7"));
        exerciseItemHolder.valueText.setTextSize(15.0f);

        if (goalItem.getGoalTime() != 0) {
            exerciseItemHolder.valueText.setTextColor(Color.parseColor("#181818"));
            exerciseItemHolder.valueText.setText(String.format(getResources().getString(R.string.dropdown_time), String.valueOf(TimeFormatter.formatGoalTime(getActivity(), String.valueOf(goalItem.getGoalTime())))));
        }else if (goalItem.getGoalStep() != 0) {
            exerciseItemHolder.valueText.setTextColor(Color.parseColor("#181818"));
        }else if (goalItem.getGoalAltitude() != 0) {
            exerciseItemHolder.valueText.setTextColor(Color.parseColor("#181818"));
            // Length position 0 shows metres as stored; other positions pass the value through
            // LocaleUtils.toDisplayValue and label it in feet.
            if (unitSettings.getLENGTH().getPos() == 0) {
                exerciseItemHolder.valueText.setText(String.format(getResources().getString(R.string.dropdown_altitude), String.valueOf(goalItem.getGoalAltitude()), " m"));
            } else {
                exerciseItemHolder.valueText.setText(String.format(getResources().getString(R.string.dropdown_altitude), String.valueOf(LocaleUtils.toDisplayValue(goalItem.getGoalAltitude())), " ft"));
            }
        }else if(goalItem.getGoalDistance() != 0.0f) {
            exerciseItemHolder.valueText.setTextColor(Color.parseColor("#181818"));
            if(unitSettings.getLENGTH().getPos() == 0){
                exerciseItemHolder.valueText.setText(AppUtils.normalizeDecimal(
                        String.format(getResources().getString(R.string.dropdown_distance), String.format("%.1f", goalItem.getGoalDistance()), " km")));
            }else{
                exerciseItemHolder.valueText.setText(AppUtils.normalizeDecimal(
                        String.format(getResources().getString(R.string.dropdown_distance), String.format("%.1f", goalItem.getGoalDistance() * 0.621371192), " mile")));
            }
        }
    }

    /**
     * Sets the unit labels of the speed, distance and altitude rows from unitSettings; the
     * current-speed row is labelled only in mode 3 with needsFirmwareUpdate set. Every key looked
     * up here must be in getRowKeys().
     */
    public final void updateUnitLabels() {
        if (itemRows != null) {
            if (this.unitSettings.getSPEED().getPos() == 0) {
                itemRows.get(indexOfKey("EXERCISE_SPEED_INFO"))
                        .unitText.setText(getString(R.string.unit_kmh));
            } else {
                itemRows.get(indexOfKey("EXERCISE_SPEED_INFO"))
                        .unitText.setText(getString(R.string.unit_mph));
            }

            if (exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(getActivity())){
                if (this.unitSettings.getSPEED().getPos() == 0) {
                    itemRows.get(indexOfKey("EXERCISE_CURRENT_SPEED_INFO"))
                            .unitText.setText(getString(R.string.unit_kmh));
                } else {
                    itemRows.get(indexOfKey("EXERCISE_CURRENT_SPEED_INFO"))
                            .unitText.setText(getString(R.string.unit_mph));
                }
            }

            if (this.unitSettings.getLENGTH().getPos() == 0) {
                itemRows.get(indexOfKey("EXERCISE_DISTANCE_INFO"))
                        .unitText.setText(getString(R.string.unit_km));
            } else {
                itemRows.get(indexOfKey("EXERCISE_DISTANCE_INFO"))
                        .unitText.setText(getString(R.string.unit_mile));
            }

            if (this.unitSettings.getLENGTH().getPos() == 0) {
                itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO"))
                        .unitText.setText(getString(R.string.unit_m));
            } else {
                itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO"))
                        .unitText.setText(getString(R.string.unit_ft));
            }
        }
    }

    /**
     * Builds an empty row container; -2 is WRAP_CONTENT for the width, and the height is
     * rowHeight.
     */
    public final LinearLayout createRowLayout(int orientation) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, this.rowHeight));
        return linearLayout;
    }

    /**
     * Position of the key in getRowKeys(), or -1 when it is absent. Most callers pass the result
     * straight to itemRows.get, so any key they use must exist; updateStartButton checks for -1
     * first.
     */
    public final int indexOfKey(String key) {
        return Arrays.asList(getRowKeys()).indexOf(key);
    }

    /**
     * Inflates one row for the given index, fills it from the subclass arrays, applies
     * key-specific tweaks and appends its holder. itemRows must already exist, and rows must be
     * created for ascending indices with none skipped so that holder positions match key
     * positions.
     */
    public final View createItemRow(int index) {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.exercise_item_row_revision, null);
        // The row is inflated without a parent, so its layout params are set here: -1 is
        // MATCH_PARENT, and weight 1 shares the space equally with sibling rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.rowHeight);
        layoutParams.weight = 1.0f;
        view.setLayoutParams(layoutParams);

        LinearLayout exerciseItemLinear = (LinearLayout) view.findViewById(R.id.exercise_item_linear);
        LinearLayout conditionBackground = (LinearLayout) view.findViewById(R.id.condition_background);
        LinearLayout baseDate = (LinearLayout) view.findViewById(R.id.date_info);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);

        TextView value = (TextView) view.findViewById(R.id.value);
        TextView unit = (TextView) view.findViewById(R.id.unit);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView timeValue = (TextView) view.findViewById(R.id.timevalue);

        icon.setBackgroundResource(this.getIconResources()[index]);
        exerciseItemLinear.setBackgroundResource(this.getRowBackgrounds()[index]);

        value.setText(this.getValues()[index]);
        unit.setText(this.getUnits()[index]);
        name.setText(this.getNames()[index]);
        name.setTextColor(getNameColors()[index]);
        // The name label shows only for locale type 0.
        if(LocaleUtils.getLocaleType() == 0) {
            name.setVisibility(View.VISIBLE);
        }else{
            name.setVisibility(View.GONE);
        }
        // Only the first matching key is adjusted. The goal row gets the dropdown listener and
        // hides its second icon and unit, and the altitude row starts invisible.
        if (index == this.indexOfKey("EXERCISE_GOAL")) {
            value.setTypeface(null, Typeface.NORMAL);
            exerciseItemLinear.setOnClickListener(visibilityListener);
            icon2.setVisibility(View.GONE);
            unit.setVisibility(View.GONE);
        }else if(index == this.indexOfKey("EXERCISE_CALORIES_INFO")){
            icon2.setVisibility(View.VISIBLE);
            icon2.setBackgroundResource(R.drawable.button_tip_ex);
        } else if (index == this.indexOfKey("EXERCISE_HEART_BEAT_INFO")) {
            icon2.setVisibility(View.VISIBLE);
        } else if (index == this.indexOfKey("EXERCISE_ALTITUDE_INFO")) {
            icon2.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        } else if(index == this.indexOfKey("EXERCISE_START") || index == this.indexOfKey("EXERCISE_BIKE_MODE")){
            name.setVisibility(View.GONE);
            value.setTextColor(Color.parseColor("#006FD6"));
            // The condition area shrinks to weight 0.19 on screens below large, or in mode 3 when
            // no firmware update is needed.
            if(!isLargeLayout(getActivity()) || (exerciseMode == 3 && !BandPreferences.needsFirmwareUpdate(getActivity()))){
                ((LinearLayout.LayoutParams) conditionBackground.getLayoutParams()).weight = 0.19f;
            }
        } else if (index == this.indexOfKey("EXERCISE_TIME_INFO")) {
            // On large screens the time row is centred with margins of 15 and 25 dp, except in
            // mode 3 without a pending firmware update, which gets the 0.19 weight instead;
            // smaller screens use that weight only in mode 3.
            if (isLargeLayout(getActivity())) {
                if(exerciseMode != 3 || (exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(getActivity()))){
                    ((LinearLayout.LayoutParams) baseDate.getLayoutParams()).gravity = Gravity.CENTER;
                    ((LinearLayout.LayoutParams) timeValue.getLayoutParams()).gravity = Gravity.CENTER;
                    ((LinearLayout.LayoutParams) timeValue.getLayoutParams()).rightMargin = this.dpToPx(15);
                    ((LinearLayout.LayoutParams) value.getLayoutParams()).rightMargin = this.dpToPx(25);
                } else {
                    ((LinearLayout.LayoutParams) conditionBackground.getLayoutParams()).weight = 0.19f;
                }
            } else {
                if(exerciseMode == 3){
                    ((LinearLayout.LayoutParams) conditionBackground.getLayoutParams()).weight = 0.19f;
                }
            }
        }

        // The holder's position in itemRows equals the number of rows built so far, which is what
        // indexOfKey relies on.
        itemRows.add(new ExerciseItemHolder(exerciseItemLinear, icon, value, timeValue, unit, name, icon2));
        return view;
    }

    /** True on large and extra-large screens, which lay the time tile out centred. */
    public static boolean isLargeLayout(Context context) {
        // Only the size bits of screenLayout are compared; the size constants are ordered, so
        // extra-large also passes.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Rounds to the nearest pixel: 15 dp at a density of 2.625 is 39.375, giving 39.
     */
    public final int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Shows a live record. The mode is stored even when rows do not exist yet, mode 3 sends its
     * local broadcast first, and values are converted to the chosen units before the labels are
     * refreshed.
     */
    public void showExerciseRecord(int mode, ExerciseRecord record) {
        exerciseMode = mode;
        if(itemRows == null) {
            return;
        }

        if(mode == 3) {
            Intent intent = new Intent("updateExerciseMainInfo");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // Locale type 0 writes minutes through one of two span builders, picked by whether the
        // time is at least 60; other locales use formatDuration.
        if(LocaleUtils.getLocaleType() == 0) {
            if(record.time >= 60) {
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getActivity(), record.time)));
            }else{
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getActivity(), record.time)));
            }
        }else{
            itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getActivity(), record.time));
        }
        // Speed has one decimal in mode 3 and two otherwise, so a converted 12.346 shows as 12.3
        // or 12.35.
        itemRows.get(indexOfKey("EXERCISE_SPEED_INFO")).valueText.setText(AppUtils.normalizeDecimal(exerciseMode == 3 ? String.format("%.1f", LocaleUtils.convertSpeed(unitSettings, record.speed)) : String.format("%.2f", LocaleUtils.convertSpeed(unitSettings, record.speed))));
        itemRows.get(indexOfKey("EXERCISE_DISTANCE_INFO")).valueText.setText(AppUtils.normalizeDecimal(String.format("%.2f", LocaleUtils.convertDistance(unitSettings, record.distance))));
        itemRows.get(indexOfKey("EXERCISE_CALORIES_INFO")).valueText.setText(String.valueOf(record.calorie));
        itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).valueText.setText(String.valueOf(LocaleUtils.convertAltitude(unitSettings, record.altitude)));
        // Labels are set after the values so that both come from the same unitSettings.
        updateUnitLabels();
    }

    /**
     * Updates only the altitude row and does nothing before onCreateView.
     */
    public void updateAltitude(int mode, ExerciseRecord record) {
        // The altitude is converted to the current length unit, matching the unit label.
        if (itemRows != null) {
            itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).valueText.setText(String.valueOf(LocaleUtils.convertAltitude(unitSettings, record.altitude)));
        }
    }

    /**
     * Fills the statistic rows from the record stored for the mode. Mode 3 first sends a local
     * broadcast. With no stored record the rows are zeroed; otherwise speed, distance, calories,
     * heart rate and altitude are converted and written. The time row is not touched here.
     */
    public void refreshStats(int mode) {
        exerciseMode = mode;
        if (itemRows == null)
        {
            return;
        }
        int n5;

        ExerciseRecord record = BandPreferences.getExerciseMainItem(getActivity(), mode);

        if(exerciseMode == 3) {
            Intent intent = new Intent("updateLatestExerciseInfo");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        if(record == null) {
            // Speed gets 0.0 in mode 3 and 0.00 otherwise, distance gets 0.00, and the step,
            // calorie, heart-rate and altitude rows get 0; every other row keeps its text.
            for (n5 = 0; n5 < this.itemRows.size(); ++n5) {
                if (n5 == indexOfKey("EXERCISE_SPEED_INFO")) {
                    ((ExerciseItemHolder) itemRows.get(n5)).valueText.setText(exerciseMode == 3 ? "0.0" : "0.00");
                    continue;
                }
                if (n5 == indexOfKey("EXERCISE_DISTANCE_INFO")) {
                    ((ExerciseItemHolder) itemRows.get(n5)).valueText.setText("0.00");
                    continue;
                }
                if (n5 != indexOfKey("EXERCISE_STEP_INFO") && n5 != indexOfKey("EXERCISE_CALORIES_INFO")
                        && n5 != indexOfKey("EXERCISE_HEART_BEAT_INFO") && n5 != indexOfKey("EXERCISE_ALTITUDE_INFO")) {
                    continue;
                }
                ((ExerciseItemHolder) itemRows.get(n5)).valueText.setText("0");
            }
        } else {
            // The heart rate comes from its own stored value for the mode, not from the record.
            int n6 = BandPreferences.getExerciseMainHrm(getActivity(), mode);
            itemRows.get(indexOfKey("EXERCISE_SPEED_INFO")).valueText.setText(AppUtils.normalizeDecimal(exerciseMode == 3 ? String.format("%.1f", LocaleUtils.convertSpeed(unitSettings, record.speed)) : String.format("%.2f", LocaleUtils.convertSpeed(unitSettings, record.speed))));
            itemRows.get(indexOfKey("EXERCISE_DISTANCE_INFO")).valueText.setText(AppUtils.normalizeDecimal(String.format("%.2f", LocaleUtils.convertDistance(unitSettings, record.distance))));
            itemRows.get(indexOfKey("EXERCISE_CALORIES_INFO")).valueText.setText(String.valueOf(record.calorie));
            itemRows.get(indexOfKey("EXERCISE_HEART_BEAT_INFO")).valueText.setText(String.valueOf(n6));
            itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).valueText.setText(String.valueOf(LocaleUtils.convertAltitude(unitSettings, record.altitude)));
        }
        updateUnitLabels();
    }

    /**
     * With animation the current-speed value blinks and keeps its text; without it, the blink is
     * cleared and the speed is written with one decimal. Nothing happens until both unitSettings
     * and itemRows exist.
     */
    public void updateCurrentSpeed(float speed, boolean animation) {
        if (unitSettings != null) {
            if (itemRows != null) {
                if(animation){
                    LocaleUtils.startBlinkAnimation(itemRows.get(indexOfKey("EXERCISE_CURRENT_SPEED_INFO")).valueText);
                }else{
                    itemRows.get(indexOfKey("EXERCISE_CURRENT_SPEED_INFO")).valueText.clearAnimation();
                    itemRows.get(indexOfKey("EXERCISE_CURRENT_SPEED_INFO")).valueText
                            .setText(AppUtils.normalizeDecimal(String.format("%.1f", LocaleUtils.convertSpeed(unitSettings, speed))));
                }
            }
        }
    }

    /**
     * Unless mode 3 has needsFirmwareUpdate set, disables the goal row while an exercise runs and
     * hides its second icon. Each step runs only when rows exist and the goal key is present.
     */
    public final void updateStartButton(boolean exerciseOn) {
        if (!(exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(getActivity()))) {
            if(itemRows != null && indexOfKey("EXERCISE_GOAL") >= 0) {
                itemRows.get(indexOfKey("EXERCISE_GOAL")).container.setEnabled(!exerciseOn);
            }
            if(itemRows != null && indexOfKey("EXERCISE_GOAL") >= 0) {
                itemRows.get(indexOfKey("EXERCISE_GOAL")).extraView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
