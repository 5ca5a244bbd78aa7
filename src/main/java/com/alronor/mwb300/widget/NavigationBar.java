/*
 * Draws a strip of two equal-width colored segments, with the first marked as focused at
 * construction. setPointSelected then recolors the segments so that only the one at the given
 * position uses the focus color, and the other uses the unfocus color.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alronor.mwb300.R;

import androidx.core.content.ContextCompat;

/**
 * NavigationBar showing page indicators
 */
public class NavigationBar extends LinearLayout {

    public LinearLayout indicatorLayout;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.navigation_bar, this, false);
        indicatorLayout = view.findViewById(R.id.navigation_bar);

        // Exactly two indicator views are created. Each takes an equal share of the width through
        // weight 1, and its height comes from the indicator_height dimension.
        for (int i = 0; i < 2; ++i) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.indicator_height));
            layoutParams.weight = 1;
            View indicator = new View(context);
            indicator.setLayoutParams(layoutParams);
            indicatorLayout.addView(indicator);
        }

        indicatorLayout.setVisibility(VISIBLE);
        // The initial colors match the result of setPointSelected(0): first segment focused,
        // second unfocused.
        indicatorLayout.getChildAt(0).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_navigaion_focus_color));
        indicatorLayout.getChildAt(1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_navigaion_unfocus_color));

        addView(view);
    }

    /**
     * setPointSelected
     *
     * @param position int
     */
    public void setPointSelected(int position) {
        // Returns without any change if the indicator layout was never found.
        if (indicatorLayout == null) {
            return;
        }

        // The loop runs over the actual child count, so a position outside 0..1 leaves every
        // segment in the unfocused color.
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = indicatorLayout.getChildAt(i);
            if (i == position) {
                if (position == 0 || position == 1) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_navigaion_focus_color));
                } else {
                    v.setBackgroundColor(0x000000);
                }
            } else {
                v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_navigaion_unfocus_color));
            }
        }
    }
}
