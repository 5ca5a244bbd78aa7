/*
 * A DialogFragment set up through its public fields before it is shown. onCreateView builds one
 * picker, or two for kind 0, from those fields, and onClick turns the picked indices back into a
 * value. Kind 0 stores the time goal itself through BandPreferences and refreshes the current mode
 * fragment; the other kinds pass text to the listener's updateGoalText. Pickers hold indices, not
 * values, so kinds 0, 1 and 3 rebuild the value as min plus index times step.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;

import app.band.prefs.BandPreferences;
import app.exercise.ExerciseBaseFragment;
import app.exercise.ExerciseCallbacks;
import goal.DistanceLabels;

/**
 * Number pickers for an exercise goal. kind 0: hours and minutes; 1: steps; 2: a distance label
 * (km or miles by unitPosition); 3: altitude. The picked value goes to the exercise page.
 */
public class GoalSettingDialog extends DialogFragment implements View.OnClickListener {
    public static GoalSettingDialog current;
    public ExerciseCallbacks listener;
    public int kind;
    public String title;
    public int minValue;
    public int maxValue;
    public int stepValue = 1;
    public int secondMinValue;
    public int secondMaxValue;
    public int secondStepValue = 1;
    /**
     * Read only for kind 2: 0 picks the km labels, and any other value the miles labels.
     */
    public int unitPosition;
    public NumberPicker picker;
    public NumberPicker picker2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.number_picker_dialog, container);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        picker = (NumberPicker) view.findViewById(R.id.numpicker);
        picker2 = (NumberPicker) view.findViewById(R.id.numpicker2);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the
        // keyboard does not open and the shown labels are not edited.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (kind == 2) {
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            // NumberPicker requires the labels array to cover maxValue - minValue + 1 entries, so
            // the range must fit within the 89 distance labels.
            picker.setDisplayedValues(unitPosition == 0 ? DistanceLabels.KM_LABELS : DistanceLabels.MILE_LABELS);
        } else {
            setRange(picker, minValue, maxValue, stepValue);
        }
        if (kind == 0) {
            setRange(picker2, secondMinValue, secondMaxValue, secondStepValue);
            picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker2.setVisibility(View.VISIBLE);
            TextView colon = (TextView) view.findViewById(R.id.colon);
            colon.setText(":");
            colon.setVisibility(View.VISIBLE);
        }
        ((Button) view.findViewById(R.id.set_btn)).setOnClickListener(this);
        return view;
    }

    /** Shows min..max in steps of step; the picker's value is the entry index. */
    public static void setRange(NumberPicker numberPicker, int min, int max, int step) {
        // Example: min 0, max 57, step 5 gives 12 labels, 0 to 55. Integer division drops the last
        // partial step, so 57 is left out.
        String[] labels = new String[(max - min) / step + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(min + i * step);
        }
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(labels.length - 1);
        numberPicker.setDisplayedValues(labels);
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            // the time goal in minutes; the goal row shows it through updateGoal
            int minutes = (minValue + picker.getValue() * stepValue) * 60 + secondMinValue + picker2.getValue() * secondStepValue;
            ExerciseBaseFragment panel = listener.host.currentModeFragment;
            // Without a current mode fragment nothing is stored, yet the dialog still closes.
            if (panel != null) {
                ExerciseGoalItem goalItem = new ExerciseGoalItem();
                goalItem.setGoalTime(minutes);
                BandPreferences.setExerciseGoal(panel.getActivity(), panel.exerciseMode, goalItem);
                panel.updateGoal(panel.exerciseMode);
            }
        } else if (kind == 2) {
            // The label text itself is sent, in km or miles as shown.
            listener.updateGoalText(picker.getDisplayedValues()[picker.getValue()], kind);
        } else {
            listener.updateGoalText(String.valueOf(minValue + picker.getValue() * stepValue), kind);
        }
        dismiss();
    }
}
