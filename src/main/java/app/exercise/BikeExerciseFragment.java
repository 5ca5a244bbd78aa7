/*
 * Builds the bike exercise screen from eight stat tiles and keeps its time tile in step with the
 * stored exercise data. The get* arrays are parallel: position n in the keys, backgrounds, icons,
 * names, colours, units and values arrays describes the same tile. onViewCreated walks those
 * arrays in order, attaches click listeners by key, and then hands over to the superclass.
 * refreshStats and onModeChanging read the record, start time and state for a mode through
 * BandPreferences, then rewrite the time tile's main and secondary text. The altitude tile is made
 * invisible whenever the stored band identifier matches "PWB_400", ignoring case.
 */
package app.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.band.TimeFormatter;
import app.band.prefs.BandPreferences;
import model.ExerciseRecord;
import locale.LocaleUtils;
import app.util2.AppUtils;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseStateItem;

public class BikeExerciseFragment extends ExerciseBaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LinearLayout groupLayout = (LinearLayout)view.findViewById(R.id.exercise_info_group_linear);
		ViewGroup rowLayout = null;

		// The bound of 8 must match the length of every array below, so adding a tile means
		// growing all of them together.
		for (int key = 0; key < 8; key++) {
			View row = createItemRow(key);

			if (getRowKeys()[key].equals("EXERCISE_CALORIES_INFO") ) {
				row.setOnClickListener(kcalTipListener);
			} else if (getRowKeys()[key].equals("EXERCISE_HEART_BEAT_INFO") ) {
				row.setOnClickListener(heartBeatChartListener);
			} else if (getRowKeys()[key].equals("EXERCISE_ALTITUDE_INFO") ) {
				// Reads the altitude holder from itemRows right after createItemRow for this key,
				// so it relies on that holder being present at this point in the loop.
				ExerciseItemHolder item = itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO"));

				String btModel = BandPreferences.getBandUuid(getActivity());

				 // INVISIBLE rather than GONE keeps the tile's space in the row it shares.
				 if (btModel.equalsIgnoreCase("PWB_400")) {
					 item.container.setVisibility(View.INVISIBLE);
					 item.extraView.setVisibility(View.INVISIBLE);
				 } else {
					 item.container.setVisibility(View.VISIBLE);
					 item.extraView.setVisibility(View.VISIBLE);
				 }
				row.setOnClickListener(altitudeChartListener);
			} else if (getRowKeys()[key].equals("EXERCISE_START") ) {
				row.setOnClickListener(startListener);
			}

			// For example, key 0 and key 1 each get a row of their own. Key 2 opens a new row and
			// skips ahead, and key 3 joins it before the row is committed. The rows end up as
			// [start], [time], [speed, goal], [distance, calories], [heart beat, altitude].
			if (key == 0 || key == 1) {
				rowLayout = createRowLayout(LinearLayout.HORIZONTAL);
				rowLayout.addView(row);  // the first two items each take a row of their own
			} else {
				// the remaining items are paired two per row
				if (key % 2 == 0) {
							rowLayout = createRowLayout(LinearLayout.HORIZONTAL);
						}
				rowLayout.addView(row);
				// Even keys skip the wrap-up so the row stays open for the odd key that follows.
				if (key % 2 == 0) continue;
			}

			// Each finished horizontal row is wrapped in its own vertical layout before being
			// appended to the group.
			ViewGroup vertical = createRowLayout(LinearLayout.VERTICAL);
			vertical.addView(rowLayout);
			groupLayout.addView(vertical);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onHide() {
		// Returns early when the tile holders have not been built yet.
		if (itemRows == null) return;
		String btModel = BandPreferences.getBandUuid(getActivity());

		if (btModel.equalsIgnoreCase("PWB_400")) {
			itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).container.setVisibility(View.INVISIBLE);
			itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).extraView.setVisibility(View.INVISIBLE);
		} else {
			itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).container.setVisibility(View.VISIBLE);
			itemRows.get(indexOfKey("EXERCISE_ALTITUDE_INFO")).extraView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int[] getRowBackgrounds() {

		// Backgrounds follow the key order, and from index 2 onward the left and right variants
		// match the two halves of each paired row.
		return new int[] {
			R.drawable.button_highlight,
			R.drawable.left_button_highlight,
			R.drawable.left_button_highlight,
			R.drawable.right_button_highlight,
			R.drawable.left_button_highlight,
			R.drawable.right_button_highlight,
			R.drawable.left_button_highlight,
			R.drawable.right_button_highlight,
		};
	}

	@Override
	public String[] getRowKeys() {
		// This order fixes each tile's index in the other arrays and in the layout pairing;
		// lookups elsewhere pass these strings to indexOfKey.
		return new String[] {"EXERCISE_START", "EXERCISE_TIME_INFO", "EXERCISE_SPEED_INFO", "EXERCISE_GOAL", "EXERCISE_DISTANCE_INFO", "EXERCISE_CALORIES_INFO", "EXERCISE_HEART_BEAT_INFO", "EXERCISE_ALTITUDE_INFO"};
	}

	@Override
	public int[] getIconResources() {
		return new int[] {R.drawable.exercise_icon_play, R.drawable.icon_time, R.drawable.icon_speed,
					R.drawable.icon_goal, R.drawable.icon_distance, R.drawable.icon_calorie, R.drawable.exercise_hrm, R.drawable.exercise_altitude};
	}

	@Override
	public String[] getNames() {
		// Index 0, the start tile, has no name; its text comes from getValues instead.
		return new String[] {
			null,
			getString(R.string.exercise_unit_time),
			getString(R.string.exercise_unit_speed),
			getString(R.string.exercise_unit_goal),
			getString(R.string.exercise_unit_distance),
			getString(R.string.exercise_unit_kcal),
			getString(R.string.exercise_unit_ppg),
			getString(R.string.exercise_unit_altitude),
		};
	}

	@Override
	public int[] getNameColors() {
		return new int[] {0, Color.parseColor( "#f16412" ),
										Color.parseColor( "#bf6493" ),
									Color.parseColor( "#71bd7c" ),
				Color.parseColor( "#009d8c" ), Color.parseColor( "#ffbe00" ),
				Color.parseColor("#ff7e7e"), Color.parseColor("#9e7ee0")
				};
	}

	@Override
	public String[] getUnits() {
		// The start, time and goal tiles carry no unit.
		return new String[] {null, null,
												getString( R.string.unit_kmh ),
									null,
									getString( R.string.unit_km ),
									getString( R.string.unit_kcal ),
									getString( R.string.unit_bpm ),
									getString( R.string.unit_m )
		};
	}

	@Override
	public String[] getValues() {
		// Placeholder values shown until refreshStats writes real ones.
		return new String[] {getString(R.string.exercise_unit_start), "00:00",
												"0.00", getString(R.string.exercise_unit_goal_setting),
												"0.00", "0", "0", "0" };
	}
	
	@Override
	public void refreshStats(int mode) {
		if (itemRows == null) return;
		
		// The superclass refresh runs first, so the time tile text set below is written after it.
		super.refreshStats(mode);
		
		exerciseMode = mode;
		ExerciseRecord exerciseRecord = BandPreferences.getExerciseMainItem(getActivity(), mode);
		if (exerciseRecord != null) {
			// Locale type 0 shows the duration through formatMinutesText when status is 0, and
			// other locales use formatDuration. In both, a non-zero status shows the start date
			// for this mode instead.
			if (LocaleUtils.getLocaleType() == 0) {
				if (exerciseRecord.status == 0) {
					// For example, a time of 45 (below 60) uses buildUnitSpan, while 90 uses
					// buildStyledTitle on the same formatted text.
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(exerciseRecord.time < 60 ? AppUtils.buildUnitSpan(getActivity(), TimeFormatter.formatMinutesText(getActivity(), exerciseRecord.time)) : AppUtils.buildStyledTitle(getActivity(), TimeFormatter.formatMinutesText(getActivity(), exerciseRecord.time)) );
				} else {
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDate(BandPreferences.getExerciseStartTime(getActivity(), mode)));
				}
			} else {
				if (exerciseRecord.status == 0) {
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDuration(getActivity(), exerciseRecord.time));
				} else {
					itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(TimeFormatter.formatDate(BandPreferences.getExerciseStartTime(getActivity(), mode)));
				}
			}
		} else {
			// With no stored record, the tile shows a zero placeholder in the locale's form.
			if (LocaleUtils.getLocaleType() == 0) {
				itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText(AppUtils.buildUnitSpan(getActivity(), "00" + getString(R.string.minute)));
			} else {
				itemRows.get(indexOfKey("EXERCISE_TIME_INFO")).valueText.setText("00:00");
			}
		}
		
	}
	
	@Override
	public void onModeChanging(int mode) {
		if (itemRows == null) return;
		ExerciseRecord exerciseRecord;
		ExerciseStateItem exerciseState = BandPreferences.getExerciseState(getActivity());
		exerciseRecord = BandPreferences.getExerciseMainItem(getActivity(), mode);
		long startTime = 0L;
		startTime = BandPreferences.getExerciseStartTime(getActivity(), mode);
		int duration = 0;
		if (exerciseRecord != null) duration = exerciseRecord.time;

		// The holder here is the EXERCISE_TIME_INFO tile; only its secondary text, and in some
		// cases its main value, are rewritten.
		ExerciseItemHolder kcalItem = itemRows.get(indexOfKey("EXERCISE_TIME_INFO"));
		String timeInfoText = null;
		if (startTime == 0L && duration == 0) {
			kcalItem.subValueText.setVisibility(View.GONE);
		}
		// With a start time set, the secondary line shows only the start time while the state is
		// START or PAUSE. It shows a start-to-end range when the state is STOP or no state is
		// stored, and any other state leaves it empty.
		if (startTime != 0L && duration == 0) {
			kcalItem.subValueText.setVisibility(View.VISIBLE);

			if (exerciseState == null) {
				timeInfoText = TimeFormatter.formatTime(startTime) + "  -  " + TimeFormatter.formatEndTime(getActivity(), startTime, duration);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START || exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
				timeInfoText = TimeFormatter.formatTime(startTime);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
				timeInfoText = TimeFormatter.formatTime(startTime) + "  -  " + TimeFormatter.formatEndTime(getActivity(), startTime, duration);
			}
		} else if (startTime != 0L && duration != 0) {
			// When a duration is also stored, the null and STOP states additionally replace the
			// main value with the start date.
			kcalItem.subValueText.setVisibility(View.VISIBLE);

			if (exerciseState == null) {
				timeInfoText = TimeFormatter.formatTime(startTime) + "  -  " + TimeFormatter.formatEndTime(getActivity(), startTime, duration);
				kcalItem.valueText.setText(TimeFormatter.formatDate(startTime));
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.START || exerciseState.state == ExerciseStateItem.EXERCISE_STATE.PAUSE) {
				timeInfoText = TimeFormatter.formatTime(startTime);
			} else if (exerciseState.state == ExerciseStateItem.EXERCISE_STATE.STOP) {
				timeInfoText = TimeFormatter.formatTime(startTime) + "  -  " + TimeFormatter.formatEndTime(getActivity(), startTime, duration);
				kcalItem.valueText.setText(TimeFormatter.formatDate(startTime));
			}
		} else {
			// Without a start time, the secondary line is hidden and its text cleared.
			kcalItem.subValueText.setVisibility(View.GONE);
			timeInfoText = null;
		}
		// timeInfoText may be null here, which clears the secondary text.
		kcalItem.subValueText.setText(timeInfoText);
		kcalItem.subValueText.setTextColor(Color.parseColor("#181818"));
	}
}
