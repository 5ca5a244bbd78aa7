/*
 * Builds and refreshes the exercise home info page: ten tiles, shown two per horizontal row.
 * Parallel arrays of keys, icons, names, name colors, units, initial values and backgrounds
 * describe the tiles and share one index. onViewCreated creates each tile, attaches a click
 * listener chosen by key and groups the tiles into rows before handing the view to
 * ExerciseBaseFragment. The update callbacks read stored goals, state and records from
 * BandPreferences and write into the holders in itemRows, found by key through indexOfKey. Each
 * callback returns at once while itemRows is null, and onModeChanged and refreshStats also set
 * exerciseMode to the mode they receive.
 */
package app.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.band.TimeFormatter;
import app.band.prefs.BandPreferences;
import model.ExerciseRecord;
import locale.LocaleUtils;
import app.ota.WaterBottleModel;
import app.util2.AppUtils;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;

/**
 * The info page on exercise home folder
 */
public class ExerciseInfoScreen extends ExerciseBaseFragment {

    /**
     * Tiles are created, given listeners and attached to info_body first, and super.onViewCreated
     * runs only after all of them are in place.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        LinearLayout info_body = view.findViewById(R.id.exercise_info_group_linear);

        ViewGroup rowLayout = null;
        // The bound of 10 matches the length of every array returned by the getters below, so
        // changing the tile count means changing this loop and all seven arrays together.
        for (int i = 0; i < 10; i++) {
            View row = createItemRow(i);
            ExerciseClickListener2 listener = null;
            // getRowKeys() builds a new array on each call. Keys not matched in this chain (goal,
            // date, time, speed, distance, steps) get no click listener from this loop.
            if (getRowKeys()[i].equals("EXERCISE_CALORIES_INFO")){
                listener = kcalTipListener;
                row.setOnClickListener(listener);
            }else if (getRowKeys()[i].equals("EXERCISE_HEART_BEAT_INFO")){
                listener = heartBeatChartListener;
                row.setOnClickListener(listener);
            }else if (getRowKeys()[i].equals("EXERCISE_ALTITUDE_INFO")){
                // The altitude holder is read from itemRows rather than taken from row, so
                // itemRows must already hold an entry for this key when index 9 is reached.
                final ExerciseItemHolder altitudeInfoHolder = itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO"));
                String deviceType = BandPreferences.getBandUuid(getContext());
                WaterBottleModel model = WaterBottleModel.PWB_250;
                // The altitude row is hidden on PWB_400 devices
                if(deviceType.equalsIgnoreCase("PWB_400")) {
                    // INVISIBLE, unlike GONE, keeps the tile's space, so the heart-beat tile
                    // sharing this row keeps its position.
                    altitudeInfoHolder.container.setVisibility(View.INVISIBLE);
                    altitudeInfoHolder.extraView.setVisibility(View.INVISIBLE);
                } else {
                    altitudeInfoHolder.container.setVisibility(View.VISIBLE);
                    altitudeInfoHolder.extraView.setVisibility(View.VISIBLE);
                }
                listener = altitudeChartListener;
                row.setOnClickListener(listener);
            } else if (getRowKeys()[i].equals("EXERCISE_START")){
                listener = startListener;
                row.setOnClickListener(listener);
            }
            // Two items per row: even index starts a new row, odd index closes it
            if(i % 2 == 0){
                // Example with ten tiles: i=0 creates an inner layout and adds tile 0, and i=1
                // adds tile 1 and wraps the pair in a parent row, giving five parent rows in all.
                // rowLayout is never null at the add, because an even index always comes before an
                // odd one.
                rowLayout = createRowLayout(0);
            }
            rowLayout.addView(row);
            if(i % 2 != 0){
                ViewGroup parentRow = createRowLayout(1);
                parentRow.addView(rowLayout);
                info_body.addView(parentRow);
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onHide() {
        if(itemRows == null) return;
        String deviceType = BandPreferences.getBandUuid(getContext());
        WaterBottleModel model = WaterBottleModel.PWB_250;
        // 0 is the value of View.VISIBLE, which every band type other than PWB_400 gets.
        int visibility = 0;
        if(deviceType.equalsIgnoreCase("PWB_400")) {
            visibility = View.INVISIBLE;
        }
        itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).container.setVisibility(visibility);
        itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).extraView.setVisibility(visibility);
    }


    @Override
    public final void updateGoal(int mode) {
        if(itemRows == null) return;

        super.updateGoal(mode);
        ExerciseGoalItem exerciseGoal = BandPreferences.getExerciseGoal(getContext(), mode);

        if(exerciseGoal == null) {
            // A missing stored goal becomes a new ExerciseGoalItem, so the step check below needs
            // no null test.
            exerciseGoal = new ExerciseGoalItem();
        }
        ExerciseItemHolder goal = itemRows.get(indexOfKey("EXERCISE_GOAL"));
        if(exerciseGoal.getGoalStep() != 0){
            goal.valueText.setTextColor(Color.parseColor("#181818"));
            // The step goal is turned into a string and filled into the dropdown_step format
            // resource, in the same dark text color used on the date tile.
            String exerciseGoalToString = String.format(getResources().getString(R.string.dropdown_step),String.valueOf(exerciseGoal.getGoalStep()));
            goal.valueText.setText(exerciseGoalToString);
        }
    }

    @Override
    public final int[] getRowBackgrounds() {
        // Left and right backgrounds alternate to match the even (left) and odd (right) position
        // of each tile in its pair.
        return new int[]{
            R.drawable.left_button_highlight,
            R.drawable.right_button_highlight,
            R.drawable.left_button_highlight,
            R.drawable.right_button_highlight,
            R.drawable.left_button_highlight,
            R.drawable.right_button_highlight,
            R.drawable.left_button_highlight,
            R.drawable.right_button_highlight,
            R.drawable.left_button_highlight,
            R.drawable.right_button_highlight,
        };
    }

    @Override
    public final String[] getRowKeys() {
        // This order fixes each tile's position and pairing: start with goal, date with time,
        // speed with distance, steps with calories, heart beat with altitude. Every other array
        // uses the same indexes.
        return new String[]{
            "EXERCISE_START",
            "EXERCISE_GOAL",
            "EXERCISE_DATE_INFO",
            "EXERCISE_TIME_INFO",
            "EXERCISE_SPEED_INFO",
            "EXERCISE_DISTANCE_INFO",
            "EXERCISE_STEP_INFO",
            "EXERCISE_CALORIES_INFO",
            "EXERCISE_HEART_BEAT_INFO",
            "EXERCISE_ALTITUDE_INFO",
        };
    }

    @Override
    public final int[] getIconResources() {
        return new int[]{
            R.drawable.exercise_icon_play,
            R.drawable.icon_goal,
            R.drawable.icon_date,
            R.drawable.icon_time,
            R.drawable.icon_speed,
            R.drawable.icon_distance,
            R.drawable.icon_step,
            R.drawable.icon_calorie,
            R.drawable.icon_heartbeat,
            R.drawable.exercise_altitude,
        };
    }

    @Override
    public final String[] getNames() {
        // The start tile at index 0 has no name.
        return new String[]{
            null,
            getString(R.string.exercise_unit_goal),
            getString(R.string.exercise_unit_date),
            getString(R.string.exercise_unit_time),
            getString(R.string.exercise_unit_speed),
            getString(R.string.exercise_unit_distance),
            getString(R.string.exercise_unit_steps),
            getString(R.string.exercise_unit_kcal),
            getString(R.string.exercise_unit_ppg),
            getString(R.string.exercise_unit_altitude),
        };
    }

    @Override
    public final int[] getNameColors() {
        // Index 0 is 0 because the start tile has no name to color.
        return new int[]{
            0,
            Color.parseColor("#71bd7c"),
            Color.parseColor("#ff7e9a"),
            Color.parseColor("#f16412"),
            Color.parseColor("#bf6493"),
            Color.parseColor("#009d8c"),
            Color.parseColor("#006FD6"),
            Color.parseColor("#ffbe00"),
            Color.parseColor("#ff7e7e"),
            Color.parseColor("#9e7ee0"),
        };
    }

    @Override
    public final String[] getUnits() {
        // Start, goal, date and time show no unit, and the remaining six tiles take the unit
        // strings in this order.
        return new String[]{
            null,
            null,
            null,
            null,
            getString(R.string.unit_kmh),
            getString(R.string.unit_km),
            getString(R.string.unit_step),
            getString(R.string.unit_kcal),
            getString(R.string.unit_bpm),
            getString(R.string.unit_m),
        };
    }

    @Override
    public final String[] getValues() {
        // Texts shown before any data arrives: a start label, a goal-setting prompt and
        // placeholder zeros for the eight data tiles.
        return new String[]{
            getString(R.string.exercise_active_start),
            getString(R.string.exercise_unit_goal_setting),
            "0",
            "00:00",
            "0.00",
            "0.00",
            "0",
            "0",
            "0",
            "0",
        };
    }

    @Override
    public final void onModeChanging(int mode) {
        if(itemRows == null) return;

        ExerciseStateItem state = BandPreferences.getExerciseState(getContext());
        ExerciseRecord mainItem = BandPreferences.getExerciseMainItem(getContext(), mode);
        ExerciseItemHolder holder = itemRows.get(indexOfKey("EXERCISE_DATE_INFO"));
        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.top_value_info));
        holder.subValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_value_info));
        long startTimeInMills = BandPreferences.getExerciseStartTime(getContext(), mode);
        int totalTime = 0;
        if(mainItem!=null) totalTime=mainItem.time;
        String result = null;
        // When both values are zero this hide runs, and the else-if further down hides again,
        // because this is a separate if statement.
        if (startTimeInMills == 0 && totalTime == 0) {
            holder.subValueText.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
        }
        // Example: start time set, total time 0 and state START give the start date on top and
        // only the start time below, with no end time.
        if (startTimeInMills != 0 && totalTime == 0) {
            holder.subValueText.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText(TimeFormatter.formatDate(startTimeInMills));
            if(state==null){
                // With no stored state the range start  -  end is shown, the same as for STOP; any
                // other state leaves result null.
                result =  TimeFormatter.formatTime(startTimeInMills) + "  -  " + TimeFormatter.formatEndTime(getContext(), startTimeInMills, totalTime);
            }else if(state.state == ExerciseStateItem.EXERCISE_STATE.PAUSE || state.state == ExerciseStateItem.EXERCISE_STATE.START){
                result =  TimeFormatter.formatTime(startTimeInMills);
            } else if(state.state == ExerciseStateItem.EXERCISE_STATE.STOP){
                result =  TimeFormatter.formatTime(startTimeInMills) + "  -  " + TimeFormatter.formatEndTime(getContext(), startTimeInMills, totalTime);
            }
        } else if (startTimeInMills == 0 || totalTime == 0) {
            holder.subValueText.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
        } else {
            holder.subValueText.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText(TimeFormatter.formatDate(startTimeInMills));
            if(state==null){
                result =  TimeFormatter.formatTime(startTimeInMills) + "  -  " + TimeFormatter.formatEndTime(getContext(), startTimeInMills, totalTime);
            }else if(state.state == ExerciseStateItem.EXERCISE_STATE.PAUSE || state.state == ExerciseStateItem.EXERCISE_STATE.START){
                result =  TimeFormatter.formatTime(startTimeInMills);
            } else if(state.state == ExerciseStateItem.EXERCISE_STATE.STOP){
                result =  TimeFormatter.formatTime(startTimeInMills) + "  -  " + TimeFormatter.formatEndTime(getContext(), startTimeInMills, totalTime);
            }
        }
        // In the hidden cases result is still null at this point.
        holder.subValueText.setText(result);
        holder.subValueText.setTextColor(Color.parseColor("#181818"));
    }

    @Override
    public final void onModeChanged(int mode) {

        if(itemRows == null) return;
        this.exerciseMode = mode;
        ExerciseRecord mainItem = BandPreferences.getExerciseMainItem(getContext(), mode);
        ExerciseItemHolder holder = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));
        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.top_value_info_resttime));
        holder.subValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_value_info_resttime));
        if(mainItem != null) {
            if(LocaleUtils.getLocaleType() == 0) {
                int totalRestTime = mainItem.totalRestTime;
                holder.subValueText.setVisibility(View.GONE);
                if(totalRestTime != 0){
                    // Example: a totalRestTime of 90 is at least 60, so buildStyledTitle is used,
                    // while 45 would go through buildUnitSpan.
                    SpannableStringBuilder t1 = mainItem.totalRestTime >= 60
                            ? AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getContext(), totalRestTime))
                            : AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getContext(), totalRestTime));
                    holder.subValueText.setVisibility(View.VISIBLE);
                    // The main text shows the total rest time and the sub line shows restTime,
                    // filled into resttime_str.
                    holder.subValueText.setText(String.format(getResources().getString(R.string.resttime_str), TimeFormatter.formatMinutesText(getContext(), mainItem.restTime)));
                    holder.valueText.setText(t1);
                    return;
                }
                // With no rest time the exercise time itself is shown, using the same 60
                // threshold, and the sub line stays hidden.
                SpannableStringBuilder t1 = mainItem.time >= 60
                        ? AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getContext(), mainItem.time))
                        : AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getContext(), mainItem.time));
                holder.valueText.setText(t1);
            }else{
                int totalRestTime = mainItem.totalRestTime;
                if(totalRestTime!=0){
                    // holder is this same time-tile holder, so this GONE is followed by VISIBLE
                    // two lines later and the sub line ends up visible.
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getContext(), totalRestTime));
                    holder.subValueText.setVisibility(View.VISIBLE);
                    holder.subValueText.setText(String.format(getResources().getString(R.string.resttime_str), TimeFormatter.formatDuration(getContext(), mainItem.restTime)));
                    return;
                }
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
                holder.valueText.setText(TimeFormatter.formatDuration(getContext(), mainItem.time));
            }
        }
    }



    @Override
    public final void showExerciseRecord(int mode, ExerciseRecord mainRecord) {
        if(itemRows == null) return;

        super.showExerciseRecord(mode, mainRecord);

        itemRows.get(indexOfKey("EXERCISE_STEP_INFO")).valueText.setText(String.valueOf(mainRecord.step));
    }

    @Override
    public final void updateAltitude(int mode, ExerciseRecord mainRecord) {
        if(itemRows == null) return;
        super.updateAltitude(mode, mainRecord);
        // The record is saved for the mode before the step text is set, so a later refreshStats or
        // onModeChanged reads this record back.
        BandPreferences.setExerciseMainItem(getActivity(), mainRecord, mode);
        itemRows.get(indexOfKey("EXERCISE_STEP_INFO")).valueText.setText(String.valueOf(mainRecord.step));
    }

    @Override
    public final void refreshStats(int mode) {
        if(itemRows == null) return;
        super.refreshStats(mode);

        this.exerciseMode = mode;
        ExerciseRecord record = BandPreferences.getExerciseMainItem(getContext(), mode);
        itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.top_value_info_resttime));
        itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_value_info_resttime));
        if(record!=null){
            itemRows.get(indexOfKey("EXERCISE_STEP_INFO")).valueText.setText(String.valueOf(record.step));
            if(LocaleUtils.getLocaleType() == 0) {
                int totalRestTime = record.totalRestTime;
                if(totalRestTime != 0) {
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
                    SpannableStringBuilder t1 = record.totalRestTime >= 60
                            ? AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getContext(), totalRestTime))
                            : AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getContext(), totalRestTime));
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.VISIBLE);
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setText(String.format(getResources().getString(R.string.resttime_str), TimeFormatter.formatMinutesText(getContext(), record.restTime)));
                    itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(t1);
                    return;
                }
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
                SpannableStringBuilder t1 = record.time >= 60
                        ? AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getContext(), record.time))
                        : AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getContext(), record.time));
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(t1);
                return;
            }
            int totalRestTime = record.totalRestTime;
            if(totalRestTime != 0) {
                // These text sizes repeat the ones already set at the top of this method for the
                // same views.
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.top_value_info_resttime));
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_value_info_resttime));
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getContext(), totalRestTime));
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.VISIBLE);
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setText(String.format(getResources().getString(R.string.resttime_str), TimeFormatter.formatDuration(getContext(), record.restTime)));
                return;
            }
            itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
            itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getContext(), record.time));
        }else{
            // No stored record: show the default time value
            if(LocaleUtils.getLocaleType() == 0)
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(AppUtils.buildUnitSpan(getActivity(), "00" + this.getString(R.string.minute)));
            else
                itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText("00:00");
            // The sub line is hidden for either locale.
            itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
        }
    }
}
