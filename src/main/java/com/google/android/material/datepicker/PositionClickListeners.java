/*
 * Dispatches a click by type to one of two list adapters, using the row position captured when the
 * listener was made. Type 1 confirms and deletes an exercise history row, type 2 opens a number
 * picker for a home goal, and any other type does nothing. The adapter arrives as the untyped
 * target and is cast per case, so a target of the wrong class for its type throws
 * ClassCastException on click.
 */
package com.google.android.material.datepicker;

import android.view.View;

import android.app.AlertDialog;

import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.exercise.ExtremeHistoryAdapter;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import app.dialog.NumberPickerDialog;
import app.measure2.ConditionAdapter;
import com.alronor.mwb300.R;

/** R8-merged click listeners carrying a list position; {@code type} picks the owner's case. */
public final class PositionClickListeners implements View.OnClickListener {
    public final int position;
    public final int type;
    public final Object target;

    public PositionClickListeners(int position, int type, Object target) {
        this.position = position;
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 1: {
                // Exercise history row trash button: once confirmed, the row and its map image go.
                ExtremeHistoryAdapter adapter = (ExtremeHistoryAdapter) target;
                // The item is looked up at click time from the captured position; the later
                // removal is by the item itself, not by index.
                ExerciseHistoryItem item = (ExerciseHistoryItem) adapter.items.get(position);
                new AlertDialog.Builder(adapter.activity).setMessage(R.string.exercise_history_delete_comment)
                        .setNegativeButton(R.string.str_no, null)
                        .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                            // Deletion goes to the database first, then to the in-memory list, and
                            // then the view is redrawn.
                            UrbanDbUtil.deleteExerciseHistoryAndImage(adapter.context, String.valueOf(item.getId()), item.getImagePath());
                            adapter.items.remove(item);
                            adapter.notifyDataSetChanged();
                        }).show();
                return;
            }
            case 2: {
                // Home row goal area: row 0 edits the step goal (picker mode 1), row 1 the heart
                // rate alarm limit (mode 2). The adapter's mRefreshTask gets the picked value.
                if (position != 0 && position != 1) {
                    return;
                }
                ConditionAdapter adapter = (ConditionAdapter) target;
                NumberPickerDialog dialog = new NumberPickerDialog();
                // The new dialog is put in the static current slot before it is shown.
                NumberPickerDialog.current = dialog;
                dialog.resultListener = adapter.mRefreshTask;
                dialog.pickerMode = position + 1;
                if (position == 0) {
                    dialog.title = adapter.fragment.getString(R.string.home_goal_step);
                    // Step goal: 1000 to 30000 in steps of 1000, which is thirty choices;
                    // secondStep gets the stored int setting for the step goal key.
                    dialog.startValue = 1000;
                    dialog.endValue = 30000;
                    dialog.stepValue = 1000;
                    dialog.secondStep = BandPreferences.getIntSetting(adapter.context, "urban_goal_step_key");
                } else {
                    dialog.title = adapter.fragment.getString(R.string.home_goal_ppg);
                    // Heart rate limit: 100 to 200 in steps of 5, which is twenty-one choices.
                    dialog.startValue = 100;
                    dialog.endValue = 200;
                    dialog.stepValue = 5;
                    dialog.secondStep = BandPreferences.getIntSetting(adapter.context, "ppg_max_noti_key");
                }
                dialog.show(adapter.fragment.getActivity().getSupportFragmentManager(), "NumberPickerDialog");
                return;
            }
            default:
                return;
        }
    }
}
