/*
 * Builds the exercise summary screen as nine tiles described by parallel per-row arrays, and keeps
 * the time, goal and step tiles current from values stored in BandPreferences for the selected
 * mode. onViewCreated turns each index into a tile with createItemRow, attaches click listeners by
 * row key and nests the tiles into rows before the base class runs. The update methods find tiles
 * in itemRows by key through indexOfKey. They return at once while itemRows is null, so calls that
 * arrive before the view exists change nothing.
 */
package app.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.band.prefs.BandPreferences;
import app.band.TimeFormatter;
import app.util2.AppUtils;
import locale.LocaleUtils;
import model.ExerciseRecord;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;

public class ExerciseInfoFragment extends ExerciseBaseFragment {

	/**
	 * Row keys fix the order of every per-row array below; each array must keep nine entries in
	 * this same order, because the arrays line up by position and tiles are later found by key.
	 */
	@Override
	public final String[] getRowKeys() {
		return new String[] {
				"EXERCISE_START",
				"EXERCISE_TIME_INFO",
				"EXERCISE_GOAL",
				"EXERCISE_SPEED_INFO",
				"EXERCISE_DISTANCE_INFO",
				"EXERCISE_STEP_INFO",
				"EXERCISE_CALORIES_INFO",
				"EXERCISE_HEART_BEAT_INFO",
				"EXERCISE_ALTITUDE_INFO"	};
		}
	
	@Override
	public final int[] getIconResources() {
		return new int[] {
				R.drawable.exercise_icon_play,
				R.drawable.icon_time,
				R.drawable.icon_goal,
				R.drawable.icon_speed,	
				R.drawable.icon_distance,
				R.drawable.icon_step,
				R.drawable.icon_calorie,	
				R.drawable.exercise_hrm,
				R.drawable.exercise_altitude	};
	}
	
	/**
	 * Backgrounds follow the pairing in onViewCreated: index 0 fills a row alone, odd indices sit
	 * on the left and even indices on the right.
	 */
	@Override
	public final int[] getRowBackgrounds() {
		return new int[] {	
				R.drawable.button_highlight, 
				R.drawable.left_button_highlight,	
				R.drawable.right_button_highlight,	
				R.drawable.left_button_highlight,	
				R.drawable.right_button_highlight,	
				R.drawable.left_button_highlight,
				R.drawable.right_button_highlight,
				R.drawable.left_button_highlight,
				R.drawable.right_button_highlight };
	}

	/**
	 * Index 0 has no name and colour 0 because it is the start tile, whose only text is the start
	 * string from getValues.
	 */
	@Override
	public final String[] getNames() {
		return new String[] {
				null, 
				getString(R.string.exercise_unit_time),
				getString(R.string.exercise_unit_goal),
				getString(R.string.exercise_unit_speed),
				getString(R.string.exercise_unit_distance),
				getString(R.string.exercise_unit_steps),
				getString(R.string.exercise_unit_kcal),
				getString(R.string.exercise_unit_ppg),
				getString(R.string.exercise_unit_altitude)};
	}
	
	@Override
	public final int[] getNameColors() {
		return new int[] {
				0,
				Color.parseColor("#f16412"),  	
				Color.parseColor("#71bd7c"),
				Color.parseColor("#bf6493"),
				Color.parseColor("#009d8c"),
				Color.parseColor("#006FD6"),
				Color.parseColor("#ffbe00"),
				Color.parseColor("#ff7e7e"),
				Color.parseColor("#9e7ee0")};
	}
	
	/**
	 * Only speed, distance, steps, calories, heart rate and altitude carry a unit; start, time and
	 * goal are null.
	 */
	@Override
	public final String[] getUnits() {
		return new String[] {
				null, 
				null, 
				null, 
				getString(R.string.unit_kmh), 
				getString(R.string.unit_km),
				getString(R.string.unit_step),
				getString(R.string.unit_kcal),
				getString(R.string.unit_bpm),
				getString(R.string.unit_m) };
	}
	
