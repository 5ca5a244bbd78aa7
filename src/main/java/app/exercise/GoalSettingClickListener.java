/*
 * A click listener whose kind chooses its behavior. For kind 0 the owner is a record adapter, and
 * the clicked view's id indexes the adapter's labels. The chosen label opens a time, step,
 * distance or altitude goal dialog for the exercise mode fragment held in the adapter's formatter.
 * The no-goal label instead runs a task on the UI thread, and the dropdown is hidden in every
 * kind-0 case. Kind 1 finishes the extreme history activity, and any other kind toggles a history
 * item's lock, saves it to the database and refreshes the list.
 */
package app.exercise;

import android.content.Context;
import android.view.View;

import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.setting.CalendarNotificationActivity;
import app.database.UrbanDbUtil;
import dialog.GoalSettingDialog;
import locale.LocaleUtils;

import java.util.ArrayList;

public final class GoalSettingClickListener implements View.OnClickListener {
	public final int kind;
	/**
	 * The runtime type must match kind: RecordAdapter for 0, ExtremeHistoryActivity for 1 and
	 * ExtremeHistoryAdapter otherwise, or the casts below throw ClassCastException.
	 */
	public final Object owner;

	public GoalSettingClickListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		switch (kind) {
			case 0: {
				String calendarTitle;
				RecordAdapter recordAdapter = (RecordAdapter) owner;
				// The view's id must be a valid index into the adapter's String[] items.
				calendarTitle = ((String[]) recordAdapter.items)[view.getId()];
				// In any adapter mode other than 0, the label is also stored as the calendar
				// title, so the adapter's activity must then be a CalendarNotificationActivity.
				switch (recordAdapter.mode) {
					case 0:
						break;
					default:
						((CalendarNotificationActivity) (recordAdapter.activity)).calendarTitle = calendarTitle;
						break;
				}

				ExerciseCallbacks exerciseTaskHost;
				androidx.fragment.app.FragmentManager fragmentManager;
				String title;
				// Labels are matched against the fragment's localized strings, so the items must
				// come from the same resources.
				if (calendarTitle.equals(((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_time))) {
					exerciseTaskHost = ((ExerciseModeFragment) (recordAdapter.formatter)).exerciseStopListener;
					fragmentManager = (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()).getSupportFragmentManager();
					title = ((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_time_title);
					// hours 0..10 in steps of 1, minutes 0..59 in steps of 5
					GoalSettingDialog dialog = new GoalSettingDialog();
					// The dialog is kept in the static current field, and that same instance is
					// added under the tag GoalSettingDialog.
					GoalSettingDialog.current = dialog;
					dialog.listener = exerciseTaskHost;
					dialog.kind = 0;
					dialog.title = title;
					dialog.minValue = 0;
					dialog.maxValue = 10;
					dialog.stepValue = 1;
					dialog.secondMinValue = 0;
					dialog.secondMaxValue = 59;
					dialog.secondStepValue = 5;
					androidx.fragment.app.FragmentTransaction fragmentTransation = fragmentManager.beginTransaction();
					fragmentTransation.add(GoalSettingDialog.current, "GoalSettingDialog");
					// commitAllowingStateLoss lets the add proceed even after the activity has
					// saved its state, in which case the dialog may not be restored.
					fragmentTransation.commitAllowingStateLoss();
				} else {
					boolean equals = calendarTitle.equals(((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_step));
					// max starts at 3000, so the altitude branch for unit position 0, which does
					// not set max, uses 3000.
					int max = 3000;
					int step;
					int min;
					int kind;
					if (equals) {
						exerciseTaskHost = ((ExerciseModeFragment) (recordAdapter.formatter)).exerciseStopListener;
						fragmentManager = (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()).getSupportFragmentManager();
						title = ((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_step_title);
						// Steps run from 3000 to 30000 in increments of 1000, with dialog kind 1.
						step = 1000;
						min = 3000;
						max = 30000;
						kind = 1;
					} else {
						if (calendarTitle.equals(((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_distance))) {
							exerciseTaskHost = ((ExerciseModeFragment) (recordAdapter.formatter)).exerciseStopListener;
							fragmentManager = (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()).getSupportFragmentManager();
							title = ((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_distance_title);
							// The length unit position goes to the dialog; this branch sets only
							// the range 0 to 88 and no step value.
							int position = ((ExerciseModeFragment) (recordAdapter.formatter)).unitItem.getLENGTH().getPos();
							GoalSettingDialog dialog = new GoalSettingDialog();
							GoalSettingDialog.current = dialog;
							dialog.listener = exerciseTaskHost;
							dialog.kind = 2;
							dialog.title = title;
							dialog.minValue = 0;
							dialog.maxValue = 88;
							dialog.unitPosition = position;
							androidx.fragment.app.FragmentTransaction fragmentTransation = fragmentManager.beginTransaction();
							fragmentTransation.add(GoalSettingDialog.current, "GoalSettingDialog");
							fragmentTransation.commitAllowingStateLoss();
							((ExerciseModeFragment) (recordAdapter.formatter)).dropdownList.setVisibility(8);
							((ExerciseModeFragment) (recordAdapter.formatter)).dropdownShown = false;
							// This branch hides the dropdown itself because it returns before the
							// shared tail.
							return;
						}
						// A label that is none of time, step, distance or altitude ends here; the
						// no-goal label also runs ExerciseRunnable kind 8 on the UI thread when
						// the activity exists.
						if (!calendarTitle.equals(((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_altitude))) {
							if (calendarTitle.equals(((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_not_goal))
									&& (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()) != null) {
								((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity().runOnUiThread(new ExerciseRunnable(8, this));
							}
							((ExerciseModeFragment) (recordAdapter.formatter)).dropdownList.setVisibility(8);
							((ExerciseModeFragment) (recordAdapter.formatter)).dropdownShown = false;
							return;
						}
						int position = ((ExerciseModeFragment) (recordAdapter.formatter)).unitItem.getLENGTH().getPos();
						step = 100;
						// Unit position 0 uses 100 to 3000 as they are; other positions convert
						// both bounds with LocaleUtils.toDisplayValue, while the step stays 100.
						if (position == 0) {
							exerciseTaskHost = ((ExerciseModeFragment) (recordAdapter.formatter)).exerciseStopListener;
							fragmentManager = (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()).getSupportFragmentManager();
							title = ((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_altitude_title);
							min = 100;
						} else {
							exerciseTaskHost = ((ExerciseModeFragment) (recordAdapter.formatter)).exerciseStopListener;
							fragmentManager = (((ExerciseModeFragment) (recordAdapter.formatter)).getMainActivity()).getSupportFragmentManager();
							title = ((ExerciseModeFragment) (recordAdapter.formatter)).getString(R.string.dropdown_unit_altitude_title);
							min = LocaleUtils.toDisplayValue(100);
							max = LocaleUtils.toDisplayValue(3000);
						}
						kind = 3;
					}
					// Shared dialog setup for the step (kind 1) and altitude (kind 3) goals.
					GoalSettingDialog dialog = new GoalSettingDialog();
					GoalSettingDialog.current = dialog;
					dialog.listener = exerciseTaskHost;
					dialog.kind = kind;
					dialog.title = title;
					dialog.minValue = min;
					dialog.maxValue = max;
					dialog.stepValue = step;
					androidx.fragment.app.FragmentTransaction fragmentTransation = fragmentManager.beginTransaction();
					fragmentTransation.add(GoalSettingDialog.current, "GoalSettingDialog");
					fragmentTransation.commitAllowingStateLoss();
				}
				((ExerciseModeFragment) (recordAdapter.formatter)).dropdownList.setVisibility(8);
				((ExerciseModeFragment) (recordAdapter.formatter)).dropdownShown = false;
				return;
			}
			// The owner is the extreme history activity, which is finished with argument 3.
			case 1:
				((ExtremeHistoryActivity) owner).finishWithAnimation(3);
				return;
			default:
				// The view's tag must be an Integer index into the adapter's items.
				int idx = ((Integer) view.getTag()).intValue();
				// A lock of 0 becomes 1, and any other value becomes 0, e.g. 1 gives 0 and 2 gives
				// 0.
				int lock = ((ExerciseHistoryItem) ((ExtremeHistoryAdapter) owner).items.get(idx)).getLock();
				((ExerciseHistoryItem) ((ExtremeHistoryAdapter) owner).items.get(idx)).setLock(lock == 0 ? 1 : 0);
				Context applicationContext = ((ExtremeHistoryAdapter) owner).activity.getApplicationContext();
				int id = ((ExerciseHistoryItem) ((ExtremeHistoryAdapter) owner).items.get(idx)).getId();
				lock = ((ExerciseHistoryItem) ((ExtremeHistoryAdapter) owner).items.get(idx)).getLock();
				// The update runs as a one-operation batch under the UrbanDbUtil class lock; a
				// NullPointerException there is printed and swallowed, so the in-memory toggle and
				// refresh still happen.
				synchronized (UrbanDbUtil.class) {
					try {
						ArrayList operationList = new ArrayList();
						operationList.add(UrbanDbUtil.buildLockUpdate(id, lock));
						UrbanDbUtil.execBatch(applicationContext, operationList);
					} catch (NullPointerException localNullPointerException) {
						localNullPointerException.printStackTrace();
					}
				}
				ExtremeHistoryAdapter extremeHistoryAdapter = (ExtremeHistoryAdapter) owner;
				// The activity's items are pointed at the adapter's list, so both see the toggled
				// lock before the redraw.
				extremeHistoryAdapter.activity.items = extremeHistoryAdapter.items;
				extremeHistoryAdapter.notifyDataSetChanged();
		}
	}
}
