/*
 * Shows a bike exercise stopwatch and the current speed. onCreateView binds the four stopwatch
 * TextViews into timerTick and the speed views, then shows a speed of zero. onResume reads the
 * stored exercise state and stopwatch record from BandPreferences, then either starts ticking
 * through handler and timerRunnable or draws the stored record once. updateTimerViews turns an
 * ExerciseTimerRecord into hours, minutes, seconds and hundredths text. pauseExercise and
 * refreshInfo stop the ticking; refreshInfo first writes the stop time into the stored record so
 * that the redraw shows it.
 */
package app.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.band.prefs.BandPreferences;
import app.util2.AppUtils;
import stopwatch.ExerciseTimerRecord;
import locale.LocaleUtils;

import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UnitItem;

/**
 * Shows bike exercise time and current speed; timerRunnable is posted on resume and removed on
 * pause.
 */
public class BikeInfoFragment extends Fragment {
    public ViewGroup rootView;
    public ExerciseTimerRecord exerciseTimer;
    public TextView currentSpeedText;
    public TextView averageSpeedUnitText;

    public final int[] infoViewIds = {R.id.empty_layout,
            R.id.tv_bike_excercise_time,
            R.id.tv_bike_excercise_time_amount,
            R.id.tv_bike_current_speed,
            R.id.tv_bike_current_speed_amount,
            R.id.tv_bike_average_speed_amount_unit,
            R.id.hoursTxt,
            R.id.minutesTxt,
            R.id.secsTxt,
            R.id.millsTxt,
            R.id.separate_icon1,
            R.id.separate_icon2,
            R.id.separate_icon3
    };
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * timerRunnable runs on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Holds the four stopwatch TextViews. Its fields stay empty until onCreateView fills them, so
     * updateTimerViews cannot draw before the view exists.
     */
    public final StopwatchViews timerTick = new StopwatchViews();
    public final ExerciseRunnable timerRunnable = new ExerciseRunnable(2, this);

    /**
     * Splits the elapsed milliseconds by integer division. Example: ms = 3725480 gives milli = 480
     * / 10 = 48 hundredths, sec = 3725, second = 5, minute = 62 % 60 = 2 and hour = 1. Hours wrap
     * at 24, so a 25-hour span shows 1.
     */
    public static void updateTimerViews(StopwatchViews timerTick, ExerciseTimerRecord timer) {
        // elapsed time up to now, to the pause time or to the stop time
        long ms = (timer.running ? System.currentTimeMillis() : timer.isPause ? timer.pauseTime : timer.stopTime)
                - timer.startTime;
        int milli = (int) (ms % 1000L / 10L);
        long sec = ms / 1000L;
        int second = (int) (sec % 60L);
        int minute = (int) (sec / 60L % 60L);
        int hour = (int) (sec / 3600L % 24L);

        ((TextView) timerTick.hoursView).setText(new StringBuilder("").append(hour < 10 ? (Object) androidx.activity.OutlinedHelpers.h("0", hour) : (Object) Integer.valueOf(hour)).toString());
        ((TextView) timerTick.minutesView).setText(new StringBuilder("").append(minute < 10 ? (Object) androidx.activity.OutlinedHelpers.h("0", minute) : (Object) Integer.valueOf(minute)).toString());
        ((TextView) timerTick.secondsView).setText(new StringBuilder("").append(second < 10 ? (Object) androidx.activity.OutlinedHelpers.h("0", second) : (Object) Integer.valueOf(second)).toString());
        ((TextView) timerTick.millisView).setText(new StringBuilder("").append(milli < 10 ? (Object) androidx.activity.OutlinedHelpers.h("0", milli) : (Object) Integer.valueOf(milli)).toString());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = (ViewGroup) inflater.inflate(R.layout.bike_info_fragment, group, false);
        timerTick.hoursView
                = (TextView) rootView.findViewById(R.id.hoursTxt);
        timerTick.minutesView
                = (TextView) rootView.findViewById(R.id.minutesTxt);
        timerTick.secondsView
                = (TextView) rootView.findViewById(R.id.secsTxt);
        timerTick.millisView
                = (TextView) rootView.findViewById(R.id.millsTxt);

        currentSpeedText
                = (TextView) rootView.findViewById(R.id.tv_bike_current_speed_amount);
        averageSpeedUnitText
                = (TextView) rootView.findViewById(R.id.tv_bike_average_speed_amount_unit);
        LinearLayout layoutInfoActiveTime
                = (LinearLayout) rootView.findViewById(R.id.layout_info_activeTime);
        // Runs after the views are bound, because updateSpeedText writes to currentSpeedText and
        // averageSpeedUnitText.
        updateSpeedText(0f);
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // timerRunnable was built with a reference to this fragment; removing its pending posts
        // stops view updates while the fragment is paused.
        handler.removeCallbacks(timerRunnable);
    }

