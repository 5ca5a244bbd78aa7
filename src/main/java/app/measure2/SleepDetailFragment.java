/*
 * Shows the sleep detail panel. It displays the stored sleep window, sleep alarm controls for some
 * band models, and the most recent hourly sleep record. onCreateView binds the views, fills them
 * from BandPreferences and posts a DispatchTask for the latest item on the fragment's handler.
 * Taps on the sleep-window and alarm rows go to SleepSettingClickListener instances, whose dialogs
 * report back through the matching SleepTimeCallback, which updates fields here and sends changes
 * to the band. Listeners and callbacks are built during construction from this, so each fragment
 * owns one click listener and one callback per mode.
 */
package app.measure2;

import android.os.Bundle;
import app.database.UrbanDbUtil;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UrbanSleepItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import androidx.fragment.app.Fragment;
import app.band.TimeFormatter;
import app.band.prefs.BandPreferences;
import app.chip.ChipCheckListener;
import app.measure.MeasureParentListener;
import app.task.DispatchTask;
import app.util2.AppUtils;

public class SleepDetailFragment extends Fragment {
    public static final int defaultMode = 0;
    public int alarmStart;
    /**
     * Mode 1 opens the alarm dialog; sleepTimeClick below uses mode 0 for the sleep window.
     */
    public final SleepSettingClickListener alarmTimeClick = new SleepSettingClickListener(this, 1);
    public LinearLayout alarmSettingLayout;
    public Switch alarmSwitch;
    public TextView alarmValueView;
    /**
     * Mode 0 is SleepTimeCallback's alarm path; sleepTimeCallback below, with mode 1, takes its
     * sleep-window path.
     */
    public final SleepTimeCallback alarmTimeCallback = new SleepTimeCallback(this, 0);
    public int alarmEnd;
    public final ChipCheckListener alarmCheckedListener = new ChipCheckListener(1, this);
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    public final Handler handler = new Handler();
    public int graphicType;
    /**
     * The prev fields keep the values from before the latest dialog change, so the callback can
     * log old values against new ones.
     */
    public int prevStartTime;
    public int prevEndTime;
    public int sleepStart;
    public int sleepEnd;
    public int prevAlarmStart;
    public int prevAlarmEnd;

