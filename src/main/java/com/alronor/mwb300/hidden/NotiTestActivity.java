/*
 * Hidden test screen that sends sample notifications to the band. Each send builds an intent for
 * TBService with the band-notification action and a numeric type, then hands it to BandNotifier.
 * The enabled state of the first radio group picks the mode. When enabled, it sends a call,
 * off-hook, SMS or app notice; when disabled, the second group decides whether a schedule notice
 * goes out.
 */
package com.alronor.mwb300.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.ClickListeners;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;

import app.band.BandNotifier;
import app.band.prefs.BandPreferences;

import ui.ToastUtil;

public class NotiTestActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public RadioGroup notiTypeGroup;
	public RadioGroup scheduleTypeGroup;
	public EditText contentInput;
	public Button upAndDownButton;

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidden_noti_layout);

		upAndDownButton = (Button) findViewById(R.id.upAndDown);

		notiTypeGroup = (RadioGroup) findViewById(R.id.noti_group);
		scheduleTypeGroup = (RadioGroup) findViewById(R.id.noti_group1);

		notiTypeGroup.setOnCheckedChangeListener(this);
		scheduleTypeGroup.setOnCheckedChangeListener(this);

		contentInput = (EditText) findViewById(R.id.content);
		Button sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);

		notiTypeGroup.check(R.id.sms_test);
		scheduleTypeGroup.check(R.id.schedule_noti);

		// onClick reads this enabled state, not the selection, to decide which of the two groups
		// applies.
		notiTypeGroup.setEnabled(false);
		upAndDownButton.setOnClickListener(new ClickListeners(11, this));

		// performClick() runs the up/down listener once during onCreate, right after it is set.
		upAndDownButton.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_btn) {
			String content = contentInput.getText().toString();

			if (notiTypeGroup.isEnabled()) {
				switch (notiTypeGroup.getCheckedRadioButtonId()) {
					case R.id.sms_test:
						// An empty SMS text still sends a type 2 notice, but it is built here
						// without the sender and content extras that sendNotiBroadcast adds. It
						// too needs a stored user profile.
						if (TextUtils.isEmpty(content)) {
							Context context = getApplicationContext();
							if (BandPreferences.getUserProfileItem(context) == null) {
								break;
							}
							Intent i = new Intent(context, TBService.class);
							i.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
							i.putExtra("com.alronor.pwb200.extra.band_noti", 2);
							BandNotifier.getInstance(context).sendNotification(i);
						} else {
							sendNotiBroadcast(2, getApplicationContext(), content);
						}
						break;
					case R.id.offhook_test:
						// The off-hook test sends a fixed extra-key string as its content.
						sendNotiBroadcast(1, getApplicationContext(), "com.alronor.pwb200.extra.phone.offhook");
						break;
					case R.id.call_test:
						// A call test needs a typed number; without one, only a toast is shown.
						if (TextUtils.isEmpty(content)) {
							ToastUtil.showToast(1, getApplicationContext(), "전화번호를 입력하세요..");
						} else {
							sendNotiBroadcast(0, getApplicationContext(), content);
						}
						break;
					case R.id.app_noti_test:
						sendNotiBroadcast(3, getApplicationContext(), content);
				}
			} else {
				// In this mode only the schedule button sends anything; any other selection does
				// nothing.
				if (scheduleTypeGroup.getCheckedRadioButtonId() == R.id.schedule_noti) {
					sendNotiBroadcast(4, getApplicationContext(), content);
				}
			}
		}
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Nothing is sent without a stored user profile. Types 2 and 3 add a fixed sender number. The
	 * content may be empty.
	 */
	public static void sendNotiBroadcast(int type, Context context, String content) {
		if (BandPreferences.getUserProfileItem(context) == null) {
			return;
		}
		Intent i = new Intent(context, TBService.class);
		i.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");

		if (type == 2 || type == 3) { // the band's SMS and app messages carry a sender field
			i.putExtra("com.alronor.pwb200.extra.band_noti_sender", "01012345678");
		}

		// Type values as the handlers above pass them: 0 call, 1 off-hook, 2 SMS, 3 app notice, 4
		// schedule. The intent names TBService, but it is handed to BandNotifier rather than
		// started here.
		i.putExtra("com.alronor.pwb200.extra.band_noti", type);
		i.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", content);
		BandNotifier.getInstance(context).sendNotification(i);
	}

}
