/*
 * Shows a dialog where the user picks one value, or in some modes two, from NumberPicker wheels
 * and passes the choice to a PickerResultListener. The caller sets the title, pickerMode, range
 * fields and listener before the view is built. onCreateView reads those fields to fill the first
 * picker. For mode 4 with dualMode 1, and for modes 6 and 10, it also shows the second picker with
 * a separator. setupPickerRange gives a picker either plain numeric bounds or a list of text
 * entries, and onClick reads the choice back in whichever form the picker holds before calling the
 * listener and dismissing. onPause checks the static current field and dismisses that instance if
 * it is still attached.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.band.prefs.AppLog;

import com.alronor.mwb300.R;

import java.lang.reflect.Field;

public class NumberPickerDialog extends DialogFragment implements View.OnClickListener {
    public Button setButton;
    /**
     * Selects both the layout and the result routing. Modes 3, 4, 5, 6 and 10 use plain numeric
     * bounds, and modes 1, 2, 8 and 9 use text entries built in steps.
     */
    public int pickerMode = 0;
    public NumberPicker numberPicker;
    public TextView dialogTitle;
    public PickerResultListener resultListener;
    public static NumberPickerDialog current = null;
    public String title;
    public int startValue;
    public int endValue;
    /**
     * In the numeric modes setupPickerRange treats this as the picker's initial value. In the text
     * modes it is the step between entries.
     */
    public int stepValue;
    public int dualMode;
    public NumberPicker numberPicker2;
    public TextView colon, colon2;
    public int secondStart;
    public int secondEnd;
    /**
     * In the numeric modes this is the second picker's initial value. In the text modes
     * setupPickerRange uses it as the value to preselect on the first picker.
     */
    public int secondStep;
    public TextView goalComment;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is installed, so the title bar is
        // removed before inflating.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.number_picker_dialog, container);
        dialogTitle = (TextView)view.findViewById(R.id.dialog_title);
        setButton = (Button)view.findViewById(R.id.set_btn);
        numberPicker = (NumberPicker)view.findViewById(R.id.numpicker);
        colon = (TextView)view.findViewById(R.id.colon);
        colon2 = (TextView)view.findViewById(R.id.colon2);
        numberPicker2 = (NumberPicker)view.findViewById(R.id.numpicker2);
        goalComment = (TextView)view.findViewById(R.id.goal_comment);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.numberpick_top);
        setButton.setOnClickListener(this);
        dialogTitle.setText(title);
        numberPicker.setOnClickListener(this);
        numberPicker.setTag(0);
        numberPicker2.setOnClickListener(this);
        numberPicker2.setTag(1);
        setupPickerRange(numberPicker, startValue, endValue, stepValue);
        hideDivider(numberPicker, 0);
        logPickerChildCount(numberPicker, -1);
        int textSize = (int) requireActivity().getResources().getDimensionPixelSize(R.dimen.number_picker_textsize);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value changes only by scrolling the wheel.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Modes 4 (dual), 6 and 10 show the second picker next to the first one
        if (pickerMode == 4 && dualMode == 1) {
            dialogTitle.setText(title);
            setupPickerRange(numberPicker2, secondStart, secondEnd, secondStep);
            hideDivider(numberPicker2, 0);
            logPickerChildCount(numberPicker2, -1);
            // WRAP_CONTENT lets the first picker give up width so that it shares the row with the
            // separator and the second picker.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            numberPicker.setLayoutParams(params);
            numberPicker2.setVisibility(View.VISIBLE);
            colon.setVisibility(View.VISIBLE);
            // Dual mode 4 separates the wheels with a single prime mark, and colon2 shows a double
            // prime after the second wheel.
            colon.setText("'");
            colon.setTextSize(30);
            colon2.setVisibility(View.VISIBLE);
            colon2.setText("\"");
            colon2.setTextSize(30);
            numberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            if (pickerMode == 6) {
                dialogTitle.setText(title);
                numberPicker2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                numberPicker.setLayoutParams(params);
                setupPickerRange(numberPicker2, secondStart, secondEnd, secondStep);
                hideDivider(numberPicker2, 0);
                logPickerChildCount(numberPicker2, -1);
                colon.setVisibility(View.VISIBLE);
                colon.setText(":");
                colon.setTextSize(30);
                // Only two wheels are shown here, so the second separator is removed from the
                // layout entirely.
                colon2.setVisibility(View.GONE);
                numberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            } else if (pickerMode == 10) {
                dialogTitle.setText(title);
                numberPicker2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                numberPicker.setLayoutParams(params);
                setupPickerRange(numberPicker2, secondStart, secondEnd, secondStep);
                hideDivider(numberPicker2, 0);
                logPickerChildCount(numberPicker2, -1);
                colon.setVisibility(View.VISIBLE);
                colon.setText("-");
                colon.setTextSize(30);
                colon2.setVisibility(View.GONE);
                numberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            }
        }

        // Modes 1 and 2 also show a tip line below the wheel. logPickerChildCount only logs the
        // child count, whatever colour is passed.
        if (pickerMode == 1) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
            goalComment.setVisibility(View.VISIBLE);
            goalComment.setText(getString(R.string.home_goal_step_tip));
        } else if (pickerMode == 2) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
            goalComment.setVisibility(View.VISIBLE);
            goalComment.setText(getString(R.string.home_goal_ppg_tip));
        } else if (pickerMode == 3) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
        } else if (pickerMode == 4) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
            logPickerChildCount(numberPicker2, Color.argb(255, 5, 195, 249));
        } else if (pickerMode == 5) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
        } else if (pickerMode == 10) {
            logPickerChildCount(numberPicker, Color.argb(255, 5, 195, 249));
            logPickerChildCount(numberPicker2, Color.argb(255, 5, 195, 249));
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismisses whichever instance is stored in the static current, which need not be this
        // one. If current is null, nothing happens.
        if (current != null && current.isAdded())
            current.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    // Makes the picker's selection divider transparent via reflection
    public final void hideDivider(NumberPicker picker, int tag) {

        // Looks up NumberPicker's private mSelectionDivider field by name and replaces it with a
        // transparent drawable. If the field is absent, the loop ends with no change, and
        // reflection errors are printed rather than thrown.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try{
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    pf.set(picker, colorDrawable);
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }catch(Resources.NotFoundException e){
                    e.printStackTrace();
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }
                // Stops after the first field whose name matches.
                break;
            }
        }
    }

    public final void logPickerChildCount(NumberPicker picker, int dividerColor) {
        final int count = picker.getChildCount();

        AppLog.log("count = " + count);
    }

    public final void setupPickerRange(NumberPicker picker, int min, int max, int def) {
        if(picker == null) {
            return;
        }
        // The numeric modes use min and max directly as bounds and def as the starting value.
        if (pickerMode == 4 || pickerMode == 5 || pickerMode == 3 || pickerMode == 6 || pickerMode == 10) {
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(def);
        } else if (pickerMode == 1 || pickerMode == 2 || pickerMode == 8 || pickerMode == 9) {
            // Values are shown as text entries from min to max in steps of def
            int step = ((max - min) / def) + 1;
            // Example: min 1000, max 5000 and def 1000 give (4000/1000)+1 = 5 entries, "1000" to
            // "5000". With min 0, max 10 and def 3, integer division gives 4 entries, 0, 3, 6 and
            // 9. A def of zero throws ArithmeticException.
            String[] pickerValueDis = new String[step];

            int i = 0;
            for (int value = min; value <= max; value += def) {
                pickerValueDis[i] = String.valueOf(value);
                i++;
            }
            // Displayed values are cleared first so that the range change is not checked against
            // the previous array. The range becomes 1 to i, which is one-based and matches the i
            // entries.
            picker.setDisplayedValues(null);
            picker.setMaxValue(i);
            picker.setMinValue(1);
            picker.setDisplayedValues(pickerValueDis);
            // Searches the entries for the text of secondStep. For example, with entries "1000" to
            // "5000" and secondStep 3000 the match is at index 2, so the picker is set to 3. If
            // nothing matches, i ends equal to the array length.
            int secValues = secondStep;

            for(i = 0; i< pickerValueDis.length; i++) {
                if((pickerValueDis[i]).equals(String.valueOf(secValues))){
                    break;
                }
            }
            picker.setValue(i+1);
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the set button acts here; clicks on either picker fall through.
        if (v.equals(setButton)) {
            String value = null;
            String minuteSeconds = null;
            // A non-null array means the picker is in a text mode. Its range starts at 1, so the
            // entry is at getValue()-1.
            String displayedValue[] = numberPicker.getDisplayedValues();
            if (displayedValue != null) {
                value = displayedValue[numberPicker.getValue()-1];
                // isShown is true only if the picker and all its ancestors are visible. Otherwise
                // minuteSeconds stays null.
                if (numberPicker2.isShown())
                    minuteSeconds = displayedValue[numberPicker2.getValue()-1];
            } else {
                value = String.valueOf(numberPicker.getValue());
                if (numberPicker2.isShown())
                    minuteSeconds = String.valueOf(numberPicker2.getValue());
            }

            // Single-value modes report through onValueChanged, and the two-wheel modes report
            // both values through onSettingUpdated.
            switch (pickerMode) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 8:
                case 9:
                    resultListener.onValueChanged(value, pickerMode);
                    break;
                case 4:
                    if(dualMode == 1) {
                        resultListener.onSettingUpdated(pickerMode, value, minuteSeconds);
                    } else {
                        resultListener.onValueChanged(value, pickerMode);
                    }

                    break;
                case 6:
                    resultListener.onSettingUpdated(pickerMode, value, minuteSeconds);
                    break;
                case 10:
                    // Mode 10 rejects equal first and second values with a toast. It returns
                    // before dismiss, so the dialog stays open for a new choice.
                    if (value.equals(minuteSeconds)) {
                        Toast.makeText(requireActivity().getApplication(), getString(R.string.home_time_interval), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    resultListener.onSettingUpdated(pickerMode, value, minuteSeconds);
                    break;
                default:
                    break;
            }



            // Runs after the listener call. Modes not listed in the switch close the dialog
            // without any callback.
            dismiss();
        }
    }
}
