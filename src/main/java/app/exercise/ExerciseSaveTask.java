/*
 * Saves a finished exercise session as one row in the exercise history database on a background
 * thread, then refreshes the screens and starts writing the route file. doInBackground picks one
 * of two flows from the band UUID and firmware state. The newer flow takes heart-rate and altitude
 * samples from the ExerciseSummary, and the older flow takes combined samples from the records
 * list. Both flows put the samples into per-mode storage through BandPreferences, read the lists
 * and JSON back, and copy them with the ExerciseRecord totals into an ExerciseHistoryItem. The
 * task sets host.screenshotFile, which the MultiModeTask of type 0 started in onPostExecute later
 * writes to.
 */
package app.exercise;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.measure2.HomeFragment;
import app.bluetooth.ui.MainPagerAdapter;
import model.AltitudeAndPpgSample;
import model.AltitudeRecord;
import model.ExerciseRecord;
import model.ExerciseSummary;
import model.HrmRecord;
import app.util2.AppUtils;

import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseHeartBeatDbItem;
import com.alronor.mwb300.item.ExerciseHistoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Takes and returns Void: all input comes through the constructor fields, and doInBackground
 * returns null.
 */
public final class ExerciseSaveTask extends AsyncTask<Void, Void, Void> {
    public final ExerciseModeFragment host;
    public final boolean appStart;
    public final int mode;
    public final ExerciseRecord exerciseInfo;
    /**
     * Only the first constructor sets this. With the second constructor it stays null, and the
     * older-band flow then stores nothing.
     */
    public List<AltitudeAndPpgSample> records;
    public final ExerciseSummary syncInfo;
    /**
     * Captured from host.getActivity() when the task is built, and doInBackground uses this
     * reference rather than asking the fragment again.
     */
    private final FragmentActivity activity;

    public ExerciseSaveTask(ExerciseModeFragment host, boolean appStart, int mode, ExerciseRecord exerciseInfo, List<AltitudeAndPpgSample> records, ExerciseSummary syncInfo) {
        this.host = host;
        this.appStart = appStart;
        this.mode = mode;
        this.exerciseInfo = exerciseInfo;
        this.records = records;
        this.syncInfo = syncInfo;
        this.activity = host.getActivity();
    }

    /**
     * Used when samples arrive only through syncInfo, so records is left null.
     */
    public ExerciseSaveTask(ExerciseModeFragment host, boolean appStart, int mode, ExerciseRecord exerciseInfo, ExerciseSummary syncInfo) {
        this.host = host;
        this.appStart = appStart;
        this.mode = mode;
        this.exerciseInfo = exerciseInfo;
        this.syncInfo = syncInfo;
        this.activity = host.getActivity();
    }

