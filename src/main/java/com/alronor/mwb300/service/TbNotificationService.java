/*
 * Watches notifications posted on the device and forwards chosen ones to the band as
 * ACTION_BAND_NOTI intents for TBService, handed to BandNotifier. onNotificationPosted stops early
 * unless the Bluetooth adapter is on and SmsUtil reports permission. It then runs two independent
 * checks: a calendar check that sends only the title as type 4, and an alarm-list check that sends
 * text and title as type 3 through sendBandNotification. Switches and package names are read from
 * BandPreferences on every call. onCreate registers the MessageObserver on an im/chat URI and
 * onDestroy unregisters it.
 */
package com.alronor.mwb300.service;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;

import app.band.WakeLocks;

import app.sms.SmsUtil;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.BandNotifier;
import app.notify.MessageObserver;
import app.util2.AppUtils;

import java.util.ArrayList;

public class TbNotificationService extends NotificationListenerService {

	/**
	 * Built with this service, a Handler bound to the looper of the thread that constructs the
	 * service, and the code 4; the same instance is passed to both register and unregister.
	 */
	public final MessageObserver contentObserver = new MessageObserver(this,
			new Handler(), 4);

	@Override
	public final void onCreate() {
		AppLog.log("=========================================", 3);
		AppLog.log("=========================================", 3);
		super.onCreate();
		try {
			// Descendant URIs also notify the observer; any exception is only printed, so service
			// creation still completes.
			getContentResolver().registerContentObserver(
					Uri.parse("content://im/chat"), true, contentObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AppLog.log("=========================================", 3);
		AppLog.log("=========================================", 3);
		getContentResolver().unregisterContentObserver(contentObserver);
	}

	@Override
	public final void onNotificationPosted(StatusBarNotification sbn) {

		// Bluetooth adapter check
		BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		// A missing adapter counts as disabled, and the callback returns before any preference is
		// read.
		boolean isBtEnabled = bluetoothAdapter != null
				&& bluetoothAdapter.isEnabled();
		if (!isBtEnabled) {
			return;
		}

		boolean isSmsEnabled = SmsUtil.isPermissionGranted(getApplicationContext());
		if (!isSmsEnabled) {
			return;
		}

		CharSequence sender = null;
		CharSequence content = null;
		// The calendar branch has no early return, so a calendar notification whose package is
		// also in the alarm list can be forwarded by both checks.
		boolean isChecked = BandPreferences.getSwitchSetting(
				getApplicationContext(), "key_calendar_noti_check");

		if (isChecked) {
			String calendarTitle = BandPreferences
					.getCalendarNotiPackage(getApplicationContext());
			String notiPackageName = sbn.getPackageName();
			// A SpannableString title is flattened to a plain String, dropping its spans; any
			// other value, including null, is kept as is and later rejected by the emptiness
			// checks.
			if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) instanceof SpannableString) {
				SpannableString sString = (SpannableString) sbn.getNotification().extras
						.getCharSequence(Notification.EXTRA_TITLE);
				AppLog.log("sString = " + sString, 4);
				sender = sString.toString();
			} else {
				sender = sbn.getNotification().extras
						.getCharSequence(Notification.EXTRA_TITLE);
			}

			// The posted package must equal the stored calendar package ignoring case, so "Com.X"
			// matches "com.x"; an empty package name never matches.
			if (TextUtils.isEmpty(notiPackageName) == false
					&& notiPackageName.equalsIgnoreCase(calendarTitle)) {
				if (TextUtils.isEmpty(sender) == false) {
					Context context = getApplicationContext();
					String finalTitle = sender.toString();
					// Calendar notifications are sent to the band with only the title
					if (BandPreferences.getUserProfileItem(context) != null) {
						if (AppUtils.isBluetoothEnabled(context) == false) {
							AppLog.log("Bluetooth Adapter is disabled...", 4);
						} else {
							Intent intent = new Intent(context, TBService.class);
							intent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
							// Type 4 marks a calendar alert; the title alone travels in the
							// sys_value extra and no wake lock is taken on this path.
							intent.putExtra("com.alronor.pwb200.extra.band_noti", 4);
							intent.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", finalTitle);
							BandNotifier.getInstance(context).sendNotification(intent);
						}
					}
				}
			}
		}

		// Check perpose of notification alarm is enabled
		if (!BandPreferences.getSwitchSetting(getApplicationContext(),
				"notification_alarm_key")) {
			return;
		}

		// Check for setting notiPackage list
		ArrayList<String> notiList = BandPreferences.getNotificationAlarmList(getApplicationContext());
		if (notiList.size() == 0) {
			return;
		}
		if (sbn == null || sbn.getPackageName() == null) {
			return;
		}

		// Stays false unless a matching entry passes the filter below; if no entry matches,
		// nothing is sent.
		boolean isExist = false;
		for (String notiPackage : notiList) {
			if (!notiPackage.equals(sbn.getPackageName())) {
				continue;
			}

			AppLog.log("App notification exist...", 1);
			AppLog.log("notiList : " + notiList, 1);
			AppLog.log("sbn = " + sbn, 2);
			AppLog.log("sbn.getNotification = " + sbn.getNotification(), 2);

			Notification notification = sbn.getNotification();

			if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) instanceof SpannableString) {
				SpannableString sString = (SpannableString) sbn.getNotification().extras
						.getCharSequence(Notification.EXTRA_TITLE);
				AppLog.log("sString = " + sString, 4);
				sender = sString.toString();
			} else {
				sender = sbn.getNotification().extras
						.getCharSequence(Notification.EXTRA_TITLE);
			}

