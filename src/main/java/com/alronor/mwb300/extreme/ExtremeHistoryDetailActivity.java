/*
 * Shows one finished exercise session from the Intent bundle's ExerciseHistoryItem as eight stat
 * rows, a date and mode line, a goal summary and a map area. onCreate parses the stored goal JSON
 * through getGoalItem, builds the rows with mode colors and unit conversions, then starts a
 * background task with two MapDataLoader instances and shows a loading indicator. The static
 * helpers addCapturedImage and openDetailChart act on a given instance's fraglay and
 * mExerciseHistoryItem, so they need onCreate to have run. openDetailChart passes data on to
 * ExerciseChartActivity under the same bundle key this screen reads.
 */
package com.alronor.mwb300.extreme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.bluetooth.ui.ParamBackgroundTask;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.item.UnitItem;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import app.exercise.HistoryDetailClickListener;
import app.exercise.MapDataLoader;
import app.exercise.HistoryRowHolder;
import app.exercise.ExerciseMapFragment;

import app.band.TimeFormatter;
import app.util2.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtremeHistoryDetailActivity extends BaseBandActivity {

	public TextView date_tv;
	public TextView goal_text;
	
	public ImageView goal_Icon;
	
	/**
	 * Container that addCapturedImage appends map images to; it is looked up in onCreate from the
	 * fragment_placeholder id.
	 */
	public ViewGroup fraglay;
	public ExerciseMapFragment helper_frag;
	
	/**
	 * Session being shown, read from the launching Intent in onCreate; openDetailChart reads its
	 * mode, start time and history JSON.
	 */
	public ExerciseHistoryItem mExerciseHistoryItem;
	public ExerciseGoalItem mExerciseGoalItem;
	
	/**
	 * Released in onDestroy if set and not yet recycled.
	 */
	public Bitmap bmp2;
	
	public ScrollView mScroll;
	
	
	/**
	 * One holder per stat row, added in row order, so index i here is row i of the loop in
	 * onCreate.
	 */
	public ArrayList<HistoryRowHolder> mRowHolders;
	public FragmentTransaction fm;
	public ArrayList alpoint;
	
	/**
	 * Unit choices from BandPreferences; a position of 0 for speed or length keeps metric values,
	 * and any other position converts them.
	 */
	public UnitItem mUnitItem;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Intent intent = getIntent();
		mUnitItem = BandPreferences.getUnitItem(getApplicationContext());
		AppLog.log("mUnitItem = " + mUnitItem, 4);
		AppLog.log(mUnitItem.getSPEED().getPos() + ", " + mUnitItem.getLENGTH().getPos() + ", " + mUnitItem.getWEIGHT().getPos(), 4);
		
		// Both the bundle and the parcelable are read without null checks, so launching without
		// them fails here.
		Bundle bundleExtra = intent.getBundleExtra("extra.history.detail.bundle");
		mExerciseHistoryItem = bundleExtra.getParcelable("com.alronor.pwb200.extra.exercise_history_item");
		bundleExtra.getInt("com.alronor.pwb200.extra.exercise_history_item_position");
		
		AppLog.log("mExerciseHistoryItem = " + mExerciseHistoryItem, 4);
		mExerciseGoalItem = getGoalItem(getApplicationContext(), mExerciseHistoryItem.getGoalInfo());
		
		TextView text = (TextView)findViewById(R.id.textView1);
		text.setText(getString(R.string.str_history_title));
		
		goal_text = (TextView)findViewById(R.id.history_goal_text);
		date_tv = (TextView)findViewById(R.id.history_date_tv);
		
		goal_Icon = (ImageView)findViewById(R.id.path_goal);
		
		fraglay = (ViewGroup)findViewById(R.id.fragment_placeholder);
	
		mScroll = (ScrollView)findViewById(R.id.history_scroll);
		
		ImageButton mBackBtn = ((ImageButton)findViewById(R.id.back_btn));
		mBackBtn.setOnClickListener(new HistoryDetailClickListener(this, 0));
				
		
		ViewGroup layout = (ViewGroup)findViewById(R.id.history_center_linear1);
		
		// Eight rows, whose case labels follow the string resources: total time, exercise time,
		// steps, max speed, distance, heart rate, altitude, calories.
		int count = 8;
		
		mRowHolders = new ArrayList<HistoryRowHolder>();
			
		for(int i = 0; i <count; i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.history_sub_item,null);
			LinearLayout.LayoutParams mlayoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
			mlayoutparam.weight = 1 ;
			v.setLayoutParams(mlayoutparam);
			
			RelativeLayout mode_layout = ((RelativeLayout)v.findViewById(R.id.detail_mode_layout));
			
			LinearLayout lin = ((LinearLayout)v.findViewById(R.id.time_linear));
			TextView tx = ((TextView)v.findViewById(R.id.time_value));
			
			TextView tv1 = ((TextView)v.findViewById(R.id.name));
			TextView tv2 = ((TextView)v.findViewById(R.id.value));
			TextView tv3 = ((TextView)v.findViewById(R.id.unit));
			ImageView tv4 = ((ImageView)v.findViewById(R.id.arrow));
			
			switch(i) {
			case 0: {
				/**
				 * 총 시간
				 */
				tv1.setText(getString(R.string.history_sub_total_time));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getTime()));
				tv3.setText(null);
			} break;
			
			case 1: {
				/**
				 * 운동시간
				 */
				tv1.setText(getString(R.string.history_sub_exercise_time));
				tv2.setText(TimeFormatter.formatMinutesText(getApplicationContext(), mExerciseHistoryItem.getRestTime()));
				tv3.setText(null);
			} break;
			
			case 2: {	
				/**
				 * 걸음수
				 */
				tv1.setText(getString(R.string.history_sub_step));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getStep()));
				tv3.setText(getString(R.string.unit_step_str));
			} break;
			
			case 3: {	
				/**
				 * 최대속도
				 */
				tv1.setText(getString(R.string.history_sub_max_speed));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getSpeed()));
				tv3.setText(getString(R.string.unit_kmh));
			} break;
			
			case 4: {
				/**
				 * 거리
				 */
				tv1.setText(getString(R.string.history_sub_distance));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getDistance()));
				tv3.setText(getString(R.string.unit_km));
			} break;
			
			case 5: {
				/**
				 * 심박수
				 */
				tv1.setText(getString(R.string.history_sub_hrm));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getHrm()));
				tv3.setText(getString(R.string.unit_bpm));
			} break;
			case 6: {
				/**
				 * 고도
				 */
				tv1.setText(getString(R.string.history_sub_max_altitude));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getAltitude()));
				tv3.setText(getString(R.string.unit_m));
			} break;
			case 7: {
				/**
				 * 칼로리
				 */
				tv1.setText(getString(R.string.history_sub_total_kcal));
				tv2.setText(String.valueOf(mExerciseHistoryItem.getCalories()));
				tv3.setText(getString(R.string.unit_kcal));
			} break;
			}
			
			// The mode color is applied on every pass of the loop; the header, goal text and
			// status bar get the same value each time.
			String color = "";
			switch(mExerciseHistoryItem.getMode()) {
			case 0: {
				/**
				 * 걷기
				 */
				color = "#0070ce";
			} break;
			case 1: {
				/**
				 * 달리기
				 */
				color = "#ff7e7e";
			} break;
			case 2: {
				/**
				 * 등산
				 */
				color = "#71bd7c";
			} break;
			case 3: {
				/**
				 * 자전거
				 */
				color = "#bf6493";
			} break;
			}
			
			
			// Unknown modes keep the default colors
			if (!color.isEmpty()) {
				tv2.setTextColor(Color.parseColor(color));
				tv3.setTextColor(Color.parseColor(color));
				tx.setTextColor(Color.parseColor(color));
				goal_text.setTextColor(Color.parseColor(color));
				findViewById(R.id.top_view).setBackgroundColor(Color.parseColor(color));
				
				
				
				AppUtils.setStatusBarColor(this, Color.parseColor(color));
			}
			
			
			// A session with appStart 1 overrides the mode color, since this block runs after the
			// mode block on each row.
			if(mExerciseHistoryItem.getAppStart() == 1){
				tv2.setTextColor(Color.parseColor("#9e7ee1"));
				tv3.setTextColor(Color.parseColor("#9e7ee1"));
				tx.setTextColor(Color.parseColor("#9e7ee1"));
				goal_text.setTextColor(Color.parseColor("#9e7ee1"));
				findViewById(R.id.top_view).setBackgroundColor(Color.parseColor("#9e7ee1"));
	
				AppUtils.setStatusBarColor(this, Color.parseColor("#9e7ee1"));
			}
			
			// The holder must be added before the index branches below, which read
			// mRowHolders.get(i) for the current row.
			mRowHolders.add(new HistoryRowHolder(tv2, tv3, tx, lin, mode_layout));
			
			
			layout.addView(v);
			
			// The total time row hides its unit and shows the start to end range; its value is set
			// again here, replacing the text set in case 0, and enlarged to the history_total_time
			// dimension.
			if(i==0) {
				mRowHolders.get(i).unit.setVisibility(View.GONE);
				mRowHolders.get(i).timeLinear.setVisibility(View.VISIBLE);
				
				tv2.setText(mExerciseHistoryItem.getTime());
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.history_total_time));
				mRowHolders.get(i).timeValue.setText(String.format("(%1$s  - %2$s)", TimeFormatter.formatTime(mExerciseHistoryItem.getStartTime()),TimeFormatter.formatTime(mExerciseHistoryItem.getEndTime())));
			}
			
			else if(i==1) {
				// For mode 3 the row's mode layout is hidden; every other mode hides its time line
				// instead.
				if(mExerciseHistoryItem.getMode() == 3)
					mRowHolders.get(i).modeLayout.setVisibility(View.GONE);
				else
					mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
			}
			
			else if(i==2) {
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
			}
			
			else if(i==3) {
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
				
				// Replaces the value set in case 3 when the unit is not metric; for example a
				// speed of 10 gives 6.21371192, formatted as "6.21" before normalizeDecimal.
				if(mUnitItem.getSPEED().getPos() == 0) {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_kmh));
					mRowHolders.get(i).value.setText(String.valueOf(mExerciseHistoryItem.getSpeed()));	
				} else {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_mph));
					String trans_km = String.format("%.2f", (mExerciseHistoryItem.getSpeed() * 0.621371192));
					mRowHolders.get(i).value.setText(AppUtils.normalizeDecimal(trans_km));
				}
			}
			
			else if(i==4) {
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
				
				// The distance uses the same factor as speed; 5 km gives 3.10685596, shown from
				// "3.11".
				if(mUnitItem.getLENGTH().getPos() == 0) {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_km));
					mRowHolders.get(i).value.setText(String.valueOf(mExerciseHistoryItem.getDistance()));
				} else {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_mile));
					String trans_km = String.format("%.2f", (mExerciseHistoryItem.getDistance() * 0.621371192));
					mRowHolders.get(i).value.setText(AppUtils.normalizeDecimal(trans_km));
				}
			}
			
			else if(i==5) {
					
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
				
				
				
				// Rows 5 and 6 show the arrow and open a chart through HistoryDetailClickListener
				// with codes 1 and 2; the back button uses code 0.
				if(tv4!=null)
					tv4 .setVisibility(View.VISIBLE);
				
				v.setOnClickListener(new HistoryDetailClickListener(this, 1));
			}
			
			else if(i==6) {
				
				if(mExerciseHistoryItem.getMode() == 3)
				mRowHolders.get(i).modeLayout.setVisibility(View.GONE);
				
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
				if(tv4!=null)
					tv4 .setVisibility(View.VISIBLE);
				
				// The altitude converts to whole feet: 100 m gives 328.08399, rounded to 328.
				if(mUnitItem.getLENGTH().getPos() == 0) {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_m));
					mRowHolders.get(i).value.setText(String.valueOf(mExerciseHistoryItem.getAltitude()));
				} else {
					mRowHolders.get(i).unit.setText(getString(R.string.unit_ft));
					String trans_km = String.valueOf((int)Math.round(mExerciseHistoryItem.getAltitude() * 3.2808399));
					mRowHolders.get(i).value.setText(trans_km);
				}
				v.setOnClickListener(new HistoryDetailClickListener(this, 2));
			}
			
			else if(i==7) {
				
				mRowHolders.get(i).timeLinear.setVisibility(View.GONE);
			}
		}
		
		// Stays null for a mode outside 0 to 3 unless appStart is 1, which always replaces it with
		// the band string.
		String mode_string = null;
		switch(mExerciseHistoryItem.getMode()){
		case 0: mode_string = getString(R.string.history_sub_walk); break;
		case 1: mode_string = getString(R.string.history_sub_run); break;
		case 2: mode_string = getString(R.string.history_sub_hike); break;
		case 3: mode_string = getString(R.string.history_sub_bike); break;
		}
		
		if(mExerciseHistoryItem.getAppStart() == 1){
			mode_string =  getString(R.string.history_sub_band);
		}
	
		Context appContext = getApplicationContext();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mExerciseHistoryItem.getEndTime());
		// Built from the end time, not the start time; Calendar.MONTH counts from zero, so a
		// stored value of 2 is shown as 3.
		String date = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ TimeFormatter.getDayOfWeekName(appContext, calendar.get(Calendar.DAY_OF_WEEK)) + ", ";
		date_tv.setText(date + mode_string);
		
		// If goalInfo is set but parses to a goalMode outside 0 to 3, no case matches and
		// goal_text keeps its earlier text.
		if(mExerciseHistoryItem.getAppStart() == 1){
			goal_text.setText(getString(R.string.history_sub_no_goal));
			goal_text.setTextColor(Color.parseColor("#c7c7c7"));
		}else if(mExerciseHistoryItem.getGoalInfo() != null && mExerciseGoalItem != null) {
			switch(mExerciseGoalItem.getGoalMode()) {
			case 0: goal_text.setText(getString(R.string.history_sub_enter_goal) + getString(R.string.history_sub_enter_step) + mExerciseGoalItem.getGoalStep()); break;
			case 1: goal_text.setText(getString(R.string.history_sub_enter_goal) + getString(R.string.history_sub_enter_distance) + mExerciseGoalItem.getGoalDistance()); break;
			case 2: goal_text.setText(getString(R.string.history_sub_enter_goal) + getString(R.string.history_sub_enter_time) +  TimeFormatter.formatGoalTime(getApplicationContext(),String.valueOf(mExerciseGoalItem.getGoalTime()))); break;
			case 3: goal_text.setText(getString(R.string.history_sub_enter_goal) + getString(R.string.history_sub_enter_altitude) + mExerciseGoalItem.getGoalAltitude()); break;
			}
	    }else {
			
			goal_text.setText(getString(R.string.history_sub_no_goal));
			goal_Icon.setVisibility(View.GONE);
		}
		
		// The icon is hidden when getGoal() is 0, whatever the parsed goal JSON holds; appStart 1
		// hides it afterwards in every mode.
		switch(mExerciseHistoryItem.getMode()) {
		case 0: /** 걷기 **/ {
			if(mExerciseHistoryItem.getGoal() != 0) {
				goal_Icon.setBackgroundResource(R.drawable.exercise_sub_goal_icon_walk);
			}else {
				goal_Icon.setVisibility(View.GONE);
			}
		} break;
		case 1: /** 달리기 **/ {
			if(mExerciseHistoryItem.getGoal() != 0) {
				goal_Icon.setBackgroundResource(R.drawable.exercise_sub_goal_icon_run);
			}else {
			
				goal_Icon.setVisibility(View.GONE);
			}
		} break;
		case 2: /** 등산 **/ {
			if(mExerciseHistoryItem.getGoal() != 0) {
				goal_Icon.setBackgroundResource(R.drawable.exercise_sub_goal_icon_hiking);
			}else {
			
				goal_Icon.setVisibility(View.GONE);
			}
		} break;
		case 3: /** 자전거 **/ {
			if(mExerciseHistoryItem.getGoal() != 0) {
				goal_Icon.setBackgroundResource(R.drawable.exercise_sub_goal_icon_bike);
			}else {
			
				goal_Icon.setVisibility(View.GONE);
			}
		} break;
		
		}
		if(mExerciseHistoryItem.getAppStart() == 1){
			goal_Icon.setVisibility(View.GONE);
		}
		
		// Both loaders are handed to a task built with argument 1; the loading indicator is shown
		// only after the task has been started.
		MapDataLoader map_loader1 = new MapDataLoader(this);
		MapDataLoader map_loader2 = new MapDataLoader(this);
		ParamBackgroundTask task = new ParamBackgroundTask(1);
		task.second = map_loader2;
		task.first = map_loader1;
		task.execute();
		
		
		showLoadingWithoutText("loading_map_data");
	}

	@Override
	public Object getContentView() {
		return R.layout.activity_extreme_detail_history;
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first, then finishWithAnimation is called with style 3.
		super.onBackPressed();
		finishWithAnimation(3);
	};

	@Override
	public void onDestroy() {
	
		// Recycles only a bitmap that exists and is not already recycled, then drops the reference
		// before super.onDestroy.
		if (!(bmp2 == null || bmp2.isRecycled())){
			bmp2.recycle();
			bmp2 = null;
		}

		
		
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		
    	
    	
		super.onResume();
	}

	/**
	 * Returns null when the context is null, when json is empty or the text "null" in any case, or
	 * when parsing throws JSONException. Otherwise the item's goalMode comes from the JSON and
	 * defaults to -1 when missing.
	 */
	private static ExerciseGoalItem getGoalItem(Context context, String json) {
		ExerciseGoalItem gI = null;
	
		if (context != null) {
					
			// The returned preferences object is not used.
			context.getSharedPreferences("band_preferences", Context.MODE_PRIVATE);
			
			AppLog.log("json = " + json, 4);
			if(!TextUtils.isEmpty(json)) {
				AppLog.log("is null string = " +json.equalsIgnoreCase("null"), 4);
				if(!json.equalsIgnoreCase("null")) {
					JSONObject jObj = null;
					gI = new ExerciseGoalItem();
					
					try {
						jObj = new JSONObject(json);
						
						int i = -1;
						// Only the field that matches the mode is read, and a missing field gives
						// 0; for example {"goalMode":1,"goalDistance":5.5} yields mode 1 with
						// distance 5.5f, and other goal fields stay unset.
						i = jObj.optInt("goalMode",-1);
						gI.setGoalMode(i);
						if (i == 0) {
							i = jObj.optInt("goalStep",0);
							gI.setGoalStep(i);
						} else if (i == 1) {
							double d = jObj.optDouble("goalDistance", 0);
							gI.setGoalDistance( (float) d);
						} else if (i == 2) {
							i = jObj.optInt("goalTime", 0);
							gI.setGoalTime(i);
						} else if (i == 3) {
							i = jObj.optInt("goalAltitude", 0);
							gI.setGoalAltitude(i);
						}
					} catch (JSONException e) {
						gI = null;
					}
				}
			}
		}

		return gI;
	}
	
	/**
	 * Each call appends one more full-size view to the activity's fraglay; a type of 0 shows the
	 * given bitmap, and any other type ignores it and uses resId as the background.
	 */
	public static void addCapturedImage(ExtremeHistoryDetailActivity activity, Context context, Bitmap source, int resId, int type){
		
		View ly = LayoutInflater.from(context).inflate(R.layout.history_png_layout,null);
		
		LinearLayout.LayoutParams mlayoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mlayoutparam.weight = 1 ;
		ly.setLayoutParams(mlayoutparam);
		
		ImageView mapcap = (ImageView) ly.findViewById(R.id.map_capture);
		
		if(type == 0){
			mapcap.setImageBitmap(source);
		}else{
			mapcap.setBackgroundResource(resId);
		}

		activity.fraglay.addView(ly);
	}
	
	/**
	 * The bundle goes under the same extra.history.detail.bundle key that onCreate reads, and
	 * extra.exercise.mode.start is always false.
	 */
	public static void openDetailChart(ExtremeHistoryDetailActivity activity, String topic) {
		
		Intent i = new Intent(activity, ExerciseChartActivity.class);
		
		Bundle b = new Bundle();
		
		b.putString("extra.graphic.type", topic);
		b.putInt("extra.exercise.mode", activity.mExerciseHistoryItem.getMode()); 
		b.putBoolean("extra.exercise.mode.start", false);
		
		long l_date = activity.mExerciseHistoryItem.getStartTime();
		// Formats the session start time with the default locale, so day names follow the device
		// language.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd EE, HH:mm");
		
		String date = null;
		
		date = mSimpleDateFormat.format(l_date);
		
		// Topics are compared ignoring case; any topic other than the heart or altitude detail
		// sends only the type, mode and start flag, with no title, JSON or date.
		if(topic.equalsIgnoreCase("exercise.history.heart.detail")) {
			String  strs = activity.mExerciseHistoryItem.getHistory_hrm();
			b.putString("extra.graphic.title",activity.getString(R.string.exercise_history_heartbeat_title));
			
		    b.putString("exercise.history.heart.json",strs);
			b.putString("exercise.history.date", date);
			
		}else if(topic.equalsIgnoreCase("exercise.history.altitude.detail")) {
	
			String  strs = activity.mExerciseHistoryItem.getHistory_altitude();
			b.putString("extra.graphic.title",activity.getString(R.string.exercise_history_altitude_title));
			
		    b.putString("exercise.history.altitude.json",strs);
			b.putString("exercise.history.date", date);
		}
		
	
		i.putExtra("extra.history.detail.bundle", b);		
		
		activity.startActivityWithAnimation(i, 2);
	}
	
	/**
	 * Reads the file line by line with the platform default charset and adds "\n" after each line.
	 * A file without a final newline still gets one, "\r\n" endings become "\n", and an empty file
	 * gives "".
	 */
	public static String readFileContents(String filePath) throws IOException {
	    File file = new File(filePath);
	    FileInputStream fis = new FileInputStream(file);
	    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
	    StringBuilder sB = new StringBuilder();

	    String line;
	    while ((line = br.readLine()) != null) {
	        sB.append(line).append("\n");
	    }

	    // The reader is closed before the stream it wraps; both close calls are reached only when
	    // reading completes without an exception.
	    br.close();
	    String fileContent = sB.toString();
	    fis.close();
	    return fileContent;
	}
}
