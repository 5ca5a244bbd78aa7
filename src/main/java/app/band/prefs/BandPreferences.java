/*
 * Keeps the app's band, measurement, user, alarm and exercise settings in one private
 * SharedPreferences file, through static getters and setters keyed by the private string constants
 * below. Simple settings are stored as primitives. Structured ones are stored as JSON text written
 * by Gson and read back either by Gson or field by field with org.json, so the names Gson writes
 * must match the keys the hand-written readers look up. Per-exercise data uses four parallel keys
 * picked by an exercise mode from 0 (WALK_MODE) to 3; any other mode reads defaults and writes
 * nothing. Every setter ends with commit, which writes synchronously before returning.
 */
package app.band.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseCaculateInfo;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseHeartBeatDbItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.LocationDeserializer;
import com.alronor.mwb300.item.LocationSerializer;
import com.alronor.mwb300.item.MeasureAltitudeItem;
import com.alronor.mwb300.item.MeasureBpItem;
import com.alronor.mwb300.item.MeasureHeartBeatItem;
import com.alronor.mwb300.item.MeasureTemperatureItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.item.UserProfileItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import stopwatch.ExerciseTimerRecord;

import app.ota.WaterBottleModel;

import app.band.FirmwareChecker;


import app.data.BandData;
import app.data.DailySummary;
import model.ExerciseRecord;

/**
 * Declared abstract and holding only static members, so it is used only through the class name and
 * never as an object.
 */
public abstract class BandPreferences {
	
	/**
	 * Every method opens this one file with MODE_PRIVATE, so all keys below share a single
	 * namespace; renaming the file or changing any key text leaves values saved earlier unread.
	 */
	private static final String FILE = "band_preferences";

	/**
	 * The urban main and condition items are stored as Gson JSON text and read back with Gson; the
	 * urban PPG item is a plain int.
	 */
	private static final String KEY_URBAN_MAIN_ITEM = "urban_main_item";
	private static final String KEY_URBAN_CONDITION_ITEM = "urban_condition_item";
	private static final String KEY_URBAN_PPG_ITEM = "urban_ppg_item";

	/** 기기 정보 */
	private static final String KEY_BAND_UUID = "key_band_uuid";


	/**
	 * Firmware version text, written by setBandFwVersion and read by needsFirmwareUpdate through
	 * FirmwareChecker.
	 */
	private static final String KEY_BAND_FW_VERSION = "band_firmware_version";

	/**
	 * An int written by setBandFirmwareType; getBandFirmwareType reads 0 when it is unset.
	 */
	private static final String KEY_BAND_FW_TYPE = "band_firmware_type";

	/**
	 * An int read by getFirmwareServerType with default 1, which differs from the firmware type's
	 * default 0.
	 */
	private static final String APP_FIRM_WARE_TYPE_KEY = "firmware_server_type";

	/** 측정 */
	private static final String KEY_MEASURE_HEART_BEAT_HISTORY = "measure_ppg_history";
	/**
	 * Each history key holds a JSON array of objects that the history getters parse field by
	 * field: time with sys and dia, ppg, altitude with address and localizeName, or temperature.
	 */
	private static final String KEY_MEASURE_BLOOD_PRESSURE_HISTORY = "measure_bp_history";
	private static final String KEY_MEASURE_ALTITUDE_HISTORY = "measure_altitude_history";
	private static final String KEY_MEASURE_TEMPERATURE_HISTORY = "measure_temperature_history";
	/** 측정 */

	/** 사용자 정보 */
	private static final String KEY_USER_PROFILE_ITEM = "userprofile_item_key";
	/** 사용자 정보 */
	
	public static final int WALK_MODE = 0;


	/** 운동 */
	private static final String KEY_EXERCISE_WALK_MODE_MAIN_HRM = "exercise_walk_main_hrm";
	private static final String KEY_EXERCISE_RUN_MODE_MAIN_HRM = "exercise_run_main_hrm";
	private static final String KEY_EXERCISE_HIKE_MODE_MAIN_HRM = "exercise_hike_main_hrm";
	private static final String KEY_EXERCISE_BIKE_MODE_MAIN_HRM = "exercise_bike_main_hrm";

	/**
	 * Each per-exercise data kind has four keys, one per mode 0 to 3, and every method below picks
	 * among them with the same switch on the mode. Adding a mode means adding a key here and a
	 * case in every such switch.
	 */
	private static final String KEY_EXERCISE_WALK_MODE_HEART_BEAT_ITEM = "exercise_walk_heart_beat_item";
	private static final String KEY_EXERCISE_RUN_MODE_HEART_BEAT_ITEM = "exercise_run_heart_beat_item";
	private static final String KEY_EXERCISE_HIKE_MODE_HEART_BEAT_ITEM = "exercise_hike_heart_beat_item";
	private static final String KEY_EXERCISE_BIKE_MODE_HEART_BEAT_ITEM = "exercise_bike_heart_beat_item";

	private static final String KEY_EXERCISE_WALK_MODE_ALTITUDE_ITEM = "exercise_walk_altitude_item";
	private static final String KEY_EXERCISE_RUN_MODE_ALTITUDE_ITEM = "exercise_run_altitude_item";
	private static final String KEY_EXERCISE_HIKE_MODE_ALTITUDE_ITEM = "exercise_hike_altitude_item";
	private static final String KEY_EXERCISE_BIKE_MODE_ALTITUDE_ITEM = "exercise_bike_altitude_item";

	private static final String KEY_EXERCISE_WALK_MODE_MAIN_ITEM = "exercise_walk_main_item";
	private static final String KEY_EXERCISE_RUN_MODE_MAIN_ITEM = "exercise_run_main_item";
	private static final String KEY_EXERCISE_HIKE_MODE_MAIN_ITEM = "exercise_hike_main_item";
	private static final String KEY_EXERCISE_BIKE_MODE_MAIN_ITEM = "exercise_bike_main_item";

	/**
	 * Start and end times are longs per mode; getExerciseStartTime reads 0 when the key is absent.
	 */
	private static final String KEY_EXERCISE_WALK_MODE_START_TIME = "exercise_walk_start_time";
	private static final String KEY_EXERCISE_RUN_MODE_START_TIME = "exercise_run_start_time";
	private static final String KEY_EXERCISE_HIKE_MODE_START_TIME = "exercise_hike_start_time";
	private static final String KEY_EXERCISE_BIKE_MODE_START_TIME = "exercise_bike_start_time";

	private static final String KEY_EXERCISE_WALK_MODE_END_TIME = "exercise_walk_end_time";
	private static final String KEY_EXERCISE_RUN_MODE_END_TIME = "exercise_run_end_time";
	private static final String KEY_EXERCISE_HIKE_MODE_END_TIME = "exercise_hike_end_time";
	private static final String KEY_EXERCISE_BIKE_MODE_END_TIME = "exercise_bike_end_time";

	/**
	 * Unlike the per-mode keys, the state item and the calculate info are single keys shared by
	 * all modes.
	 */
	private static final String KEY_EXERCISE_STATE_ITEM = "exercise_state_item";
	private static final String KEY_EXERCISE_CALCULATE_INFO = "exercise_calculate_info";

	/**
	 * Each goal key holds the Gson JSON of an ExerciseGoalItem for one mode.
	 */
	private static final String KEY_EXERCISE_WALK_GOAL = "exercise_exercise_walk_goal_key";
	private static final String KEY_EXERCISE_RUN_GOAL = "exercise_exercise_run_goal_key";
	private static final String KEY_EXERCISE_HIKE_GOAL = "exercise_exercise_hike_goal_key";
	private static final String KEY_EXERCISE_BIKE_GOAL = "exercise_exercise_bike_goal_key";

	/**
	 * Map zoom flags are booleans per mode that read as true when absent, so removing one is not
	 * the same as storing false.
	 */
	private static final String KEY_EXERCISE_WALK_MODE_MAP_ZOOM = "exercise_walk_map_zoom";
	private static final String KEY_EXERCISE_RUN_MODE_MAP_ZOOM = "exercise_run_map_zoom";
	private static final String KEY_EXERCISE_HIKE_MODE_MAP_ZOOM = "exercise_hike_map_zoom";
	private static final String KEY_EXERCISE_BIKE_MODE_MAP_ZOOM = "exercise_bike_map_zoom";
	/** 운동 */

