/*
 * Runs one of several UI or sync steps chosen by the action code given at construction. Each step
 * casts target to the type it expects, so a mismatched action and target fail with
 * ClassCastException. Action 2 reposts itself every 50 ms as a timer refresh; the other steps run
 * once. Action 4 finishes an exercise sync: it records start and end times, merges the summary
 * into the stored ExerciseRecord, saves or shows it, starts an ExerciseSaveTask and reloads
 * history. Any code outside 0 to 8 removes the map loading item.
 */
package app.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.MergedCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.ota.WaterBottleModel;
import app.util2.AppUtils;
import model.AltitudeAndPpgSample;
import model.ExerciseRecord;
import model.ExerciseSummary;
import model.HrmRecord;
import app.playservices.ActionRunnable;
import app.band.TimeFormatter;
import ui.ToastUtil;

import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;

import java.util.List;

public final class ExerciseRunnable implements Runnable {
    /**
     * Expected target per action: 0 BikeDriveActivity, 1 BikeStartResultListener, 2
     * BikeInfoFragment, 3 and 4 MergedCallbacks, 5 ActionRunnable, 6 ExerciseStartUiTask, 7
     * ExerciseClickListener, 8 GoalSettingClickListener, anything else MapDataLoader.
     */
    public final int action;
    public final Object target;

