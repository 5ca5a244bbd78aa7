/*
 * Binds ExerciseHistoryItem rows for the list in ExtremeHistoryActivity. getView reuses a recycled
 * row or inflates a new one, then fills in the number, date, mode badge, goal icon, distance,
 * calories and time from the item at that position. Distance follows the activity's length unit,
 * and rows whose appStart is 1 override the mode styling. The modeButton and numberView fields are
 * overwritten on every bind, so they hold only the views of the last row bound.
 */
package app.exercise;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.band.TimeFormatter;
import app.util2.AppUtils;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;
import com.alronor.mwb300.item.ExerciseHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ExtremeHistoryAdapter extends BaseAdapter {
    public ImageButton modeButton;
    public TextView numberView;
    public final ExtremeHistoryActivity activity;
    /**
     * One listener instance is shared by every row's mode button; each button's tag holds its row
     * position.
     */
    public final GoalSettingClickListener trashClickListener = new GoalSettingClickListener(2, this);
    public final Context context;
    public final ArrayList items;

    public ExtremeHistoryAdapter(ExtremeHistoryActivity extremeHistoryActivity, Context context2, ArrayList arrayList) {
        this.activity = extremeHistoryActivity;
        this.context = context2;
        this.items = arrayList;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the first index that holds an equal item, so when items are equal several
        // positions share one id.
        return this.items.indexOf(getItem(i));
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = this.context;
        View itemView;
        if (view == null) {
            itemView = ((LayoutInflater) context.getSystemService("layout_inflater"))
                    .inflate(R.layout.extreme_history_item, null);
        } else {
            itemView = view;
        }
        this.modeButton = (ImageButton) itemView.findViewById(R.id.history_mode);
        this.modeButton.setTag(i);
        this.modeButton.setOnClickListener(this.trashClickListener);
        this.modeButton.setFocusable(false);
        this.modeButton.setFocusableInTouchMode(false);
        this.numberView = (TextView) itemView.findViewById(R.id.history_num);
        ImageView goalView = (ImageView) itemView.findViewById(R.id.history_goal);
        TextView dateView = (TextView) itemView.findViewById(R.id.history_date);
        TextView distanceView = (TextView) itemView.findViewById(R.id.value);
        TextView distanceUnitView = (TextView) itemView.findViewById(R.id.unit);
        TextView caloriesView = (TextView) itemView.findViewById(R.id.value2);
        TextView caloriesUnitView = (TextView) itemView.findViewById(R.id.unit2);
        TextView timeView = (TextView) itemView.findViewById(R.id.value3);
        ImageButton trashButton = (ImageButton) itemView.findViewById(R.id.trash_btn);
        ExerciseHistoryItem item = (ExerciseHistoryItem) this.items.get(i);
        // Row numbers start at 1 and are zero-padded to two digits: position 0 shows 01, and
        // position 99 shows 100.
        this.numberView.setText(String.format("%02d", i + 1));
        long endTime = item.getEndTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        // Calendar fields 1, 2 and 5 are year, month and day. The month is zero-based, so index 2
        // is shown as 3. Field 7 supplies the weekday name.
        dateView.setText(calendar.get(1) + "." + (calendar.get(2) + 1) + "." + calendar.get(5) + " "
                + TimeFormatter.getDayOfWeekName(context, calendar.get(7)) + " "
                + new SimpleDateFormat(context.getString(R.string.history_time)).format(endTime));
        // item.getMode() indexes both style arrays, so it must be within their bounds.
        this.modeButton.setBackgroundResource(ExtremeHistoryActivity.MODE_BACKGROUNDS[item.getMode()]);
        this.numberView.setTextColor(ExtremeHistoryActivity.MODE_TEXT_COLORS[item.getMode()]);
        if (item.getLock() == 0) {
            this.modeButton.setSelected(false);
        } else {
            this.modeButton.setSelected(true);
        }
        int goalIcon;
        // This check runs after the mode styling, so appStart 1 replaces the background and number
        // colour set above. It also keeps the plain goal icon even when a goal is set.
        if (item.getAppStart() == 1) {
            this.modeButton.setBackgroundResource(R.drawable.historylist_band);
            this.numberView.setTextColor(Color.parseColor("#9e7ee1"));
            goalIcon = R.drawable.exercise_history_goal_icon;
        } else if (item.getGoal() != 0) {
            goalIcon = R.drawable.exercise_history_goal_icon_lock;
        } else {
            goalIcon = R.drawable.exercise_history_goal_icon;
        }
        goalView.setBackgroundResource(goalIcon);
        int distanceUnit;
        if (this.activity.unitSettings.getLENGTH().getPos() == 0) {
            distanceView.setText(String.valueOf(item.getDistance()));
            distanceUnit = R.string.unit_km;
        } else {
            // kilometres to miles
            distanceView.setText(AppUtils.normalizeDecimal(String.valueOf(String.format("%.2f",
                    item.getDistance() * 0.621371192))));
            distanceUnit = R.string.unit_mile;
        }
        distanceUnitView.setText(this.activity.getString(distanceUnit));
        caloriesView.setText(String.valueOf(item.getCalories()));
        caloriesUnitView.setText(this.activity.getString(R.string.unit_kcal));
        timeView.setText(String.valueOf(item.getTime()));
        trashButton.setFocusable(false);
        // A new listener is created on each bind and carries this row's position, so a recycled
        // row never keeps an old one.
        trashButton.setOnClickListener(new com.google.android.material.datepicker.PositionClickListeners(i, 1, this));
        return itemView;
    }
}
