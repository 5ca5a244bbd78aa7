/*
 * Wraps one of several UI, band-service or messaging actions as a Runnable so it can be posted and
 * run later, choosing the action by taskId when run() executes. The three Object slots carry that
 * action's inputs and are cast to whatever the action expects, so a caller must pair each taskId
 * with matching types. Ids 16 to 21 pick layout, exercise, sleep-summary or device-name work, and
 * every other id falls through to the MMS inbox check. The private methods only read the slots and
 * act on the objects they hold; nothing is kept between runs.
 */
package app.task;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.FirmwareDownloadHelpers;
import app.band.FirmwareChecker;
import app.util2.AppUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ExerciseStatusCallback;
import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UrbanSleepItem;
import com.alronor.mwb300.service.TBService;


import app.exercise.ExerciseModeFragment;
import app.exercise.ExerciseStopCallback;
import app.exercise.ExerciseCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.TimeFormatter;
import app.band.BandNotifier;
import app.ota.ActivityType;
import app.measure2.SleepDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DispatchTask implements Runnable {

    /**
     * Selects the action in run(); 16 to 21 have their own branches and every other value reads
     * the MMS inbox.
     */
    public final int taskId;

    /**
     * The meaning of each slot depends on taskId, e.g. for 16 primary is the View and secondary
     * its LayoutParams; a mismatched type fails with ClassCastException only when run() executes.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Takes tertiary first, while the other constructor takes it third and only as a Parcelable,
     * so argument order must follow whichever overload the call resolves to.
     */
    public DispatchTask(Object tertiary, Object primary, Object secondary, int taskId) {
        this.taskId = taskId;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    public DispatchTask(Object primary, Object secondary, Parcelable tertiary, int taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Reached with id 17: tertiary is an ExerciseStatusCallback whose d field must be a
     * MainActivity, primary the fragment and secondary the ActivityType. The loading view is shown
     * and the pager moved to page 1 before the exercise starts; the pager step is skipped when
     * viewPager is null.
     */
    private void checkExerciseStatus() {
        ((MainActivity)((ExerciseStatusCallback) this.tertiary).d).showLoadingWithoutText("checkExerciseStatus");
        if (((MainActivity)((ExerciseStatusCallback) this.tertiary).d).viewPager != null) {
            ((MainActivity)((ExerciseStatusCallback) this.tertiary).d).viewPager.setCurrentItem(1);
        }
        ((ExerciseModeFragment) this.primary).startExerciseByMode((ActivityType)this.secondary);
    }

    /**
     * Reached with id 18. The stop request is always sent first; then primary, which must be a
     * non-null Boolean because it is unboxed, decides between starting the exercise type stored at
     * index 1 of the secondary array and calling stopExerciseSafely(false).
     */
    private void requestExerciseStop() {
        ExerciseStopCallback callback = (ExerciseStopCallback)((ExerciseScreenCallbacks) this.tertiary).c;
        ExerciseModeFragment.sendMessageToActivity(callback.activity, "REQ_EXERCISE_A_TO_B_STOP");
        if ((Boolean)this.primary) {
            ActivityType activityType = (ActivityType) ((Object[]) this.secondary)[1];
            callback = (ExerciseStopCallback)((ExerciseScreenCallbacks) this.tertiary).c;
            callback.activity.startExerciseByMode(activityType);
        } else {
            callback = (ExerciseStopCallback)((ExerciseScreenCallbacks) this.tertiary).c;
            callback.activity.stopExerciseSafely(false);
        }
    }

    /**
     * Reached with id 20: primary is the sleep record, secondary the period name and tertiary the
     * fragment whose views are filled. The record's date must hold a date and a time separated by
     * a space, with '-' between year, month and day and ':' between hour and minute, or the splits
     * and parseInt calls throw.
     */
    private void updateSleepSummary() {
        UrbanSleepItem item = (UrbanSleepItem)this.primary;
        String[] items = item.getDate().split(" ");
        String[] days = items[0].split("-");
        String[] times = items[1].split(":");

        int totalTime_ = 0;
        int lightTime = 0;
        int deepTime = 0;
        Calendar origin = null;
        String timeString = null;
        String tmpString = null;

        ((SleepDetailFragment)this.tertiary).calendar.set(1, Integer.parseInt(days[0]));
        ((SleepDetailFragment)this.tertiary).calendar.set(2, Integer.parseInt(days[1]) - 1);
        ((SleepDetailFragment)this.tertiary).calendar.set(5, Integer.parseInt(days[2]));

        // Calendar field 1 is YEAR, 2 is MONTH (zero-based, hence the minus one) and 5 is
        // DAY_OF_MONTH, set just above; field 7 read here is DAY_OF_WEEK, turned into a name that
        // is appended to the date text later.
        timeString = TimeFormatter.getDayOfWeekName(((SleepDetailFragment)this.tertiary).getActivity(), ((SleepDetailFragment)this.tertiary).calendar.get(7));
        AppLog.debug("day = " + timeString);

        ((SleepDetailFragment)this.tertiary).calendar.set(1, Integer.parseInt(days[0]));
        ((SleepDetailFragment)this.tertiary).calendar.set(2, Integer.parseInt(days[1]) - 1);
        ((SleepDetailFragment)this.tertiary).calendar.set(5, Integer.parseInt(days[2]));

        // An empty or unrecognised period leaves the three durations at 0 and the date view
        // unchanged, so the sleep views still get filled, with zero durations.
        if (!TextUtils.isEmpty((CharSequence)this.secondary)) {
            if (((String)this.secondary).equalsIgnoreCase("HOUR")) {
                lightTime = item.getHourLight();
                deepTime = item.getHourDeep();
                totalTime_ = item.getTotalSleep();

                // Re-pads the parsed hour and minute to two digits, e.g. "7" and "5" become "
                // 07:05", appended after the date and weekday.
                tmpString = String.format(" %02d:%02d", Integer.valueOf(Integer.parseInt(times[0])), Integer.valueOf(Integer.parseInt(times[1])));
                ((SleepDetailFragment)this.tertiary).currentDateView.setText(((SleepDetailFragment)this.tertiary).dateFormat.format(((SleepDetailFragment)this.tertiary).calendar.getTime()) + timeString + tmpString);
            } else if (((String)this.secondary).equalsIgnoreCase("TODAY")) {
                // TODAY, WEEK and MONTH all use the day totals; HOUR alone uses the per-hour light
                // and deep values, and every mode takes getTotalSleep.
                lightTime = item.getTotalLight();
                deepTime = item.getTotalDeep();
                totalTime_ = item.getTotalSleep();

                ((SleepDetailFragment)this.tertiary).currentDateView.setText(((SleepDetailFragment)this.tertiary).dateFormat.format(((SleepDetailFragment)this.tertiary).calendar.getTime()) + timeString);
            } else if (((String)this.secondary).equalsIgnoreCase("WEEK")) {
                lightTime = item.getTotalLight();
                deepTime = item.getTotalDeep();
                totalTime_ = item.getTotalSleep();

                int weekOfMonth = ((SleepDetailFragment)this.tertiary).calendar.get(4);

                // Field 4 is WEEK_OF_MONTH; the week is worked out on a clone set to its own week
                // so the fragment's calendar stays on the record's day while the DAY_OF_WEEK sets
                // below move within that week.
                origin = (Calendar)((SleepDetailFragment)this.tertiary).calendar.clone();
                origin.set(4, weekOfMonth);

                // Move to the first day of the week, honouring the locale's week start
                int firstDay = ((SleepDetailFragment)this.tertiary).calendar.getFirstDayOfWeek();
                // First days of 7 (Saturday) and 2 (Monday) are matched directly; any other value
                // is treated as a Sunday start.
                if (firstDay == 7)
                    origin.set(7, 7);
                else if (firstDay == 2)
                    origin.set(7, 2);
                else
                    origin.set(7, 1);
                int startDay = origin.get(5);
                int startYear = origin.get(1);
                int startMonth = origin.get(2);

                // Then to the last day of the same week
                if (firstDay == 2) {
                    // The end is the day before the start weekday: Sunday after a Monday start,
                    // Friday after a Saturday start, Saturday otherwise.
                    origin.set(7, 1);
                } else if (firstDay == 7) {
                    origin.set(7, 6);
                } else {
                    origin.set(7, 7);
                }

                int endDay = origin.get(5);
                int endYear = origin.get(1);
                int endMonth = origin.get(2);
                boolean sameYear_ = true;
                // Only a week that crosses a year end uses the other-year string, e.g. start (Y,
                // month 11, day 29) and end (Y+1, month 0, day 4) fill it with Y, 12, 29, Y+1, 1,
                // 4 after the plus-one month shift; a week spanning two months of one year keeps
                // the shorter form with both months.
                if (startYear < endYear) {
                    sameYear_ = false;
                }

                AppLog.debug("startYear = " + startYear + ",startMonth = " + startMonth + "startDay =" + startDay);
                AppLog.debug("endYear = " + endYear + ",endMonth = " + endMonth + "endDay =" + endDay);

                Resources resources = ((SleepDetailFragment)this.tertiary).getResources();
                if (!sameYear_) {
                    tmpString = String.format(resources.getString(R.string.week_period_sub_title_other_year), new Object[] { Integer.valueOf(startYear), Integer.valueOf(startMonth + 1), Integer.valueOf(startDay), Integer.valueOf(endYear), Integer.valueOf(endMonth + 1), Integer.valueOf(endDay) });
                } else {
                    tmpString = String.format(resources.getString(R.string.week_period_sub_title), new Object[] { Integer.valueOf(startMonth + 1), Integer.valueOf(startDay), Integer.valueOf(endMonth + 1), Integer.valueOf(endDay) });
                }
                ((SleepDetailFragment)this.tertiary).currentDateView.setText(tmpString);
            } else if (((String)this.secondary).equalsIgnoreCase("MONTH")) {
                lightTime = item.getTotalLight();
                deepTime = item.getTotalDeep();
                totalTime_ = item.getTotalSleep();

                ((SleepDetailFragment)this.tertiary).currentDateView.setText(((SleepDetailFragment)this.tertiary).dateFormat.format(((SleepDetailFragment)this.tertiary).calendar.getTime()) + timeString);
            }
        }
        ((SleepDetailFragment)this.tertiary).deepSleepView.setText(TimeFormatter.formatDuration(deepTime));
        ((SleepDetailFragment)this.tertiary).lightSleepView.setText(TimeFormatter.formatDuration(lightTime));
        ((SleepDetailFragment)this.tertiary).totalSleepView.setText(TimeFormatter.formatDuration(totalTime_));
        AppLog.info("totalTime = " + totalTime_ + ", lightTime = " + lightTime + ", deepTime = " + deepTime);
    }

    /**
     * Reached with id 21: tertiary is the service, primary the BluetoothDevice whose name is saved
     * and secondary the string passed to bandConnectSDK. The feature is toggled off and the name
     * stored before the connect call is made.
     */
    private void updateDeviceName() {
        TBService band = (TBService)this.tertiary;
        band.toggleBandFeature(false);
        BandPreferences.setDeviceName(band.appContext, ((BluetoothDevice)this.primary).getName());
        ((TBService)this.tertiary).bandConnectSDK(((String)this.secondary));
    }

    /**
     * Reached for any id without its own case: primary is a message id, secondary the Intent and
     * tertiary the notifier. The inbox is sorted newest first, so only the latest row is compared,
     * and a notification is built only when its _id matches the id, ignoring case.
     */
    private void readReceivedMms() {
        Cursor cursor = null;
        try {
            String id = (String)this.primary;
            cursor = ((BandNotifier)this.tertiary).context.getContentResolver().query(Uri.parse("content://mms/inbox"), new String[] { "_id", "date" }, null, null, "date DESC");
            AppLog.info("get received mms...............");
            if (cursor != null && cursor.moveToFirst()) {
                AppLog.info("query.getCount() : " + cursor.getCount());
                String newId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String dateSentSec = cursor.getString(cursor.getColumnIndexOrThrow("date"));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The date column is read as whole seconds and scaled by 1000 to compare with
                // currentTimeMillis; these lines only log. A value that does not parse as an int
                // throws here and skips the notification.
                AppLog.info("date_send * 1000 = " + (long) Integer.parseInt(dateSentSec) * 1000L + ", Current time = " + System.currentTimeMillis());
                AppLog.info("convert date * 1000 = " + simpleDateFormat.format(new Date((long) Integer.parseInt(dateSentSec) * 1000L)));
                AppLog.info("System.currentTimeMillis() = " + simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())));
                AppLog.info(">>>>(currentTime - receivedTime) / 1000 = " + (System.currentTimeMillis() - (long) Integer.parseInt(dateSentSec) * 1000L) / 1000L + " sec");
                if (newId.equalsIgnoreCase(id)) {
                    // The cursor is passed still positioned on the matching first row.
                    BandNotifier.buildMmsNotification((BandNotifier)this.tertiary, cursor, (String)this.primary, ((BandNotifier)this.tertiary).context, System.currentTimeMillis(), (Intent)this.secondary);
                }
            }
        } catch (Exception e) {
            // Any failure in the query, parsing or notification is printed and swallowed; finally
            // closes the cursor whether or not a row was read.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    @Override
    public final void run() {
        int taskId = this.taskId;
        switch (taskId) {
            // Ids with no case of their own, including negatives and anything above 21, run the
            // MMS check.
            default:
                readReceivedMms();
                return;
            case 21:
                updateDeviceName();
                return;
            case 20:
                updateSleepSummary();
                return;
            case 19: {
                // Same sequence as requestExerciseStop, except the host comes straight from an
                // ExerciseCallbacks in tertiary instead of through ExerciseScreenCallbacks.
                ExerciseCallbacks callbacks = (ExerciseCallbacks) this.tertiary;
                ExerciseModeFragment.sendMessageToActivity(callbacks.host, "REQ_EXERCISE_A_TO_B_STOP");
                if ((Boolean)this.primary) {
                    ActivityType activityType = (ActivityType) ((Object[]) this.secondary)[1];
                    callbacks.host.startExerciseByMode(activityType);
                } else {
                    callbacks.host.stopExerciseSafely(false);
                }
                return;
            }
            case 18:
                requestExerciseStop();
                return;
            case 17:
                checkExerciseStatus();
                return;
            // Id 16 applies the LayoutParams in secondary to the View in primary.
            case 16:
                ((View)this.primary).setLayoutParams((ViewGroup.LayoutParams)this.secondary);
                return;
        }
    }
}