	/**
	 * Placeholder texts stay until the update methods overwrite them; the goal tile keeps its
	 * setting prompt until a non-zero step goal is stored.
	 */
	@Override
	public final String[] getValues() {
		return new String[] { 
				getString(R.string.exercise_active_start), 
				"00:00",
				getString(R.string.exercise_unit_goal_setting),  
				"0", 
				"0.00",
				"0.00",
				"0",
				"0",
				"0"};
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		
		ViewGroup allRow = (LinearLayout)view.findViewById( R.id.exercise_info_group_linear);
		ViewGroup groupItem1 = null;
		
		// Must match the nine entries of the row arrays; an even count would leave the last tile
		// in a row that is never added to allRow.
		int count = 9;
		
		for (int i = 0; i < count; i++) {

			View v = createItemRow(i);
			
			// Listeners are chosen by key rather than index, so reordering getRowKeys keeps them
			// on the right tiles.
			if (getRowKeys()[i].equals("EXERCISE_CALORIES_INFO")) {
				v.setOnClickListener(kcalTipListener);
				
			} else if (getRowKeys()[i].equals("EXERCISE_HEART_BEAT_INFO")) {
				v.setOnClickListener(heartBeatChartListener);
				
			} else if (getRowKeys()[i].equals("EXERCISE_ALTITUDE_INFO")) {
				v.setOnClickListener(altitudeChartListener);
				// INVISIBLE rather than GONE keeps the altitude tile's space in the row it shares
				// with the heart-rate tile.
				v.setVisibility(View.INVISIBLE);
				
			} else if (getRowKeys()[i].equals("EXERCISE_START")) {
				v.setOnClickListener(startListener);
				
			} 
			
			// The first item fills a row alone; the others are paired, a new row starting at each odd index
			if (i == 0) {
				groupItem1 = createRowLayout(0);
				groupItem1.addView(v);
				
				ViewGroup groupItem2 = createRowLayout(1);
				groupItem2.addView(groupItem1);
				allRow.addView(groupItem2);
				
			} else if (i % 2 != 0) {
				
				groupItem1 = createRowLayout(0);
				groupItem1.addView(v);
				
			} else {
				// An even index completes the pair opened at the previous odd index, e.g. tiles 7
				// and 8, then wraps that row and adds it to allRow.
				groupItem1.addView(v);
				
				ViewGroup groupItem2 = createRowLayout(1);
				groupItem2.addView(groupItem1);
				allRow.addView(groupItem2);
			}
		}
		
		// The base class runs only after every tile is already in the layout.
		super.onViewCreated(view, savedInstanceState);
	}
	
	// goal
	@Override
	public final void updateGoal(int exerciseMode) {
		
		if (itemRows == null) {
			return;
		}
		
		super.updateGoal(exerciseMode);

		// A missing stored goal becomes a default ExerciseGoalItem, so the step check below always
		// has an object to read.
		ExerciseGoalItem item = BandPreferences.getExerciseGoal(getActivity(), exerciseMode);
		if (item == null) {
			item = new ExerciseGoalItem();
		}

			ExerciseItemHolder holderGoal = itemRows.get(indexOfKey("EXERCISE_GOAL"));

			// A zero step goal leaves the tile's text and colour untouched, e.g. the setting
			// prompt from getValues.
			if (item.getGoalStep() != 0) {
				holderGoal.valueText.setTextColor(Color.parseColor("#181818"));
				
				String value = String.format(getResources().getString(R.string.dropdown_step), String.valueOf(item.getGoalStep()));
				holderGoal.valueText.setText(value);
			}
	}