			// The text is flattened like the title, but it may stay empty, since only the title is
			// tested before sending.
			if (notification.extras
					.getCharSequence(Notification.EXTRA_TEXT) instanceof SpannableString) {
				SpannableString sString = (SpannableString) notification.extras
						.getCharSequence(Notification.EXTRA_TEXT);
				AppLog.log("sString = " + sString, 4);
				content = sString.toString();
			} else {
				content = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
			}

			// Before API 26 a notification qualifies only with a sound or vibration pattern and a
			// non-empty title; vibration values are only logged.
			if(Build.VERSION.SDK_INT < 26) {
				if (sbn.getNotification().vibrate != null) {
					for (long v : sbn.getNotification().vibrate) {
						AppLog.log("v = " + v, 4);
					}
				}

				if (sbn.getNotification().sound != null
						|| sbn.getNotification().vibrate != null) {
					if (sbn.getNotification().extras == null) {
						isExist = false;
					} else {
						if (!TextUtils.isEmpty(sender)) {
							isExist = true;
						} else {
							isExist = false;
						}
					}
				} else {
					isExist = false;
				}
			} else {
				// Android O and later: filter by notification flags
				AppLog.log("::::notification Flags : " + notification.flags + " sender : " + sender + " content : " + content, 4);

				// These two package names qualify only when flags equals exactly 0x11, so any
				// extra bit rejects them.
				if (notiPackage.equalsIgnoreCase("jp.naver.line.android") || notiPackage.equalsIgnoreCase("com.kakao.talk")) {
					if(notification.flags == 0x00000011 && !TextUtils.isEmpty(sender))
						isExist = true;
				} else {
					// Other packages qualify unless flags equals one of three exact values; a
					// combination such as 0x201 matches none of them and passes.
					if(notification.flags != 0x00000200 && notification.flags != 0x00000162 && notification.flags !=  0x00000062 && !TextUtils.isEmpty(sender))
						isExist = true;
				}
				AppLog.log("isExist = " + isExist, 4);
			}
			// Stops at the first entry equal to the package, so a duplicate entry is not evaluated
			// again.
			break;
		}

		if (isExist == false) {
			return;
		}

		// The text travels in the sys_value extra and the title in the band_noti_sender extra.
		sendBandNotification(getApplicationContext(),
				3, content, sender);
	}

	@Override
	public final void onNotificationRemoved(StatusBarNotification sbn) {
	}

	/**
	 * Returns false as soon as one stored spam id occurs in the string, and true otherwise,
	 * including for an empty spam list; for ids ["ab","x"] and text "xyz" the loop checks "ab",
	 * then exits on "x".
	 */
	public static boolean isAllowedContent(TbNotificationService tbNotificationService, Context context, String string) {
		boolean allowed = true;
		ArrayList<String> spamIds = BandPreferences.getSpamIds(context);
		for (String spamId : spamIds) {
			AppLog.debug("content = " + string + ", filter = " + spamId);
			if (string.contains(spamId)) {
				allowed = false;
				break;
			}
		}
		return allowed;
	}

	/**
	 * Sends nothing without a user profile or with Bluetooth off. The wake-lock calls run before and
	 * after the send, and only once both checks pass.
	 */
	public final void sendBandNotification(Context context, int bandNoti,
			CharSequence sender, CharSequence content) {
		if (BandPreferences.getUserProfileItem(context) == null) {
			return;
		}

		if (AppUtils.isBluetoothEnabled(context) == false) {
			AppLog.log("Bluetooth Adapter is disabled...", 4);
			return;
		}

		WakeLocks.acquire(context.getApplicationContext(), false);

		Intent intent = new Intent(context, TBService.class);
		intent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");

		intent.putExtra("com.alronor.pwb200.extra.band_noti", bandNoti);
		intent.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", sender);
		intent.putExtra("com.alronor.pwb200.extra.band_noti_sender", content);
		BandNotifier.getInstance(context).sendNotification(intent);

		WakeLocks.release();
	}
}
