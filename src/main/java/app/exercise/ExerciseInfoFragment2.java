/*
 * Builds a grid of exercise summary rows for a riding mode on top of ExerciseBaseFragment, laid
 * out two per line. Row content comes from parallel arrays indexed by position in getRowKeys
 * (backgrounds, icons, names, colors, units, initial values). onViewCreated creates each row,
 * wires a click listener by key, groups rows in pairs and only then calls super. The date row is
 * filled by onModeChanged and the time row by refreshStats, using stored records from
 * BandPreferences. Most overrides return early while itemRows is null, that is, before the view
 * has been built.
 */
package app.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.band.prefs.BandPreferences;
import locale.LocaleUtils;
import app.util2.AppUtils;
import app.band.TimeFormatter;
import model.ExerciseRecord;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;

public class ExerciseInfoFragment2 extends ExerciseBaseFragment {

	@Override
	public final void onViewCreated(
					View view, Bundle savedInstanceState) {
			
		// Vertical container that receives each wrapped pair of rows.
		LinearLayout innerGroupLayout =
						(LinearLayout) view.findViewById(R.id.exercise_info_group_linear);
		ViewGroup rowLayout = null;
		View itemView = null;
		for (int i = 0;
						 i < getRowKeys().length;
						 i ++) {

			// Row i takes the entries at index i from every parallel array, so all arrays must
			// follow getRowKeys order.
			itemView = createItemRow(i);
			if (getRowKeys()[i].equals("EXERCISE_CALORIES_INFO")) {
				itemView.setOnClickListener(kcalTipListener);
			} else if (getRowKeys()[i].equals("EXERCISE_BIKE_MODE")) {
				itemView.setOnClickListener(bikeDriveListener);
			} else if (getRowKeys()[i].equals("EXERCISE_HEART_BEAT_INFO")) {
				itemView.setOnClickListener(heartBeatChartListener);
			} else if (getRowKeys()[i].equals("EXERCISE_ALTITUDE_INFO")) {

				// The altitude row's container and extra view start invisible; onHide hides them
				// again later.
				ExerciseItemHolder itemHolder =
								itemRows
												.get(indexOfKey("EXERCISE_ALTITUDE_INFO"));
				itemHolder.container.setVisibility(View.INVISIBLE);
				itemHolder.extraView.setVisibility(View.INVISIBLE);

				itemView.setOnClickListener(altitudeChartListener);
			} else if (getRowKeys()[i].equals("EXERCISE_START")) {
				itemView.setOnClickListener(startListener);
			}

			// An even index opens a new line and an odd index closes it. For i=0 a line is created
			// and the row added; for i=1 the row is added, (1+1)%2 is 0, and the line is wrapped
			// and attached. With an odd key count the last line would never be attached.
			if ((i % 2) == 0) {
				rowLayout = createRowLayout(0);
			}
			
			rowLayout.addView(itemView);

			if (((i + 1) % 2) == 0) {
				ViewGroup rowLayoutWrapper =
								createRowLayout(1);
				rowLayoutWrapper.addView(rowLayout);
				innerGroupLayout.addView(rowLayoutWrapper);
			}
		}
		
		// super runs only after every row is already in the layout.
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public final void onHide() {
		// Before the view exists there are no rows to hide.
		if (itemRows == null) return;
		
		ExerciseItemHolder itemHolder = 
				itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO"));
		itemHolder.container.setVisibility(View.INVISIBLE);
		itemHolder.extraView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void updateGoal(
					int exerciseMode) {

		// Skips the update when rows are not built yet or when indexOfKey finds no goal row.
		if (itemRows == null || indexOfKey("EXERCISE_GOAL") < 0) return;

		// Checks the field exerciseMode, which refreshStats sets, not the parameter.
		if (this.exerciseMode == 3 &&
						BandPreferences.needsFirmwareUpdate(getActivity())) return;

		super.updateGoal(exerciseMode);
		
		ExerciseGoalItem item = null;
		item = BandPreferences.getExerciseGoal(getActivity(), exerciseMode);
		// With no stored goal a default item is used; its goal step is 0 unless the constructor
		// sets one, and only a nonzero step changes the text.
		if (item == null) {
			item = new ExerciseGoalItem();
		}

		ExerciseItemHolder itemHolder = 
				itemRows.get(indexOfKey("EXERCISE_GOAL"));
		String text = null;
		// Top
		if (item.getGoalStep() != 0) {
			// Only a nonzero step goal recolors and rewrites the value text; otherwise the text is
			// left as it was.
			itemHolder.valueText.setTextColor(Color.parseColor("#181818"));
			// 걸음수
			text = String.format(getResources().
											getString(R.string.dropdown_step),
							String.valueOf(item.getGoalStep()));
			itemHolder.valueText.setText(text);
		}
	}

	@Override
	public final int[] getRowBackgrounds() {
		// Backgrounds alternate left and right, matching the two-per-line layout: even indexes sit
		// on the left, odd ones on the right.
		return new int[] {
						R.drawable.left_button_highlight,
						R.drawable.right_button_highlight,
                        R.drawable.left_button_highlight,
                        R.drawable.right_button_highlight,
                        R.drawable.left_button_highlight,
                        R.drawable.right_button_highlight,
                        R.drawable.left_button_highlight,
                        R.drawable.right_button_highlight,
                        R.drawable.left_button_highlight,
                        R.drawable.right_button_highlight
        };
	}

	@Override
	public final String[] getRowKeys() {

		// Order sets position and pairing: START with BIKE_MODE, DATE with TIME, average with
		// current speed, DISTANCE with CALORIES, HEART_BEAT with ALTITUDE.
		return new String[] {
						"EXERCISE_START",
						"EXERCISE_BIKE_MODE",
						"EXERCISE_DATE_INFO",
						"EXERCISE_TIME_INFO",
						"EXERCISE_SPEED_INFO",
						"EXERCISE_CURRENT_SPEED_INFO",
						"EXERCISE_DISTANCE_INFO",
						"EXERCISE_CALORIES_INFO",
						"EXERCISE_HEART_BEAT_INFO",
						"EXERCISE_ALTITUDE_INFO" };
	}

	@Override
	public final int[] getIconResources() {
		return new int[] {
						R.drawable.exercise_icon_play,
						R.drawable.bike_icon,
						R.drawable.icon_date,
						R.drawable.icon_time,
						R.drawable.icon_speed,
						R.drawable.icon_cur_speed,
						R.drawable.icon_distance,
						R.drawable.icon_calorie,
						R.drawable.exercise_hrm,
						R.drawable.exercise_altitude
		};
	}

	@Override
	public final String[] getNames() {
		// The start and bike-mode rows show no name label.
		return new String[] {
						null,
						null,
						getString(R.
								string.exercise_unit_date),
						getString(R.
								string.exercise_unit_time),
						getString(R.
								string.avg_speed),
						getString(R.
								string.current_speed),
						getString(R.
								string.exercise_unit_distance),
						getString(R.
								string.exercise_unit_kcal),
						getString(R.
								string.exercise_unit_ppg),
						getString(R.
								string.exercise_unit_altitude)
		};
	}

	@Override
	public final int[] getNameColors() {
		// The zeros belong to the two unnamed rows.
		return new int[] {
						0,
						0,
                        Color.parseColor("#ff7e9a"),
                        Color.parseColor("#f16412"),
                        Color.parseColor("#bf6493"),
                        Color.parseColor("#006FD6"),
                        Color.parseColor("#009d8c"),
                        Color.parseColor("#ffbe00"),
                        Color.parseColor("#ff7e7e"),
                        Color.parseColor("#9e7ee0"),
                        Color.parseColor("#9e7ee0")
		};
	}

	@Override
	public final String[] getUnits() {
		// Only the speed, distance, calorie, heart-rate and altitude rows have units.
		return new String[] {
                null,
                null,
                null,
                null,
						getString(R.
								string.unit_kmh),
						getString(R.
								string.unit_kmh),
						getString(R.
								string.unit_km),
						getString(R.
								string.unit_kcal),
						getString(R.
								string.unit_bpm),
						getString(R.
								string.unit_m)
		};
	}

	@Override
	public final String[] getValues() {
		// Placeholder values shown before any record is loaded.
		return new String[] {
						getString(R.
								string.
										exercise_active_start),
						getString(R.
								string.
										riding_mode),
						"0",
						"00:00",
						"0.0",
						"0.0",
						"0",
						"0",
						"0",
						"0"
		};
	}

	@Override
	public final void onModeChanged(
			int mode) {
		// Called for a mode switch; does nothing before rows exist.
		if (itemRows == null) return;
		
		// 현재 운동 상태 정보를 가져옴.
        ExerciseStateItem exerciseState = BandPreferences.getExerciseState(getActivity());

        // Date
		ExerciseRecord item = 
				BandPreferences.getExerciseMainItem(getActivity(), mode);
		// Only the date row is updated here.
		ExerciseItemHolder itemHolder =
                itemRows.get(indexOfKey("EXERCISE_DATE_INFO"));

		// Top
		int topTextSize = getResources().getDimensionPixelSize(R.dimen.top_value_info);
		// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
		// being scaled a second time.
		itemHolder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
        // Bottom
		float bottomTextSize = getResources().getDimensionPixelSize(R.dimen.bottom_value_info);
		itemHolder.subValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);

		// Date
		long startTime = BandPreferences.getExerciseStartTime(getActivity(), mode);
		// Stays 0 when no record is stored for the mode.
		int seconds = 0;
		if (item != null) {
			seconds = item.time;
		}
		String dateText = null;
		// Three cases. With a start time and a duration, and with a start time but zero duration,
		// the date is shown and the sub text depends on state. Without a start time, both texts
		// are hidden and dateText stays null.
		if (startTime != 0 && seconds != 0) {
			itemHolder.subValueText.setVisibility(View.VISIBLE);
			itemHolder.valueText.setVisibility(View.VISIBLE);

            itemHolder.valueText.setText(
                    TimeFormatter.formatDate(startTime));

			// 시작되었을 때
			if (exerciseState == null) {
				// With no saved state, or in STOP, the sub text is a range "start  -  end"; START
				// and PAUSE show only the start time. Any other state leaves dateText null.
				dateText = TimeFormatter.formatTime(startTime) + "  -  "
						+ TimeFormatter
						.formatEndTime(getActivity(), startTime, seconds);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START
					|| exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
				dateText = TimeFormatter.formatTime(startTime);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
				dateText = TimeFormatter.formatTime(startTime) + "  -  "
						+ TimeFormatter
						.formatEndTime(getActivity(), startTime, seconds);
			}
		} else if (startTime != 0 && seconds == 0) {
			// 데이터 없음.
			itemHolder.subValueText.setVisibility(View.VISIBLE);
			itemHolder.valueText.setVisibility(View.VISIBLE);

            itemHolder.valueText.setText(
                    TimeFormatter.formatDate(startTime));

			// 시작되었을 때
			if (exerciseState == null) {
				dateText = TimeFormatter.formatTime(startTime) + "  -  "
						+ TimeFormatter
						.formatEndTime(getActivity(), startTime, seconds);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START
					|| exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
				dateText = TimeFormatter.formatTime(startTime);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
				dateText = TimeFormatter.formatTime(startTime) + "  -  "
						+ TimeFormatter
						.formatEndTime(getActivity(), startTime, seconds);
			}
		} else {
			// 데이터 없음.
			itemHolder.subValueText.setVisibility(View.GONE);
			itemHolder.valueText.setVisibility(View.GONE);
		}

		
		// A null dateText clears the sub text.
		itemHolder.subValueText.setText(dateText);
		itemHolder.subValueText.setTextColor(Color.parseColor("#181818"));
	}

	/**
	 * Left empty, so extra-info requests routed to this fragment have no effect.
	 */
	@Override
	public final void updateExtraInfo(int mode) {}

	@Override
	public final void showExerciseRecord(
					int exerciseMode, ExerciseRecord item) {

		if (itemRows == null) return;
		
		super.showExerciseRecord(exerciseMode, item);
	}
	
	@Override
	public final void updateAltitude(
					int exerciseMode, ExerciseRecord item) {

		if (itemRows == null) return;
		
		super.updateAltitude(exerciseMode, item);
		
		// The record is stored for the mode after the base class has shown the altitude.
		BandPreferences.setExerciseMainItem(getActivity(),
						item, exerciseMode);
	}
	
	@Override
	public final void refreshStats(
					int exerciseMode) {

		if (itemRows == null) return;
		
		super.refreshStats(exerciseMode);

		// Stored so that updateGoal's firmware check uses the mode last refreshed.
		this.exerciseMode = exerciseMode;
		ExerciseRecord item =
				BandPreferences.getExerciseMainItem(getActivity(), exerciseMode);

		// Top
		int topTextSize = getResources().getDimensionPixelSize(R.dimen.top_value_info_resttime);
		// The rest-time text sizes are applied to the time row before its text is chosen.
		itemRows.get
                (indexOfKey("EXERCISE_TIME_INFO")).valueText.setTextSize(
		                TypedValue.COMPLEX_UNIT_PX, topTextSize);
		
		// Bottom
		topTextSize = getResources().getDimensionPixelSize(R.dimen.bottom_value_info_resttime);
		itemRows.get
                (indexOfKey("EXERCISE_TIME_INFO")).subValueText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, topTextSize);
		// Time
		if (item == null) {
			// With no record, locale type 0 shows "00" followed by the minute string, and other
			// locales show "00:00".
			CharSequence timeText = 
					LocaleUtils.getLocaleType() == 0 ?
									AppUtils.buildUnitSpan(getActivity(),
													"00" + getString(R.
																	string.minute))
									: "00:00";
			
			itemRows.get
                    (indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(timeText);
		} else {
			// Locale type 0 formats with formatMinutesText; a nonzero restTime takes precedence
			// over time.
			if (LocaleUtils.getLocaleType() == 0) {
				CharSequence minuteText = null;
				// Values under 60 go through buildUnitSpan and larger ones through
				// buildStyledTitle; restTime 45 uses the unit span, 125 the styled title.
				if (item.restTime != 0) {
					// Short time
					if (item.restTime < 60) {

						// Bottom
						itemRows.get
								(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);

						minuteText = AppUtils.buildUnitSpan(getActivity(),
								TimeFormatter.formatMinutesText(getActivity(), item.restTime));

						itemRows.get
								(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.VISIBLE);
					}
					// Long time
					else {
						// Bottom
						itemRows.get
								(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
						minuteText = AppUtils.buildStyledTitle(getActivity(),
								TimeFormatter.formatMinutesText(getActivity(), item.restTime));

						itemRows.get
								(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.VISIBLE);
					}
				} else {
					// Bottom
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
					if (item.time < 60) {
						// Short time
						minuteText = AppUtils.buildUnitSpan(getActivity(),
										TimeFormatter.formatMinutesText(getActivity(), item.time));
					}
					// Long time
					else {
						minuteText = AppUtils.buildStyledTitle(getActivity(),
										TimeFormatter.formatMinutesText(getActivity(), item.time));
					}
				}
				itemRows.get
                        (indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(minuteText);
			} else {
				// Other locales use formatDuration, again preferring restTime over time.
				if (item.restTime != 0) {

					int normalTextSize = getResources().getDimensionPixelSize(R.dimen.top_value_info_resttime);
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).valueText.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, normalTextSize);

					normalTextSize = getResources().getDimensionPixelSize(R.dimen.bottom_value_info_resttime);
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, normalTextSize);

					// Bottom
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getActivity(), item.restTime));
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.VISIBLE);
				} else {
					// Bottom
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
					itemRows.get
							(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getActivity(), item.time));
				}
			}
		}

        // Whichever branch ran, the sub value text of the time row ends hidden.
        itemRows.get
                (indexOfKey("EXERCISE_TIME_INFO")).subValueText.setVisibility(View.GONE);
	}
	
	@Override
	public final void updateCurrentSpeed(
					float value, boolean requestUpdate) {
		// Speed updates are dropped until rows exist.
		if (itemRows == null) return;
		
		super.updateCurrentSpeed(value, requestUpdate);
	}
}
