package app.measure2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Views of one home list row, kept as the row's tag. */
public final class ConditionViewHolder {
    public LinearLayout valueLayout, goalLayout;
    public ImageView icon, icon2;
    public TextView name, value, subValue, unit, unit2, goalTitle, goal, goalUnit;
    public ProgressBar progressBar;
}
