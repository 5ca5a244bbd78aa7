/*
 * Provides four equal-width period buttons (hour, today, week, month) for a chart screen, with the
 * first one selected at construction. A tap resets the owning DetailModeParentActivity's detail
 * info, prepares UrbanDbUtil, and clears the heart fragment's date text when that chart is shown.
 * It then sets the period string matching the button's tag and updates the selected state of the
 * activity's registered tab view. The listener set through setPeriodButtonOnClickListener supplies
 * that activity and must be a DetailModeCallbacks.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alronor.mwb300.R;
import com.alronor.mwb300.home.DetailModeParentActivity;

import app.database.UrbanDbUtil;
import app.measure2.DetailModeCallbacks;
import app.measure2.UrbanDetailFragment;

import app.ota.ChartCallbacks;

import androidx.core.content.ContextCompat;

/**
 * PeriodTabView : do a period duration selection in chart
 */
public class PeriodTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Field initializers run after the LinearLayout constructor, so getResources() is usable here.
     * The order matches button tags 0 to 3.
     */
    public final String[] labels = new String[] {getResources().getString(R.string.period_hour),
            getResources().getString(R.string.period_today),
            getResources().getString(R.string.period_week),
            getResources().getString(R.string.period_month)};
    /**
     * Indexed by the color argument of updateButtonColors and resolved with
     * ContextCompat.getColor.
     */
    public final int[] iconIds = new int[] {R.drawable.home_graph_step, R.drawable.home_graph_heart,
            R.drawable.home_graph_calorie,
            R.drawable.home_graph_sleep};

    public final Button[] buttons = new Button[4];
    public Context context;

    public ChartCallbacks listener;    // Listener for period button clicked

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public PeriodTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutParams lp = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.period_button_layout, this, false);
        LinearLayout group = v.findViewById(R.id.period_linear);

        for (int x = 0; x < buttons.length; x++) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            lp.weight = 1;
            Button tab = new Button(context);
            tab.setLayoutParams(lp);
            tab.setTag(x);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setBackgroundResource(R.drawable.btn_period);
            tab.setText(labels[x]);
            tab.setOnClickListener(this);
            buttons[x] = tab;
            group.addView(tab);
        }
        // Hour starts selected, which matches tag 0 in onClick.
        buttons[0].setSelected(true);
        addView(v);
    }

    /**
     * Applies one entry of iconIds as the text color of all four buttons; color must be 0 to 3, or
     * the array lookup throws.
     */
    public final void updateButtonColors(int color) {
        if (buttons != null && buttons.length > 0) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setTextColor(ContextCompat.getColor(context, iconIds[color]));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int tag = (Integer) v.getTag();

        if (listener != null) {
            DetailModeCallbacks periodClickListener = (DetailModeCallbacks) listener;
            DetailModeParentActivity activity = periodClickListener.activity;
            // The reset and prepare calls run on every tap, even when the tapped period is already
            // selected.
            activity.resetDetailInfo();
            UrbanDbUtil.prepare();
            Fragment fragment = activity.chartFragment;
            // Clear the info text of the heart detail fragment
            if (fragment != null && fragment instanceof UrbanDetailFragment
                    && activity.chartType.equalsIgnoreCase("condition.heart")) {
                TextView infoText = ((UrbanDetailFragment) activity.chartFragment).currentDateView;
                if (infoText != null) {
                    infoText.setText("");
                }
            }

            // Tags map to HOUR, TODAY, WEEK and MONTH in label order; the Week button, tag 2, sets
            // WEEK.
            if (tag == 0) {
                activity.setPeriod("HOUR");
            } else if (tag == 1) {
                activity.setPeriod("TODAY");
            } else if (tag == 2) {
                activity.setPeriod("WEEK");
            } else if (tag == 3) {
                activity.setPeriod("MONTH");
            }

            // Selection is updated on the activity's periodTabView, which need not be this
            // instance. The loop runs a fixed 4 times, matching the buttons array length, and
            // marks only the tapped index as selected.
            PeriodTabView tabView = activity.periodTabView;
            if (tabView != null) {
                Button[] tabButtons = tabView.buttons;
                if (tabButtons != null && tabButtons.length > 0) {
                    for (int i = 0; i < 4; i++) {
                        if (i == tag) {
                            tabButtons[i].setSelected(true);
                        } else {
                            tabButtons[i].setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * setPeriodButtonOnClickListener
     *
     * @param listener PeriodClickListener
     */
    public void setPeriodButtonOnClickListener(ChartCallbacks listener) {
        this.listener = listener;
    }
}
