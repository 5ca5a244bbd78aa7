/*
 * Hidden debug menu whose public methods taking a View act as button handlers. They open other
 * debug screens, export or import the database, or query the band's settings and water-lock state
 * through a settings controller from the band service. getPhoneSetting packs the phone-side band
 * preferences into the 13-byte settingBytes array and enables the sync button. setSettingSync then
 * sends that array to the band. The band requests pass HiddenCallback the numbers 0 to 4, a
 * different one each.
 */
package com.alronor.mwb300.hidden;

import android.app.AlertDialog;
import app.band.HexUtils;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.ClickListeners;

import com.alronor.mwb300.R;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import app.ota.BandLogger;
import app.ota.BandSettingController;
import app.ota.ValueCallback;

import app.util2.AppUtils;

import java.nio.ByteBuffer;
import java.util.Calendar;

import locale.LocaleUtils;

import messaging.TargetHandler;

public class HiddenMainActivity extends BaseBandActivity {

	public Button sSetSettingSyncButton;
	public Button sShowDeviceButton;

	public AlertDialog ad;

	/**
	 * Filled only by getPhoneSetting; setSettingSync sends nothing while this is null or empty.
	 */
	public byte[] settingBytes;

	/**
	 * Bound to the Looper of the thread that constructs the activity, because the field is set
	 * during construction.
	 */
	public final TargetHandler messageHandler = new TargetHandler(this, Looper.myLooper(), 11);

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final Object getContentView() {
		return R.layout.hidden_main;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sShowDeviceButton = (Button) findViewById(R.id.show_device_btn);
		sSetSettingSyncButton = (Button) findViewById(R.id.setSettingSync);
		// The label follows the stored scan filter: Urban-S devices only, or all BLE devices.
		if (BandPreferences.isSearchFilteredUrban(getApplicationContext())) {
			sShowDeviceButton.setText("Show Only Urban-S Devices");
		} else{
			sShowDeviceButton.setText("Show All Ble Devices");
		}

		sShowDeviceButton.setOnClickListener(new ClickListeners(10, this));
	}

	public void onPacketTest(View v) {
		Intent intent = new Intent(this, PacketLogActivity.class);
		startActivity(intent);
	}

	public void notiTest(View v) {
		Intent intent = new Intent(this, NotiTestActivity.class);
		startActivity(intent);
	}

	public void cancelScheduleAlarm(View v) {
	}

	public void onClickDBExport(View v) {
		AppUtils.exportDatabaseByEmail(getApplicationContext());
	}

	public void onClickDBImport(View v) {
		new DbImportTask(this).execute(new Void[0]);
	}

	public void getBandSetting(View v) {
		getBandService().getSdkManager().manager.createSettingController()
				.getBandSettingSync(new HiddenCallback(this, 1));
	}

