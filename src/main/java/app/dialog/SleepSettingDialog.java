/*
 * Shows a dialog with two NumberPicker wheels for a sleep alarm's start and end. Each wheel entry
 * is a minute count, shown as an hour or minute label. onCreateView builds the entries from the
 * start, end and step fields, keeping the raw minute values in hourValues and minuteValues in the
 * same order. It preselects entries from values stored in BandPreferences, then recolours the
 * divider and wheel text through reflection. On confirm, onClick maps the wheel positions back to
 * raw values and passes them to SleepTimeCallback.applyTime unless they are equal.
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

import androidx.fragment.app.DialogFragment;

import app.band.prefs.BandPreferences;
import app.measure2.SleepTimeCallback;
import ui.ToastUtil;

import com.alronor.mwb300.R;

import java.lang.reflect.Field;

public class SleepSettingDialog extends DialogFragment implements View.OnClickListener {
    public Button setButton;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public SleepTimeCallback listener;
    public static SleepSettingDialog current = null;
    public String title;
    public int hourStart;
    public int hourEnd;
    public int hourStep;
    public int minuteStart;
    public int minuteEnd;
    public int minuteStep;
    /**
     * Index i holds the raw minute value behind displayed entry i. The pickers are one-based, so a
     * picker value v maps to index v-1.
     */
    public String[] hourValues;
    public String[] minuteValues;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        View view = inflater.inflate(R.layout.sleep_setting_dialog, container);
        setButton = (Button)view.findViewById(R.id.set_btn);
        hourPicker = (NumberPicker)view.findViewById(R.id.numpicker);
        minutePicker = (NumberPicker)view.findViewById(R.id.numpicker2);
        TextView textView = (TextView)view.findViewById(R.id.dialog_title);

        textView.setText(title);
        setButton.setOnClickListener(this);

        // First picker: start time, values in minutes shown as hours
        if (hourPicker != null) {
            // For example, hourStart 0, hourEnd 1380 and hourStep 60 give (1380/60)+1 = 24
            // entries. The value 120 is labelled as hour 2.
            int stepCount = ((hourEnd - hourStart) / hourStep) + 1;
            String[] pickerValueDis = new String[stepCount];
            hourValues = new String[stepCount];

            int i = 0;
            for (int value = hourStart; value <= hourEnd; value += hourStep) {
                int hour = 0;
                if(value == 0) {
                    hour = 0;
                } else {
                    hour = value / 60;
                }

                // Both branches format the same sleep_alarm_hour string, and an hour of 0 passes 0
                // either way.
                final String displayString = hour == 0 ? getString(R.string.sleep_alarm_hour, 0) :
                        getString(R.string.sleep_alarm_hour, hour);
                pickerValueDis[i] = String.valueOf(displayString);
                hourValues[i] = String.valueOf(value);
                i++;
            }

            hourPicker.setDisplayedValues(null);
            hourPicker.setMaxValue(i);
            hourPicker.setMinValue(1);
            hourPicker.setDisplayedValues(pickerValueDis);
            // The stored start time is matched against the raw values as text. If nothing matches,
            // sel ends equal to the array length and the picker is given length+1.
            int hourSel = BandPreferences.getIntSetting(requireActivity(), "sleep_alarm_setting_start_time_key");

            int sel = 0;
            for(sel = 0; sel < hourValues.length; sel++) {
                if((hourValues[sel]).equals(String.valueOf(hourSel))){
                    break;
                }
            }

            hourPicker.setValue(sel+1);
        }
        // Despite the method name, this paints the divider in the given opaque blue rather than
        // hiding it.
        hideDivider(hourPicker, Color.argb(255,5,195,249));

        // Second picker: end time, values in minutes shown as minutes of the hour
        if (minutePicker != null) {
            int stepCount = ((minuteEnd - minuteStart) / minuteStep) + 1;
            String[] pickerValueDis = new String[stepCount];
            minuteValues = new String[stepCount];
            int i = 0;
            for (int value = minuteStart; value <= minuteEnd; value += minuteStep) {
                int minute = 0;
                if(value == 0) {
                    minute = 0;
                } else {
                    // Only the minute within the hour is shown, so 30 and 90 both display as 30.
                    minute = value % 60;
                }
                pickerValueDis[i] = String.valueOf(getString(R.string.sleep_alarm_minute, minute));
                minuteValues[i] = String.valueOf(value);
                i++;
            }

            minutePicker.setDisplayedValues(null);
            minutePicker.setMaxValue(i);
            minutePicker.setMinValue(1);
            minutePicker.setDisplayedValues(pickerValueDis);
            // Preselection works the same way as for the first wheel, using the stored end time.
            int minuteSel = BandPreferences.getIntSetting(requireActivity(), "sleep_alarm_setting_end_time_key");

            int sel = 0;

            for(sel = 0; sel < minuteValues.length; sel++) {
                if((minuteValues[sel]).equals(String.valueOf(minuteSel))){
                    break;
                }
            }

            minutePicker.setValue(sel + 1);
        }
        hideDivider(minutePicker, Color.argb(255,5,195,249));

        setPickerTextColor(hourPicker, Color.parseColor("#181818"));
        setPickerTextColor(minutePicker, Color.parseColor("#181818"));
        // The pixel size applies to the wheel paint. setPickerTextSize sets the inner edit field
        // separately to a fixed 14sp.
        float textSize = (float) requireActivity().getResources().getDimensionPixelSize(R.dimen.sleep_setting_textsize);
        setPickerTextSize(hourPicker, textSize);
        setPickerTextSize(minutePicker, textSize);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (current != null && current.isAdded())
            current.dismiss();
    }

    // Sets the picker's selection divider to the given color via reflection
    public final void hideDivider(NumberPicker picker, int dividerColor) {

        // Replaces NumberPicker's private mSelectionDivider drawable with a solid colour. If the
        // field is missing, nothing changes, and reflection errors are printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try{
                    ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
                    pf.set(picker, colorDrawable);
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }catch(Resources.NotFoundException e){
                    e.printStackTrace();
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public final void setPickerTextColor(NumberPicker picker, int textColor) {
        // For each EditText child, this sets the private mSelectorWheelPaint colour, which draws
        // the wheel's numbers, and the child's own text colour, then invalidates so the wheel
        // redraws. getDeclaredField searches only picker's exact class, so a subclass would hit
        // the caught NoSuchFieldException.
        final int count = picker.getChildCount();

        for(int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if(child instanceof android.widget.EditText) {
                android.widget.EditText et = (android.widget.EditText)child;
                try {
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(textColor);

                    et.setTextColor(textColor);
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

    public final void setPickerTextSize(NumberPicker picker, float size) {
        // Works the same way as setPickerTextColor but sets the wheel paint's text size, and it
        // catches every exception.
        final int count = picker.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    final Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setTextSize(size);
                    ((EditText) child).setTextSize(14.0f);
                    picker.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(setButton)) {
            String hourValue = null;
            String minuteValue = null;
            String hourDisplayValue[] = hourPicker.getDisplayedValues();
            String minuteDisplayValue[] = minutePicker.getDisplayedValues();
            // onCreateView always installs displayed values when the pickers exist, so in that
            // case the raw minute values are read from hourValues and minuteValues.
            if (hourDisplayValue != null) {
                hourValue = hourValues[hourPicker.getValue()-1];
                if (minutePicker.isShown())
                    minuteValue = minuteValues[minutePicker.getValue()-1];
            } else {
                hourValue = String.valueOf(hourPicker.getValue());
                if (minutePicker.isShown())
                    minuteValue = String.valueOf(minutePicker.getValue());
            }
            // A start equal to the end is rejected with a toast, and the dialog stays open. A null
            // minuteValue never equals hourValue, so applyTime can receive null.
            if(hourValue.equals(minuteValue)) {
                ToastUtil.showToast(requireActivity(), getString(R.string.home_sleep_alarm_no_setting));
                return;
            } else {
                 listener.applyTime(hourValue, minuteValue);
            }
            // Closes the dialog only after applyTime has run.
            dismiss();
        }
    }
}