	@Override
	public final void onModeChanging(int mode) {
		
		if (itemRows == null) {
			return;
		}
		
		String value = null;
		
		ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState(getActivity());
		
		ExerciseRecord exerciseItem = BandPreferences.getExerciseMainItem(getActivity(),mode);
		
		ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));
		
		// The sub-line depends on the start time and the record's time: both zero, or only a time,
		// hides it; a start time shows it, with a start-to-end range once the state is STOP or no
		// state is stored.
		long startTime = BandPreferences.getExerciseStartTime(getActivity(),mode);
		
		int endTime = exerciseItem != null ? exerciseItem.time : 0;
		
		if (startTime == 0 && endTime == 0) {
			holderTime.subValueText.setVisibility(View.GONE);
		}
		
		if (startTime != 0 && endTime == 0) {
			
			holderTime.subValueText.setVisibility(View.VISIBLE);
			
			if (exerciseStateItem != null) {
				// START and PAUSE show only the start time; a state outside these three leaves
				// value null, so setText(null) below empties the visible sub-line.
				if (exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.START || 
					exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
						value = TimeFormatter.formatTime(startTime);
						
				} else if (exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
					value = new StringBuilder()
							.append(TimeFormatter.formatTime(startTime)).append("  -  ")
							.append(TimeFormatter.formatEndTime(getActivity(), startTime, endTime))
							.toString();
				}
				
			} else {
				value = new StringBuilder()
						.append(TimeFormatter.formatTime(startTime)).append("  -  ")
						.append(TimeFormatter.formatEndTime(getActivity(), startTime, endTime))
						.toString();
			}
		} else if (startTime != 0 && endTime != 0) {

			holderTime.subValueText.setVisibility(View.VISIBLE);

			if (exerciseStateItem != null) {
				if (exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.START ||
					exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
					value = TimeFormatter.formatTime(startTime);
						
				} else if (exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
					value = new StringBuilder()
							.append(TimeFormatter.formatTime(startTime)).append("  -  ")
							.append(TimeFormatter.formatEndTime(getActivity(), startTime, endTime))
							.toString();
					
					// Only a stopped session that has a recorded time also replaces the main value
					// with the start date.
					holderTime.valueText.setText(TimeFormatter.formatDate(startTime));
				}
				
			} else {
				value = new StringBuilder()
						.append(TimeFormatter.formatTime(startTime)).append("  -  ")
						.append(TimeFormatter.formatEndTime(getActivity(), startTime, endTime))
						.toString();
				
				holderTime.valueText.setText(TimeFormatter.formatDate(startTime));
			}
			
		} else {
			holderTime.subValueText.setVisibility(View.GONE);
		}

		// This runs on every path, so a hidden sub-line is also set to the null value.
		holderTime.subValueText.setText(value);
		holderTime.subValueText.setTextColor(Color.parseColor("#181818"));
	}

	@Override
	public final void showExerciseRecord(int mode, ExerciseRecord saveItem) {
		
		if (itemRows == null) {
			return;
		}
		
		super.showExerciseRecord(mode, saveItem);

		ExerciseItemHolder holderStep = itemRows.get(indexOfKey("EXERCISE_STEP_INFO"));
		// saveItem is dereferenced without a check, so callers must pass a record.
		holderStep.valueText.setText(String.valueOf(saveItem.step));
	}

	@Override
	public final void updateAltitude(int mode, ExerciseRecord exerciseItem) {
		
		if (itemRows == null) {
			return;
		}
		
		super.updateAltitude(mode,exerciseItem);
		// Stores the record as the mode's main item, which refreshStats and onModeChanging read
		// back through getExerciseMainItem.
		BandPreferences.setExerciseMainItem(getActivity(),exerciseItem,mode);
		
		ExerciseItemHolder holderStep = itemRows.get(indexOfKey("EXERCISE_STEP_INFO"));
		holderStep.valueText.setText(String.valueOf(exerciseItem.step));
	}
	
	@Override
	public final void refreshStats(int mode) {
		
		if (itemRows == null) {
			return;
		}
		
		super.refreshStats(mode);
		
		this.exerciseMode = mode;
		
		CharSequence value = null;
		
		ExerciseRecord exerciseItem = BandPreferences.getExerciseMainItem(getActivity(),mode);
		
		if (exerciseItem != null) {
			
			ExerciseItemHolder holderStep = itemRows.get(indexOfKey("EXERCISE_STEP_INFO"));
			holderStep.valueText.setText(String.valueOf(exerciseItem.step));
			
			// Locale type 0 takes its own branch and returns; every other type falls through to
			// the checks below.
			if (LocaleUtils.getLocaleType() == 0) {
				
				if (exerciseItem.status == 0) {

					// A time of 60 or more goes through buildStyledTitle and a smaller one through
					// buildUnitSpan; for example 90 gives the styled title and 45 the unit span,
					// both built from formatMinutesText.
					if (exerciseItem.time >= 60) {
						
						value = AppUtils.buildStyledTitle(getActivity(),
								TimeFormatter.formatMinutesText(getActivity(), exerciseItem.time));

					} else {
						value = AppUtils.buildUnitSpan(getActivity(),
								TimeFormatter.formatMinutesText(getActivity(), exerciseItem.time));
					}
					
					ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));

					holderTime.valueText.setText(value);
					
				} else {
					
					ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));
					
					holderTime.valueText.setText(TimeFormatter.formatDate(BandPreferences.getExerciseStartTime(getActivity(),mode)));
				}
					
				return;
			}
			
			// A non-zero status shows the start date instead of a duration, as in the
			// locale-type-0 branch.
			if (exerciseItem.status != 0) {
				
				ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));
				
				holderTime.valueText.setText(TimeFormatter.formatDate(BandPreferences.getExerciseStartTime(getActivity(),mode)));
				return;
			}
			
			ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));

			holderTime.valueText.setText(TimeFormatter.formatDuration(getActivity(), exerciseItem.time));
			
		} else {
			
			// Without a stored record the time tile is reset to a zero placeholder in the same
			// style as the locale branch above.
			ExerciseItemHolder holderTime = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));

			if (LocaleUtils.getLocaleType() == 0) {
				holderTime.valueText.setText(AppUtils.buildUnitSpan(getActivity(), "00"
						+ getString(R.string.minute)));
			} else {
				holderTime.valueText.setText("00:00");
			}
		}
	}
}