	/**
	 * Writes, in order: one flags byte, the PPG alert limit, a measure-period byte, the language,
	 * the sleep start hour and minute, the sleep end hour and minute, two sleep-alarm bytes and
	 * two goal-step bytes. That is twelve bytes in a 13-byte buffer, so the last byte of the array
	 * stays zero as allocate leaves it.
	 */
	public void getPhoneSetting(View v) {
		Context context = getApplicationContext();

		StringBuilder settingSb = new StringBuilder();
		ByteBuffer settingBbuff = ByteBuffer.allocate(13);

		AppLog.log("setting start", 4);
		boolean isTimeFormatAlarm = BandPreferences.getSwitchSetting(context, "band_time_format_alarm_key");
		// A set 12-hour switch is written as 0, and the 24-hour case as 1.
		if (isTimeFormatAlarm) // 12 시
		{
			settingSb.append(0);

			AppLog.log("time format = 12시", 2);
		} else // 24시
		{
			settingSb.append(1);

			AppLog.log("time format = 24시", 2);
		}

		// Length unit position 0 is written as 0 (km), and any other position as 1.
		int lengthUnit = BandPreferences.getUnitItem(context).getLENGTH().getPos();
		if (lengthUnit == 0) {
			settingSb.append(0);

			AppLog.log("distance unit = 0x00, Km(0)", 2);
		} else {
			settingSb.append(1);

			AppLog.log("distance unit = 0x00, Mile(1)", 2);
		}

		boolean ppgAlarm = BandPreferences.getSwitchSetting(context, "ppg_max_noti_alarm_key");
		settingSb.append(ppgAlarm ? 1 : 0);
		AppLog.log("ppgAlarm = " + ppgAlarm, 2);

		boolean sleepWakeUpEnable = BandPreferences.getSwitchSetting(context, "key_sleep_alarm_noti_check");
		settingSb.append(sleepWakeUpEnable ? 1 : 0);
		AppLog.log("sleepWakeUpEnable = " + sleepWakeUpEnable, 2);

		boolean isDisconnectionAlarm = BandPreferences.getSwitchSetting(context, "vibration_alarm_key");
		settingSb.append(isDisconnectionAlarm ? 1 : 0);
		AppLog.log("isDisconnectionAlarm = " + isDisconnectionAlarm, 2);

		boolean isTiltAlarm = BandPreferences.getSwitchSetting(context, "tilt_alram_key");
		settingSb.append(isTiltAlarm ? 1 : 0);
		AppLog.log("isTiltAlarm = " + isTiltAlarm, 2);

		boolean isCallingAlarm = BandPreferences.getSwitchSetting(context, "call_alarm_key");
		// Three zero characters follow the six flags, but only the first eight characters are
		// packed below, so the two lowest bits of the flags byte are always 0.
		settingSb.append("000");
		AppLog.log("isCallingAlarm = " + isCallingAlarm, 2);

		boolean isSMSAlarm = BandPreferences.getSwitchSetting(context, "sms_alarm_key");
		AppLog.log("isSMSAlarm = " + isSMSAlarm, 2);

		boolean isSNSAlarm = BandPreferences.getSwitchSetting(context, "notification_alarm_key");
		AppLog.log("isSNSAlarm = " + isSNSAlarm, 2);

		// pack the 8 flag characters into one byte, first character is the highest bit
		String alarmStr = settingSb.toString();
		byte bAlarmStr = 0;
		// Example: 24-hour (1), km (0), PPG alert on (1) and the rest off give "101000000". Bits 7
		// and 5 are set, which is 160 unsigned or -96 as a signed byte.
		for (int i = 0; i < 8; i++) {
			if (alarmStr.charAt(8 - 1 - i) == '1') {
				bAlarmStr |= 1 << i;
			}
		}
		AppLog.log("alarmStr = " + bAlarmStr + ", alarmStr & 0xff = " + (bAlarmStr & 0xff), 4);
		settingBbuff.put(bAlarmStr);

		int maxAlarmPPG = BandPreferences.getIntSetting(context, "ppg_max_noti_key");
		AppLog.log("maxAlarmPPG = " + maxAlarmPPG, 2);
		// Only the low eight bits of the stored limit are sent.
		settingBbuff.put((byte) (maxAlarmPPG & 0xff));

		boolean exrPpgInterval = BandPreferences.getSwitchSetting(context,
				"band_exercise_ppg_interval_key");
		AppLog.log("exrPpgInterval = " + exrPpgInterval, 2);

		int ppgInterval = BandPreferences.getIntSetting(context, "band_urban_ppg_interval_key");
		AppLog.log("ppgInterval = " + ppgInterval, 2);
		// highest bit: exercise interval flag, lower bits: urban interval
		StringBuilder tmpSb = new StringBuilder();
		tmpSb.append(exrPpgInterval ? 1 : 0).append("0000000");
		// Only bits 0 to 7 of the interval are copied, and bit 7 falls on the flag's position.
		// Example: flag on and interval 10 give "10001010", which packs to 138.
		for (int i = 0; i < 8; i++) {
			int bit = ppgInterval >> i & 1;
			if (bit > 0) {
				tmpSb.setCharAt(8 - 1 - i, '1');
			}
		}

		String cycleStr = tmpSb.toString();
		bAlarmStr = 0;
		for (int i = 0; i < 8; i++) {
			if (cycleStr.charAt(8 - 1 - i) == '1') {
				bAlarmStr |= 1 << i;
			}
		}

		settingBbuff.put(bAlarmStr);

		AppLog.log("measure period = " + tmpSb.toString(), 4);

		int lPacketLanguage;

		// Locale types 0 and 1 pass through unchanged; any other value is sent as 2.
		int language = LocaleUtils.getLocaleType();
		if (language == 0) {
			lPacketLanguage = 0;
		} else if (language == 1) {
			lPacketLanguage = 1;
		} else {
			lPacketLanguage = 2;
		}
		settingBbuff.put((byte) (lPacketLanguage & 0xff));

		AppLog.log("language = " + lPacketLanguage, 2);

		int sSleepHour = 0;
		int sSleepMin = 0;
		int sStartTime = BandPreferences.getIntSetting(context, "sleep_setting_start_time_key");
		// Minutes since midnight are split into hour and minute, so 390 becomes 6:30. Values below
		// 60 are sent as hour 0.
		if (sStartTime >= 60) {
			sSleepHour = sStartTime / 60;
			sSleepMin = sStartTime % 60;
			settingBbuff.put((byte) (sSleepHour & 0xff));
			settingBbuff.put((byte) (sSleepMin & 0xff));
		} else {
			sSleepMin = sStartTime;
			settingBbuff.put((byte) (sSleepHour & 0xff));
			settingBbuff.put((byte) (sSleepMin & 0xff));
		}

		AppLog.log("sSleepHour = " + sSleepHour + ", sSleepMin = " + sSleepMin, 2);

		int eSleepHour = 0;
		int eSleepMin = 0;
		// Split the same way as the start time, so 420 becomes 7:00.
		int eEndTime = BandPreferences.getIntSetting(context, "sleep_setting_end_time_key");
		if (eEndTime >= 60) {
			eSleepHour = eEndTime / 60;
			eSleepMin = eEndTime % 60;
			settingBbuff.put((byte) (eSleepHour & 0xff));
			settingBbuff.put((byte) (eSleepMin & 0xff));
		} else {
			eSleepMin = eEndTime;
			settingBbuff.put((byte) (eSleepHour & 0xff));
			settingBbuff.put((byte) (eSleepMin & 0xff));
		}

		AppLog.log("eSleepHour = " + eSleepHour + ", eSleepMin = " + eSleepMin, 2);

		int sSleepAlarmHour = BandPreferences.getIntSetting(context,
				"sleep_alarm_setting_start_time_key");
		int eSleepAlarmHour = BandPreferences.getIntSetting(context,
				"sleep_alarm_setting_end_time_key");
		AppLog.log("sSleepAlarmHour = " + sSleepAlarmHour + ", eSleepAlarmHour = " + eSleepAlarmHour, 2);

		// The two stored sleep-alarm values are added, and the sum goes through HexUtils.toBytes
		// with length 2; for example 30 and 60 give 90.
		int sleepAlarmTime = sSleepAlarmHour + eSleepAlarmHour;

		byte[] sleepAlarmBytes = HexUtils.toBytes(sleepAlarmTime, 2);

		settingBbuff.put(sleepAlarmBytes);
		AppLog.log("sleepAlarmTime = " + sleepAlarmTime, 2);

		int maxAlarmStep = BandPreferences.getIntSetting(context, "urban_goal_step_key");
		AppLog.log("maxAlarmStep = " + maxAlarmStep, 2);

		byte[] stepByte = HexUtils.toBytes(maxAlarmStep, 2);
		settingBbuff.put(stepByte);

		AppLog.log("Setting byte array = " + HexUtils.bytesToHex(settingBbuff.array()), 4);
		settingBytes = settingBbuff.array();

		// Enables the sync button now that settingBytes holds a packet.
		sSetSettingSyncButton.setEnabled(true);
	}