	private static final String KEY_URBAN_GOAL_STEP = "urban_goal_step_key";
	/**
	 * The PPG max value is an int whose default getIntSetting derives from the profile's birth
	 * year; the alarm key beside it is a boolean that defaults to true.
	 */
	private static final String KEY_PPG_MAX_NOTIFICATION = "ppg_max_noti_key";
	private static final String KEY_PPG_MAX_NOTIFICATION_ALARM = "ppg_max_noti_alarm_key";

	/**
	 * Call and SMS alarm flags default to true in getSwitchSetting; the alarm list key holds a
	 * JSON array of strings.
	 */
	private static final String KEY_CALL_ALARM = "call_alarm_key";
	private static final String KEY_SMS_ALARM = "sms_alarm_key";
	private static final String KEY_ALARM_LIST = "notification_alarm_list_key";

	private static final String KEY_BAND_DISPLAY_MODE_ALARM = "band_display_mode_alarm_key";
	private static final String KEY_BAND_TIME_FORMAT_ALARM = "band_time_format_alarm_key";

	/**
	 * The sleep timestamp is a long with default 0; the four sleep setting keys are ints whose
	 * defaults are set in getIntSetting.
	 */
	private static final String KEY_SLEEP_TIMESTEMP = "sleep_timestemp_key";
	private static final String KEY_SLEEP_SETTING_START_TIME = "sleep_setting_start_time_key";
	private static final String KEY_SLEEP_SETTING_END_TIME = "sleep_setting_end_time_key";
	private static final String KEY_SLEEP_ALARM_SETTING_START_TIME = "sleep_alarm_setting_start_time_key";
	private static final String KEY_SLEEP_ALARM_SETTING_END_TIME = "sleep_alarm_setting_end_time_key";

	/**
	 * Despite the shared prefix these differ in type: the urban interval is an int with default 15
	 * in getIntSetting, while the exercise interval is a boolean read in getSwitchSetting.
	 */
	private static final String KEY_BAND_URBAN_PPG_INTERVAL = "band_urban_ppg_interval_key";
	private static final String KEY_BAND_EXERCISE_PPG_INTERVAL = "band_exercise_ppg_interval_key";

	/**
	 * Read by isSearchFilteredUrban with default true.
	 */
	private static final String KEY_SEARCH_FILTER_FILTERED_URBAN_S = "search_filtered_urban_s";

	private static final String KEY_ADDRESS = "address";
	/**
	 * isBmhcDevice searches this name for BMHC, and setAddress blanks it when the address is
	 * cleared.
	 */
	private static final String KEY_DEVICE_NAME = "device.name";
	
	// 필터링된 스팸 아이디 목록
	private static final String SPAM_ID = "spam.id";
	
	/**
	 * Holds a JSON object that maps unit names to ints, written by setUnitItem and read by
	 * getUnitItem.
	 */
	private static final String KEY_UNIT_ITEM_LIST = "unit_item_list_key";

	/**
	 * Holds the Gson JSON of an ExerciseTimerRecord, which getStopWatchInfo parses by hand.
	 */
	private static final String KEY_STOP_WATCH_INFO = "stop_watch_info";

	/**
	 * Holds a JSON object with eight boolean flags that getChangeItem reads one by one.
	 */
	private static final String KEY_CHANGE_ITEM = "change_item_key";

	/**
	 * In this class the flag is only ever set to true, by setOtaChecked.
	 */
	private static final String KEY_OTA_CHECK = "ota_check";
	
	/**
	 * A boolean written by setNotificationPermissionChecked.
	 */
	private static final String KEY_REMOTE_NOTIFICATION_PERMISION_CHECK = "permission.notification.check";

	/**
	 * The package and title are strings; the check flag is a boolean that getSwitchSetting reads
	 * as true when unset.
	 */
	private static final String KEY_CALENDAR_NOTI_PACKAGE = "key_calendar_noti_package";
	private static final String KEY_CALENDAR_NOTI_TITLE = "key_calendar_noti_title";
	private static final String KEY_CALENDAR_NOTI_CHECK = "key_calendar_noti_check"; 	//캘린더 일정 알림 설정
	
	/** 기기 정보 */

	static {
		// 결과를 사용하지 않는 Random 생성
		new Random();
	}

