/*
 * Home screen fragment that inflates the home layout and wires click listeners. It reads stored
 * summary and condition data from BandPreferences to fill a condition list and three animated
 * circles. It picks which buttons show from the band model string returned by getBandUuid.
 * onCreateView finds every view, builds the item list before creating the adapter, registers a
 * service callback and then loads stored data. onResume refreshes only while the band is
 * connected. onDestroyView unregisters the callback, cancels the circle animations and drops view
 * references, so later calls must tolerate null views.
 */
package app.measure2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ItemClickListeners;
import androidx.fragment.app.Fragment;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.data.BandData;
import app.data.DailySummary;
import app.dialog.TipDialog;
import app.list.ConditionItem;
import messaging.TargetHandler;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.widget.CircleAni;
import com.alronor.mwb300.widget.ExceptionListView;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    public View mRoot;
    public CircleAni sleepCircle;
	public CircleAni recoverCircle;
	public CircleAni conditionCircle;

	public TextView tipText, bandTitle, bandComment, batteryStatus;
	public ImageView batteryIcon;
	public ExceptionListView listView;
	public LinearLayout homeRoot, sleep_tip, recover_tip, condition_tip, bluetoothStatus, bluetoothLinear, batteryLinear;
	public LinearLayout pwb500ListItem, bpButton, waterLockButton500, ppgButton, thermometerButton, waterLockButton;
	public TextView touchLockText;
	public ImageView touchLockIcon;
	public ImageButton refresh_btn;

	public ConditionAdapter listAdapter;
	public ChangeItem changeItem;
	public DailySummary dailySummary;
	public BandData bandData;

	public MainActivity mainActivity;

	public int currentMode = -1;
	public int savedPosition, lastPosition;

	/**
	 * Filled by buildItems, which clears it first, and emptied again in onDestroyView. The final
	 * reference stays the same for the fragment's whole life.
	 */
	public final ArrayList<ConditionItem> items = new ArrayList<ConditionItem>();
	public final ItemClickListeners itemClickListener = new ItemClickListeners(4, this);
	public final HeartBeatStartListener ppgClickListener = new HeartBeatStartListener(this);
	public final BloodPressureStartListener bpClickListener = new BloodPressureStartListener(this);
	public int pendingCount = 0;
	public final MainClickListener thermometerClickListener = new MainClickListener(this, 4);
	/**
	 * Built with the looper of the thread that constructs the fragment, so posted runnables and
	 * messages run on that thread. Message 2 is sent from onResume and loadHomeData, and message
	 * 1000 is removed in onDestroyView.
	 */
	public final TargetHandler uiHandler = new TargetHandler(this, Looper.myLooper(), 15);
	public final MainClickListener waterLockClickListener = new MainClickListener(this, 5);

	public String deviceName;

	/**
	 * Installed as the service manager's urbanListener in onCreateView and set back to null in
	 * onDestroyView.
	 */
	public final MainFragmentCallbacks urbanSyncCallback = new MainFragmentCallbacks(this);

	// Shows the battery icon and text; when blink is set the icon runs the alpha animation.
	public static void setBatteryStatus(HomeFragment fragment, int resId, String text, boolean blink) {
		View icon = fragment.batteryIcon;
		if (icon != null) {
			icon.setBackgroundResource(resId);
		}
		if (fragment.batteryStatus != null) {
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			fragment.batteryStatus.setText(text);
		}
		// When the fragment is detached, getActivity() returns null. The resulting exception is
		// caught and printed, so the icon and text stay updated while the animation is left as it
		// was.
		try {
			Animation animation = AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.text_alpha);
			if (blink) {
				if (fragment.batteryIcon != null) {
					fragment.batteryIcon.startAnimation(animation);
				}
			} else {
				if (fragment.batteryIcon != null) {
					fragment.batteryIcon.clearAnimation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Value text for a list position: 0 step, 1 bpm, 2 calorie, 3 sleep time.
	public static String getItemValue(HomeFragment fragment, int position) {
		AppLog.log(">>>>>>pos = " + position);
		// Positions 0 to 2 return "0" when no daily summary is loaded. Position 1 shows heartRate,
		// which loadHomeData overwrites with the stored PPG value.
		if (position == 0) {
			if (fragment.dailySummary == null) {
				return String.valueOf(0);
			}
			return String.valueOf(fragment.dailySummary.step);
		}
		if (position == 1) {
			if (fragment.dailySummary == null) {
				return String.valueOf(0);
			}
			return String.valueOf(fragment.dailySummary.heartRate);
		}
		if (position == 2) {
			if (fragment.dailySummary == null) {
				return String.valueOf(0);
			}
			return String.valueOf(fragment.dailySummary.calorie);
		}
		// With no band data the text is built directly from the time and minute strings. Otherwise
		// minutes are split into hours and minutes: for 135 minutes, hour = 2 and minute = 15,
		// which are passed to time_unit.
		if (position == 3) {
			if (fragment.bandData == null) {
				return String.valueOf("00" + fragment.getString(R.string.time) + " 00" + fragment.getString(R.string.minute));
			}
			Context context = fragment.getActivity();
			int sleepMinutes = fragment.bandData.sleepTotalTime;
			int hour;
			int minute;
			if (sleepMinutes == 0) {
				hour = 0;
				minute = 0;
			} else {
				hour = sleepMinutes / 60;
				minute = sleepMinutes % 60;
			}
			return hour == 0
					? context.getString(R.string.time_unit, 0, minute)
					: context.getString(R.string.time_unit, hour, minute);
		}
		// Any position outside 0 to 3 yields "0".
		return String.valueOf(0);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.i("onCreateView", 4);
		// Inflated without attaching, because the fragment framework adds the returned view
		// itself.
		mRoot = inflater.inflate(R.layout.home_mode, container, false);
		setupPaddingViews(mRoot);

		refresh_btn = (ImageButton) mRoot.findViewById(R.id.reflesh_btn);

		// Cached at creation so onResume can detect that a different device name has been saved
		// since.
		deviceName = getActivity().getSharedPreferences(
				"band_preferences", 0).getString(
				"device.name", "");

		tipText = (TextView) mRoot.findViewById(R.id.textview1);
		tipText.setSoundEffectsEnabled(false);

		tipText.setOnClickListener(new MainClickListener(this, DEFAULT_MODE));
		refresh_btn.setOnClickListener(new MainClickListener(this, 1));

		homeRoot = (LinearLayout) mRoot.findViewById(R.id.home_root);

		sleep_tip = (LinearLayout) mRoot.findViewById(R.id.SleepTip);
		recover_tip = (LinearLayout) mRoot.findViewById(R.id.RecoverTip);
		condition_tip = (LinearLayout) mRoot.findViewById(R.id.ConditionTip);

		bandComment = (TextView) mRoot.findViewById(R.id.band_comment);
		bluetoothStatus = (LinearLayout) mRoot.findViewById(R.id.bluetooth_status);
		bandTitle = (TextView) mRoot.findViewById(R.id.band_title);
		bluetoothLinear = (LinearLayout) mRoot.findViewById(R.id.bluetooth_status_linear);
		sleepCircle = (CircleAni) mRoot.findViewById(R.id.circleSleep);
		recoverCircle = (CircleAni) mRoot.findViewById(R.id.circleRecover);
		conditionCircle = (CircleAni) mRoot.findViewById(R.id.circleCondition);
		batteryIcon = (ImageView) mRoot.findViewById(R.id.battery_icon);
		batteryStatus = (TextView) mRoot.findViewById(R.id.battery_status);
		batteryLinear = (LinearLayout) mRoot.findViewById(R.id.battery_linear);
		mainActivity = getMainActivity();
		// Items must exist before the adapter below is created and set on the list.
		buildItems();

		listView  = (ExceptionListView) mRoot.findViewById(R.id.listView);

		listView.setOnItemClickListener(itemClickListener);
		listAdapter = new ConditionAdapter(HomeFragment.this, getActivity());
		listView.setAdapter(listAdapter);

		pwb500ListItem = (LinearLayout) mRoot.findViewById(R.id.pwb500_list_item);
		bpButton = (LinearLayout) mRoot.findViewById(R.id.bp_button);
		waterLockButton500 = (LinearLayout) mRoot.findViewById(R.id.water_lock_button_500);
		touchLockText = (TextView) mRoot.findViewById(R.id.touch_lock_text);
		touchLockIcon = (ImageView) mRoot.findViewById(R.id.touch_lock_icon);
		bpButton.setOnClickListener(bpClickListener);
		waterLockButton500.setOnClickListener(waterLockClickListener);

		ppgButton = (LinearLayout) mRoot.findViewById(R.id.ppg_button);
		thermometerButton = (LinearLayout) mRoot.findViewById(R.id.thermometer_button);
		waterLockButton = (LinearLayout) mRoot.findViewById(R.id.water_lock_button);
		ppgButton.setOnClickListener(ppgClickListener);
		thermometerButton.setOnClickListener(thermometerClickListener);
		waterLockButton.setOnClickListener(waterLockClickListener);

		sleep_tip.setOnClickListener(this);
		recover_tip.setOnClickListener(this);
		condition_tip.setOnClickListener(this);
		bluetoothLinear.setOnClickListener(this);

		BandPreferences.getUnitItem(getActivity().getApplicationContext());
		changeItem = BandPreferences.getChangeItem(getActivity().getApplicationContext());
		// Guarantees changeItem is non-null after onCreateView even when nothing is stored.
		if(changeItem == null){
			changeItem = new ChangeItem();
		}

		// Posts a BandStatusUpdater carrying the current connection state, then hooks this
		// fragment's callback into the band connection if one exists.
		mainActivity = getMainActivity();
		if (mainActivity != null) {
			if(mainActivity.isBandConnected()){
				postUpdate(true);
			}else{
				postUpdate(false);
			}
			TBServiceManager serviceManager = mainActivity.bandConnection;
			if(serviceManager != null){
				serviceManager.urbanListener = urbanSyncCallback;
			}
		}

		// Must follow the findViewById calls above, because it changes the visibility of those
		// buttons.
		updateDeviceLayout();

		tipText.setText(getString(R.string.start_title1));

		// Runs last because setCircleValues returns early while any of the circles is still null.
		loadHomeData();
		return mRoot;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// The callback is detached first so the service stops calling into views that are about to
		// be released.
		mainActivity = getMainActivity();
		if (mainActivity != null) {
			TBServiceManager serviceManager = mainActivity.bandConnection;
			if(serviceManager != null){
				serviceManager.urbanListener = null;
			}
		}

		uiHandler.removeMessages(1000);

		// A running circle animation is reset to phase 0 and cancelled, so it does not keep
		// drawing after the view is gone.
		if (sleepCircle != null && sleepCircle.animating) {
			sleepCircle.phase = 0.0F;
			sleepCircle.animator.cancel();
		}

		if (recoverCircle != null && recoverCircle.animating) {
			recoverCircle.phase = 0.0F;
			recoverCircle.animator.cancel();
		}

		if (conditionCircle != null && conditionCircle.animating) {
			conditionCircle.phase = 0.0F;
			conditionCircle.animator.cancel();
		}

		// After this, setCircleValues returns early, because it checks the circles for null.
		mRoot = null;
		sleepCircle = null;
		recoverCircle = null;
		conditionCircle = null;
		listView = null;
		listAdapter = null;

		if (items != null) {
			items.clear();
		}

		ppgButton = null;
		refresh_btn = null;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		savedPosition = 0;
	}

	@Override
	public final void onResume() {
		super.onResume();
		mainActivity = getMainActivity();
		if (mainActivity != null) {

			String devName = getActivity().getSharedPreferences(
					"band_preferences", 0).getString(
					"device.name", "");
			AppLog.i("Device Name : "+devName+", mDeviceName = "+deviceName, 4);
			// When the band is disconnected nothing else happens: no layout update, no item
			// rebuild, no message 2 and no data refresh.
			if(!mainActivity.isBandConnected()){
				return;
			}

			updateDeviceLayout();

			// Rebuilds only when a non-empty cached name differs, ignoring case, from the saved
			// one. The cache is then updated, so each change triggers a single rebuild, and an
			// empty cached name never triggers one.
			if (!TextUtils.isEmpty(deviceName) && !deviceName.equalsIgnoreCase(devName)){
				deviceName = devName;
				try {
					AppLog.d();
					buildItems();
					// The adapter can be null after onDestroyView; the resulting exception is
					// caught and printed along with any other failure.
					listAdapter.notifyDataSetChanged();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			BandPreferences.getUnitItem(getActivity());
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(2);
			}

			// The stored data is not refreshed while the activity reports an exercise in progress.
			if (!mainActivity.exerciseState) {
				refreshUrban(false);
			}
		}
	}

	/**
	 * Requests stored band info through the service with a fresh MainFragmentCallbacks. The
	 * loading indicator is shown only when urbanSync is true. Any exception, including a missing
	 * host activity during the call, is printed and ignored.
	 */
	public final void refreshUrban(boolean urbanSync) {
		AppLog.i("refreshUrbanSync : "+urbanSync, 4);

		mainActivity = getMainActivity();
		if (mainActivity != null) {
			try {
				if(mainActivity.getBandService() != null){
					if(urbanSync){
						mainActivity.showLoadingWithoutText("refreshUrbanSync");
					}
					mainActivity.getBandService().getUrbanInfo(new MainFragmentCallbacks(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void postUpdate(boolean bandConnected) {
		// Returns early only for a finishing activity. With no activity at all, the update is
		// still posted.
		if(getActivity() != null &&  getActivity().isFinishing()){
			return;
		}
		BandStatusUpdater bsUpdater = new BandStatusUpdater(this, bandConnected, 0);
		// Posting defers the status update to the handler's thread instead of running it inside
		// this call.
		uiHandler.post(bsUpdater);
	}

	@Override
	public final void onStart() {
		super.onStart();
		getActivity();
		getString(R.string.screens_code_home);
	}

	/**
	 * The parameter names do not match their use. step drives the sleep circle, weekDistance the
	 * recover circle and bandDist the condition circle; loadHomeData passes sleepIndex, recover
	 * and condition.
	 */
	public final void setCircleValues(final int step, final int weekDistance, final int bandDist) {
		if (recoverCircle == null || conditionCircle == null || sleepCircle == null)
			return;

		float textSize = getActivity().getResources().getDimensionPixelSize(
				R.dimen.circle_inner_textsize);
		recoverCircle.setDrawText(true);
		recoverCircle.setFormatDigits(1);
		recoverCircle.setTouchEnabled(false);
		recoverCircle.setTextSize(textSize);
		recoverCircle.setUnit("");

		conditionCircle.setDrawText(true);
		conditionCircle.setFormatDigits(1);
		conditionCircle.setTouchEnabled(false);
		conditionCircle.setTextSize(textSize);
		conditionCircle.setUnit("");

		sleepCircle.setDrawText(true);
		sleepCircle.setFormatDigits(1);
		sleepCircle.setTouchEnabled(false);
		sleepCircle.setTextSize(textSize);
		sleepCircle.setUnit("");

        recoverCircle.setDrawInnerCircle(false);
        conditionCircle.setDrawInnerCircle(false);
        sleepCircle.setDrawInnerCircle(false);

		int recover = weekDistance;
		int condition = bandDist;
		int sleep = step;

		// Each value is clamped to 0 to 100 before animating: -5 becomes 0, 130 becomes 100 and 42
		// stays 42.
		if (recover < 0) {
			recover = 0;
		} else if (recover > 100) {
			recover = 100;
		}

		if (condition < 0) {
			condition = 0;
		} else if (condition > 100) {
			condition = 100;
		}
		if (sleep < 0) {
			sleep = 0;
		} else if (sleep > 100) {
			sleep = 100;
		}
		recoverCircle.animateToValue(recover);
		conditionCircle.animateToValue(condition);
		sleepCircle.animateToValue(sleep);

	}

	public final MainActivity getMainActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			// A cast failure throws ClassCastException when the host is not a MainActivity; a
			// detached fragment returns null.
			return (MainActivity) activity;
		} else {
			return null;
		}
	}

	public final void loadHomeData() {
		// The summary's heartRate is replaced by the separately stored PPG value, but only when a
		// summary exists.
		dailySummary = BandPreferences.getUrbanMainItem(getActivity());
		if (dailySummary != null) {
			int ppgSum = BandPreferences.getUrbanPpgItem(getActivity());
			dailySummary.heartRate = ppgSum;

		}
		bandData = BandPreferences.getUrbanConditionItem(getActivity());

		// Sets the circles only when condition data was stored, then asks the handler to handle
		// message 2.
		synchronized (this) {
			if (bandData != null) {
				setCircleValues(bandData.sleepIndex, bandData.recover, bandData.condition);
			}
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(2);
			}
		}
	}

	// Shows the buttons that fit the connected model.
	public final void updateDeviceLayout() {
		String devName = getActivity().getSharedPreferences(
				"band_preferences", 0).getString(
				"device.name", "");
		// The comparison ignores case. A value matching none of the four models leaves every
		// button as the layout or an earlier call set it. devName is only logged.
		String uuid = BandPreferences.getBandUuid(getActivity());

		AppLog.i("deviceName = "+devName, 4);
		AppLog.i("uuid = "+uuid, 4);

		if(uuid.equalsIgnoreCase("PWB_100")){
			thermometerButton.setVisibility(View.VISIBLE);
			pwb500ListItem.setVisibility(View.GONE);
			waterLockButton.setVisibility(View.GONE);
			pwb500ListItem.setVisibility(View.GONE);
		}else if(uuid.equalsIgnoreCase("PWB_200") || uuid.equalsIgnoreCase("PWB_250")){
			thermometerButton.setVisibility(View.GONE);
			waterLockButton.setVisibility(View.GONE);
			pwb500ListItem.setVisibility(View.GONE);
			waterLockButton.setVisibility(View.GONE);
			pwb500ListItem.setVisibility(View.GONE);
		}else if(uuid.equalsIgnoreCase("PWB_400")){
			thermometerButton.setVisibility(View.GONE);
			waterLockButton.setVisibility(View.VISIBLE);
			pwb500ListItem.setVisibility(View.GONE);
		}else if(uuid.equalsIgnoreCase("PWB_500")){
			thermometerButton.setVisibility(View.GONE);
			waterLockButton.setVisibility(View.GONE);
			pwb500ListItem.setVisibility(View.VISIBLE);
		}
	}

	/*! ---------------------------------------------------------------------------------------
	 * @Method - buildItems
	 * @Description : set Condition List (Step, Kcal, ...)
	 * ------------------------------------------------------------------------------------------- */
	public final void buildItems() {
		// For PWB_500 each array has six entries with blood pressure second; every other model
		// gets five. The loop runs over the titles, so the icon, background, unit and default
		// arrays must keep the same length and order. The sleep and SNS entries carry a null unit,
		// and every item gets the same urban_goal_step_key goal.
		items.clear();
		int icons[];
		String listItems[];
		String unitItems[];
		String defaultTextItems[];

		if(BandPreferences.getBandUuid(getActivity()).equalsIgnoreCase("PWB_500")) {
			icons = new int[]{R.drawable.icon_step, R.drawable.icon_bloodpressure, R.drawable.icon_heartbeat,
					R.drawable.icon_calorie, R.drawable.condition_time, R.drawable.icon_sns};
		} else {
			icons = new int[]{R.drawable.icon_step, R.drawable.icon_heartbeat, R.drawable.icon_calorie,
					R.drawable.condition_time, R.drawable.icon_sns};
		}


		int bkg[];
		if(BandPreferences.getBandUuid(getActivity()).equalsIgnoreCase("PWB_500")) {
			bkg = new int[]{R.drawable.home_img, R.drawable.home_img, R.drawable.home_img, R.drawable.home_img, R.drawable.home_img, R.drawable.home_img};
		} else {
			bkg = new int[]{R.drawable.home_img, R.drawable.home_img, R.drawable.home_img, R.drawable.home_img, R.drawable.home_img};
		}
		if(BandPreferences.getBandUuid(getActivity()).equalsIgnoreCase("PWB_500")) {
			listItems = new String[]{getString(R.string.title_step), getString(R.string.title_bp),
					getString(R.string.title_bpm), getString(R.string.title_kcal), getString(R.string.title_sleep), getString(R.string.title_sns)};
		} else {
			listItems = new String[]{getString(R.string.title_step),
					getString(R.string.title_bpm), getString(R.string.title_kcal), getString(R.string.title_sleep), getString(R.string.title_sns)};
		}
		if(BandPreferences.getBandUuid(getActivity()).equalsIgnoreCase("PWB_500")) {
			unitItems = new String[]{getString(R.string.unit_step), "mmHg",  getString(R.string.unit_bpm), getString(R.string.unit_kcal), null, null};
		} else {
			unitItems = new String[]{getString(R.string.unit_step),getString(R.string.unit_bpm), getString(R.string.unit_kcal), null, null};
		}
		if(BandPreferences.getBandUuid(getActivity()).equalsIgnoreCase("PWB_500")) {
			defaultTextItems = new String[]{"0", "0", "0", "0", "0", "0"};
		} else {
			defaultTextItems = new String[]{"0", "0", "0", "0", "0"};
		}

		for (int i = 0; i < listItems.length; ++i) {
			ConditionItem item = new ConditionItem(icons[i], bkg[i], listItems[i],
					defaultTextItems[i], unitItems[i], BandPreferences.getIntSetting(getActivity().getApplicationContext(), "urban_goal_step_key"), defaultTextItems[i]);
			items.add(item);
		}
	}

	/**
	 * Both side padding views get MainClickListener codes 2 and 3; a null root is skipped.
	 */
	public final void setupPaddingViews(View root) {
		if (root != null) {
			root.findViewById(R.id.left_padding_view).setOnClickListener(new MainClickListener(this, 2));
            root.findViewById(R.id.right_padding_view).setOnClickListener(new MainClickListener(this, 3));
		}
	}

	@Override
	public final void onClick(View v) {
		// Matches the clicked view by equality against the three tip layouts and shows a dialog
		// for the match. The sleep tip joins three strings with blank lines between them, the
		// recover tip joins two and the condition tip uses one.
		if (v.equals(sleep_tip)) {
			SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.home_sleep_tip_1));
			sb.append("\n");
			sb.append("\n");
			sb.append(getString(R.string.home_sleep_tip_2));
			sb.append("\n");
			sb.append("\n");
			sb.append(getString(R.string.home_sleep_tip_3));
			sb.append("\n");

			TipDialog.show(getActivity().getSupportFragmentManager(), getString(R.string.home_sleep_tip_title), sb);
		} else if (v.equals(recover_tip)) {
			SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.home_recover_tip_1));
			sb.append("\n");
			sb.append("\n");

			sb.append( getString(R.string.home_recover_tip_2));
			TipDialog.show(getActivity().getSupportFragmentManager(), getString(R.string.home_recover_tip_title), sb);
		} else if (v.equals(condition_tip)) {

			SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.home_condition_tip_1));
			TipDialog.show(getActivity().getSupportFragmentManager(), getString(R.string.home_condition_tip_title), sb);
		}
	}
}