    @Override
    public final Void doInBackground(Void... params) {
        String date;
        String bandUuid = BandPreferences.getBandUuid(activity);
        // Bands reporting UUID PWB_100 or PWB_200 (case ignored), or whose firmware
        // AppUtils.isBandFirmwareOutdated reports as outdated, take the else branch below.
        boolean isFlowOld = bandUuid.equalsIgnoreCase("PWB_100") || bandUuid.equalsIgnoreCase("PWB_200") || AppUtils.isBandFirmwareOutdated(activity);
        String prefix = host.screenshotPrefix;
        ExerciseRecord record = exerciseInfo;
        int mode = this.mode;
        boolean isAppStart = appStart;
        ExerciseSummary syncInfo = this.syncInfo;
        long startTime;
        long endTime;
        int restTime;
        int location;
        if (!isFlowOld) {
            startTime = syncInfo.startTime;
            endTime = TimeFormatter.getEndTime(startTime, record.time);
            AppLog.log("isAppstart : " + isAppStart + ", mode : " + mode, 4);
            // Stored as 1 when host.isGoalReached accepts this mode and record, otherwise 0.
            int goal = host.isGoalReached(mode, record) ? 1 : 0;
            int step = record.step;
            int calorie = record.calorie;
            // Rounds through text: the value is formatted to two decimals, passed through
            // AppUtils.normalizeDecimal and parsed back, so 3.14159 becomes 3.14f.
            // Float.parseFloat throws NumberFormatException if the text it receives is not a plain
            // number.
            float distance = Float.parseFloat(AppUtils.normalizeDecimal(String.format("%.2f", record.distance)));
            float speed = Float.parseFloat(AppUtils.normalizeDecimal(String.format("%.2f", record.speed)));
            String spendTime = TimeFormatter.formatDuration(activity, record.time);
            restTime = record.restTime;
            // Taken from the clock at save time, so it can differ from startTime and endTime,
            // which come from the band summary.
            date = TimeFormatter.format(new Date(System.currentTimeMillis()));
            String exerciseGoalJson = BandPreferences.getExerciseGoalJson(activity, mode);
            // Inverted flag: zoom is stored as 1 when map zoom is off for this mode and as 0 when
            // it is on.
            location = !BandPreferences.isExerciseMapZoom(activity, mode) ? 1 : 0;
            File cachePath = activity.getCacheDir();
            // The name is the fragment's screenshotPrefix plus the current milliseconds plus the
            // .pwb200 extension, placed in the app cache directory.
            host.screenshotFile = new File(cachePath.getAbsolutePath(), new StringBuilder(prefix).append(System.currentTimeMillis()).append(".pwb200").toString());
            // The per-mode altitude and heart-beat items are removed before this sync's samples
            // are added, and the lists and JSON read back below come from that same per-mode
            // storage.
            BandPreferences.removeExerciseAltitudeItem(activity, mode);
            BandPreferences.removeExerciseHeartBeatItem(activity, mode);
            // Heart-rate samples are stored one of three ways. Mode 3 with the firmware-update
            // flag, or the PPG interval switch, reduce each offset to whole minutes. Otherwise the
            // raw offset is kept.
            if (host.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(activity)) {
                List<HrmRecord> samples = syncInfo.hrmList;
                if (samples != null) {
                    for (HrmRecord hrm : samples) {
                        // only whole minutes are kept, other offsets are stored as -1
                        int minute = -1;
                        if (hrm.time % 60 == 0) {
                            minute = hrm.time / 60;
                        }
                        BandPreferences.setExerciseHeartBeatItem(activity, hrm.ppg, mode, minute);
                    }
                }
            } else if (BandPreferences.getSwitchSetting(activity, "band_exercise_ppg_interval_key")) {
                List<HrmRecord> samples = syncInfo.hrmList;
                if (samples != null) {
                    for (HrmRecord hrm2 : samples) {
                        // For example, an offset of 120 stores minute 2, while an offset of 90
                        // stores -1.
                        int minute = -1;
                        if (hrm2.time % 60 == 0) {
                            minute = hrm2.time / 60;
                        }
                        AppLog.log("sync data(time, ppg)" + minute + "," + hrm2.ppg, 4);
                        BandPreferences.setExerciseHeartBeatItem(activity, hrm2.ppg, mode, minute);
                    }
                }
            } else {
                // The raw seconds offset is passed through unchanged here.
                List<HrmRecord> samples = syncInfo.hrmList;
                if (samples != null) {
                    for (HrmRecord hrm3 : samples) {
                        AppLog.log("sync data(time, ppg)" + hrm3.time + "," + hrm3.ppg, 4);
                        BandPreferences.setExerciseHeartBeatItem(activity, hrm3.ppg, mode, hrm3.time);
                    }
                }
            }
            // Altitude is reduced to minutes only in the mode 3 firmware-update case. The PPG
            // interval switch has no effect on altitude.
            if (syncInfo.altitudeList != null) {
                if (host.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(activity)) {
                    for (AltitudeRecord alti : syncInfo.altitudeList) {
                        int minute = -1;
                        if (alti.time % 60 == 0) {
                            minute = alti.time / 60;
                        }
                        BandPreferences.addExerciseAltitude(activity, alti.altitude, mode, minute);
                    }
                } else {
                    for (AltitudeRecord alti : syncInfo.altitudeList) {
                        BandPreferences.addExerciseAltitude(activity, alti.altitude, mode, alti.time);
                    }
                }
            }
            // A null or empty list leaves the stored heart rate at 0 and the stored altitude at
            // 0.0f.
            ArrayList<ExerciseHeartBeatDbItem> hrmList = BandPreferences.getExerciseHeartBeatList(activity, mode);
            List<ExerciseAltitudeDbItem> altiList = BandPreferences.getExerciseAltitudeList(activity, mode);
            int topHrm = 0;
            if (hrmList != null && hrmList.size() > 0) {
                // Sorts the list in place. Whatever ExerciseSortComparator(0) puts first becomes
                // the single heart-rate value of the history row.
                Collections.sort(hrmList, new ExerciseSortComparator(0));
                topHrm = (int) hrmList.get(0).getPpg();
            }
            float topAlti = 0.0f;
            if (altiList != null && altiList.size() > 0) {
                Collections.sort(altiList, new ExerciseSortComparator(1));
                topAlti = (float) altiList.get(0).getAltitude();
            }
            ExerciseHistoryItem historyItem = new ExerciseHistoryItem();
            historyItem.setMode(mode);
            historyItem.setGoalInfo(exerciseGoalJson);
            // Inverted flag: a session started from the app is stored as 0, and any other session
            // as 1.
            historyItem.setAppStart(isAppStart ? 0 : 1);
            // New rows are always saved unlocked.
            historyItem.setLock(0);
            historyItem.setGoal(goal);
            historyItem.setRestTime(restTime);
            historyItem.setZoom(location);
            historyItem.setStep(step);
            historyItem.setHrm(topHrm);
            historyItem.setDistance(distance);
            historyItem.setSpeed(speed);
            historyItem.setCalories(calorie);
            historyItem.setAltitude(topAlti);
            // The file named here is written only later, by the MultiModeTask started in
            // onPostExecute, and only when the route has more than one point.
            historyItem.setImagePath(host.screenshotFile.getPath());
            historyItem.setTime(spendTime);
            historyItem.setStartTime(startTime);
            historyItem.setEndTime(endTime);
            historyItem.setDate(date);
            // Both history columns hold the JSON of the per-mode storage filled above, not the
            // sorted lists.
            historyItem.setHistory_hrm(BandPreferences.getExerciseHeartBeatJson(activity, mode));
            historyItem.setHistory_altitude(BandPreferences.getExerciseAltitudeJson(activity, mode));
            UrbanDbUtil.insertExerciseHistory(activity, historyItem);

        } else {
            // these bands deliver altitude and PPG together in one sample list
            startTime = syncInfo.startTime;
            endTime = TimeFormatter.getEndTime(startTime, record.time);
            AppLog.log("isAppstart : " + isAppStart + ", mode : " + mode, 4);
            int goal = host.isGoalReached(mode, record) ? 1 : 0;
            int step = record.step;
            int calorie = record.calorie;
            float distance = Float.parseFloat(AppUtils.normalizeDecimal(String.format("%.2f", record.distance)));
            float speed = Float.parseFloat(AppUtils.normalizeDecimal(String.format("%.2f", record.speed)));
            String spendTime = TimeFormatter.formatDuration(activity, record.time);
            restTime = record.restTime;
            date = TimeFormatter.format(new Date(System.currentTimeMillis()));
            String exerciseGoalJson = BandPreferences.getExerciseGoalJson(activity, mode);
            location = !BandPreferences.isExerciseMapZoom(activity, mode) ? 1 : 0;
            List<AltitudeAndPpgSample> syncHistory = records;
            // With a null or empty records list no row is inserted and host.screenshotFile keeps
            // its earlier value.
            if (syncHistory != null && syncHistory.size() > 0) {
                File cachePath = activity.getCacheDir();
                host.screenshotFile = new File(cachePath.getAbsolutePath(), new StringBuilder(prefix).append(System.currentTimeMillis()).append(".pwb200").toString());
                BandPreferences.removeExerciseAltitudeItem(activity, mode);
                BandPreferences.removeExerciseHeartBeatItem(activity, mode);
                // Each combined sample stores altitude and PPG under its raw time offset, with no
                // reduction to minutes.
                for (AltitudeAndPpgSample history : syncHistory) {
                    AppLog.log("sync data(altitude, PPG)" + history.time + "," + history.ppg + "," + history.altitude, 4);
                    BandPreferences.addExerciseAltitude(activity, history.altitude, mode, history.time);
                    BandPreferences.setExerciseHeartBeatItem(activity, history.ppg, mode, history.time);
                }
                ArrayList<ExerciseHeartBeatDbItem> hrmList = BandPreferences.getExerciseHeartBeatList(activity, mode);
                List<ExerciseAltitudeDbItem> altiList = BandPreferences.getExerciseAltitudeList(activity, mode);
                int topHrm = 0;
                if (hrmList != null && hrmList.size() > 0) {
                    // This flow sorts with comparator codes 2 and 3, where the newer flow uses 0
                    // and 1.
                    Collections.sort(hrmList, new ExerciseSortComparator(2));
                    topHrm = (int) hrmList.get(0).getPpg();
                }
                float topAlti = 0.0f;
                if (altiList != null && altiList.size() > 0) {
                    Collections.sort(altiList, new ExerciseSortComparator(3));
                    topAlti = (float) altiList.get(0).getAltitude();
                }
                ExerciseHistoryItem historyItem = new ExerciseHistoryItem();
                historyItem.setMode(mode);
                historyItem.setGoalInfo(exerciseGoalJson);
                historyItem.setAppStart(isAppStart ? 0 : 1);
                historyItem.setLock(0);
                historyItem.setGoal(goal);
                historyItem.setRestTime(restTime);
                historyItem.setZoom(location);
                historyItem.setStep(step);
                historyItem.setHrm(topHrm);
                historyItem.setDistance(distance);
                historyItem.setSpeed(speed);
                historyItem.setCalories(calorie);
                historyItem.setAltitude(topAlti);
                historyItem.setImagePath(host.screenshotFile.getPath());
                historyItem.setTime(spendTime);
                historyItem.setStartTime(startTime);
                historyItem.setEndTime(endTime);
                historyItem.setDate(date);
                historyItem.setHistory_hrm(BandPreferences.getExerciseHeartBeatJson(activity, mode));
                historyItem.setHistory_altitude(BandPreferences.getExerciseAltitudeJson(activity, mode));
                UrbanDbUtil.insertExerciseHistory(activity, historyItem);
            }
        }
        return null;
    }


    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Refreshes the home page, which sits at pager index 0, only if it is a HomeFragment. Each
        // missing link in the chain skips the refresh.
        if (host.getMainActivity() != null) {
            MainPagerAdapter adapter = host.getMainActivity().pagerAdapter;
            if (adapter != null) {
                Fragment homePageFragment = adapter.getItem(0);

                if (homePageFragment != null) {
                    if (homePageFragment instanceof HomeFragment) {
                        HomeFragment fragment = (HomeFragment) homePageFragment;
                        fragment.refreshUrban(false);
                    }
                }
            }
        }

        final int selectedExercise = mode;

        ExerciseModeFragment.updateOnUi(host, selectedExercise);

        // onPostExecute already runs on the main thread, so runOnUiThread runs the callback at
        // once. It is skipped when the fragment has no activity.
        if (host.getActivity() != null)
            host.getActivity().runOnUiThread(new IntCallbackRunnable(host, selectedExercise, 1));

        // Started after the history row exists. Type 0 writes the route JSON into
        // host.screenshotFile and then sends onExerciseSyncRequest to the activity.
        new MultiModeTask(0, host).execute(new Void[0]);
    }
}
