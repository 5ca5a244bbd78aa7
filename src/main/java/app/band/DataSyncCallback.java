/*
 * Stores the results of a band data sync and chains the next sync step. The default mode turns
 * pedometer records into hourly step items and saves them. It then asks the SDK manager for a
 * sleep sync, passing a MergedCallbacks built from this callback and a new urban-sync intent. Mode
 * 0 expects such a MergedCallbacks as its data. It saves each sleep record, keeps the stored sleep
 * timestamp current and broadcasts the intent it carries, with a success or failure state.
 * zipBandData packs a list of file paths into one archive.
 */
package app.band;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.MergedCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.callback.ResultCallback;
import app.database.UrbanDbUtil;
import app.exercise.MultiModeTask;
import model.PedoRecord;
import model.SleepRecord;

import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 밴드 동기화 결과를 처리한다
 *
 */
public final class DataSyncCallback implements ResultCallback {

    /**
     * The type of data depends on the caller. Mode 0 casts it to MergedCallbacks, the default branch to
     * MultiModeTask, and zipBandData to String[]. A mismatch throws ClassCastException.
     */
    public final int mode;
    public final Object data;

    public DataSyncCallback(final int mode, final Object data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * 파일 목록을 zip 형태로 묶기
     */

    public final void zipBandData() {
        // Writes band_data.zip in the external storage root. It adds each path in data, which must
        // be a String[], as one entry. Any exception is printed and ends the run, so files after
        // the failing one are not added.
        try {
            FileOutputStream dest = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "band_data.zip"));
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            BufferedInputStream origin;
            // This local buffer shadows the data field, which is why the path array is read
            // through this.data.
            byte[] data = new byte[2048];
            for(int i = 0; i < ((String[])this.data).length; i++) {
                AppLog.debug("Compress : " + ((String[])this.data)[i]);
                FileInputStream fi = new FileInputStream(((String[])this.data)[i]);
                origin = new BufferedInputStream(fi, 2048);

                // Only the part after the last "/" is used as the entry name, so "/x/y/a.bin"
                // becomes "a.bin". Two paths with the same file name give a duplicate entry, and
                // putNextEntry throws, which ends the loop.
                ZipEntry entry = new ZipEntry(((String[])this.data)[i].substring( ((String[])this.data)[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);

                int count;
                // read returns up to 2048 bytes per call and -1 at end of file; only the count
                // actually read is written.
                while((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Closing the zip stream finishes the archive and also closes the buffered and file
            // streams beneath it.
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(final int result, final Object obj) {

        switch (mode) {
        case 0:
            // Records are stored only when result is 0. The intent still gets sync_state 0 or 1
            // and is broadcast in both cases.
            if (result == 0) { // 결과 값이 정상일 때만
                final List<SleepRecord> records = (List<SleepRecord>) obj;
                if (records != null && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        Calendar cal = Calendar.getInstance();
                        // The calendar is set from measureTime and supplies the item's hour, week
                        // and date string. startTime supplies only the item's stored start.
                        cal.setTimeInMillis(records.get(i).measureTime);

                        AppLog.log("SLEEP SYNC : " + TimeFormatter.format(new Date(records.get(i).measureTime)), 1);

                        final long currentTimesemp = records.get(i).startTime;
                        // The context is reached through a chain of casts: data as
                        // MergedCallbacks, its d as DataSyncCallback, that one's data as
                        // MultiModeTask, its target as BandNotifier. Any other type along the
                        // chain throws ClassCastException.
                        final long saveTimestemp = BandPreferences.getSleepTimestamp(((BandNotifier) ((MultiModeTask) ((DataSyncCallback) ((MergedCallbacks) data).d).data).target).context);

                        AppLog.log("[currentTimesemp : " + currentTimesemp + " / saveTimestemp : " + saveTimestemp + "]", 4);

                        // 저장된 시간과 지금 받은 시간이 같지 않다면, 받은 시간으로 업데이트
                        if (currentTimesemp != saveTimestemp) {
                            BandPreferences.setSleepTimestamp(((BandNotifier) ((MultiModeTask) ((DataSyncCallback) ((MergedCallbacks) data).d).data).target).context, currentTimesemp);
                        }

                        // The item stores startTime, but its hour, week and date string all come
                        // from measureTime.
                        final UrbanSleepHourItem item = new UrbanSleepHourItem(
                                records.get(i).startTime,
                                records.get(i).endTime,
                                records.get(i).totalTime,
                                records.get(i).totalDeepTime,
                                records.get(i).totalLightTime,
                                records.get(i).deep,
                                records.get(i).light,
                                cal.get(Calendar.HOUR_OF_DAY),
                                TimeFormatter.format(new Date(cal.getTimeInMillis())));
                        item.setWeek(cal.get(Calendar.WEEK_OF_YEAR));

                        // Each sleep record is inserted as it is built, inside the loop.
                        UrbanDbUtil.insertSleepWithGapFill(((BandNotifier) ((MultiModeTask) ((DataSyncCallback) ((MergedCallbacks) data).d).data).target).context, item);

                    }
                }
                ((Intent) ((MergedCallbacks) data).c).putExtra("com.alronor.pwb200.extra.sync_state", 0);
            } else {
                ((Intent) ((MergedCallbacks) data).c).putExtra("com.alronor.pwb200.extra.sync_state", 1);
            }
            ((BandNotifier) ((MultiModeTask) ((DataSyncCallback) ((MergedCallbacks) data).d).data).target).context.sendBroadcast((Intent) ((MergedCallbacks) data).c);
            break;

        default:
            final Intent intent = new Intent("com.alronor.pwb200.ACTION_URBAN_SYNC");
            if (result == 0) {
                final List<PedoRecord> records;
                // These three band models send a full timestamp per record. Other models send only
                // an hour, handled in the else branch. The UUID is compared case-insensitively and
                // read from preferences up to three times.
                if (BandPreferences.getBandUuid(((BandNotifier) ((MultiModeTask) data).target).context).equalsIgnoreCase("PWB_250") || BandPreferences.getBandUuid(((BandNotifier) ((MultiModeTask) data).target).context).equalsIgnoreCase("PWB_400") || BandPreferences.getBandUuid(((BandNotifier) ((MultiModeTask) data).target).context).equalsIgnoreCase("PWB_500")) {
                    records = (List<PedoRecord>) obj;
                    final MultiModeTask pSync = (MultiModeTask) data;

                    if (records != null && records.size() > 0) {
                        // Records are filtered by removeInvalidHourEntries before storing; only
                        // the returned list is saved.
                        List<PedoRecord> validList = pSync.removeInvalidHourEntries(records);
                        final Calendar cal = Calendar.getInstance();
                        for (PedoRecord record : validList) {
                            cal.setTimeInMillis(record.timeMillis);
                            // Only the minute is zeroed, so each record is filed under its hour.
                            // Seconds and milliseconds keep their values from timeMillis.
                            cal.set(Calendar.MINUTE, 0);

                            AppLog.log("PEDO SYNC: " + cal.get(Calendar.YEAR) + "," + (cal.get(Calendar.MONTH) + 1) + "," + cal.get(Calendar.DATE) + "," + cal.get((Calendar.HOUR_OF_DAY)) + "," + cal.get(Calendar.MINUTE), 4);
                            AppLog.log(TimeFormatter.format(cal.getTime()), 1);

                            // The fourth UrbanItem argument is always 0 here. The week and date
                            // string come from the hour-truncated calendar.
                            UrbanDbUtil.insertUrbanWithGapFill(((BandNotifier) ((MultiModeTask) data).target).context, new UrbanItem(record.steps, record.distance, record.calories, 0, cal.get(Calendar.WEEK_OF_YEAR), TimeFormatter.format(cal.getTime())));
                        }
                    }
                } else {
                    records =  (List<PedoRecord>) obj;
                    if (records != null && records.size() > 0) {
                        for (final PedoRecord record : (List<PedoRecord>) ((MultiModeTask) data).removeInvalidHourEntries(records)) {
                            final Calendar cal = Calendar.getInstance();
                            // 시 까지만 같고 분은 0으로 저장(분단위는 저장하지 않음)
                            final Calendar cloned = (Calendar) cal.clone();
                            // This keeps today's date and sets the record's hour with minute 0.
                            // Seconds and milliseconds stay as they were now.
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), record.hour, 0);
                            // 저장하려는 시가 현재 시각보다 큰 경우는 없어야 함, 1차 대상 데이터가 23시인데, 2시일 때는 날짜를 저번 날짜로 한다.
                            if (cloned.get(Calendar.HOUR_OF_DAY) < record.hour) {
                                cal.add(Calendar.DATE, -1);
                            }
                            AppLog.log("PEDO SYNC : " + cal.get(Calendar.YEAR) + "," + (cal.get(Calendar.MONTH) + 1) + "," + cal.get(Calendar.DATE) + "," + record.hour, 4);
                            AppLog.log(TimeFormatter.format(cal.getTime()), 1);

                            UrbanDbUtil.insertUrbanWithGapFill(((BandNotifier) ((MultiModeTask) data).target).context, new UrbanItem(record.steps, record.distance, record.calories, 0, cal.get(Calendar.WEEK_OF_YEAR), TimeFormatter.format(cal.getTime())));
                        }
                    }
                }
            }
            // This runs whatever the result was. The new intent is not broadcast here; it goes
            // into the MergedCallbacks with 11 for the sleep sync.
            final BandNotifier service = (BandNotifier) ((MultiModeTask) data).target;
            final MergedCallbacks sync = new MergedCallbacks(DataSyncCallback.this, intent, 11);
            // The sleep sync is requested only when getSdkManager() returns non-null. Otherwise
            // this branch ends with nothing sent onward.
            if(service.getSdkManager() != null)
                service.sdkManager.syncUrbanSleep(sync);
            break;
        }// switch end
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 3:
                // Only mode 3 prints its data, wrapped in angle brackets; other modes use Object's
                // default text.
                return "<" + this.data + ">";
            default:
                return super.toString();
        }
    }
}
