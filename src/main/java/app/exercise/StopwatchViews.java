package app.exercise;

import android.widget.TextView;

/** The riding screen's stopwatch digits: hours, minutes, seconds and hundredths. */
public final class StopwatchViews {
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;
    public TextView millisView;
}
