/*
 * Drives six list screens from one BaseAdapter, with the final mode field, fixed by the
 * constructor, selecting the behaviour in getCount, getItem and getView. Mode 0 shows a String[]
 * as spinner labels, and modes 1 to 4 render altitude, blood pressure, heart rate and temperature
 * histories from a List. Mode 5, from the calendar constructor, falls to the default branches and
 * draws app rows with a radio button. getView casts activity to the screen type matching the mode,
 * and modes 1 to 4 format times with the SimpleDateFormat held in formatter. Views are recycled
 * through holder objects kept in each view's tag.
 */
package app.exercise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.band.prefs.BandPreferences;
import app.band.support.SettingRowHolder;
import app.measure2.DetailTextViews;
import app.measure2.ExerciseTextHolder;
import app.measure2.FourTextViewHolder;
import app.measure2.ThreeTextViewHolder;
import locale.LocaleUtils;
import app.util2.AppUtils;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.AltitudeActivity;
import com.alronor.mwb300.home.BloodPressureActivity;
import com.alronor.mwb300.home.HeartBeatActivity;
import com.alronor.mwb300.home.ThermometerActivity;
import com.alronor.mwb300.item.CalendarItems;
import com.alronor.mwb300.item.MeasureAltitudeItem;
import com.alronor.mwb300.item.MeasureBpItem;
import com.alronor.mwb300.item.MeasureHeartBeatItem;
import com.alronor.mwb300.item.MeasureTemperatureItem;
import com.alronor.mwb300.setting.CalendarNotificationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RecordAdapter extends BaseAdapter {

	/**
	 * Mode 5 leaves items null, so the list reports zero rows until a caller assigns items a List
	 * of CalendarItems.
	 */
	public RecordAdapter(CalendarNotificationActivity calendarNotificationActivity, Context context) {
		mode = 5;
		activity = calendarNotificationActivity;
		formatter = calendarNotificationActivity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Binds one calendar app row and is reached from getView for any mode outside 0 to 4.
	 */
	public View getAlarmView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SettingRowHolder holder;
		// A row is inflated and its holder stored in the tag only when no recycled view is passed;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new SettingRowHolder();
			view = inflater.inflate(R.layout.alarm_item_row, null);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.calendar_item_linear);
			holder.icon = ((ImageView) view.findViewById(R.id.icon));
			holder.title = ((TextView) view.findViewById(R.id.name));
			holder.radio = ((RadioButton) view.findViewById(R.id.switch_btn));
			view.setTag(holder);
		} else {
			holder = (SettingRowHolder) view.getTag();
		}
		CalendarItems calendaritem =  (CalendarItems)((List)items).get(position);
		//아이콘이 api26부터 adative가 들어와서 아래처럼 처리함
		if(Build.VERSION.SDK_INT >= 26 && calendaritem.getIcon() != null && calendaritem.getIcon() instanceof AdaptiveIconDrawable) {
			Drawable drawable = AppUtils.drawableToBitmapDrawable((CalendarNotificationActivity) activity, calendaritem.getIcon());
			// If the bitmap conversion yields null, the adaptive icon's foreground layer is used
			// instead.
			if (drawable != null) {
				holder.icon.setBackground(drawable);
			} else {
				holder.icon.setBackground(((AdaptiveIconDrawable) calendaritem.getIcon()).getForeground());
			}
		}else{
			holder.icon.setBackground(calendaritem.getIcon());
		}

		holder.title.setText(calendaritem.getTitle());
		// The title is grey when isAllChecked is false and near-black when true. The radio is
		// enabled under the same condition, so rows look and act disabled together.
		String color = "#c7c7c7";
		if(calendaritem.isAllChecked()){
			color = "#181818";
		}
		holder.title.setTextColor(Color.parseColor(color));
		holder.radio.setChecked(calendaritem.isChecked());
		holder.radio.setEnabled(calendaritem.isAllChecked());
		// The radio's view id is overwritten with the row position on every bind. A fresh listener
		// carrying this row's item is also attached each time, so a recycled row does not keep a
		// previous item.
		holder.radio.setId(position);
		holder.radio.setOnClickListener(new androidx.appcompat.widget.RowButtonClickListeners(6, this, calendaritem));
		return view;
	}

	@Override
	public int getCount() {
		// Modes 1 to 4 count the List exactly as countItems does and mode 0 counts array entries;
		// a null items gives 0 in every mode.
		switch (mode) {
			case 0:
				return countStrings();
			case 1:
				return (items == null) ? 0 : ((List)items).size();
			case 2:
				return (items == null) ? 0 : ((List)items).size();
			case 3:
				return (items == null) ? 0 : ((List)items).size();
			case 4:
				return (items == null) ? 0 : ((List)items).size();
		}
		return countItems();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same dispatch as getCount, and position must lie below getCount().
		switch (mode) {
			case 0:
				return getStringAt(position);
			case 1:
				return ((List)items).get(position);
			case 2:
				return ((List)items).get(position);
			case 3:
				return ((List)items).get(position);
			case 4:
				return ((List)items).get(position);
		}
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every mode uses the position as the id.
		switch (mode) {
			case 0:
				return position;
			case 1:
				return position;
			case 2:
				return position;
			case 3:
				return position;
			case 4:
				return position;
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (mode) {
			case 0:
				return getSpinnerView(position, convertView, parent);
			case 1:
				// Mode 1 needs activity to be an AltitudeActivity, because its unitItem decides
				// the altitude conversion and unit label.
				AltitudeActivity altitude = (AltitudeActivity) activity;
				DetailTextViews detailTextViews;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.measure_history_item, null);
					detailTextViews = new DetailTextViews();
					detailTextViews.firstView = (TextView) convertView.findViewById(R.id.date);
					detailTextViews.secondView = (TextView) convertView.findViewById(R.id.localizename);
					detailTextViews.thirdView = (TextView) convertView.findViewById(R.id.value);
					detailTextViews.fourthView = (TextView) convertView.findViewById(R.id.unit);
					convertView.setTag(detailTextViews);
				} else {
					detailTextViews = (DetailTextViews) convertView.getTag();
				}
				// The ratio view is found and hidden on every bind, outside the holder.
				View ratio = convertView.findViewById(R.id.ratio);
				ratio.setVisibility(View.GONE);
				int altitudedata = ((MeasureAltitudeItem) ((List)items).get(position)).getAltitude();
				String address = ((MeasureAltitudeItem) ((List)items).get(position)).getAddress();
				String localizename = ((MeasureAltitudeItem) ((List)items).get(position)).getLocalizeName();
				// A literal "null" name is treated like an empty one.
				if (TextUtils.isEmpty(localizename) || localizename.equalsIgnoreCase("null")) localizename = "";
				String alerzone;
				// The location line joins address and name with a space, or uses the name alone
				// when there is no address. For example, address "A" and name "B" give "A B".
				if (TextUtils.isEmpty(address)) {
					alerzone = localizename;
				} else {
					alerzone = address + " " + localizename;
				}
				detailTextViews.firstView.setText(String.valueOf(((SimpleDateFormat) formatter).format(new Date(((MeasureAltitudeItem) ((List)items).get(position)).getTime()))));
				if (!TextUtils.isEmpty(alerzone))  detailTextViews.secondView.setText(alerzone);
				// 8 is the value of View.GONE, so the location line is hidden unless the address
				// or name is non-empty. A recycled row's stale text therefore stays hidden.
				int value = 8;
				if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(localizename)) {
					value = View.VISIBLE;
				}
				detailTextViews.secondView.setVisibility(value);
				detailTextViews.thirdView.setText(String.valueOf(LocaleUtils.convertAltitude(altitude.unitItem, altitudedata)));
				// Length unit position 0 uses the resource label; any other position, or a null
				// unitItem, gets "ft".
				if (altitude.unitItem != null && altitude.unitItem.getLENGTH().getPos() == 0) {
					detailTextViews.fourthView.setText(altitude.getString(R.string.measure_altitude_history_unit));
				} else {
					detailTextViews.fourthView.setText("ft");
				}
				break;
			case 2:
				FourTextViewHolder fourTextViewHolder;
				BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) activity;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.measure_history_item, null);
					fourTextViewHolder = new FourTextViewHolder();
					fourTextViewHolder.firstView = (TextView) convertView.findViewById(R.id.date);
					fourTextViewHolder.secondView = (TextView) convertView.findViewById(R.id.value);
					fourTextViewHolder.thirdView = (TextView) convertView.findViewById(R.id.unit);
					fourTextViewHolder.fourthView = (TextView) convertView.findViewById(R.id.ratio);
					convertView.setTag(fourTextViewHolder);
				} else {
					fourTextViewHolder = (FourTextViewHolder) convertView.getTag();
				}
				View localizename1 = convertView.findViewById(R.id.localizename);
				localizename1.setVisibility(View.GONE);

				BandPreferences.getAge(bloodPressureActivity.getApplicationContext());
				int sys = ((MeasureBpItem) ((List)items).get(position)).getSys();
				int dia = ((MeasureBpItem) ((List)items).get(position)).getDia();
				fourTextViewHolder.firstView.setText(String.valueOf(((SimpleDateFormat) formatter).format(new Date(((MeasureBpItem) ((List)items).get(position)).getTime()))));
				// Both numbers are zero-padded to at least two digits: sys 120 and dia 80 give
				// "120/80", while 7 and 5 give "07/05".
				fourTextViewHolder.secondView.setText(String.format("%1$02d/%2$02d", sys, dia));
				fourTextViewHolder.thirdView.setText(bloodPressureActivity.getString(R.string.measure_bp_history_unit));
				fourTextViewHolder.fourthView.setVisibility(View.GONE);

				break;
			case 3:
				ExerciseTextHolder exerciseTextHolder;
				HeartBeatActivity heartBeatActivity = (HeartBeatActivity) activity;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.measure_history_item, null);
					exerciseTextHolder = new ExerciseTextHolder();
					exerciseTextHolder.firstText = (TextView) convertView.findViewById(R.id.date);
					exerciseTextHolder.secondText = ((TextView) convertView.findViewById(R.id.value));
					exerciseTextHolder.thirdText = (TextView) convertView.findViewById(R.id.unit);
					exerciseTextHolder.fourthText = (TextView) convertView.findViewById(R.id.ratio);
					convertView.setTag(exerciseTextHolder);
				} else {
					exerciseTextHolder = (ExerciseTextHolder) convertView.getTag();
				}
				View localizename2 = convertView.findViewById(R.id.localizename);
				localizename2.setVisibility(View.GONE);

				int age1 = BandPreferences.getAge(heartBeatActivity.getApplicationContext());
				int ppg = ((MeasureHeartBeatItem) ((List)items).get(position)).getPPG();
				// Computes a percentage of 220 minus age. For example, at age 30 and ppg 95, 95 /
				// 190 * 100 = 50. At age 220 the divisor is zero, and float division gives
				// infinity for positive ppg, which the cap below turns into 100.
				float result = (float) ppg / (float) (220 - age1) * 100.0f;
				exerciseTextHolder.firstText.setText(String.valueOf(((SimpleDateFormat) formatter).format(new Date(((MeasureHeartBeatItem) ((List)items).get(position)).getTime()))));
				exerciseTextHolder.secondText.setText(String.valueOf(ppg));
				exerciseTextHolder.thirdText.setText(heartBeatActivity.getString(R.string.measure_heartbeat_history_unit));
				// The ratio is capped at 100 and truncated to an int below. For example, ppg 200
				// at age 30 gives 105.26, shown as 100, while 49.9 shows as 49.
				if (result > 100.0f) {
					result =100.0f;
				}
				exerciseTextHolder.fourthText.setText(String.format(heartBeatActivity.getString(R.string.measure_heartbeat_history_ratio), Integer.valueOf((int) result)));

				break;
			case 4:
				ThreeTextViewHolder threeTextViewHolder;
				ThermometerActivity thermometerActivity = (ThermometerActivity) activity;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.measure_history_item, null);
					threeTextViewHolder = new ThreeTextViewHolder();
					threeTextViewHolder.firstView = (TextView) convertView.findViewById(R.id.date);
					threeTextViewHolder.secondView = (TextView) convertView.findViewById(R.id.value);
					threeTextViewHolder.thirdView = (TextView) convertView.findViewById(R.id.unit);
					convertView.setTag(threeTextViewHolder);
				} else {
					threeTextViewHolder = (ThreeTextViewHolder) convertView.getTag();
				}
				// This branch binds only three text views, so the ratio and name views are hidden
				// on each bind.
				View unit = convertView.findViewById(R.id.ratio);
				unit.setVisibility(View.GONE);
				View localizename3 = convertView.findViewById(R.id.localizename);
				localizename3.setVisibility(View.GONE);

				MeasureTemperatureItem measureTemperatureItem = ((MeasureTemperatureItem) ((List)items).get(position));
				float temperature = measureTemperatureItem.getTemperature();
				threeTextViewHolder.firstView.setText(String.valueOf(((SimpleDateFormat) formatter).format(new Date(measureTemperatureItem.getTime()))));
				// The temperature is printed as Float's text, so 36.5 gives "36.5", always with a
				// Celsius label.
				threeTextViewHolder.secondView.setText(String.valueOf(temperature));
				threeTextViewHolder.thirdView.setText("\u00B0C");
				break;
			default:
				// Mode 5, or any mode value other than 0 to 4, renders calendar app rows.
				return getAlarmView(position, convertView, parent);
		}
		return convertView;
	}

	/**
	 * Fixed per constructor: 0 is spinner, 1 altitude, 2 blood pressure, 3 heart rate, 4
	 * temperature and 5 calendar apps.
	 */
	public final int mode;

	public final Object activity; // ExerciseModeFragment, AltitudeActivity, CalendarNotificationActivity, BloodPressureActivity, HeartBeatActivity, ThermometerActivity

	public Object items; // String[], List<MeasureAltitudeItem>, List<CalendarItems>, List<MeasureBpItem>, List<MeasureHeartBeatItem>, List<MeasureTemperatureItem>

	/**
	 * For modes 1 to 4 this must be a SimpleDateFormat, because getView casts it.
	 */
	public final Object formatter; // ExerciseModeFragment, CalendarNotificationActivity, SimpleDateFormat

	public final LayoutInflater inflater;

	/**
	 * These helpers back mode 5 (List) and mode 0 (String[]). items must hold the matching type,
	 * or the casts throw ClassCastException.
	 */
	public int countItems() {
		return items == null ? 0 : ((List)items).size();
	}

	public Object getItemAt(int position) {
		return ((List)items).get(position);
	}

	public int countStrings() {
		return items == null ? 0 : ((String[])items).length;
	}

	public Object getStringAt(int index) {
		return ((String[])items)[index];
	}

	/**
	 * Builds the spinner label row for mode 0. The label's view id is set to the position, and a
	 * new GoalSettingClickListener bound to this adapter is attached on every bind.
	 */
	public View getSpinnerView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MapLabelHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.spinner_item, null);
			holder = new MapLabelHolder();
			holder.label = (TextView) view.findViewById(R.id.spinner_item);
			view.setTag(holder);
		} else {
			holder = (MapLabelHolder) view.getTag();
		}
		holder.label.setId(position);
		holder.label.setOnClickListener(new GoalSettingClickListener(0, this));
		holder.label.setText(((String[])items)[position]);
		return view;
	}

	/*
	 * Mode : ExerciseModeFragment
	 */
	public RecordAdapter(ExerciseModeFragment exerciseModeFragment, String[] data) {
		mode = 0;
		activity = exerciseModeFragment;
		formatter = exerciseModeFragment;
		items = data;
		// The inflater comes from the fragment's getActivity(), so this constructor must run while
		// the fragment is attached.
		inflater = exerciseModeFragment.getActivity().getLayoutInflater();
	}

	/*
	 * Mode : AltitudeActivity
	 */
	public RecordAdapter(AltitudeActivity altitudeactivity, Context context, ArrayList<MeasureAltitudeItem> data) {
		mode = 1;
		activity = altitudeactivity;
		// The pattern prints year, month and day separated by dots and spaces, then 24-hour time,
		// in the default locale; modes 2 to 4 use the same pattern.
		formatter = new SimpleDateFormat("yyyy. MM. dd HH:mm");
		items = data;
		inflater = LayoutInflater.from(context);
	}

	/*
	 * Mode : BloodPressureActivity
	 */
	public RecordAdapter(BloodPressureActivity bloodPressureActivity, Context ctx, ArrayList<MeasureBpItem> data) {
		mode = 2;
		activity = bloodPressureActivity;
		formatter = new SimpleDateFormat("yyyy. MM. dd HH:mm");
		items = data;
		inflater = LayoutInflater.from(ctx);
	}

	/*
	 * Mode : HeartBeatActivity
	 */
	public RecordAdapter(HeartBeatActivity heartBeatActivity, Context ctx, ArrayList<MeasureHeartBeatItem> data) {
		mode = 3;
		activity = heartBeatActivity;
		formatter = new SimpleDateFormat("yyyy. MM. dd HH:mm");
		items = data;
		inflater = LayoutInflater.from(ctx);
	}

	/*
	 * Mode : ThermometerActivity
	 */
	public RecordAdapter(ThermometerActivity thermometerActivity, Context ctx, ArrayList<MeasureTemperatureItem> data) {
		mode = 4;
		activity = thermometerActivity;
		formatter = new SimpleDateFormat("yyyy. MM. dd HH:mm");
		items = data;
		inflater = LayoutInflater.from(ctx);
	}

}