    @Override
    public final void onResume() {
        // Stays true only on the START path and decides at the end whether the activity keeps the
        // screen on.
        boolean running = true;
        super.onResume();
        final ExerciseStateItem activated = BandPreferences.getExerciseState(getActivity());
        // The cast requires the host activity to be a BikeDriveActivity.
        BikeDriveActivity activity = (BikeDriveActivity) getActivity();
        if (activated != null && activated.state == ExerciseStateItem.EXERCISE_STATE.START) {
            ExerciseTimerRecord timer;
            // With no stored stopwatch, a new record with the current time as start and a pause
            // time of 0 is saved. timer is a separate new object, whose start time is set below if
            // it is 0.
            if (BandPreferences.getStopWatchInfo(getActivity()) == null) {
                timer = new ExerciseTimerRecord();
                ExerciseTimerRecord record = new ExerciseTimerRecord();
                record.startTime = System.currentTimeMillis();
                record.setPauseTime(0L);
                BandPreferences.setStopWatchInfo(getContext(), record);
            } else {
                timer = BandPreferences.getStopWatchInfo(getActivity());
            }
            exerciseTimer = timer;
            // A record without a start time (0) begins counting from now.
            if (timer.startTime == 0L) {
                timer.startTime = System.currentTimeMillis();
            }
            // With running set, updateTimerViews measures against the current clock instead of the
            // pause or stop time.
            timer.running = true;
            BikeInfoFragment.updateTimerViews(timerTick, exerciseTimer);
            handler.post(timerRunnable);
        } else {
            // When not started, the stored record, if any, is drawn once against its pause or stop
            // time and no tick is posted.
            if (BandPreferences.getStopWatchInfo(getActivity()) != null) {
                exerciseTimer = BandPreferences.getStopWatchInfo(getActivity());
                BikeInfoFragment.updateTimerViews(timerTick, exerciseTimer);
            }
            running = false;
        }
        activity.setScreenKeepOn(running);
    }

    /**
     * Converts speed with the stored unit setting and shows it with one decimal place. Speed unit
     * position 0 selects the km/h label and any other position mph. With no stored unit setting,
     * both views stay as they are.
     */
    public final void updateSpeedText(float speed) {
        final UnitItem unitItem = BandPreferences.getUnitItem(getContext());
        if (unitItem != null) {
            double result = LocaleUtils.convertSpeed(unitItem, speed);
            currentSpeedText.setText(AppUtils.normalizeDecimal(String.format("%.1f", result)));

            if (unitItem.getSPEED().getPos() == 0) {
                averageSpeedUnitText.setText(getString(
                        R.string.unit_kmh));
            } else {
                averageSpeedUnitText.setText(getString(
                        R.string.unit_mph));
            }
        }
    }

    /** Stops the ticking and shows the stored stopwatch as it stands. */
    public final void pauseExercise() {
        handler.removeCallbacks(timerRunnable);
        exerciseTimer = BandPreferences.getStopWatchInfo(getActivity());
        if (exerciseTimer != null) {
            BikeInfoFragment.updateTimerViews(timerTick, exerciseTimer);
        }
    }

    /** After a stop: the stopwatch stands at the stop time and the current speed goes back to zero. */
    public final void refreshInfo() {
        // The stop time is written and saved before pauseExercise, which rereads the record from
        // BandPreferences; reversing the order would draw the old record.
        ExerciseTimerRecord timer = BandPreferences.getStopWatchInfo(getActivity());
        if (timer != null) {
            timer.setStopTime(System.currentTimeMillis());
            BandPreferences.setStopWatchInfo(getContext(), timer);
        }
        // Removes the stored current speed from the private preferences file; commit writes
        // synchronously before the speed view is reset to zero.
        getContext().getSharedPreferences("band_preferences", 0).edit().remove("bike_current_speed").commit();
        pauseExercise();
        updateSpeedText(0f);
    }
}
