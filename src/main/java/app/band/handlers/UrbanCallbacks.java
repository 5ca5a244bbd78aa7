/*
 * Turns band events and command results into stored preferences, database writes, broadcasts and
 * follow-up band commands for the TBService it holds. The listener methods act on each event
 * directly, while onResult switches on type, so one class serves as the callback for several
 * different commands. The default result branch re-sends every band setting still flagged in
 * ChangeItem, each with a ChangeItemCallback that clears its flag on success, and ends by setting
 * the language. Pedometer and PPG database work runs on new threads.
 */
package app.band.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.band.FirmwareChecker;
import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.ota.WaterBottleModel;
import app.playservices.ActionRunnable;
import app.exercise.BackgroundTask;
import app.util2.AppUtils;

import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.item.UrbanSleepHourItem;
import com.alronor.mwb300.service.TBService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import locale.LocaleUtils;
import ui.ToastUtil;
import app.ota.UrbanDbListener;
import app.ota.UrbanListener;
import app.callback.ResultCallback;
import app.data.BandData;
import model.BandDisplaySettings;
import model.BandDisplaySettingsPwb400;
import app.data.DailySummary;
import model.LanguageType;
import model.SleepDataRecord;
import model.SleepRecord;
import model.UnitSettingRequest;

/**
 * Urban 이벤트를 수신받고 이를 처리 할수 있는 콜백 모아둔 객체
 *
 */
public final class UrbanCallbacks implements ResultCallback, UrbanListener, UrbanDbListener {

  /**
   * Chooses the onResult branch: 0 saves sleep history, 1 passes a packet on, 2, 3 and 12 only
   * check success, 5 relays the battery level, and any other value runs the firmware and settings
   * sync.
   */
  public final int type;
  public final TBService service;

  public UrbanCallbacks(
      int type,
      TBService service
  ) {
    this.type = type;
    this.service = service;
  }

  @Override
  public final void onBatteryLevel(int point) {
    // The level travels in the urban_battery_level extra of this broadcast.
    Intent batteryInfoIntent = new Intent("com.alronor.pwb200.ACTION_BATTERY_LEVEL");
    batteryInfoIntent.putExtra("com.alronor.pwb200.extra.urban_battery_level", point);
    service.sendBroadcast(batteryInfoIntent);
  }

  @Override
  public final void onSleepInfo(BandData conditionInfoItem) {
    AppLog.debug("conditionInfoItem = " + conditionInfoItem);

    // A null item is logged and dropped: nothing is stored and no broadcast is sent.
    if (conditionInfoItem == null) return;

    Context context = service;
    BandPreferences.setUrbanConditionItem(context.getApplicationContext(), conditionInfoItem);
    context.sendBroadcast(new Intent("com.alronor.pwb200.ACTION_CONDITION_INFO"));
  }

  @Override
  public final void onRealtimeInfo(DailySummary urbanInfoItem) {
    AppLog.debug("urbanInfoItem = " + urbanInfoItem);

    if (urbanInfoItem == null) return;

    Context context = service;
    // The heart rate is also stored on its own as the PPG value before the whole summary is saved,
    // and both writes finish before the broadcast.
    BandPreferences.setUrbanPpgItem(context.getApplicationContext(), urbanInfoItem.heartRate);
    BandPreferences.setUrbanMainItem(context.getApplicationContext(), urbanInfoItem);

    context.sendBroadcast(new Intent("com.alronor.pwb200.ACTION_URBAN_MAIN_INFO"));
  }

  @Override
  public final void onPedoInfo(DailySummary urbanPedoInfo) {
    AppLog.log("urbanPedoInfo = " + urbanPedoInfo, 4);
    Context context = service.getApplicationContext();
    DailySummary mainItem = BandPreferences.getUrbanMainItem(context);
    // Only step, calorie and distance are merged into the stored item. When none is stored the
    // pedometer values are discarded, yet the widget update and broadcast still run.
    if (mainItem != null) {
      mainItem.step = urbanPedoInfo.step;
      mainItem.calorie = urbanPedoInfo.calorie;
      mainItem.distance = urbanPedoInfo.distance;
      BandPreferences.setUrbanMainItem(context, mainItem);
    }
    TBService.updateBandWidget(service.appContext);

    service.sendBroadcast(new Intent("com.alronor.pwb200.ACTION_URBAN_MAIN_INFO"));
  }

