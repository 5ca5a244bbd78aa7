/*
 * Shows a list of items carrying a package name and title, plus a switch, and returns the chosen
 * title to the caller. Listeners are built with this activity and numeric codes, and onResume
 * reruns MultiModeTask with code 3 to refresh the list on each return to the screen.
 * setAllItemsChecked marks every item and stores the switch setting. onBackPressed preselects the
 * stored calendar package when no title was set.
 */
package com.alronor.mwb300.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.ItemClickListeners;
import androidx.appcompat.widget.ClickListeners;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.CalendarItems;

import app.band.prefs.BaseBandActivity;
import app.band.prefs.BandPreferences;

import app.chip.ChipCheckListener;
import app.exercise.MultiModeTask;
import app.exercise.RecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarNotificationActivity extends BaseBandActivity {

	public ListView listView;
	public RecordAdapter adapter;
	public ArrayList items;
	public Switch switchButton;
	public String calendarTitle;

	public final ItemClickListeners itemClickListener = new ItemClickListeners(5, this);

	public final ClickListeners backClickListener = new ClickListeners(14, this);

	public final ChipCheckListener checkedChangeListener = new ChipCheckListener(2, this);

	@Override
	public final Object getContentView() {
		return R.layout.calendar_notification_layout;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView titleTextView = (TextView) findViewById(R.id.textView1);
		titleTextView.setText(R.string.setting_alarm);

		findViewById(R.id.share_btn).setVisibility(View.GONE);

		View backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(backClickListener);
		listView = (ListView) findViewById(R.id.calendar_list);
		adapter = new RecordAdapter(this, getApplicationContext());
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);

		switchButton = (Switch) findViewById(R.id.switch_btn);
		switchButton.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adapter != null) {
			new MultiModeTask(3, this).execute();
		}
	}

	/**
	 * Each item is updated before one notifyDataSetChanged call redraws the list; with an empty
	 * adapter the switch setting is not written at all, since the write sits inside the loop.
	 */
	public final void setAllItemsChecked(boolean checked) {
		int i = 0;
		while (true) {
			if (i >= adapter.getCount()) {
				adapter.notifyDataSetChanged();
				return;
			}
			if (checked) {
				((CalendarItems) ((List) adapter.items).get(i)).setAllChecked(true);
			} else {
				((CalendarItems) ((List) adapter.items).get(i)).setAllChecked(false);
			}
			BandPreferences.setSwitchSetting(getApplicationContext(), "key_calendar_noti_check", checked);
			i += 1;
		}
	}

	@Override
	public final void onBackPressed() {
		Intent intent = getIntent();
		// Select the stored calendar app when no title was chosen yet
		if ((adapter.isEmpty() != true) && (items != null)
				&& (calendarTitle == null)) {
			// Matching ignores case and does not stop at the first hit, so if several items match
			// the stored package, all get checked and the last one's title is kept.
			int i = 0;
			while (true) {
				if (i >= adapter.getCount()) {
					break;
				}
				if (((CalendarItems) ((List) adapter.items).get(i)).getPackagename().equalsIgnoreCase(
						BandPreferences
								.getCalendarNotiPackage(getApplicationContext()))) {
					((CalendarItems) ((List) adapter.items).get(i)).setIsChecked(true);
					calendarTitle = ((CalendarItems) ((List) adapter.items).get(i)).getTitle();
				}
				i += 1;
			}
		}
		intent.putExtra("calendar.title.type", calendarTitle);
		// The title extra only reaches the caller when the switch is on; RESULT_CANCELED is set
		// without the intent, so a null or chosen title is dropped.
		if (switchButton.isChecked() == true) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

}