    public ExerciseRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            // Restores the start icon on the bike button and lets the screen turn off again.
            case 0:
                ((BikeDriveActivity) target).bikeModeEnableButton.setBackgroundResource(R.drawable.ic_bike_exercise_start);
                BikeDriveActivity act1 = (BikeDriveActivity) target;
                act1.setScreenKeepOn(false);
                break;
            // Taps the bike mode button in code, so its click listener runs as it would for a user
            // tap.
            case 1:
                ((BikeStartResultListener) target).owner.bikeModeEnableButton.performClick();
                break;
            case 2:
                BikeInfoFragment frag3 = (BikeInfoFragment) target;
                BikeInfoFragment.updateTimerViews(frag3.timerTick, frag3.exerciseTimer);
                // Reposts this same instance, so the loop never ends on its own. It stops only
                // when the runnable is removed from frag3.handler or that handler stops
                // processing.
                frag3.handler.postDelayed(this, 50L);
                break;
            // Forwards "ExerciseSync" to the activity through the owning fragment.
            case 3:
                ExerciseModeFragment.sendMessageToActivity(((ExerciseClickListener) ((MergedCallbacks) target).d).owner, "ExerciseSync");
                break;
            case 4:
                // The stored record is read for position before any field below changes it, and
                // the summary's start time is saved under the same position.
                ExerciseRecord item = BandPreferences.getExerciseMainItem(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.context, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).position);
                BandPreferences.setExerciseStartTime(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.context, ((ExerciseSummary) ((MergedCallbacks) target).c).startTime, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).position);
                Context context = ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.context;
                long endTime = ((ExerciseSummary) ((MergedCallbacks) target).c).endTime;
                int exerciseMode = ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).position;
                // End times go to one key per mode: 0 walk, 1 run, 2 hike, 3 bike, so mode 2
                // writes "exercise_hike_end_time". Any other mode commits an empty edit, and
                // commit writes synchronously.
                if (context != null) {
                        SharedPreferences.Editor edit = context.getSharedPreferences("band_preferences", 0).edit();
                        AppLog.log("exerciseMode = " + exerciseMode + ", endTime = " + endTime, 4);
                        if (exerciseMode != 0) {
                            if (exerciseMode != 1) {
                                if (exerciseMode != 2) {
                                    if (exerciseMode == 3) {
                                        edit.putLong("exercise_bike_end_time", endTime);
                                    }
                                } else {
                                    edit.putLong("exercise_hike_end_time", endTime);
                                }
                            } else {
                                edit.putLong("exercise_run_end_time", endTime);
                            }
                        } else {
                            edit.putLong("exercise_walk_end_time", endTime);
                        }
                        edit.commit();
                }
                // With no stored record a new one is filled, so the copies below never hit null.
                if (item == null) {
                    item = new ExerciseRecord();
                }
                // A sync of an app-started exercise copies mode, steps, speed, distance and time;
                // of a band-started one also altitude, calories and heart rate.
                if (((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).forceSync) {
                    // Fields not copied on this path keep whatever the stored record held.
                    item.mode = ((ExerciseSummary) ((MergedCallbacks) target).c).mode;
                    item.step = ((ExerciseSummary) ((MergedCallbacks) target).c).step;
                    item.speed = ((ExerciseSummary) ((MergedCallbacks) target).c).speed;
                    item.distance = ((ExerciseSummary) ((MergedCallbacks) target).c).distance;
                    item.time = ((ExerciseSummary) ((MergedCallbacks) target).c).time;
                } else {
                    item.mode = ((ExerciseSummary) ((MergedCallbacks) target).c).mode;
                    item.altitude = ((ExerciseSummary) ((MergedCallbacks) target).c).altitude;
                    item.calorie = ((ExerciseSummary) ((MergedCallbacks) target).c).calorie;
                    item.heartRate = ((ExerciseSummary) ((MergedCallbacks) target).c).heartRate;
                    item.step = ((ExerciseSummary) ((MergedCallbacks) target).c).step;
                    item.speed = ((ExerciseSummary) ((MergedCallbacks) target).c).speed;
                    item.distance = ((ExerciseSummary) ((MergedCallbacks) target).c).distance;
                    item.time = ((ExerciseSummary) ((MergedCallbacks) target).c).time;
                }
                // While the fragment is starting, the merged record is only stored, under the
                // fragment's exerciseMode. Otherwise it is only shown in the current mode
                // fragment, if one exists. isStarting is cleared at the end of this case, so later
                // syncs take the show path.
                if (((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.isStarting) {
                    BandPreferences.setExerciseMainItem(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.getActivity(), item, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.exerciseMode);
                } else {
                    ExerciseModeFragment frag9 = ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment;
                    ExerciseBaseFragment baseFrag2 = frag9.currentModeFragment;
                    if (baseFrag2 != null) {
                        baseFrag2.showExerciseRecord(frag9.exerciseMode, item);
                    }
                }
                String bandName = BandPreferences.getBandUuid(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.getActivity());
                WaterBottleModel model = WaterBottleModel.PWB_250;
                // Older bands save their altitude/PPG samples, newer ones their HRM records
                if (bandName.equalsIgnoreCase("PWB_100") || bandName.equalsIgnoreCase("PWB_200") || AppUtils.isBandFirmwareOutdated(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.getActivity())) {
                    TimeFormatter.format(((ExerciseSummary) ((MergedCallbacks) target).c).startTime, item.distance);
                    // Both branches start the save task asynchronously with the same fragment,
                    // forceSync, position and record; this one also passes the summary's
                    // altitude/PPG sample list.
                    new ExerciseSaveTask(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).forceSync, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).position, item, ((ExerciseSummary) ((MergedCallbacks) target).c).sampleList, ((ExerciseSummary) ((MergedCallbacks) target).c)).execute(new Void[0]);
                    if (((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.isStarting) {
                        List list2 = ((ExerciseSummary) ((MergedCallbacks) target).c).sampleList;
                        // Only during start, and only with a non-empty list, is the last sample's
                        // ppg stored with setExerciseMainHrm; with 3 samples, index 2 is used.
                        if (list2 != null && list2.size() > 0) {
                            BandPreferences.setExerciseMainHrm(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.getActivity(), ((AltitudeAndPpgSample) list2.get(list2.size() - 1)).ppg, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.exerciseMode);
                        }
                    }
                } else {
                    TimeFormatter.format(((ExerciseSummary) ((MergedCallbacks) target).c).startTime, item.distance);
                    new ExerciseSaveTask(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).forceSync, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).position, item, ((ExerciseSummary) ((MergedCallbacks) target).c)).execute(new Void[0]);
                    if (((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.isStarting) {
                        // Same rule as above, using the last HRM record of hrmList.
                        List list3 = ((ExerciseSummary) ((MergedCallbacks) target).c).hrmList;
                        if (list3 != null && list3.size() > 0) {
                            BandPreferences.setExerciseMainHrm(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.getActivity(), ((HrmRecord) list3.get(list3.size() - 1)).ppg, ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.exerciseMode);
                        }
                    }
                }
                ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.setExerciseMode(((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.exerciseMode);
                ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.loadExerciseHistory();
                ((ExerciseSyncTask2) ((ExerciseSyncTask) ((MergedCallbacks) target).d).owner.c).fragment.isStarting = false;
                break;
            case 5:
                // The activity is told about the sync request first. Then value 8 shows the
                // no-data message and reloads history, while any other value shows the failure
                // message without a reload.
                ExerciseModeFragment.sendMessageToActivity(((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment, "onExerciseSyncRequest");
                if (((ActionRunnable) target).value == 8) {
                    ToastUtil.showToast(1, ((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment.getActivity(), ((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment.getString(R.string.common_sync_no_data));
                    ((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment.loadExerciseHistory();
                } else {
                    ToastUtil.showToast(1, ((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment.getActivity(), ((ExerciseSyncTask2) ((androidx.recyclerview.widget.ExerciseScreenCallbacks) ((ActionRunnable) target).target).c).fragment.getString(R.string.common_sync_fail));
                }
                break;
            case 6:
                ((Object[]) ((ExerciseStartUiTask) target).request.args)[1] = 0.0f;
                Handler handler = ((ExerciseModeFragment) ((ExerciseStartUiTask) target).request.owner).handler;
                handler.sendMessage(handler.obtainMessage(0, ((ExerciseStartUiTask) target).request.args));
                break;
            case 7:
                AppLog.trace();
                ExerciseModeFragment frag11 = ((ExerciseClickListener) target).owner;
                // Needs both the placeholder view and the map fragment; otherwise nothing happens.
                if (frag11.placeholder != null && frag11.mapFragment != null) {
                    AppLog.trace();
                    ExerciseModeFragment frag15 = ((ExerciseClickListener) target).owner;
                    ExerciseMapFragment mapFragment = frag15.mapFragment;
                    // Integer division: itemHeight 1000 and a placeholder 200 pixels high give 40
                    // + 200 = 240.
                    int height = frag15.itemHeight / 25 + frag15.placeholder.getHeight();
                    AppLog.trace();
                    MapScrollCallback cb = new MapScrollCallback(mapFragment, height);
                    // The snapshot is taken asynchronously, and MapScrollCallback receives the
                    // bitmap together with the height computed here.
                    mapFragment.mGoogleMap.snapshot(cb);
                }
                break;
            case 8:
                // Clears the goal of the current mode: the preference key is removed and the goal
                // row is reset to the no-goal text. Nothing changes, preferences included, without
                // a current mode fragment or its item rows, and getActivity() must then be
                // non-null.
                ExerciseModeFragment frag15 = (ExerciseModeFragment) ((RecordAdapter) ((GoalSettingClickListener) target).owner).formatter;
                if (frag15.currentModeFragment != null) {
                    ExerciseBaseFragment baseFrag1 = frag15.currentModeFragment;
                    int exerciseMode2 = frag15.exerciseMode;
                    if (baseFrag1.itemRows != null) {
                        Context mContext2 = baseFrag1.getActivity().getApplicationContext();
                        int WALK_MODE = BandPreferences.WALK_MODE;
                    if (mContext2 != null) {
                            SharedPreferences.Editor edit2 = mContext2.getSharedPreferences("band_preferences", 0).edit();
                            // Only modes 0 to 3 have a goal key; another mode commits an empty
                            // edit but still resets the row.
                            if (exerciseMode2 == 0) {
                                edit2.remove("exercise_exercise_walk_goal_key");
                            } else if (exerciseMode2 == 1) {
                                edit2.remove("exercise_exercise_run_goal_key");
                            } else if (exerciseMode2 == 2) {
                                edit2.remove("exercise_exercise_hike_goal_key");
                            } else if (exerciseMode2 == 3) {
                                edit2.remove("exercise_exercise_bike_goal_key");
                            }
                            edit2.commit();
                    }
                        ExerciseItemHolder holder = (ExerciseItemHolder) baseFrag1.itemRows.get(baseFrag1.indexOfKey("EXERCISE_GOAL"));
                        holder.valueText.setTypeface(null, 0);
                        TextView valueText = holder.valueText;
                        valueText.setText(baseFrag1.getString(R.string.dropdown_not_goal));
                        holder.valueText.setTextColor(Color.parseColor("#c7c7c7"));
                        holder.valueText.setTextSize(15);
                    }
                }
                break;
            default:
                // MapDataLoader posts this with code 9 after its map setup, so the loading item is
                // removed 350 ms later whichever branch it took.
                MapDataLoader loader = (MapDataLoader) target;
                loader.activity.removeLoadingItem("loading_map_data");
                break;
        }
    }
}