	/**
	 * Sends the array built by getPhoneSetting. The same command byte goes to buildPacket and to
	 * sendCommand, and the reply goes to a ValueCallback wrapping HiddenCallback number 2. An
	 * exception from building or sending is printed and otherwise ignored, so the screen shows
	 * nothing.
	 */
	public void setSettingSync(View v) {
		byte[] bytes = settingBytes;
		if (bytes != null && bytes.length > 0) {
			AppLog.debug(">");
			AppLog.debug("buffer = " + HexUtils.bytesToHex(settingBytes));
			BandSettingController controller = getBandService().getSdkManager().manager
					.createSettingController();
			Object[] args = {settingBytes};
			HiddenCallback callback = new HiddenCallback(this, 2);
			BandLogger.log("setBandSettingSync");
			try {
				controller.sendCommand((byte) -112, controller.buildPacket((byte) -112, args),
						new ValueCallback(controller, new boolean[1], new int[1], new Object[1], callback, 1), 3, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the query packet by hand with a one-byte argument, and hands fresh one-element result
	 * arrays to a ValueCallback wrapping HiddenCallback number 0.
	 */
	public void getWaterLock(View v) {
		AppLog.trace();
		BandSettingController controller = getBandService().getSdkManager().manager
				.createSettingController();
		HiddenCallback callback = new HiddenCallback(this, 0);
		BandLogger.log("getWaterLockDisplay");
		int[] resultCodes = new int[1];
		Object[] results = new Object[1];
		Object[] args = {(byte) 33};
		try {
			controller.sendCommand((byte) 110, controller.buildPacket((byte) 110, args),
					new ValueCallback(controller, new boolean[1], resultCodes, results, callback, 1), 3, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enable and disable differ only in the value passed (1 or 0) and in their callback numbers, 3
	 * and 4.
	 */
	public void setWaterLockEnable(View v) {
		getBandService().getSdkManager().manager.createSettingController()
				.setWaterLockDisplay(1, new HiddenCallback(this, 3));
	}

	public void setWaterLockDisable(View v) {
		getBandService().getSdkManager().manager.createSettingController()
				.setWaterLockDisplay(0, new HiddenCallback(this, 4));
	}

	/**
	 * Opens a 24-hour picker set to the current time, and the chosen time goes to
	 * TimePickerCallback.
	 */
	public void showTimePickerDialog(View v) {
		TimePickerCallback timePickerCallback = new TimePickerCallback(this);
		final Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(this, timePickerCallback, mHour, mMinute, true);
		mTimePicker.setIcon(R.drawable.icon);
		mTimePicker.setTitle("스케쥴 알람 시간을 설정하세요");
		mTimePicker.show();
	}

	public void onClickFirmwareNetwork(View v) {
		Intent intent = new Intent(this, DebugOTANetworkSettingActivity.class);
		startActivity(intent);
	}

}
