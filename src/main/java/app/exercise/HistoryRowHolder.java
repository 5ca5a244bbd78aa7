/*
 * Bundles the five views of one history row into one object whose final fields are set once, by
 * the constructor.
 */
package app.exercise;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one history_sub_item row of the exercise detail screen. */
public class HistoryRowHolder {
    public final TextView value;
    public final TextView unit;
    public final TextView timeValue;
    public final LinearLayout timeLinear;
    public final RelativeLayout modeLayout;

    /**
     * Stores each argument exactly as passed, in the same order as the fields, with no null
     * checks.
     */
    public HistoryRowHolder(TextView value, TextView unit, TextView timeValue, LinearLayout timeLinear, RelativeLayout modeLayout) {
        this.value = value;
        this.unit = unit;
        this.timeValue = timeValue;
        this.timeLinear = timeLinear;
        this.modeLayout = modeLayout;
    }
}
