/*
 * Saves one reading of hrm and stress values as an hourly row stamped with the current time. run
 * builds the item and parses its formatted date back into fields. It then compares that hour with
 * the last stored hour in UrbanBPHour, walks the hours between them and writes the new row through
 * a one-statement batch. All database work happens under the UrbanDbUtil class lock, which
 * serialises it with other code that locks on that class.
 */
package app.band.handlers;

import android.content.Context;

import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.service.TBService;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.database.UrbanDbUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * UrbanBpItem을 DB에 저장하는 스레드
 *
 */
public final class BpSaveTask implements Runnable {

  public final TBService service;
  public final int hrm;
  public final int stress;

  public BpSaveTask(
      TBService service,
      int hrm,
      int stress
  ) {
    this.service = service;
    this.hrm = hrm;
    this.stress = stress;
  }

  @Override
  public final void run() {
    Calendar calendar = Calendar.getInstance();
    calendar.get(Calendar.MINUTE);
    // Seconds are left as they are; only milliseconds are cleared before the time is formatted.
    calendar.set(Calendar.MILLISECOND, 0);
    Context context = service.getApplicationContext();
    // The week is read from the same calendar, so it matches the item's timestamp.
    int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
    UrbanBPItem urbanBPItem = new UrbanBPItem(hrm, stress, weekOfYear, TimeFormatter.format(calendar.getTime()));
    synchronized (UrbanDbUtil.class) {
      // Needs the formatted date to use a space between date and time, '-' between date fields and
      // ':' between time fields; without a space, dateTime[1] throws. Calendar months start at 0,
      // hence the -1 below: a month field of 03 becomes 2.
      String[] dateTime = urbanBPItem.getDate().split(" ");
      String[] date = dateTime[0].split("-");
      String[] time = dateTime[1].split(":");
      int year = Integer.parseInt(date[0]);
      int month = Integer.parseInt(date[1]) - 1;
      int day = Integer.parseInt(date[2]);
      int hour = Integer.parseInt(time[0]);
      int min = Integer.parseInt(time[1]);
      AppLog.log("혈압 " + year + " , " + month + " , " + day + " , " + hour + " , " + min, 1);
      // A null result is taken as an empty table, and the hour walk is skipped.
      Calendar lastDbCalendar = UrbanDbUtil.queryLastRowCalendar(context, UrbanDbUtil.bpHourColumns, "UrbanBPHour");
      if (lastDbCalendar != null) {
        // Minute and second are zeroed so the comparison is by whole hour; the new calendar is
        // built from year, month, day and hour only.
        lastDbCalendar.set(Calendar.MINUTE, 0);
        lastDbCalendar.set(Calendar.SECOND, 0);
        Calendar newCalendar = UrbanDbUtil.buildCalendar(year, month, day, hour);
        Date lastDbDate = lastDbCalendar.getTime();
        Date newDate = newCalendar.getTime();
        AppLog.log("혈압 db date : " + TimeFormatter.format(lastDbDate) + ", new date : " + TimeFormatter.format(newDate), 1);
        // db 마지막 시간과 새로 측정한 시간을 millisecond 로 저장.
        long lastDBTimemilis = lastDbCalendar.getTimeInMillis();
        long newTimemillis = newCalendar.getTimeInMillis();
        AppLog.log("혈압 lastDBTimemillis : " + lastDBTimemilis + ", newTimemillis : " + newTimemillis, 1);
        if (newTimemillis > lastDBTimemilis) {
          AppLog.log(":::::방금 측정한 시간이 > 마지막 측정시간보다 큼", 4);
          // Steps the stored hour forward one hour at a time until it reaches the new hour,
          // logging each hour in between: last 10:00 and new 13:00 logs 11:00 and 12:00, then
          // stops.
          while (true) {
            lastDbCalendar.add(Calendar.HOUR_OF_DAY, 1);
            if (lastDbCalendar.getTimeInMillis() >= newTimemillis) {
              break;
            }
            AppLog.log("Empty 혈압 data insert!!!", 1);
          }
        } else {
          AppLog.log(":::::방금 측정한 시간이 < 마지막 측정시간보다 작음", 4);
          AppLog.log("Empty 혈압 data is not need insert !!!", 1);
          // Here the new hour is at or before the stored one, so newCalendar is stepped toward the
          // stored hour instead, and the walk stops early once findDuplicateIds returns a non-null
          // first entry for the stepped hour.
          while (true) {
            newCalendar.add(Calendar.HOUR_OF_DAY, 1);
            if (newCalendar.getTimeInMillis() >= lastDBTimemilis) {
              break;
            }
            AppLog.log("Empty 혈압 data insert!!!", 1);
            if (UrbanDbUtil.findDuplicateIds(context,
                TimeFormatter.format(newCalendar.getTime()), new String[] {"UrbanBPHour"})[0] != null) {
              AppLog.log("혈압 data is duplicated", 1);
              break;
            }
          }
        }
      } else {
        AppLog.log("Urban Bp DB no data!!!", 4);
      }
      synchronized (UrbanDbUtil.class) {
        String[] insertTable = {"UrbanBPHour"};
        UrbanDbUtil.findDuplicateIds(context, urbanBPItem.getDate(), insertTable);
        ArrayList executes;
        try {
          executes = new ArrayList<>();
          AppLog.log("Hour DB INSERT, item.getDate() = " + urbanBPItem.getDate(), 4);
          // A NullPointerException while building or executing the insert is only printed, so the
          // reading is then not stored and run returns normally.
          executes.add(UrbanDbUtil.buildBpInsert(urbanBPItem, insertTable[0]));
          UrbanDbUtil.execBatch(context, executes);
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