	/**
	 * Removes the single calculate-info key written by setExerciseCalculateInfo. No mode is taken
	 * because that key is shared by all modes, and a null activity makes the call a no-op.
	 */
	public static void removeExerciseCalculateInfo(FragmentActivity mFragment) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_EXERCISE_CALCULATE_INFO);
		editor.commit();
	}

	/**
	 * Deletes the heart-beat array for one mode, so getExerciseHeartBeatList then returns null and
	 * the next setExerciseHeartBeatItem starts a new array. For a mode outside 0 to 3, targetMode
	 * stays null and the commit writes nothing.
	 */
	public static void removeExerciseHeartBeatItem(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_HEART_BEAT_ITEM;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_HEART_BEAT_ITEM;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_HEART_BEAT_ITEM;

			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_HEART_BEAT_ITEM;

			break;
		}
		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * After removal, getExerciseMainHrm reads its default 0 for that mode.
	 */
	public static void removeExerciseMainHrm(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_MAIN_HRM;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_MAIN_HRM;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_MAIN_HRM;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_MAIN_HRM;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * Removing the key makes isExerciseMapZoom fall back to true for that mode, not false.
	 */
	public static void removeExerciseMapZoom(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_MAP_ZOOM;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_MAP_ZOOM;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_MAP_ZOOM;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_MAP_ZOOM;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * Clears one mode's altitude array, so the next addExerciseAltitude starts again from an empty
	 * list.
	 */
	public static void removeExerciseAltitudeItem(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_ALTITUDE_ITEM;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_ALTITUDE_ITEM;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_ALTITUDE_ITEM;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_ALTITUDE_ITEM;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * Only the key for the given mode is removed; the end times of other modes stay.
	 */
	public static void removeExerciseEndTime(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_END_TIME;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_END_TIME;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_END_TIME;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_END_TIME;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * After removal, getExerciseStartTime returns 0 for that mode.
	 */
	public static void removeExerciseStartTime(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_START_TIME;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_START_TIME;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_START_TIME;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_START_TIME;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}

	/**
	 * Clears the altitude array, the heart-beat array and the main item for one mode, in three
	 * separate commits. The mode's start and end times, main HRM, map zoom and goal are kept; they
	 * have their own remove methods.
	 */
	public static void removeExerciseAll(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return;

		// Altitude , Heart Beat
		removeExerciseAltitudeItem(mFragment, exerciseMode);
		removeExerciseHeartBeatItem(mFragment, exerciseMode);

		// Main Item
		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// The main item is removed here directly, because there is no separate remove method for
		// it.
		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_MAIN_ITEM;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_MAIN_ITEM;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_MAIN_ITEM;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_MAIN_ITEM;
			break;
		}

		if( targetMode != null ) {
			editor.remove(targetMode);
		}
		editor.commit();
	}


	/**
	 * 스위치 설정 값
	 */
	public static boolean getSwitchSetting(Context context, String key) {
		// Defaults depend on the key. The five alarm keys and the calendar check read as true when
		// unset. The exercise PPG interval is forced to true on a BMHC device and otherwise
		// defaults to false. Every other key defaults to false. Because the constants are private,
		// outside callers must pass the same key text for these defaults to apply.
		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		try {
			// A null key throws inside the try, and so does a stored value of another type,
			// because getBoolean throws ClassCastException then; in both cases the catch returns
			// false.
			if( key.equals(KEY_CALL_ALARM) || key.equals(KEY_SMS_ALARM) ||
					key.equals(KEY_PPG_MAX_NOTIFICATION_ALARM) ||
					key.equals(KEY_BAND_DISPLAY_MODE_ALARM) ||
					key.equals(KEY_BAND_TIME_FORMAT_ALARM)
			) {
				return preferences.getBoolean(key, true);
			}else if( key.equals(KEY_CALENDAR_NOTI_CHECK)) {
				return preferences.getBoolean(key, true);
			}else if( key.equals(KEY_BAND_EXERCISE_PPG_INTERVAL) ) {
				// On a BMHC device this branch returns true whatever is stored, so a false written
				// by setSwitchSetting for this key is not seen there.
				if(isBmhcDevice(context)) {
					return true;
				} else {
					return preferences.getBoolean(key, false);
				}
			}
			return preferences.getBoolean(key, false);
		} catch( Exception e ) {
			return false;
		}
	}

	/**
	 * Writes any key text as a boolean. Once a value is stored, it is read back as stored, and the
	 * defaults chosen in getSwitchSetting no longer matter (except the BMHC override).
	 */
	public static void setSwitchSetting(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}


	/**
	 * Returns true both when the context is null and when the flag was never stored.
	 */
	public static boolean isSearchFilteredUrban(Context context) {
		if( context != null ) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			return preferences.getBoolean(KEY_SEARCH_FILTER_FILTERED_URBAN_S, true);
		}

		return true;
	}


	/**
	 * 주소
	 */
	public static String getAddress(Context context) {
		// Returns null when nothing is stored, including after setAddress was given null, because
		// putString with null removes the key.
		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return preferences.getString(KEY_ADDRESS, null);
	}

	/**
	 * 측정 : 혈압 기록
	 */
	public static ArrayList<MeasureBpItem> getBpHistory(Context context) {
		// Returns null instead of an empty list in every no-data case: a null context, unset or
		// empty text, the text null, malformed JSON, or an array with no objects. Entries that are
		// not objects are skipped. Missing sys, dia or time fields read as 0.
		if( context != null ) {
			SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			String json = sp.getString(KEY_MEASURE_BLOOD_PRESSURE_HISTORY, null);

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
			// Text equal to null in any letter case, which is what Gson writes for a null object,
			// is treated as no history.
			if(json.equalsIgnoreCase("null")) return null;
			ArrayList<MeasureBpItem> histories = new ArrayList<MeasureBpItem>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if( jsonObject != null ) {
						long time = jsonObject.optLong("time", 0l);
						int sys = jsonObject.optInt("sys", 0);
						int dia = jsonObject.optInt("dia", 0);
						histories.add(new MeasureBpItem(time, sys, dia));
					}
				}
			} catch( JSONException e ) {
				return null;
			}
			return histories.isEmpty() ? null : histories;
		} else {
			return null;
		}
	}

	/**
	 * 측정 : 심박 기록
	 */
	public static ArrayList<MeasureHeartBeatItem> getPpgHistory(Context context) {
		// Follows the same null rules as getBpHistory; each object supplies time and ppg, both 0
		// when missing.
		if( context != null ) {
			SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			String json = sp.getString(KEY_MEASURE_HEART_BEAT_HISTORY, null);

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
			if(json.equalsIgnoreCase("null")) return null;
			ArrayList<MeasureHeartBeatItem> histories = new ArrayList<MeasureHeartBeatItem>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if( jsonObject != null ) {
						long time = jsonObject.optLong("time", 0l);
						int ppg = jsonObject.optInt("ppg", 0);
						histories.add(new MeasureHeartBeatItem(time, ppg));
					}
				}
			} catch( JSONException e ) {
				return null;
			}
			return histories.isEmpty() ? null : histories;
		} else {
			return null;
		}
	}

	/**
	 * 측정 : 고도 기록
	 */
	public static ArrayList<MeasureAltitudeItem> getAltitudeHistory(Context context) {
		if( context != null ) {
			SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			String json = sp.getString(KEY_MEASURE_ALTITUDE_HISTORY, null);

			// The raw text is logged before the empty check, so an unset key logs null here.
			AppLog.log(">>>>> json = " + json, 4);

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
			if(json.equalsIgnoreCase("null")) return null;

			ArrayList<MeasureAltitudeItem> histories = new ArrayList<MeasureAltitudeItem>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if( jsonObject != null ) {
						long time = jsonObject.optLong("time", 0l);
						int altitude = jsonObject.optInt("altitude", 0);
						// A missing address or localizeName becomes an empty string, not null.
						String address = jsonObject.optString("address", "");
						String localizeName = jsonObject.optString("localizeName", "");
						histories.add(new MeasureAltitudeItem(time, altitude, address, localizeName));
					}
				}
			} catch( JSONException e ) {
				return null;
			}

			return histories.isEmpty() ? null : histories;
		} else {
			return null;
		}
	}


	/**
	 * A case-sensitive contains test on the stored device name. An unset or empty name gives
	 * false. The context is used without a null check, so callers must pass one.
	 */
	public static boolean isBmhcDevice(Context context) {
		String deviceName = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_DEVICE_NAME, null);
		if( TextUtils.isEmpty(deviceName) ) return false;

		boolean isBMHC = deviceName.contains("BMHC");
		return isBMHC;
	}

	/**
	 * 측정 : 온도 기록
	 */
	public static ArrayList<MeasureTemperatureItem> getMeasureTemperatureHistory(Context context) {
		// Follows the same null rules as the other history getters. The temperature is read as a
		// double and narrowed to float, so a missing value becomes 0.
		if( context != null ) {
			SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			String json = sp.getString(KEY_MEASURE_TEMPERATURE_HISTORY, null);

			AppLog.log(">>>>> json = " + json, 4);

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
			if(json.equalsIgnoreCase("null")) return null;

			ArrayList<MeasureTemperatureItem> histories = new ArrayList<MeasureTemperatureItem>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if( jsonObject != null ) {
						long time = jsonObject.optLong("time", 0l);
						float temperature = (float) jsonObject.optDouble("temperature", 0d);
						histories.add(new MeasureTemperatureItem(time, temperature));
					}
				}
			} catch( JSONException e ) {
				return null;
			}

			return histories.isEmpty() ? null : histories;
		} else {
			return null;
		}
	}

	/**
	 * 알람 설정
	 */
	public static ArrayList<String> getNotificationAlarmList(Context context) {
		// Unlike the history getters, this returns an empty list, never null. A malformed value is
		// logged and also yields the empty list, because only the JSONArray constructor can throw
		// here. Empty entries are dropped.
		if( context == null ) return new ArrayList<String>();

		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String json = sp.getString(KEY_ALARM_LIST, null);

		ArrayList<String> items = new ArrayList<String>();

		if( TextUtils.isEmpty(json) ) return items;

		if(json.equalsIgnoreCase("null")) return items;
		try {
			JSONArray jsonArray = new JSONArray(json);

			for( int i = 0; i < jsonArray.length(); i++ ) {
				String jsonItem = jsonArray.optString(i);
				if( !TextUtils.isEmpty(jsonItem) ) {
					items.add(jsonItem);
				}
			}
		} catch( JSONException e ) {
			e.printStackTrace();
		}
		return items;
	}
	
	//스팸 아이디 가져오기
	public static ArrayList<String> getSpamIds(Context context){
		// Reads the Gson array of strings written by setSpamIds. It uses the same empty-list rules
		// as getNotificationAlarmList, but the context is not null-checked. The default here is
		// empty text rather than null, and the isEmpty test covers both.
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String json = sp.getString(SPAM_ID, "");
		
		ArrayList<String> items = new ArrayList<String>();
		
		if( TextUtils.isEmpty(json) ) return items;
		
		AppLog.debug("is null string = " + json.equalsIgnoreCase("null"));
		if( json.equalsIgnoreCase("null") ) return items;
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			for( int i = 0; i < jsonArray.length(); i++ ) {
                String jsonItem = jsonArray.optString(i);
				if( !TextUtils.isEmpty(jsonItem) ) {
                    items.add(jsonItem);
                }
			}
		} catch( JSONException e ) {
			e.printStackTrace();
		}
			return items;
	}

	/**
	 * Starts from the UnitItem the constructor builds from the context, then hands
	 * UnitItem.setUnitItem a map of the stored name-to-int pairs. With no stored text, the text
	 * null or malformed JSON, that map is empty.
	 */
	public static UnitItem getUnitItem(Context context) {
		if( context == null ) return null;
		
		// 기본값으로 세팅된 아이템을 가져옴
		UnitItem unitItem = new UnitItem(context);
		
		String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_UNIT_ITEM_LIST, null);
		
		HashMap<String, Integer> savedMap = new HashMap<String, Integer>();
		
		if(!TextUtils.isEmpty(json) && !json.equalsIgnoreCase("null")) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				
				Iterator<String> iter = jsonObj.keys();
				while(iter.hasNext()) {
					String key = iter.next();
					// optInt converts numeric values and returns 0 for anything it cannot convert,
					// so a bad entry still enters the map, as 0.
					int value = jsonObj.optInt(key, 0);
					savedMap.put(key, value);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 저장된 value 값으로 unitItem 세팅
		unitItem.setUnitItem(savedMap);
		
		return unitItem;
	}
	
	/**
	 * Returns false for a null context or when setOtaChecked has never run.
	 */
	public static boolean isOtaChecked(Context context) {
		boolean otaChecked = false;
		
		if(context != null) {
			otaChecked = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_OTA_CHECK, false);
			AppLog.info("ota check state = " + otaChecked);
		}
		return otaChecked;
	}

	/**
	 * Each of the eight flags defaults to true when it is absent from the stored object. No stored
	 * text, the text null, or malformed JSON all give a new ChangeItem with its own defaults. A
	 * null context gives null.
	 */
	public static ChangeItem getChangeItem(Context context) {
		if( context == null ) return null;

		String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_CHANGE_ITEM, null);

		if( TextUtils.isEmpty(json) || json.equalsIgnoreCase("null") ) return new ChangeItem();

		ChangeItem item = new ChangeItem();

		try {
			JSONObject jsonObject = new JSONObject(json);
			item.setUserProfile(jsonObject.optBoolean("userProfile", true));
			item.setUnit(jsonObject.optBoolean("unit", true));
			item.setBandDisplay(jsonObject.optBoolean("bandDisplay", true));
			item.setWarningPPG(jsonObject.optBoolean("warningPPG", true));
			item.setGoalStep(jsonObject.optBoolean("goalStep", true));
			item.setSleep(jsonObject.optBoolean("sleep", true));
			item.setBleAlarm(jsonObject.optBoolean("bleAlarm", true));
			item.setPpgInterval(jsonObject.optBoolean("ppgInterval", true));
		} catch( JSONException e ) {
			e.printStackTrace();
			return new ChangeItem();
		}
		return item;
	}

	/**
	 * Reads the per-mode array that setExerciseHeartBeatItem writes. No text, the text null, an
	 * unknown mode or malformed JSON give null. Unlike getExerciseAltitudeList, an array that
	 * holds no objects gives an empty list rather than null.
	 */
	public static ArrayList<ExerciseHeartBeatDbItem> getExerciseHeartBeatList(Context context, int exerciseMode) {
		if( context == null ) return null;

		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		String json = null;

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			json = preferences.getString(KEY_EXERCISE_WALK_MODE_HEART_BEAT_ITEM, null);
			break;

		case 1:
			json = preferences.getString(KEY_EXERCISE_RUN_MODE_HEART_BEAT_ITEM, null);
			break;

		case 2:
			json = preferences.getString(KEY_EXERCISE_HIKE_MODE_HEART_BEAT_ITEM, null);
			break;
		case 3:
			json = preferences.getString(KEY_EXERCISE_BIKE_MODE_HEART_BEAT_ITEM, null);
			break;
		default:
			break;
		}

		if( TextUtils.isEmpty(json) ) return null;

		if( json.equalsIgnoreCase("null") ) return null;

		ArrayList<ExerciseHeartBeatDbItem> list = new ArrayList<ExerciseHeartBeatDbItem>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if( jsonObject != null ) {
					// time is read with optInt, so a fractional stored value is truncated; ppg
					// keeps its fraction as a double.
					int time = jsonObject.optInt("time", 0);
					double ppg = jsonObject.optDouble("ppg", 0);

					list.add(new ExerciseHeartBeatDbItem(time, ppg));
				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * Returns the stored per-mode text unparsed, or null. parseExerciseHeartBeatList turns that
	 * text into the same items that getExerciseHeartBeatList gives.
	 */
	public static String getExerciseHeartBeatJson(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return null;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		String json = null;

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			json = preferences.getString(KEY_EXERCISE_WALK_MODE_HEART_BEAT_ITEM, null);
			break;

		case 1:
			json = preferences.getString(KEY_EXERCISE_RUN_MODE_HEART_BEAT_ITEM, null);
			break;

		case 2:
			json = preferences.getString(KEY_EXERCISE_HIKE_MODE_HEART_BEAT_ITEM, null);
			break;
		case 3:
			json = preferences.getString(KEY_EXERCISE_BIKE_MODE_HEART_BEAT_ITEM, null);
			break;
		default:
			break;
		}

		if( TextUtils.isEmpty(json) )
			return null;

		AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
		if(json.equalsIgnoreCase("null")) return null;

		return json;
	}

	/**
	 * Uses the same lookup as getExerciseHeartBeatList, but for altitude.
	 */
	public static ArrayList<ExerciseAltitudeDbItem> getExerciseAltitudeList(Context context, int exerciseMode) {
		if( context == null ) return null;

		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		String json = null;

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			json = preferences.getString(KEY_EXERCISE_WALK_MODE_ALTITUDE_ITEM, null);
			break;

		case 1:
			json = preferences.getString(KEY_EXERCISE_RUN_MODE_ALTITUDE_ITEM, null);
			break;

		case 2:
			json = preferences.getString(KEY_EXERCISE_HIKE_MODE_ALTITUDE_ITEM, null);
			break;
		case 3:
			json = preferences.getString(KEY_EXERCISE_BIKE_MODE_ALTITUDE_ITEM, null);
			break;
		default:
			break;
		}

		// 선행 존재하는 저장된 기록이 없는 경우
		if( TextUtils.isEmpty(json) ) return null;

		if( json.equalsIgnoreCase("null") ) return null;

		ArrayList<ExerciseAltitudeDbItem> list = new ArrayList<ExerciseAltitudeDbItem>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if( jsonObject != null ) {
					int time = jsonObject.optInt("time", 0);
					double altitude = jsonObject.optDouble("altitude", 0);
					list.add(new ExerciseAltitudeDbItem(time, altitude));
				}
			}

		} catch( JSONException e ) {
			return null;
		}
		// An empty result is reported as null. addExerciseAltitude treats that like an unset key
		// and starts a new list.
		return list.isEmpty() ? null : list;
	} //getExerciseAltitudeList()

	/**
	 * Returns the raw per-mode altitude text, or null for an unset key, the text null or an
	 * unknown mode.
	 */
	public static String getExerciseAltitudeJson(FragmentActivity fragment, int exerciseMode) {
		if( fragment == null ) return null;

		SharedPreferences preferences = fragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		String json = null;

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			json = preferences.getString(KEY_EXERCISE_WALK_MODE_ALTITUDE_ITEM, null);
			break;

		case 1:
			json = preferences.getString(KEY_EXERCISE_RUN_MODE_ALTITUDE_ITEM, null);
			break;

		case 2:
			json = preferences.getString(KEY_EXERCISE_HIKE_MODE_ALTITUDE_ITEM, null);
			break;
		case 3:
			json = preferences.getString(KEY_EXERCISE_BIKE_MODE_ALTITUDE_ITEM, null);
			break;
		default:
			break;
		}

		if( TextUtils.isEmpty(json) ) return null;

		AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
		if(json.equalsIgnoreCase("null")) return null;

		return json;
		
	} //getExerciseAltitudeJson()

	/**
	 * Parses text such as getExerciseAltitudeJson returns; the context is only checked for null.
	 * For an array with no objects this returns an empty list, while getExerciseAltitudeList
	 * returns null for the same stored text.
	 */
	public static ArrayList<ExerciseAltitudeDbItem> parseExerciseAltitudeList(Context context, String json) {

		if( context == null || TextUtils.isEmpty(json) || json.equalsIgnoreCase("null")) return null;

		ArrayList<ExerciseAltitudeDbItem> list = new ArrayList<ExerciseAltitudeDbItem>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if( jsonObject != null ) {
					int time = jsonObject.optInt("time", 0);
					double altitude = jsonObject.optDouble("altitude", 0);
					list.add(new ExerciseAltitudeDbItem(time, altitude));
				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
			return null;
		}
		return list;
	} //parseExerciseAltitudeList()


	/**
	 * Parses an array of objects with latitude and longitude fields. A missing coordinate becomes
	 * 0.0, so an entry {} yields LatLng(0, 0). Null is returned for a null context, empty text,
	 * the text null, malformed JSON or an array without objects.
	 */
	public static ArrayList<LatLng> getLatLngList(Context context, String json) {

		if( context == null ) return null;

		if( TextUtils.isEmpty(json)) return null;

		AppLog.log("is null string = " + json.equalsIgnoreCase("null"), 4);
		if(json.equalsIgnoreCase("null")) return null;

		ArrayList<LatLng> list = new ArrayList<LatLng>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if( jsonObject != null ) {
					double lat = jsonObject.optDouble("latitude", 0.0);
					double lng = jsonObject.optDouble("longitude", 0.0);
					list.add(new LatLng(lat, lng));
				}
			}

		} catch( JSONException e ) {
			return null;
		}
		return list.isEmpty() ? null : list;
	} //getLatLngList()


	/**
	 * Returns the stored UUID text, or PWB_250 when none is stored, so needsFirmwareUpdate always
	 * gets text to look up. It returns null only for a null context.
	 */
	public static String getBandUuid(Context context) {
		String bandUuid = null;

		if(context != null) {
			// 모델 클래스 초기화
			WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
			bandUuid = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_BAND_UUID,"PWB_250");
		}

		return bandUuid;
	}


	/**
	 * The keys read here have to match the names Gson writes in setUserProfileItem. A
	 * missing sex reads as -1, the other numbers as 0 and the name as null.
	 */
	public static UserProfileItem getUserProfileItem(Context context) {
		if( context == null ) return null;

		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		String json = sp.getString(KEY_USER_PROFILE_ITEM, null);

		// Null is also returned for no stored text, the text null or malformed JSON. getAge and
		// getIntSetting call getBirth on this result.
		if( TextUtils.isEmpty(json) ) return null;

		if( json.equalsIgnoreCase("null") ) return null;

		UserProfileItem item = new UserProfileItem();

		try {
			JSONObject jsonObject = new JSONObject(json);
			item.setName(jsonObject.optString("name", null));
			item.setBirth(jsonObject.optInt("birth", 0));
			item.setHeight(jsonObject.optInt("height", 0));
			item.setWeight(jsonObject.optInt("weight", 0));
			item.setSex(jsonObject.optInt("sex", -1));
		} catch( JSONException e ) {
			e.printStackTrace();
			return null;
		}
		return item;
	}

	/**
	 * Requires a non-null context and a stored profile, because the result of getUserProfileItem
	 * is used directly.
	 */
	public static int getAge(Context context) {
		UserProfileItem item = getUserProfileItem(context);

		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int currentYear = calendar.get(Calendar.YEAR);

		int birthYear = item.getBirth();

		// The birth year counts as age 1: a birth year 30 below the current year gives 31.
		int interval = currentYear - birthYear + 1;
		return interval;
	}


	public static DailySummary getUrbanMainItem(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			if( sharedPreferences.contains(KEY_URBAN_MAIN_ITEM) ) {
				String json = sharedPreferences.getString(KEY_URBAN_MAIN_ITEM, null);
				AppLog.debug(">>>>> json = " + json);
				DailySummary item = new Gson().fromJson(json, DailySummary.class);
				return item;
			}
		}

		return null;
	}
	public static BandData getUrbanConditionItem(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			if( sharedPreferences.contains(KEY_URBAN_CONDITION_ITEM) ) {
				String json = sharedPreferences.getString(KEY_URBAN_CONDITION_ITEM, null);
				BandData item = new Gson().fromJson(json, BandData.class);

				AppLog.debug(">>>>> json = " + json);
				return item;
			}

		}

		return null;
	}

	public static long getSleepTimestamp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		try {
			return sharedPreferences.getLong(KEY_SLEEP_TIMESTEMP, 0l);
		} catch( Exception e ) {
			return 0l;
		}
	}

	public static int getIntSetting(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		try {
			// Keys are compared by text. Goal steps default to 10000, the sleep settings to 1320,
			// 360, 360 and 0, the urban PPG interval to 15, and any other key to 0.
			if( key.equals(KEY_URBAN_GOAL_STEP) ) {
				return sharedPreferences.getInt(key, 10000);
			} else if( key.equals(KEY_PPG_MAX_NOTIFICATION) ) {
				// The default is 220 minus the age as getAge counts it, times 0.8, rounded, then
				// taken to a multiple of ten. For age 31: 189, then 151.2, then 151, then 150. It
				// is computed on every call for this key, even when a value is stored. Without a
				// stored profile, item is null, getBirth throws, and the catch returns -1.
				UserProfileItem item = getUserProfileItem(context);
				Date date = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int currentYear = calendar.get(Calendar.YEAR);

				int birthYear = item.getBirth();

				float interval = 220 - (currentYear - birthYear + 1);

				interval *= 0.8f;
				interval = Math.round(interval);

				int value = (int)interval;
				int answer = value % 100;
				int mod = answer % 10 ;
				// The condition is true for every last digit except 0, so any value that is not
				// already a multiple of ten goes to the nearest ten with halves rounded up: 155
				// gives 160 and 154 gives 150. A value ending in 0 passes through unchanged.
				int round = (mod >= 5 || mod != 0) ? (int) Math.round(value / 10.0) * 10 : (int) Math.round(value / 1.0);
				return sharedPreferences.getInt(key, round);
			} else if( key.equals(KEY_SLEEP_SETTING_START_TIME) ) {
				return sharedPreferences.getInt(key, 1320);
			} else if( key.equals(KEY_SLEEP_SETTING_END_TIME) ) {
				return sharedPreferences.getInt(key, 360);
			} else if( key.equals(KEY_SLEEP_ALARM_SETTING_START_TIME) ) {
				return sharedPreferences.getInt(key, 360);
			} else if( key.equals(KEY_SLEEP_ALARM_SETTING_END_TIME) ) {
				return sharedPreferences.getInt(key, 0);
			} else if( key.equals(KEY_BAND_URBAN_PPG_INTERVAL) ) {
				return sharedPreferences.getInt(key, 15);
			} else return sharedPreferences.getInt(key, 0);
		} catch( Exception e ) {
			// Also reached when a non-int value is stored under the key (ClassCastException) or
			// the key is null, so -1 means the read failed, not a stored value.
			return -1;
		}
	}

	/**
	 * The value comes first in the parameter list, unlike setSwitchSetting. getIntSetting reads it
	 * back exactly, overriding any computed default.
	 */
	public static void setIntSetting(int value, Context context, String key) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}


	/**
	 * Returns 0 for a null context or an unset key.
	 */
	public static int getUrbanPpgItem(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			if( sharedPreferences.contains(KEY_URBAN_PPG_ITEM) ) {
				int hrm = sharedPreferences.getInt(KEY_URBAN_PPG_ITEM, 0);
				AppLog.debug(">>>>> hrm = " + hrm);
				return hrm;
			}

		}

		return 0;
	}

	/**
	 * Returns null for a null context or an unset package.
	 */
	public static String getCalendarNotiPackage(Context context) {
		if (context != null){
			return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_CALENDAR_NOTI_PACKAGE, null);
		}
		return null;
	}



	/**
	 * isBmhcDevice searches this stored name for BMHC; a null name removes the key.
	 */
	public static void setDeviceName(Context context, String nameKey) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString(KEY_DEVICE_NAME, nameKey).commit();
	}

	/**
	 * An empty or null address also blanks the device name, so isBmhcDevice turns false when the
	 * address is cleared. A null address removes the address key so getAddress returns null; an
	 * empty one is stored as an empty string.
	 */
	public static void setAddress(Context context, String addressKey) {
		if(TextUtils.isEmpty(addressKey)) {
            setDeviceName(context,"");
        }

		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString(KEY_ADDRESS, addressKey).commit();
	}

	/**
	 * Does nothing for a null context; getBandFirmwareType reads the value back with default 0.
	 */
	public static void setBandFirmwareType(Context context, int fwType) {
		if( context != null ) {
			SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			AppLog.debug(">>>>> fwType = " + fwType);
			edit.putInt(KEY_BAND_FW_TYPE, fwType);

			edit.commit();
		}
	}

	/**
	 * Returns -1 only for a null context, which keeps it apart from the unset default 0.
	 */
	public static int getBandFirmwareType(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			int fwType = sharedPreferences.getInt(KEY_BAND_FW_TYPE, 0);
			AppLog.debug(">>>>> fwType = " + fwType);

			return fwType;
		}

		return -1;
	}

	/**
	 * Returns null for a null context or when no version has been stored.
	 */
	public static String getBandFwVersion(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			return sharedPreferences.getString(KEY_BAND_FW_VERSION, null);
		}

		return null;
	}

	/**
	 * The stored text is later passed to FirmwareChecker.extractVersionNumber in
	 * needsFirmwareUpdate.
	 */
	public static void setBandFwVersion(Context context, String fwVerison) {
		if( context != null ) {
			SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			AppLog.debug(">>>>> fwVersion = " + fwVerison);
			edit.putString(KEY_BAND_FW_VERSION, fwVerison);

			edit.commit();
		}
	}

	//펌웨어 버전이 기준 버전보다 높은지 확인
	public synchronized static boolean needsFirmwareUpdate(Context context) {

		// Returns true only when three things hold: the model value is at least 250, the device is
		// not BMHC, and the number taken from the stored firmware version is greater than the
		// number taken from the fixed text BI1001. Both numbers go through Integer.parseInt, which
		// throws NumberFormatException for text that is not an integer.
		String uuid = getBandUuid(context);

		if(TextUtils.isEmpty(uuid))
			return false;

		int bandModel = WaterBottleModel.modelToValue(uuid);
		// 모델 클래스 초기화
		WaterBottleModel defaultModel = WaterBottleModel.PWB_250;

		// Either condition returns false before any firmware version is read.
		if(bandModel < 250 || isBmhcDevice(context))
			return false;

		String currentFirmVersion = FirmwareChecker.extractVersionNumber(getBandFwVersion(context));

		// With no stored version, or nothing extracted from it, the fixed fallback 180730 is
		// compared instead.
		if(TextUtils.isEmpty(currentFirmVersion)) {
			currentFirmVersion = "180730";
		}

		String lastestFirmVErsion = FirmwareChecker.extractVersionNumber("BI1001");

		int currentVersionCode = Integer.parseInt(currentFirmVersion);
		int lastestVersionCode = Integer.parseInt(lastestFirmVErsion);

		return (currentVersionCode > lastestVersionCode);
	}

	//알림 권한 확인 여부 저장
	public static void setNotificationPermissionChecked(Context context, boolean isChecked){
		// The context is not null-checked, so callers must pass one.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_REMOTE_NOTIFICATION_PERMISION_CHECK, isChecked).commit();
	}

	/**
	 * Does nothing for a null context; a null package removes the key.
	 */
	public static void setCalendarNotiPackage(Context context, String pkgName){
		if (context != null) {

			SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			edit.putString(KEY_CALENDAR_NOTI_PACKAGE, pkgName);

			edit.commit();
		}
	}



	/**
	 * getSleepTimestamp reads the value back, or 0 when none is stored.
	 */
	public static void setSleepTimestamp(Context context, long millisecond) {
		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		preferences.edit().putLong(KEY_SLEEP_TIMESTEMP, millisecond).commit();
	}

	/**
	 * The field names Gson writes for UserProfileItem become the keys getUserProfileItem reads. A
	 * null item is written as the text null, which the reader treats as no profile.
	 */
	public static void setUserProfileItem(Context context, UserProfileItem item) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

		String json = new Gson().toJson(item);
		AppLog.debug(">>>>>json = " + json);
		editor.putString(KEY_USER_PROFILE_ITEM, json);

		editor.commit();
	}

	/**
	 * Always stores true; this class has no method that stores false.
	 */
	public static void setOtaChecked(Context context) {
		if(context != null) {
			SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			edit.putBoolean(KEY_OTA_CHECK, true);

			edit.commit();

		}
	}

	/**
	 * Gson writes the map as a JSON object. getUnitItem reads its values back with optInt, so
	 * non-numeric values come back as 0.
	 */
	public static void setUnitItem(Context context, HashMap unitItem) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		String json = new Gson().toJson(unitItem);
		editor.putString(KEY_UNIT_ITEM_LIST, json);
		editor.commit();
	}

	/**
	 * getUrbanMainItem reads this text back with Gson. A null item is written as the text null,
	 * which Gson parses back to null.
	 */
	public static void setUrbanMainItem(Context context, DailySummary item) {
		if( context != null ) {

			SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			String json = new Gson().toJson(item);
			AppLog.debug(">>>>> json = " + json);
			editor.putString(KEY_URBAN_MAIN_ITEM, json);

			editor.commit();
		}
	}


	/**
	 * Paired with getUrbanConditionItem, which also reads the text back with Gson.
	 */
	public static void setUrbanConditionItem(Context context, BandData item) {
		if( context != null ) {
			SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			String json = new Gson().toJson(item);
			AppLog.debug(">>>>> json = " + json);
			editor.putString(KEY_URBAN_CONDITION_ITEM, json);

			editor.commit();
		}
	}


	/**
	 * Does nothing for a null context; getUrbanPpgItem returns 0 until this has run.
	 */
	public static void setUrbanPpgItem(Context context, int ppg) {
		if( context != null ) {

			SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			editor.putInt(KEY_URBAN_PPG_ITEM, ppg);
			AppLog.debug(">>>>> hrm = " + ppg);
			editor.commit();
		}
	}


	/**
	 * The context is not null-checked, so callers must pass one.
	 */
	public static void setCalendarNotiTitle(Context context, String title){
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString(KEY_CALENDAR_NOTI_TITLE, title).commit();
	}


	/**
	 * getStopWatchInfo reads back only the JSON keys startTime, stopTime, pauseTime and isPause
	 * from this text, so those serialized names must stay as they are.
	 */
	public static void setStopWatchInfo(Context context, ExerciseTimerRecord stopwatchInfo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

		String json = new Gson().toJson(stopwatchInfo);
		editor.putString(KEY_STOP_WATCH_INFO, json);

		editor.commit();
	}

	public static void setExerciseCalculateInfo(Context context, ExerciseCaculateInfo calculateInfo) {
		if(context != null) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			// Serialized with createGson rather than a plain Gson, so the location
			// adapters apply to this item.
			String json = createGson().toJson(calculateInfo);
			editor.putString(KEY_EXERCISE_CALCULATE_INFO, json);
			editor.commit();
		}
	}

	/**
	 * Builds a serializer with the location adapters registered. Only setExerciseCalculateInfo
	 * uses it here; every other writer in this class uses a plain Gson, so the calculate
	 * info text follows the location adapters' format.
	 */
	public static Gson createGson() {
		GsonBuilder mBuilder = new GsonBuilder();
		mBuilder.registerTypeAdapter(Location.class, new LocationSerializer());
		mBuilder.registerTypeAdapter(Location.class, new LocationDeserializer());
		return mBuilder.create();
	}

	/**
	 * A single state shared by all modes. getExerciseState reads it with Gson, and
	 * clearExerciseState removes it.
	 */
	public static void setExerciseState(Context context, ExerciseStateItem exerciseItem) {
		if( context != null ) {

			SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

			String json = new Gson().toJson(exerciseItem);
			editor.putString(KEY_EXERCISE_STATE_ITEM, json);

			editor.commit();
		}
	}
	// Ends the stored exercise: with no state item, getExerciseState returns null.
	public static void clearExerciseState(Context context) {
		if( context != null ) {
			context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY_EXERCISE_STATE_ITEM).commit();
		}
	}


	/**
	 * The record is serialized before the mode is checked, so for an unknown mode the JSON is
	 * built but not stored, and the commit writes nothing.
	 */
	public static void setExerciseMainItem(FragmentActivity mFragment, ExerciseRecord exerciseInfo, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson mGson = new Gson();
		String json = mGson.toJson(exerciseInfo);
		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			editor.putString(KEY_EXERCISE_WALK_MODE_MAIN_ITEM, json);
			break;

		case 1:
			editor.putString(KEY_EXERCISE_RUN_MODE_MAIN_ITEM, json);
			break;

		case 2:
			editor.putString(KEY_EXERCISE_HIKE_MODE_MAIN_ITEM, json);
			break;
		case 3:
			editor.putString(KEY_EXERCISE_BIKE_MODE_MAIN_ITEM, json);
			break;
		default:
			break;
		}
		editor.commit();
	}

	/**
	 * Stores the goal as Gson JSON for one mode. getExerciseGoal parses it back, and
	 * getExerciseGoalJson returns it as raw text.
	 */
	public static void setExerciseGoal(FragmentActivity mFragment, int exerciseMode, ExerciseGoalItem goalItem) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String json = new Gson().toJson(goalItem);
		// 현재 운동 모드
		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_GOAL;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_GOAL;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_GOAL;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_GOAL;
			break;
		}

		if( targetMode != null ) {
			editor.putString(targetMode, json);
		}
		editor.commit();
	}

	/**
	 * Returns the stored goal text unparsed, or null for an unset key or an unknown mode.
	 */
	public static String getExerciseGoalJson(FragmentActivity mFragment, int exerciseMode) {
		if( mFragment == null ) return null;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		// 현재 운동 모드
		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_GOAL;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_GOAL;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_GOAL;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_GOAL;
			break;
		}

		if( targetMode == null ) return null;

		return preferences.getString(targetMode, null);
	}

	/**
	 * The long is stored per mode; getExerciseStartTime returns it, or 0 when unset.
	 */
	public static void setExerciseStartTime(Context context, long startTime, int exerciseMode) {
		if( context == null ) return;

		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		AppLog.debug("exerciseMode = " + exerciseMode + ", startTime = " + startTime);

		String targetMode = null;
		switch( exerciseMode ) {
		case WALK_MODE:
			targetMode = KEY_EXERCISE_WALK_MODE_START_TIME;
			break;

		case 1:
			targetMode = KEY_EXERCISE_RUN_MODE_START_TIME;
			break;

		case 2:
			targetMode = KEY_EXERCISE_HIKE_MODE_START_TIME;
			break;
		case 3:
			targetMode = KEY_EXERCISE_BIKE_MODE_START_TIME;
			break;
		}
		if( targetMode != null ) {
			editor.putLong(targetMode, startTime);
		}
		editor.commit();
	}

	/**
	 * Appends by rewriting the whole array. It reads the stored list, adds one entry and writes
	 * every entry back, so the work grows with the list's length. Because the read and the write
	 * are separate steps, appends for one mode must not run at the same time.
	 */
	public static void setExerciseHeartBeatItem(FragmentActivity mFragment, int heartBeat, int exerciseMode, int exerciseTime ) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// 운동 심박 데이터 Json에 추가하기 위함
		Gson mGson = new Gson();
		// This is null both when nothing is stored and when the stored text cannot be parsed; in
		// the second case the old text is replaced by an array with one entry.
		List<ExerciseHeartBeatDbItem> items = getExerciseHeartBeatList(mFragment, exerciseMode);

		if( items == null ) {
			items = new ArrayList<ExerciseHeartBeatDbItem>();
		}
		// The entry carries the elapsed exerciseTime and the heartBeat int, widened to double.
		// getExerciseHeartBeatList reads them back from the keys time and ppg.
		items.add(new ExerciseHeartBeatDbItem(exerciseTime, heartBeat));
		String json = mGson.toJson(items);

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			editor.putString(KEY_EXERCISE_WALK_MODE_HEART_BEAT_ITEM, json);
			break;

		case 1:
			editor.putString(KEY_EXERCISE_RUN_MODE_HEART_BEAT_ITEM, json);
			break;

		case 2:
			editor.putString(KEY_EXERCISE_HIKE_MODE_HEART_BEAT_ITEM, json);
			break;
		case 3:
			editor.putString(KEY_EXERCISE_BIKE_MODE_HEART_BEAT_ITEM, json);
			break;
		default:
			break;
		}

		editor.commit();
	}

	/**
	 * Works like setExerciseHeartBeatItem for altitude: it reads the stored list, adds one entry
	 * and rewrites the whole array for the mode.
	 */
	public static void addExerciseAltitude(FragmentActivity mFragment, double altitude, int exerciseMode, int exerciseTime) {
		if( mFragment == null ) return;

		// 기존에 저장된 고도 기록 불러오기
		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// getExerciseAltitudeList returns null for an empty array as well as for no text, and both
		// cases start a new list here.
		List<ExerciseAltitudeDbItem> items = getExerciseAltitudeList(mFragment, exerciseMode);

		if( items == null ) {
			items = new ArrayList<ExerciseAltitudeDbItem>();
		}

		// 새로운 고도 기록 추가
		items.add(new ExerciseAltitudeDbItem(exerciseTime, altitude));

		Gson mGson = new Gson();
		String json = mGson.toJson(items);

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			editor.putString(KEY_EXERCISE_WALK_MODE_ALTITUDE_ITEM, json);
			break;

		case 1:
			editor.putString(KEY_EXERCISE_RUN_MODE_ALTITUDE_ITEM, json);
			break;

		case 2:
			editor.putString(KEY_EXERCISE_HIKE_MODE_ALTITUDE_ITEM, json);
			break;
		case 3:
			editor.putString(KEY_EXERCISE_BIKE_MODE_ALTITUDE_ITEM, json);
			break;
		default:
			break;
		}

		editor.commit();
	}

	/**
	 * For an unknown mode nothing is stored; getExerciseMainHrm reads the value back with default
	 * 0.
	 */
	public static void setExerciseMainHrm(FragmentActivity mFragment, int hrm, int exerciseMode) {
		if( mFragment == null ) return;

		SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// 현재 운동 모드
		switch( exerciseMode ) {
		case WALK_MODE:
			editor.putInt(KEY_EXERCISE_WALK_MODE_MAIN_HRM, hrm);
			break;

		case 1:
			editor.putInt(KEY_EXERCISE_RUN_MODE_MAIN_HRM, hrm);
			break;

		case 2:
			editor.putInt(KEY_EXERCISE_HIKE_MODE_MAIN_HRM, hrm);

			break;
		case 3:
			editor.putInt(KEY_EXERCISE_BIKE_MODE_MAIN_HRM, hrm);

			break;
		}
		editor.commit();
	}

	/**
	 * Gson writes the list as a JSON array of strings, which getSpamIds reads. A null list is
	 * written as the text null, which getSpamIds reads as an empty list.
	 */
	public static void setSpamIds(Activity context, ArrayList<String> items){
		SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String json = new Gson().toJson(items);
		preferences.edit().putString(SPAM_ID, json).commit();
		
	}

	/**
	 * Returns 1 when unset and -1 only for a null context.
	 */
	public static int getFirmwareServerType(Context context) {
		if( context != null ) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			int firmwareServerType = sharedPreferences.getInt(APP_FIRM_WARE_TYPE_KEY, 1);

			return firmwareServerType;
		}

		return -1;
	}

	/**
	 * Does nothing for a null context.
	 */
	public static void setFirmwareServerType(Context context, int serverType) {
		if( context != null ) {
			AppLog.debug("serverType = " + serverType);
			SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
			editor.putInt(APP_FIRM_WARE_TYPE_KEY, serverType);

			editor.commit();
		}
	}

	/**
	 * The Gson field names of ChangeItem must match the eight keys getChangeItem reads, or those
	 * flags fall back to true.
	 */
	public static void setChangeItem(Context context, ChangeItem item) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();

		String json = new Gson().toJson(item);
		editor.putString(KEY_CHANGE_ITEM, json);

		editor.commit();
	}

	/**
	 * 운동
	 */
	public static int getExerciseMainHrm(Context context, int exerciseMode) {
		// Returns 0 for a null context, an unset key or an unknown mode.
		int hrm = 0;
		if( context != null ) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			switch( exerciseMode ) {
			case WALK_MODE:
				hrm = preferences.getInt(KEY_EXERCISE_WALK_MODE_MAIN_HRM, 0);
				break;

			case 1:
				hrm = preferences.getInt(KEY_EXERCISE_RUN_MODE_MAIN_HRM, 0);
				break;

			case 2:
				hrm = preferences.getInt(KEY_EXERCISE_HIKE_MODE_MAIN_HRM, 0);
				break;
			case 3:
				hrm = preferences.getInt(KEY_EXERCISE_BIKE_MODE_MAIN_HRM, 0);
				break;
			default:
				break;
			}
		}
		return hrm;
	}

	/**
	 * Each mode defaults to true. False is returned only for a stored false, a null activity or an
	 * unknown mode.
	 */
	public static boolean isExerciseMapZoom(FragmentActivity mFragment, int exerciseMode) {
		boolean isZoom = false;
		if( mFragment != null ) {
			SharedPreferences preferences = mFragment.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			switch( exerciseMode ) {
			case WALK_MODE:
				isZoom = preferences.getBoolean(KEY_EXERCISE_WALK_MODE_MAP_ZOOM, true);
				break;

			case 1:
				isZoom = preferences.getBoolean(KEY_EXERCISE_RUN_MODE_MAP_ZOOM, true);
				break;

			case 2:
				isZoom = preferences.getBoolean(KEY_EXERCISE_HIKE_MODE_MAP_ZOOM, true);
				break;
			case 3:
				isZoom = preferences.getBoolean(KEY_EXERCISE_BIKE_MODE_MAP_ZOOM, true);
				break;
			default:
				break;
			}
		}
		AppLog.log("isZoom : " + isZoom + " mode : " + exerciseMode,4);
		return isZoom;
	}

	/**
	 * Parses text such as getExerciseHeartBeatJson returns, field by field. An array with no
	 * objects gives an empty list, and malformed JSON gives null.
	 */
	public static ArrayList<ExerciseHeartBeatDbItem> parseExerciseHeartBeatList(Context context, String json) {
		if( context == null || TextUtils.isEmpty(json)|| json.equalsIgnoreCase("null")) return null;

		ArrayList<ExerciseHeartBeatDbItem> list = new ArrayList<ExerciseHeartBeatDbItem>();

		try {
			JSONArray jsonArray = new JSONArray(json);

			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if( jsonObject != null ) {
					int time = jsonObject.optInt("time", 0);
					double ppg = jsonObject.optDouble("ppg", 0);
					// 리스트에 추가
					list.add(new ExerciseHeartBeatDbItem(time, ppg));
				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * Never returns null for a non-null context. With no stored text, or an unknown mode, json is
	 * null and Gson.fromJson returns null, which is replaced by a new ExerciseGoalItem. Malformed
	 * text throws JsonSyntaxException out of this method.
	 */
	public static ExerciseGoalItem getExerciseGoal(Context context, int exerciseMode) {
		String json = null;
		if( context != null ) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

			switch( exerciseMode ) {
			case WALK_MODE:
				json = preferences.getString(KEY_EXERCISE_WALK_GOAL, null);
				break;

			case 1:
				json = preferences.getString(KEY_EXERCISE_RUN_GOAL, null);
				break;

			case 2:
				json = preferences.getString(KEY_EXERCISE_HIKE_GOAL, null);

				break;
			case 3:
				json = preferences.getString(KEY_EXERCISE_BIKE_GOAL, null);

				break;
			default:
				break;
			}

			ExerciseGoalItem item = new Gson().fromJson(json, ExerciseGoalItem.class);

			if( item == null ) {
				item = new ExerciseGoalItem();
			}
			return item;
		}
		return null;
	}

	/**
	 * Returns null for a null context, no stored text, the text null or an unknown mode. Malformed
	 * text throws JsonSyntaxException from Gson, uncaught here.
	 */
	public static ExerciseRecord getExerciseMainItem(Context context, int exerciseMode) {
		if( context != null ) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			String json = null;

			switch( exerciseMode ) {
			case WALK_MODE:
				json = preferences.getString(KEY_EXERCISE_WALK_MODE_MAIN_ITEM, null);
				break;

			case 1:
				json = preferences.getString(KEY_EXERCISE_RUN_MODE_MAIN_ITEM, null);
				break;

			case 2:
				json = preferences.getString(KEY_EXERCISE_HIKE_MODE_MAIN_ITEM, null);
				break;
			case 3:
				json = preferences.getString(KEY_EXERCISE_BIKE_MODE_MAIN_ITEM, null);

				break;
			default:
				break;
			}

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.debug("is null string = " + json.equalsIgnoreCase("null"));
			if(json.equalsIgnoreCase("null")) return null;

			ExerciseRecord mainItem = new Gson().fromJson(json, ExerciseRecord.class);
			return mainItem;
		}

		return null;
	} //getExerciseMainItem()

	/**
	 * Returns 0 for a null context, an unset key or an unknown mode.
	 */
	public static long getExerciseStartTime(Context context, int exerciseMode) {
		if( context != null ) {
			SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			switch( exerciseMode ) {
			case WALK_MODE:
				return preferences.getLong(KEY_EXERCISE_WALK_MODE_START_TIME, 0);

			case 1:
				return preferences.getLong(KEY_EXERCISE_RUN_MODE_START_TIME, 0);

			case 2:
				return preferences.getLong(KEY_EXERCISE_HIKE_MODE_START_TIME, 0);
			case 3:
				return preferences.getLong(KEY_EXERCISE_BIKE_MODE_START_TIME, 0);
			}
		}
		return 0;
	}

	/**
	 * Returns null after clearExerciseState, or when the stored text is the text null; otherwise
	 * it is parsed with Gson.
	 */
	public static ExerciseStateItem getExerciseState(Context context){
		if( context != null ) {
			SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
			String json = sp.getString(KEY_EXERCISE_STATE_ITEM, null);

			if( TextUtils.isEmpty(json) )
				return null;

			AppLog.debug("is null string = " + json.equalsIgnoreCase("null"));
			if(json.equalsIgnoreCase("null")) return null;

			ExerciseStateItem exerciseState = new Gson().fromJson(json, ExerciseStateItem.class);
			return exerciseState;
		}

		return null;
	} //getExerciseState()

	/**
	 * Rebuilds the record field by field from the text setStopWatchInfo stored. Missing times read
	 * as 0 and isPause as false. Malformed JSON gives null.
	 */
	public static ExerciseTimerRecord getStopWatchInfo(Context context) {
		if(context == null) return null;

		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String json = sharedPreferences.getString(KEY_STOP_WATCH_INFO, null);

		if(TextUtils.isEmpty(json) || json.equalsIgnoreCase("null"))
			return null;

		ExerciseTimerRecord stopwatchInfo = new ExerciseTimerRecord();

		try {
			JSONObject jsonObject = new JSONObject(json);

			stopwatchInfo.startTime = jsonObject.optLong("startTime", 0);
			stopwatchInfo.setStopTime(jsonObject.optLong("stopTime", 0));
			stopwatchInfo.pauseTime = jsonObject.optLong("pauseTime", 0);
			stopwatchInfo.isPause = jsonObject.optBoolean("isPause", false);


		} catch( JSONException e ) {
			e.printStackTrace();
			return null;
		}

		return stopwatchInfo;

	} //getStopWatchInfo()
}