  @Override
  public final void onHrmStress(int hrm, int stress) {
    AppLog.log("hrm  = " + hrm + ", stress = " + stress, 4);
    Context context = service.getApplicationContext();
    // Only hrm is stored; stress appears only in the log line above.
    BandPreferences.setUrbanPpgItem(context, hrm);

    Intent ppgIntent = new Intent("com.alronor.pwb200.ACTION_URBAN_PPG_INFO");
    service.sendBroadcast(ppgIntent);
    TBService.updateBandWidget(service.appContext);
  }

  /**
   * Rejects the incoming call when a phone number is stored and the band firmware supports it.
   */
  @Override
  public final void onRejectCall() {
    AppLog.log(":::::::::::::::::::::::::::::", 4);
    // The saved phone number is read under the BandPreferences class lock; without one the call is
    // not rejected.
    Context context = service.appContext;
    String savedPhone;
    synchronized (BandPreferences.class) {
      savedPhone = context.getSharedPreferences("band_preferences", 0).getString("phone", null);
    }
    if (savedPhone == null) {
      AppLog.log("phone number is empty............", 2);
      return;
    }

    // 정상적으로 거절 가능한 펌웨어인지 체크
    boolean rejectAvailable = false;
    synchronized (BandPreferences.class) {
      String bandModel = BandPreferences.getBandUuid(service.appContext);
      // Needs a non-empty band model whose value is 400 or more, and a firmware number strictly
      // greater than the one extracted from BI1001. A band at exactly that version is refused, and
      // any other model leaves rejectAvailable false.
      if (!TextUtils.isEmpty(bandModel) && WaterBottleModel.modelToValue(bandModel) >= 400) {
        int firmwareNumber = Integer.parseInt(FirmwareChecker.extractVersionNumber(BandPreferences.getBandFwVersion(service.appContext)));
        int requiredNumber = Integer.parseInt(FirmwareChecker.extractVersionNumber("BI1001"));
        rejectAvailable = firmwareNumber > requiredNumber;
      }
    }
    if (!rejectAvailable) {
      AppLog.log("reject call available on urban-pro", 2);
      return;
    }

    String phoneNumber;
    synchronized (BandPreferences.class) {
      // The number is read again and then removed with commit, which writes synchronously, so a
      // repeated reject event finds no number and returns early.
      phoneNumber = service.appContext.getSharedPreferences("band_preferences", 0).getString("phone", null);
    }
    SharedPreferences.Editor ed = service.appContext.getSharedPreferences("band_preferences", 0).edit();
    ed.remove("phone");
    ed.commit();

    AppLog.log(":::::::통화거절", 4);

    Runtime runtime = Runtime.getRuntime();
    try {
      // An app can't end a call through the phone service's shell command; the telecom service
      // does it (API 28+, ANSWER_PHONE_CALLS), and without it the call rings on while the reply
      // below still goes out. Any exception is only logged, and the follow-up task is then not
      // posted.
      boolean ended = android.os.Build.VERSION.SDK_INT >= 28 && androidx.core.content.ContextCompat.checkSelfPermission(context,
          "android.permission.ANSWER_PHONE_CALLS") == android.content.pm.PackageManager.PERMISSION_GRANTED
          && ((android.telecom.TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
      AppLog.log("[Succes] " + ended, 4);

      // The follow-up task gets the number read before removal and runs on the service handler 500
      // ms later.
      service.handler.postDelayed(new BackgroundTask(11, this, phoneNumber), 500);
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.log("Unable to execute top command", 4);
    }
  }

  @Override
  public final void onTilt(boolean enabled) {
    Context context = service.appContext;
    // Without an application context the tilt setting is not saved.
    if (context != null) {
      BandPreferences.setSwitchSetting(context, "tilt_alram_key", enabled);
    }
  }

  @Override
  public final void onPedoDb(DailySummary urbanMainItem) {
    // A new thread per event lets this callback return without waiting for the type 10
    // BackgroundTask.
    new Thread(new BackgroundTask(10, this, urbanMainItem)).start();
  }

  @Override
  public final void onPpgDb(int hrm, int stress) {
    AppLog.verbose("hrm : " + hrm + " ,stress : " + stress);
    // Runs ActionRunnable with hrm and code 15 on a new thread, likewise without waiting for it.
    new Thread(new ActionRunnable(hrm, 15, service)).start();
  }

  @Override
  public final void onSleepWakeUpInfo(SleepDataRecord sleepDataItem) {
    AppLog.log("urbanSleepWakeUp", 1);
    TBService.saveUrbanSleep(service, sleepDataItem);
  }

  /**
   * Same storage call as onSleepWakeUpInfo; only the log tag differs.
   */
  @Override
  public final void onSleepInfo(SleepDataRecord sleepDataItem) {
    AppLog.log("urbanSleepDB", 1);
    TBService.saveUrbanSleep(service, sleepDataItem);
  }

  private static void handleRssiAction(int p1, TBService p2, Object p3) {
    // Result code 0 counts as success here, and the payload must then be a byte array.
    if (p1 == 0 && p3 != null) AppUtils.handleBandPacket(p2, (byte[]) p3);
  }

  /**
   * Expects p1 as an Object[] holding the firmware version String and the bin type Integer. When
   * p1 is null, the stored version and type are left as they are, but the settings sync still
   * runs.
   */
  private static void handleFlagCheck(Object p1, TBService p2) {
    if (p1 != null) {
      String firmwareVersion = (String) ((Object[]) p1)[0];
      int binType = (Integer) ((Object[]) p1)[1];
      AppLog.log("현재 Band의 Firmware 버전 = " + firmwareVersion + ", bin_type : " + binType, 4);

      BandPreferences.setBandFwVersion(p2.getApplicationContext(), firmwareVersion);
      BandPreferences.setBandFirmwareType(p2.getApplicationContext(), binType);
    }
    ChangeItem changeItem = BandPreferences.getChangeItem(p2.appContext);
    // With no stored ChangeItem a new one is used, and its flags decide which settings are sent
    // below; the same object is shared by every ChangeItemCallback created here.
    if (changeItem == null) changeItem = new ChangeItem();
    if (changeItem.isBandDisplay()) {
      boolean isBandExerciseDisplayHrm = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_hrm_key");
      boolean isBandExerciseDisplayTime = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_time_key");
      boolean isBandExerciseDisplayStep = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_step_key");
      boolean isBandExerciseDisplayDistance = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_distance_key");
      boolean isBandExerciseDisplayCalories = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_calories_key");
      boolean isBandExerciseDisplaySpeed = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_speed_key");
      boolean isBandExerciseDisplayAltitude = BandPreferences.getSwitchSetting(p2.appContext, "band_exercise_display_altitude_key");

      AppLog.log("hrm : " + isBandExerciseDisplayHrm
          + ", time :" + isBandExerciseDisplayTime
          + ", step : " + isBandExerciseDisplayStep
          + " , distance : " + isBandExerciseDisplayDistance
          + " , calorie : " + isBandExerciseDisplayCalories
          + ", speed : " + isBandExerciseDisplaySpeed
          + ",altitude : " + isBandExerciseDisplayAltitude, 1);
      // Newer firmware receives the five-flag form without time and step, and older firmware the
      // six-flag form without heart rate; both report to a display-type ChangeItemCallback.
      if (AppUtils.isBandFirmwareNewer(p2.getApplicationContext())) {
        p2.setWearMode(new BandDisplaySettingsPwb400(isBandExerciseDisplayHrm, isBandExerciseDisplayDistance, isBandExerciseDisplayCalories, isBandExerciseDisplaySpeed, isBandExerciseDisplayAltitude), new ChangeItemCallback(p2, changeItem, 0));
      } else {
        p2.setWearMode(new BandDisplaySettings(isBandExerciseDisplayTime, isBandExerciseDisplayStep, isBandExerciseDisplayDistance, isBandExerciseDisplayCalories, isBandExerciseDisplaySpeed, isBandExerciseDisplayAltitude), new ChangeItemCallback(p2, changeItem, 0));
      }
    }
    if (changeItem.isGoalStep()) {
      int goalStep = BandPreferences.getIntSetting(p2.appContext, "urban_goal_step_key");
      p2.setUrbanGoalStep(goalStep, new ChangeItemCallback(p2, changeItem, 1));
      // Saved right after the goal step command is issued, so the stored flag is whatever the
      // object holds at this point, not necessarily the command's result.
      BandPreferences.setChangeItem(p2.appContext, changeItem);

      AppLog.log("isGoalStep : " + changeItem.isGoalStep(), 1);
    }
    if (changeItem.isUnit()) {
      UnitSettingRequest unitSettingItem = new UnitSettingRequest();
      UnitItem item = BandPreferences.getUnitItem(p2.appContext);
      // Position 0 maps to unit 1 and any other position to 2, with length driving both height and
      // distance. Example: LENGTH at 0 and SPEED at 1 give height 1, distance 1, speed 2.
      int lengthUnit = item.getLENGTH().getPos() == 0 ? 1 : 2;
      unitSettingItem.heightUnit = lengthUnit;
      unitSettingItem.distanceUnit = lengthUnit;
      unitSettingItem.speedUnit = item.getSPEED().getPos() != 0 ? 2 : 1;
      unitSettingItem.weightUnit = item.getWEIGHT().getPos() != 0 ? 2 : 1;

      p2.setUnitSetting(unitSettingItem, new ChangeItemCallback(p2, changeItem, 2));
    }
    if (changeItem.isUserProfile()) {
      p2.setUserProfile(AppUtils.getUserProfileParams(p2.appContext), new ChangeItemCallback(p2, changeItem, 3));
    }

    //set saved language
    int language = LocaleUtils.getLocaleType();
    // Locale type 0 selects KOREAN and every other value ENGLISH; the reply goes to a type 2
    // instance, which only checks success.
    LanguageType languageType = LanguageType.valueOf(language == 0 ? "KOREAN" : "ENGLISH");
    p2.setLanguage(languageType, new UrbanCallbacks(2, p2));
  }

  @Override
  public final void onResult(int p1, Object p2) {
    switch (type) {
      case 0:
        updateTimer(p1, p2, service);
        return;
      case 1:
        handleRssiAction(p1, service, p2);
        return;
      case 2:
        ToastUtil.isSuccess(p1, service);
        return;
      case 3:
        ToastUtil.isSuccess(p1, service);
        return;
      case 5:
        // Checked with a null service and the payload cast to Integer, then passed to the
        // service's current urbanListener, whose onBatteryLevel broadcasts it; with no listener
        // set nothing happens.
        if (ToastUtil.isSuccess(p1, null)) {
          UrbanCallbacks listener = service.urbanListener;
          if (listener != null) {
            listener.onBatteryLevel((Integer) p2);
          }
        }
        return;
      case 12:
        ToastUtil.isSuccess(p1, service);
        return;
      default:
        handleFlagCheck( p2,  service);
    }
  }

  private static void updateTimer(
      int p1,
      Object p2,
      TBService p3
  ) {
    Calendar calendar;

    // Nothing is saved unless ToastUtil.isSuccess reports success; a null or empty list is also
    // skipped.
    if (ToastUtil.isSuccess(p1, p3)) {
      List<SleepRecord> sleepHistoryItem = (List<SleepRecord>) p2;
      if (sleepHistoryItem != null && sleepHistoryItem.size() > 0) {
        for (int j = 0; j < sleepHistoryItem.size(); j++) {
          calendar = Calendar.getInstance();
          // measureTime sets the calendar used for the row's hour, week and formatted date, while
          // startTime feeds the saved sleep timestamp.
          calendar.setTimeInMillis(sleepHistoryItem.get(j).measureTime);
          AppLog.log("SLEEP SYNC : " + TimeFormatter.format(new Date(sleepHistoryItem.get(j).measureTime)), 1);
          long currentTimestemp = sleepHistoryItem.get(j).startTime;
          long saveTimestemp = BandPreferences.getSleepTimestamp(p3.getApplicationContext());
          AppLog.log("[currentTimesemp : " + currentTimestemp + " / saveTimestemp : " + saveTimestemp + "]", 4);
          // Written whenever it differs, so after the loop the stored timestamp equals the
          // startTime of the last record in the list.
          if (currentTimestemp != saveTimestemp) {
            BandPreferences.setSleepTimestamp(p3.appContext, currentTimestemp);
          }
          UrbanSleepHourItem sleepHourItem = new UrbanSleepHourItem(sleepHistoryItem.get(j).startTime,
              sleepHistoryItem.get(j).endTime,
              sleepHistoryItem.get(j).totalTime,
              sleepHistoryItem.get(j).totalDeepTime,
              sleepHistoryItem.get(j).totalLightTime,
              sleepHistoryItem.get(j).deep,
              sleepHistoryItem.get(j).light,
              calendar.get(Calendar.HOUR_OF_DAY),
              TimeFormatter.format(new Date(calendar.getTimeInMillis())));
          sleepHourItem.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
          // Each record is inserted separately through insertSleepWithGapFill, in list order.
          UrbanDbUtil.insertSleepWithGapFill(p3.appContext,
              sleepHourItem);
        }
      }
    }
  }
}
