/*
 * Bridges band exercise events and UI results to the host ExerciseModeFragment, moving each band
 * event onto the host's handler as a posted task or a message. onResult chooses its work from the
 * mode fixed at construction: mode 2 styles the history record button, mode 1 asks for location
 * permission, and any other mode queues a DispatchTask. Band data is written to BandPreferences
 * under the host's exerciseMode before the UI tasks run. updateGoalText formats the chosen goal
 * into the goal row and saves it for the current mode.
 */
package app.exercise;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.task.DispatchTask;
import goal.DistanceLabels;
import app.band.listener.ExerciseListener;
import app.callback.ResultCallback;
import model.ExerciseRecord;
import app.widget.ExerciseButtonClickListener;
import ui.ToastUtil;
import locale.LocaleUtils;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;

import java.util.ArrayList;
import java.util.Arrays;

public final class ExerciseCallbacks implements ResultCallback, ExerciseListener, ExerciseButtonClickListener {
    /**
     * Only onResult reads this to choose its branch; the listener and goal methods behave the same
     * for every mode.
     */
    public final int mode;
    public final ExerciseModeFragment host;

    public ExerciseCallbacks(ExerciseModeFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onExerciseDbInfo(int action, int value, int goal) {
        // The task takes goal before value, so keep this order. Progress is delayed 500 ms with
        // flag 0, while onRealtimeInfo runs immediately with flag 1.
        host.handler.postDelayed(new ExerciseUpdateTask(this, action, goal, value, 0), 500L);
    }

    @Override
    public final void onResult(int result, Object data) {
        int mode = this.mode;
        ExerciseModeFragment host = this.host;
        switch (mode) {
            case 2:
                // Mode 2 requires data to be a Boolean; any other type fails the cast, and null
                // fails on unboxing.
                boolean enabled = ((Boolean) data).booleanValue();
                if (enabled) {
                    host.historyLayout.setEnabled(true);
                    host.historyItem.extraView.setVisibility(View.VISIBLE);
                    host.historyItem.valueText.setTextColor(Color.parseColor("#181818"));
                    host.historyItem.name.setTextColor(Color.parseColor("#05c3f9"));
                    host.historyItem.icon.setBackgroundResource(R.drawable.exercise_record);
                    // While an exercise is running the record button ends up disabled
                    if (!host.isExerciseOn) {
                        return;
                    }
                } else {
                    host.historyLayout.setEnabled(false);
                    host.historyItem.extraView.setVisibility(View.GONE);
                    host.historyItem.valueText.setTextColor(Color.parseColor("#c7c7c7"));
                    host.historyItem.name.setTextColor(Color.parseColor("#c7c7c7"));
                    host.historyItem.icon.setBackgroundResource(R.drawable.icon_record_off);
                    if (enabled) {
                        host.historyLayout.setEnabled(true);
                        host.historyItem.extraView.setVisibility(View.VISIBLE);
                        host.historyItem.valueText.setTextColor(Color.parseColor("#181818"));
                        host.historyItem.name.setTextColor(Color.parseColor("#05c3f9"));
                        host.historyItem.icon.setBackgroundResource(R.drawable.exercise_record);
                        return;
                    }
                }
                // Reached when enabled is false, or when it is true while an exercise is on, in
                // which case the enabled styling just applied is replaced.
                host.historyLayout.setEnabled(false);
                host.historyItem.extraView.setVisibility(View.GONE);
                host.historyItem.valueText.setTextColor(Color.parseColor("#c7c7c7"));
                host.historyItem.name.setTextColor(Color.parseColor("#c7c7c7"));
                host.historyItem.icon.setBackgroundResource(R.drawable.icon_record_off);
                break;
            case 1:
                androidx.activity.OutlinedHelpers.q(">>>>>>>>>>>>>>>result = ", result, 4);
                // Only result 0 triggers the permission request; other values are just logged.
                if (result == 0) {
                    host.requestLocationPermission();
                }
                break;
            default:
                // Every mode other than 1 and 2 lands here. On success, data must be an Object[]
                // whose first element is a Boolean, and both that flag and the whole array go to
                // the task (code 19), which runs 300 ms later.
                if (ToastUtil.isSuccess(result, host.serviceHolder.service)) {
                    Object[] parts = (Object[]) data;
                    Boolean flag = (Boolean) parts[0];
                    DispatchTask task = new DispatchTask(this, flag, parts, 19);
                    host.handler.postDelayed(task, 300L);
                }
                break;
        }
    }

    @Override
    public final void onExerciseInfo(ExerciseRecord record) {
        // A null record is dropped: nothing is saved and no task is posted.
        if (record != null) {
            ExerciseModeFragment host = this.host;
            // The record is stored synchronously under the host's exerciseMode, so it is in
            // preferences before BackgroundTask code 1 runs on the handler.
            BandPreferences.setExerciseMainItem(host.getActivity(), record, host.exerciseMode);
            BackgroundTask task = new BackgroundTask(1, this, record);
            host.handler.post(task);
        }
    }

    @Override
    public final void onRealtimeInfo(int action, int value, int goal) {
        host.handler.post(new ExerciseUpdateTask(this, action, goal, value, 1));
    }

    public final void onPause() {}

    public final void onResume() {}

    @Override
    public final void onExerciseStopped(ExerciseRecord record) {
        // A null record (no figures from the band) still ends the exercise on the page.
        Handler handler = host.handler;
        // Message 3 carries the record as its obj. Because it is queued, a progress task from
        // onExerciseDbInfo that is still inside its 500 ms delay runs after the stop is handled.
        Message msg = handler.obtainMessage(3, record);
        handler.sendMessage(msg);
    }

    @Override
    public final void onExerciseStarted() {
        AppLog.trace();
        ExerciseModeFragment host = this.host;
        // Message 2 is queued before mode 0 is selected.
        host.handler.sendEmptyMessage(2);
        // When this runs on the handler's own thread, message 2 is handled only after this method
        // returns, so selectMode(0) takes effect first.
        host.selectMode(0);
    }

    @Override
    public final void onRealtimePpgInfo(int timestamp, int value, int goal, int steps) {
        ExerciseModeFragment host = this.host;
        // Starts from the stored record for this mode, or an empty one, and overwrites its mode
        // with the value argument.
        ExerciseRecord saved = BandPreferences.getExerciseMainItem(host.getActivity(), host.exerciseMode);
        if (saved == null) {
            saved = new ExerciseRecord();
        }
        saved.mode = value;

        // Steps are persisted only when the stored exercise state's mode is 3 and a firmware
        // update is needed. Otherwise the new mode and steps reach the chart task but not
        // preferences.
        if (BandPreferences.getExerciseState(host.getContext()).mode == 3 && BandPreferences.needsFirmwareUpdate(host.getContext())) {
            saved.step = steps;
            BandPreferences.setExerciseMainItem(host.getActivity(), saved, host.exerciseMode);
        }

        ExerciseChartUpdateTask task = new ExerciseChartUpdateTask(this, timestamp, steps, goal, saved);
        host.handler.post(task);
    }

    /**
     * Type 1 is a step goal, 2 distance and 3 altitude. Returns silently when there is no current
     * mode fragment or no item rows. The rows must hold an "EXERCISE_GOAL" entry, or get receives
     * -1 and throws.
     */
    public final void updateGoalText(String value, int type) {
        ExerciseBaseFragment baseFragment = host.currentModeFragment;
        if (baseFragment == null) {
            return;
        }
        ArrayList<ExerciseItemHolder> items = baseFragment.itemRows;
        if (items == null) {
            return;
        }
        int index = baseFragment.indexOfKey("EXERCISE_GOAL");
        ExerciseItemHolder holder = items.get(index);
        holder.valueText.setTextColor(Color.parseColor("#181818"));
        holder.valueText.setTextSize(15.0F);
        holder.valueText.setTypeface(null, 0);
        // The value text is restyled before the type check, so an unknown type still changes its
        // colour, size and typeface but sets no text or goal.
        if (type == 1) {
            String step = String.format(baseFragment.getResources().getString(R.string.dropdown_step), value);
            holder.valueText.setText(step);
            ExerciseGoalItem goalItem = new ExerciseGoalItem();
            // value must be integer text, or Integer.valueOf throws before the goal is saved,
            // after the label has already been set.
            goalItem.setGoalStep(Integer.valueOf(value));
            BandPreferences.setExerciseGoal(baseFragment.getActivity(), baseFragment.exerciseMode, goalItem);
            return;
        }
        if (type != 2) {
            if (type != 3) {
                return;
            }
            ExerciseGoalItem goalItem = new ExerciseGoalItem();
            // Length position 0 is treated as metres and the typed value is saved unchanged; any
            // other position is treated as feet.
            if (baseFragment.unitSettings.getLENGTH().getPos() == 0) {
                int altValue = Integer.valueOf(value).intValue();
                goalItem.setGoalAltitude(Integer.valueOf(altValue));
                BandPreferences.setExerciseGoal(baseFragment.getActivity(), baseFragment.exerciseMode, goalItem);
                String text = String.format(baseFragment.getResources().getString(R.string.dropdown_altitude), value, " m");
                holder.valueText.setText(text);
            } else {
                // Feet are converted to metres and truncated before saving: 1000 ft gives 304.8,
                // stored as 304.
                int altValue = (int) ((double) Integer.valueOf(value).intValue() * 0.3048);
                goalItem.setGoalAltitude(altValue);
                BandPreferences.setExerciseGoal(baseFragment.getActivity(), baseFragment.exerciseMode, goalItem);
                String format = baseFragment.getResources().getString(R.string.dropdown_altitude);
                String altText = String.valueOf(LocaleUtils.toDisplayValue(altValue));
                String text = String.format(format, altText, " ft");
                holder.valueText.setText(text);
            }
            return;
        }
        ExerciseGoalItem goalItem = new ExerciseGoalItem();
        // The value is looked up in both label lists; its index is -1 in a list that lacks it.
        ArrayList<String> kmList = new ArrayList<>(Arrays.asList(DistanceLabels.KM_LABELS));
        ArrayList<String> mileList = new ArrayList<>(Arrays.asList(DistanceLabels.MILE_LABELS));
        baseFragment.gapWidth = kmList.indexOf(value);
        baseFragment.gapHeight = mileList.indexOf(value);
        // In metres the value itself is saved, and it must be in KM_LABELS for the label lookup to
        // succeed.
        if (baseFragment.unitSettings.getLENGTH().getPos() == 0) {
            goalItem.setGoalDistance(Float.valueOf(value));
            BandPreferences.setExerciseGoal(baseFragment.getActivity(), baseFragment.exerciseMode, goalItem);
            String text = String.format(baseFragment.getResources().getString(R.string.dropdown_distance), kmList.get(baseFragment.gapWidth), " km");
            holder.valueText.setText(text);
        } else {
            // In miles the goal saved is the km label at the same index as the chosen mile label,
            // so the two lists must stay aligned. For example, choosing MILE_LABELS[2] stores
            // Float.valueOf(KM_LABELS[2]).
            String kmEntry = kmList.get(baseFragment.gapHeight);
            goalItem.setGoalDistance(Float.valueOf(kmEntry));
            BandPreferences.setExerciseGoal(baseFragment.getActivity(), baseFragment.exerciseMode, goalItem);
            String text = String.format(baseFragment.getResources().getString(R.string.dropdown_distance), mileList.get(baseFragment.gapHeight), " mile");
            holder.valueText.setText(text);
        }
    }
}
