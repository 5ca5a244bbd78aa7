/*
 * Dialog fragment with two NumberPickers for choosing a sleep start time and end time. Each picker
 * is filled from a stepped range that must be set in the public fields before the view is created.
 * Entries are labelled with TimeFormatter, and each picker is preselected from its saved
 * preference. Reflection then restyles each picker's divider, text color and text size. On
 * confirm, the chosen values are compared and, if they differ, passed as strings to the
 * SleepTimeCallback listener. The dialog dismisses itself when paused.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alronor.mwb300.R;

import java.lang.reflect.Field;

import app.band.TimeFormatter;
import app.band.prefs.BandPreferences;
import app.measure2.SleepTimeCallback;
import ui.ToastUtil;

public class SleepSettingDialog2 extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Holds the raw range values as strings. Each setup method replaces this array, so after
     * onCreateView it holds the end picker's range, and onClick indexes it for both pickers.
     */
    public String[] displayValues;


    public Button confirmButton;
    public NumberPicker startPicker;
    public SleepTimeCallback listener;
    public NumberPicker endPicker;

    /**
     * Cleared in onDestroy, and only while it still points at that dialog.
     */
    public static SleepSettingDialog2 instance;


    public String title;
    /**
     * Start picker range: from startValue to endValue in steps of stepValue.
     */
    public int startValue;
    public int endValue;
    public int stepValue;
    /**
     * End picker range, built the same way: endStepStart to endValueLimit in steps of endStep.
     */
    public int endStepStart;
    public int endValueLimit;
    public int endStep;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it comes before inflation.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.sleep_setting_dialog, container);

        confirmButton = (Button) v.findViewById(R.id.set_btn);

        this.startPicker = v.findViewById(R.id.numpicker);
        endPicker        = v.findViewById(R.id.numpicker2);

        TextView dialogTitle = v.findViewById(R.id.dialog_title);
        dialogTitle.setText(this.title);


        confirmButton.setOnClickListener(this);


        this.setupStartPicker(startValue, endValue, stepValue);

        setDividerColor(this.startPicker, Color.argb(255, 5, 195, 249));

        // The start picker is set up first; both setups overwrite displayValues, so the end range
        // is what remains.
        setupEndPicker(endStepStart, endValueLimit, endStep);

        setDividerColor(this.endPicker, Color.argb(255, 5, 195, 249));


        setPickerTextColor(this.startPicker, Color.parseColor("#181818"));
        setPickerTextColor(this.endPicker, Color.parseColor("#181818"));

        // This pixel size goes to the wheel paint, while setPickerTextSize gives the EditText a
        // fixed 14.
        float pickerTextSize = this.requireActivity().getResources()
                .getDimensionPixelSize(R.dimen.sleep_setting_textsize);
        this.setPickerTextSize(this.startPicker, pickerTextSize);
        this.setPickerTextSize(this.endPicker, pickerTextSize);


        // Blocking descendant focus keeps the inner EditText from gaining focus, so values are
        // picked by scrolling only.
        this.startPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.endPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pausing closes the dialog; the isAdded check skips dismissing a fragment that is no
        // longer attached.
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void setupStartPicker(int startValue, int endValue, int stepValue) {

        if (this.startPicker != null) {

            // The entry count includes both ends. For example, 0 to 60 in steps of 15 gives
            // 60/15+1 = 5 entries (0, 15, 30, 45, 60). For 0 to 50, integer division gives 4
            // entries and the loop stops at 60. A step of 0 throws ArithmeticException here.
            int arraySize = (endValue - startValue) / stepValue + 1;
            String[] newArray = new String[arraySize];
            this.displayValues = new String[arraySize];
            int i = 0;
            int targetIndex = 0;

            // The formatted label and the raw value are written at the same index; i and
            // targetIndex always move together.
            while (startValue <= endValue) {
                newArray[targetIndex] = String.valueOf(TimeFormatter.format(requireActivity(), startValue));

                // 내부 setting을 위한 배열을 따로 생성
                displayValues[i] = String.valueOf(startValue);

                // 시작값 증가
                startValue += stepValue;
                i++;
                targetIndex++;
            }


            // Displayed values are cleared before the range changes, so NumberPicker never checks
            // an old array against the new bounds. The picker runs from 1 to the count, so array
            // index = value - 1.
            this.startPicker.setDisplayedValues(null);
            this.startPicker.setMaxValue(targetIndex);
            this.startPicker.setMinValue(1);
            this.startPicker.setDisplayedValues(newArray);


            int startTime = BandPreferences.getIntSetting(requireActivity(), "sleep_setting_start_time_key");

            int j;
            // Searches for the saved start time. If nothing matches, j ends at the array length,
            // and the picker is given one more than its maximum.
            for (j = 0; j < this.displayValues.length; j++) {
                if (this.displayValues[j].equals(String.valueOf(startTime))) {
                    break;
                }
            }
            this.startPicker.setValue(j + 1);
        }
    }


    /**
     * Mirrors setupStartPicker for the end picker and the end-time preference key.
     */
    private void setupEndPicker(int startValue, int endValue, int stepValue) {

        if (this.endPicker != null) {

            int arraySize = (endValue - startValue) / stepValue + 1;
            String[] newArray = new String[arraySize];
            this.displayValues = new String[arraySize];
            int i = 0;
            int targetIndex = 0;

            while (startValue <= endValue) {
                newArray[targetIndex] = String.valueOf(TimeFormatter.format(requireActivity(), startValue));

                // 내부 setting을 위한 배열을 따로 생성
                displayValues[i] = String.valueOf(startValue);

                // 시작값 증가
                startValue += stepValue;
                i++;
                targetIndex++;
            }

            this.endPicker.setDisplayedValues(null);
            this.endPicker.setMaxValue(targetIndex);
            this.endPicker.setMinValue(1);
            this.endPicker.setDisplayedValues(newArray);

            int endTime = BandPreferences.getIntSetting(requireActivity(), "sleep_setting_end_time_key");
            int j;
            for (j = 0; j < displayValues.length; j++) {
                if (displayValues[j].equals(String.valueOf(endTime))) {
                    break;
                }
            }
            endPicker.setValue(j + 1);
        }
    }


    public final void setDividerColor(NumberPicker picker, @ColorInt int color) {

        // Scans NumberPicker's declared fields for the private divider drawable and swaps in a
        // solid color drawable. If the field is absent nothing changes, and reflection errors are
        // only printed.
        java.lang.reflect.Field[] pickerFields = android.widget.NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    public final void setPickerTextColor(NumberPicker picker, @ColorInt int color) {

        // Sets the same color on the picker's private wheel Paint and on its EditText child, then
        // redraws. The field is looked up on the runtime class, so a subclass would raise
        // NoSuchFieldException, which is only printed.
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    java.lang.reflect.Field selectorWheelPaintField =
                            picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    picker.invalidate();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The wheel paint takes the pixel size, while the EditText gets 14 through setTextSize(float),
     * which is in scaled pixels.
     */
    public final void setPickerTextSize(NumberPicker picker, float textSize) {

        final int pickerCount = picker.getChildCount();
        for (int i = 0; i < pickerCount; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setTextSize(textSize);
                    ((EditText) child).setTextSize(14F);
                    picker.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public final void onClick(View v) {
        String startResult = null;
        String endResult   = null;

        // Only the confirm button does anything; taps on any other view are ignored.
        if (v.equals(confirmButton)) {

            String[] startDisplayedValues = this.startPicker.getDisplayedValues();
            this.endPicker.getDisplayedValues();

            if (startDisplayedValues != null) {
                // The pickers start at 1, so value - 1 gives the index; both reads use this one
                // shared array.
                startResult = this.displayValues[this.startPicker.getValue() - 1];

                // If the end picker is not shown, endResult stays null.
                if (this.endPicker.isShown()) {
                    endResult = this.displayValues[this.endPicker.getValue() - 1];
                }

            } else {
                // Without displayed values, the picker's numeric value is used directly.
                startResult = String.valueOf(this.startPicker.getValue());

                if (this.endPicker.isShown()) {
                    endResult = String.valueOf(this.endPicker.getValue());
                }

            }

            // Equal start and end times are rejected with a toast, and the dialog stays open. A
            // null endResult never matches, so that case passes through to the listener.
            if (startResult.equals(endResult)) {
                ToastUtil.showToast(requireActivity(),
                    getString(R.string.home_sleep_no_setting));
                return;
            }

            // listener must be assigned before the confirm button is tapped.
            listener.applyTime(startResult, endResult);

            dismiss();
        }
    }

}
