/*
 * Runs one of several small jobs chosen by taskId, casting context and data to the types that case
 * expects, so a mismatched pairing throws ClassCastException when run() executes. The cases start
 * an exercise screen, show a record, update debug OTA and packet-log views, finish or start a
 * firmware transfer, chain a SerialExecutor, save an hourly step summary, send an SMS reply, and,
 * for any other id, rebind home-screen widget clicks. The two firmware cases share the static
 * WeakContextHolder.busy flag: the start case sets it before launching the loader thread, and the
 * completion case clears it.
 */
package app.exercise;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.band.WakeLocks;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.hidden.PacketLogActivity;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.service.OTAService;
import com.alronor.mwb300.widget.BandWidgetProvider;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.band.handlers.UrbanCallbacks;
import app.bluetooth.ui.SerialExecutor;
import androidx.core.content.ContextCompat;
import app.database.UrbanDbUtil;
import com.alronor.mwb300.hidden.ActionCallback;
import com.alronor.mwb300.hidden.HiddenCallback;
import app.band.support.MenuUpdateRunnable;

import model.ExerciseRecord;
import app.data.DailySummary;
import app.task2.CollectionItemCompat;
import app.task2.DialogManager;
import app.task2.FileLoadThread;
import app.task2.FirmwareFile;
import app.task2.VersionCheckCallback;
import app.task2.WeakContextHolder;
import ui.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run(). Ids 0 to 11 have their own cases, and any other value,
     * negatives included, falls to the widget refresh.
     */
    public final int taskId;
    /**
     * The owner object for the chosen case, cast in run() to a fragment, callback holder, activity
     * or SerialExecutor.
     */
    public final Object context;
    /**
     * The payload for the case: an Intent, ExerciseRecord, String, FirmwareFile, Runnable,
     * DailySummary or, in the default case, a Context.
     */
    public final Object data;

    public BackgroundTask(int taskId, Object context, Object data) {
        this.taskId = taskId;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object context = this.context;
        Object data = this.data;
        switch (taskId)
        {
            case 0:
                ExerciseModeFragment fragment = (ExerciseModeFragment)context;
                // getActivity() must be non-null here, so the fragment has to be attached when
                // this runs. The Intent is launched with animation code 2.
                BaseBandActivity activity = (BaseBandActivity)fragment.getActivity();
                Intent intent = (Intent)data;
                activity.startActivityWithAnimation(intent, 2);
                break;
            case 1:
                // Any failure in this case, including a bad cast or a null host, is printed and
                // swallowed rather than thrown.
                try
                {
                    ExerciseCallbacks callbacks = (ExerciseCallbacks) context;
                    ExerciseModeFragment modeFragment = callbacks.host;
                    ExerciseRecord record = (ExerciseRecord) data;
                    ExerciseBaseFragment baseFragment = modeFragment.currentModeFragment;
                    // When no mode fragment is set, the record is dropped without being shown.
                    if (baseFragment!= null) {
                        baseFragment.showExerciseRecord(modeFragment.exerciseMode, record);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                break;
            case 2:
                // Cases 2, 3 and 4 behave the same: data must be a String, and it becomes the
                // debug OTA screen's firmware text.
                ActionCallback callback = (ActionCallback) context;
                callback.activity.firmwareListView.setText((String) data);
                break;

            case 3:
                callback = (ActionCallback) context;
                callback.activity.firmwareListView.setText((String) data);
                break;

            case 4:
                callback = (ActionCallback) context;
                callback.activity.firmwareListView.setText((String) data);
                break;

            case 5:
                HiddenCallback callback1 = (HiddenCallback) context;
                String state = (String) data;
                // The toast uses the application context, so it does not depend on the activity's
                // window.
                Toast.makeText(callback1.activity.getApplicationContext(), "WaterLock state = " + state, Toast.LENGTH_SHORT).show();
                break;

            case 6:
                PacketLogActivity activity1 = (PacketLogActivity) context;
                String log = (String) data;

                // Each entry becomes one line, "time : message". The time comes from the
                // activity's timeFormat at the moment this runs.
                activity1.logView.append(activity1.timeFormat.format(new Date(System.currentTimeMillis())));
                activity1.logView.append(" : ");
                activity1.logView.append(log);
                activity1.logView.append("\n");

                // Scrolling after the append keeps the newest line in view.
                activity1.logScroll.fullScroll(View.FOCUS_DOWN);
                break;
            case 7:
            {
                VersionCheckCallback control = (VersionCheckCallback) context;
                FirmwareFile file = (FirmwareFile) data;

                // A null file skips only the stored version and type. OTA is still marked as
                // checked, and the completion steps below still run.
                if (file != null) {
                    String version = file.tag;
                    if (version != null) {
                        BandPreferences.setBandFwVersion(control.updater.context, version);
                    }
                    // retryCount is the value stored as the band firmware type.
                    BandPreferences.setBandFirmwareType(control.updater.context, file.retryCount);
                }
                BandPreferences.setOtaChecked(control.updater.context);

                DialogManager manager = control.updater;

                if (manager.listener != null) {
                    Activity a = manager.listener.activity;
                    // The menu refresh is posted only while the listener's activity is not
                    // finishing.
                    if (!a.isFinishing()) {
                        a.runOnUiThread(new MenuUpdateRunnable(manager.listener, 1));
                    }
                }
                Context ct = manager.context;
                ToastUtil.showToast(1, ct, ct.getString(R.string.ota_update_success));
                DialogManager.dismissSafely(manager.progressDialog);
                WeakContextHolder.getInstance(ct);
                // Clearing busy marks the transfer as over; the start case below sets it to true.
                WeakContextHolder.busy = false;
                ToastUtil.cancelToast(ct);
                CollectionItemCompat c = CollectionItemCompat.getInstance(ct);
                Intent otaIntent = new Intent("action.complete.ota");
                // c.delegate must be a Context. The OTA service is sent the action.complete.ota
                // action from it.
                Context serviceContext = (Context) c.delegate;
                otaIntent.setClass(serviceContext, OTAService.class);
                serviceContext.startService(otaIntent);
            }
                break;

            case 8:
            {
                VersionCheckCallback control = (VersionCheckCallback) context;
                FirmwareFile file = (FirmwareFile) data;
                Activity ac = control.updater.activity;
                Context ct = control.updater.context;
                WeakContextHolder h = WeakContextHolder.getInstance(ct);
                // file must be non-null here. It gets the updater's download-success callback
                // before the loader thread starts.
                file.updateCallback = control.updater.onDownloadSuccess;
                // busy is raised before start(), and the OTA service is started only if busy is
                // still true when checked just after.
                WeakContextHolder.busy = true;
                new FileLoadThread(h, file).start();
                if (WeakContextHolder.busy) {
                    CollectionItemCompat c = CollectionItemCompat.getInstance(ct);
                    Context serviceContext = (Context) c.delegate;
                    Intent otaIntent = new Intent(serviceContext, OTAService.class);
                    otaIntent.setAction("action.start.ota");
                    serviceContext.startService(otaIntent);
                }
                control.updater.showMessage(ac, R.string.ota_transfer_dialog_title);
            }
                break;
            case 9:
                SerialExecutor exec = (SerialExecutor) context;
                // The finally block moves the executor to its next queued task even when this one
                // throws, so one failure cannot stall the queue. The exception still propagates.
                try {
                    Runnable task = (Runnable) data;
                    task.run();
                } finally {
                    exec.runNext();
                }

                break;
            case 10:
                UrbanCallbacks callbacks2 = (UrbanCallbacks) context;
                DailySummary response = (DailySummary) data;

                int cal = response.calorie;
                float distance = response.distance;
                int step = response.step;
                AppLog.log("step : " + step + " ,distance : " + distance + " ,calories : " + cal, 1);

                java.util.Calendar calendar = java.util.Calendar.getInstance();
                int year = calendar.get(java.util.Calendar.YEAR);
                int month = calendar.get(java.util.Calendar.MONTH);
                int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);

                // The item is stamped with the current hour truncated to its start. At
                // 14:37:12.345 it gets 14:00:00.000, and the week number comes from that same
                // time.
                calendar.set(year, month, day, hour, 0, 0);
                calendar.set(java.util.Calendar.MILLISECOND, 0);

                UrbanItem item = new UrbanItem(step, distance, cal, calendar.get(java.util.Calendar.WEEK_OF_YEAR), TimeFormatter.format(calendar.getTime()));
                UrbanDbUtil.insertUrbanWithGapFill(callbacks2.service.getApplicationContext(), item);
                break;

            case 11:
            {
                UrbanCallbacks cb = (UrbanCallbacks)context;
                Context ctx = cb.service.appContext;
                String num = (String)data;
                // The wake lock is taken before the permission check, so it is acquired whether or
                // not an SMS is sent.
                WakeLocks.acquire(ctx.getApplicationContext(), false);

                if(ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    AppLog.log("not granted permission..SEND_SMS", 3);
                }
                else{
                    AppLog.log(":::::: Phone Number : " + num, 4);

                    // A null or empty number is skipped without sending.
                    if(num != null && num.length() > 0){

                        SmsManager sms = SmsManager.getDefault();
                        ArrayList<PendingIntent> sentContentIntent = new ArrayList<>();
                        ArrayList<PendingIntent> deliveredContentIntent = new ArrayList<>();
                        String message = "================\n나중에 다시 연락바랍니다.\n================\n";
                        // divideMessage splits the fixed Korean reply into parts that each fit one
                        // SMS. One sent and one delivered PendingIntent is built for each part,
                        // keeping the three lists the same length.
                        ArrayList<String> messageArray = sms.divideMessage(message);

                        for(int i=0; i < messageArray.size(); i++){
                            // Every part uses request code 0 and the same action, so the system
                            // returns one shared PendingIntent per action. setPackage limits the
                            // broadcast to this app's receivers.
                            sentContentIntent.add(PendingIntent.getBroadcast(ctx, 0, new Intent("SMS_SENT").setPackage(ctx.getPackageName()),
                                    PendingIntent.FLAG_MUTABLE));

                            deliveredContentIntent.add(PendingIntent.getBroadcast(ctx, 0, new Intent("SMS_DELIVERED").setPackage(ctx.getPackageName()),
                                    PendingIntent.FLAG_MUTABLE));
                        }

                        // Sending is deferred 200 ms through a Handler bound to the calling
                        // thread's Looper. That Looper must exist, or the Handler constructor
                        // throws.
                        new android.os.Handler().postDelayed(new SmsSendTask(sms, num, messageArray,
                                sentContentIntent, deliveredContentIntent, ctx), 200L);
                    }
                }
                break;
            }
            default:
            {
                // data must be a Context here. Every home-screen widget of BandWidgetProvider is
                // refreshed; with none placed, the loop does nothing.
                Context ctx = (Context)data;
                AppWidgetManager man = AppWidgetManager.getInstance(ctx);
                int[] widgetIds = man.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), BandWidgetProvider.class));

                for (int i=0; i < widgetIds.length; ++i) {
                    Context cctx = ctx.getApplicationContext();
                    int id = widgetIds[i];
                    int flag = BandWidgetProvider.DEFAULT_VALUE;
                    // Each widget gets a fresh layout whose root opens MainActivity with
                    // extra.launched_from_widget set. NEW_TASK allows starting from a non-activity
                    // context, and CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity
                    // instead of stacking another.
                    RemoteViews views = new RemoteViews(cctx.getPackageName(), R.layout.widget_layout);
                    Intent launch = new Intent(cctx, MainActivity.class);
                    launch.putExtra("extra.launched_from_widget", true);
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // All widgets share request code 0, so FLAG_UPDATE_CURRENT yields one
                    // PendingIntent whose extras each iteration refreshes. FLAG_IMMUTABLE stops
                    // the receiver from altering its intent.
                    PendingIntent click = PendingIntent.getActivity(cctx, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.root_layout, click);
                    man.updateAppWidget(id, views);
                }
            }
        }
    }
}