    public Calendar calendar;
    public TextView deepSleepView;
    public TextView lightSleepView;
    public TextView totalSleepView;
    public TextView timeSettingView;
    public TextView commentView;
    public String periodType;
    public final SleepSettingClickListener sleepTimeClick = new SleepSettingClickListener(this, 0);
    public MeasureParentListener parentListener;
    public final SleepTimeCallback sleepTimeCallback = new SleepTimeCallback(this, 1);
    public View rootView;
    public List <UrbanSleepItem> sleepItems;
    /**
     * startHour through endMinute are filled once from stored settings in onCreateView, while
     * sleepStartHour through sleepEndMinute are set only by the sleep-window callback.
     */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int sleepStartHour;
    public int sleepStartMinute;
    public int sleepEndHour;
    public int sleepEndMinute;
    public TextView currentDateView;
    /**
     * Formats year, month and day separated by dots and spaces, with a trailing space, using the
     * default locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MM. dd ");

    public SleepDetailFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, graphicType stays 0.
        if(this.getArguments() != null) {
            this.graphicType = this.getArguments().getInt("extra.graphic.type");
        }

        this.rootView = inflater.inflate(R.layout.sleep_detail_mode_layout, container, false);
        ((LinearLayout)this.rootView.findViewById(R.id.sleep_setting_linear)).setOnClickListener(this.sleepTimeClick);
        this.currentDateView = this.rootView.findViewById(R.id.current_date);
        this.calendar = Calendar.getInstance();
        this.deepSleepView = this.rootView.findViewById(R.id.deep_sleep_value);
        this.lightSleepView = this.rootView.findViewById(R.id.light_sleep_Value);
        this.totalSleepView = this.rootView.findViewById(R.id.total_sleep_value);
        this.alarmValueView = this.rootView.findViewById(R.id.sleep_alarm_value);
        this.timeSettingView = this.rootView.findViewById(R.id.time_setting2);
        this.alarmSettingLayout = this.rootView.findViewById(R.id.sleep_alarm_setting_linear);
        this.commentView = this.rootView.findViewById(R.id.comment_text);
        this.alarmSwitch = this.rootView.findViewById(R.id.sleep_alarm_switch);
        // The period is fixed to hour granularity; the sleep-window callback passes this value to
        // the parent activity's setPeriod.
        this.periodType = "HOUR";
        // This call must come after the comment, alarm layout, alarm value and switch views are
        // found above, because it writes to all of them.
        this.updateAlarmView();
        this.prevStartTime = BandPreferences.getIntSetting(this.getActivity().getApplicationContext(), "sleep_setting_start_time_key");
        this.prevEndTime = BandPreferences.getIntSetting(this.getActivity().getApplicationContext(), "sleep_setting_end_time_key");
        this.sleepStart = this.prevStartTime;
        this.sleepEnd = this.prevEndTime;
        // toHourMinute splits each stored value into hour at index 0 and minute at index 1, as the
        // assignments below use them.
        int[] startTimes = TimeFormatter.toHourMinute(this.prevStartTime);
        int[] endTimes = TimeFormatter.toHourMinute(this.prevEndTime);
        this.startHour = startTimes[0];
        this.startMinute = startTimes[1];
        this.endHour = endTimes[0];
        this.endMinute = endTimes[1];

        TextView timeView = this.timeSettingView;
        // Shows the window as two hour_minute strings joined by " ~ ".
        timeView.setText(this.getString(R.string.hour_minute, new Object[] {Integer.valueOf(this.startHour), Integer.valueOf(this.startMinute)}) +" ~ " + this.getString(R.string.hour_minute, new Object[] {Integer.valueOf(this.endHour), Integer.valueOf(this.endMinute)}));
        this.sleepItems = UrbanDbUtil.getSleepItems(this.getActivity(), "HOUR");
        // Only the last item of the hourly list is dispatched; a null or empty list, or a null
        // last item, posts no task.
        if(this.sleepItems != null && this.sleepItems.size() > 0) {
            UrbanSleepItem item = this.sleepItems.get(this.sleepItems.size() - 1);
            if(item != null) {
                try {
                    // Posting defers the DispatchTask until the current work on the handler's
                    // thread has finished, which is after onCreateView has returned the view.
                    this.handler.post(new DispatchTask(this, item, "HOUR", 20));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Listeners are attached last, so the setChecked call made in updateAlarmView above does
        // not fire alarmCheckedListener.
        this.alarmSettingLayout.setOnClickListener(this.alarmTimeClick);
        this.alarmSwitch.setOnCheckedChangeListener(this.alarmCheckedListener);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view hierarchy; onCreateView rebuilds it on the
        // next creation.
        this.rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * getActivity() is used without a null check, so this must run only while the fragment is
     * attached.
     */
    public final void updateAlarmView() {
        // Band models 2 through 4 get the alarm row and switch; all other models get the tip
        // comment instead.
        if(AppUtils.getBandModelId(this.getActivity().getApplicationContext()) >= 2 && AppUtils.getBandModelId(this.getActivity().getApplicationContext()) <= 4) {
            this.commentView.setVisibility(View.GONE);
            this.alarmSettingLayout.setVisibility(View.VISIBLE);
            boolean alarmChecked = BandPreferences.getSwitchSetting(this.getActivity(), "key_sleep_alarm_noti_check");
            this.prevAlarmStart = BandPreferences.getIntSetting(this.getActivity().getApplicationContext(), "sleep_alarm_setting_start_time_key");
            this.prevAlarmEnd = BandPreferences.getIntSetting(this.getActivity().getApplicationContext(), "sleep_alarm_setting_end_time_key");
            this.alarmStart = this.prevAlarmStart;
            this.alarmEnd = this.prevAlarmEnd;
            // The displayed alarm time is the sum of the stored start and end values, split into
            // hour and minute, which matches how SleepTimeCallback shows and sends it.
            int[] alarmTime = TimeFormatter.toHourMinute(this.alarmStart + this.alarmEnd);  //알람이 설정된 시간
            this.alarmValueView.setText(this.getString(R.string.hour_minute, new Object[]{Integer.valueOf(alarmTime[0]), Integer.valueOf(alarmTime[1])}));
            this.alarmSettingLayout.setEnabled(true);
            this.alarmSwitch.setChecked(alarmChecked);

        } else {
            this.commentView.setVisibility(View.VISIBLE);
            this.alarmSettingLayout.setVisibility(View.GONE);
            this.alarmSettingLayout.setEnabled(false);
        }

        // The tip text is set for every model, even when the comment view is hidden.
        this.commentView.setText(R.string.home_sleep_tip_hour);
    }
}
