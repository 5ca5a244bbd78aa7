/*
 * Shows one exercise's heart-rate or altitude readings as a scrollable line chart with a detail
 * fragment below it. The readings come from the live exercise store or, for history types, from
 * JSON in the launching intent. onCreate does the work in a fixed order: it reads the extras,
 * colors the header by chart type and binds the views. It then calls loadExerciseData to fill the
 * item arrays and plots point i at x = i + 1. Next it configures an AxisChart with ranges and
 * labels, attaches the chart view and detail fragment, and registers a broadcast receiver that
 * onDestroy unregisters.
 */
package com.alronor.mwb300.extreme;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OutlinedHelpers;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ExerciseScreenCallbacks;

import com.alronor.mwb300.AppMain;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseHeartBeatDbItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.item.UserProfileItem;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.band.prefs.LoadDataTask;

import app.receiver.DispatchReceiver;

import app.exercise.ExerciseComparator;

import app.measure2.AltitudeFragment;
import app.measure2.HeartBeatExerciseFragment;

import app.chart.AxisChart;
import app.chart.DataSeries;

import app.dialog.TipDialog;

import app.ota.WaterBottleModel;

import app.util2.AppUtils;

import gesture.DetailChartView;

import locale.LocaleUtils;

import messaging.TargetHandler;

import app.chart.ChartData;
import app.chart.ChartModel;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ExerciseChartActivity extends BaseBandActivity implements View.OnClickListener {

    public static final int INITIAL_INDEX = 0;
    /**
     * Padding in x units added after the last point so the newest reading does not sit on the
     * right edge; it is also handed to the chart as centerIndex.
     */
    public final int XOFFSET = 4;
    public DetailChartView mChartView;
    public ChartModel mChartModel;
    public Fragment mCurrentDetailFragment = null;
    public String mCurrentChartType = null;
    public final static String EXTRA_GRAPHIC_TITLE = "extra.graphic.title";
    public final static String EXTRA_GRAPHIC_TYPE = "extra.graphic.type";
    public final static String EXTRA_BIKE_MODE = "extra.bike.mode";
    public final static String EXTRA_GRAPHIC_BUNDLE = "extra.history.detail.bundle";

    public boolean mBikeMode = false;

    public int mExerciseMode;

    public ArrayList<ExerciseAltitudeDbItem> mExerciseAltitudeArrayList = null;
    public ArrayList<ExerciseHeartBeatDbItem> mExerciseHeartBeatArrayList = null;

    public ExerciseAltitudeDbItem[] mExerciseAltitudeArray;
    public ExerciseHeartBeatDbItem[] mExerciseHeartBeatArray;
    public RelativeLayout mGraphScreen;
    public ChartData mChartData;
    public AxisChart mChartSettings;
    public int mTotalCount = 0;
    public TextView tvTitle;
    public String mHistoryDate;
    public String mHistoryDateJson;
    public UnitItem mUnitItem;
    private final Random mRandom = new Random();
    /**
     * Added to the point count when computing x bounds so the window edges fall halfway between
     * integer point positions.
     */
    public final double X_ASIX_CENTER_VALUE = 0.5;
    public final double X_ASIX_LIMIT_VALUE = 10.5;
    /**
     * Fraction of the heart-rate span (max minus 50) added above the maximum heart rate as
     * headroom, and also used as the chart's y margin ratio.
     */
    public final float ENMAX_DEFALUT_SCALE = 0.1f;
    /**
     * Top of the y range, set during chart setup in onCreate and reused as xValues[3]; for
     * altitude with no items it keeps its previous value, which is 0 on a fresh activity.
     */
    public double mYmax;

    public ImageButton mShareBtn;
    public ImageButton btnBack;
    public ViewGroup mGraphicView;
    /**
     * Heart-rate zone values built in onCreate before the detail fragment is created, so
     * createModeFragment can pass them on; null for altitude charts.
     */
    public double[] dKarvoneDatas;
    public IntentFilter mIntentFilter;
    private final static int REDRAW_GRAPH_MSG = 10;
    private final TargetHandler mHandler = new TargetHandler(this, Looper.myLooper(), REDRAW_GRAPH_MSG);
    /**
     * Attached to the chart view in onCreate via setOnUpdateDetailInfoListener.
     */
    public final ExerciseScreenCallbacks updateListener = new ExerciseScreenCallbacks(0, this);

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    public final DispatchReceiver exerciseReceiver = new DispatchReceiver(6, this);
    
    @Override
    public final Object getContentView() {
    	
        return R.layout.detailed_exercise_view;
    }
    
    /**
     * Builds the detail fragment for a type code and commits it into the detail container with a
     * replace, so a second call swaps out the first fragment. Codes 6 and 8 give the heart
     * fragment and 7 and 9 the altitude fragment. Every fragment receives the exercise mode plus
     * the history JSON, which may be null for live data. Any other code leaves fragment null.
     */
    public final Fragment createModeFragment(int type) {
        Fragment fragment = null;
        Bundle args = new Bundle();

        args.putInt("extra.exercise.mode", mExerciseMode);

        switch (type) {
            case 6:
            case 8:

                fragment = new HeartBeatExerciseFragment();

                boolean isRealTime;

                // With readings present, the real-time flag comes from whether -1 time markers
                // appear in them. Without readings it falls back to the band id, firmware state,
                // bike mode and the PPG interval switch, in that order of priority.
                if (mExerciseHeartBeatArray != null && mExerciseHeartBeatArray.length > 0) {

                    isRealTime = hasValidTimes(mExerciseHeartBeatArray);
                    AppLog.log("isRealTime = " + isRealTime, 4);

                } else {

                    String uuid = BandPreferences.getBandUuid(getApplicationContext());

                    boolean outdated = AppUtils.isBandFirmwareOutdated(getApplicationContext());

                    WaterBottleModel defaultModel = WaterBottleModel.PWB_250;

                    // The two listed band ids and outdated firmware force non-real-time, even in
                    // bike mode.
                    if (uuid.equalsIgnoreCase("PWB_100") || uuid.equalsIgnoreCase("PWB_200") || outdated) {

                        isRealTime = false;
                        AppLog.log("isRealTime = " + isRealTime, 4);

                    } else if (mBikeMode) {

                        isRealTime = true;

                    } else {

                        isRealTime = BandPreferences.getSwitchSetting(getApplicationContext(), "band_exercise_ppg_interval_key");
                        AppLog.log("isRealTime = " + isRealTime, 4);
                    }
                }

                // Zones are only added when onCreate has already computed them, which happens only
                // for heart charts.
                if (dKarvoneDatas != null && dKarvoneDatas.length > 0) {
                    args.putDoubleArray("exercise.heart.karvonen.info", dKarvoneDatas);
                }

                args.putString("exercise.history.heart.json", mHistoryDateJson);
                args.putBoolean("exercise.real.time.heart", isRealTime);

                fragment.setArguments(args);

                break;

            case 7:
            case 9:

                fragment = new AltitudeFragment();
                args.putString("exercise.history.altitude.json", mHistoryDateJson);
                fragment.setArguments(args);

                break;
            default:
                break;
        }

        // The transaction is committed immediately, so it must run while the activity can still
        // commit state; onCreate satisfies this.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.detail_mode_fragment_layout, fragment);
        ft.commit();

        return fragment;
    }

    // True when a time of -1 appears among the first ten items
    public final boolean hasValidTimes(ExerciseHeartBeatDbItem[] heartBeatArray) {

        boolean result = false;

        // Only the first min(10, length) items are checked. For times [5, -1, 7] the loop stops at
        // index 1 and returns true; for [5, 6, 7] it returns false.
        if (heartBeatArray.length > 0) {

            if (heartBeatArray.length > 10) {

                for (int i = 0; i < 10; i++) {
                    if (heartBeatArray[i].getTime() == -1) {
                        result = true;
                        break;
                    }
                }

            } else {

                for (int i = 0; i < heartBeatArray.length; i++) {
                    if (heartBeatArray[i].getTime() == -1) {
                        result = true;
                        break;
                    }
                }
            }

            AppLog.debug("result = " + result);
            return result;
        }

        // An empty array cannot show markers, so the answer comes from bike mode (always true) or
        // else from the stored PPG interval switch.
        if (mBikeMode) {
            return true;
        }

        return BandPreferences.getSwitchSetting(getApplicationContext(), "band_exercise_ppg_interval_key");
    }

    /**
     * Writes one x label per altitude item at position i + 1, matching the x used when its point
     * was plotted. An empty or null array adds no labels.
     */
    public final void populateAltitudeLabels(AxisChart axisChart) {
        int time = -1;

        if (mExerciseAltitudeArray != null && mExerciseAltitudeArray.length > 0) {

            // True when a time of -1 appears among the first ten items
            boolean result = false;

            if (mExerciseAltitudeArray.length > 10) {

                for (int i = 0; i < 10; i++) {
                    if (mExerciseAltitudeArray[i].getTime() == -1) {
                        result = true;
                        break;
                    }
                }

            } else {

                for (int i = 0; i < mExerciseAltitudeArray.length; i++) {
                    if (mExerciseAltitudeArray[i].getTime() == -1) {
                        result = true;
                        break;
                    }
                }
            }

            AppLog.debug("result = " + result);

            // Toggle shared across the whole loop; it flips only on times above 100, so values of
            // 100 or less in between neither reset nor flip it.
            boolean showNumber = true;

            for (int i = 0; i < mExerciseAltitudeArray.length; i++) {
                time = mExerciseAltitudeArray[i].getTime();

                // In mode 3 with a pending firmware update, each item shows its time, and a -1
                // marker shows a blank label.
                if (mExerciseMode == 3
                        && BandPreferences.needsFirmwareUpdate(getApplicationContext())) {

                    if (time != -1) {
                        axisChart.putXLabel(i + 1, String.format("%d", time));
                    } else {
                        axisChart.putXLabel(i + 1, "");
                    }

                } else {
                    // Without -1 markers, times above 100 are labeled on every second occurrence,
                    // starting with a blank. Times 99, 101, 102, 103 give "99", "", "102", "".
                    if (!result) {
                        if (time > 100) {
                            if (showNumber) {
                                axisChart.putXLabel(i + 1, "");
                                showNumber = false;
                            } else {
                                axisChart.putXLabel(i + 1, String.format("%d", time));
                                showNumber = true;
                            }
                        } else {
                            axisChart.putXLabel(i + 1, String.format("%d", time));
                        }
                    } else {

                        // With -1 markers present, marker items get a blank label and all others
                        // show their time.
                        if (time != -1) {
                            axisChart.putXLabel(i + 1, String.format("%d", time));
                        } else {
                            axisChart.putXLabel(i + 1, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the reading list for mCurrentChartType, converts it to an array and logs the last
     * index. Live types read the stored list for mExerciseMode. History types parse the JSON
     * passed in the bundle and put the history date in tvTitle. mCurrentChartType must be
     * non-null, or the first comparison throws NullPointerException, and tvTitle must already be
     * bound.
     */
    public final void loadExerciseData(Bundle bundle) {

        AppLog.log("bundle = " + bundle + ", mCurrentChartType = " + mCurrentChartType, 2);

        int stringsId = -1;

        if (mCurrentChartType.equalsIgnoreCase("exercise.heart.detail")) {

            mExerciseHeartBeatArrayList = BandPreferences.getExerciseHeartBeatList(getApplicationContext(), mExerciseMode);
            getApplicationContext();
            stringsId = R.string.screens_code_exercise_heartrate;
            getString(stringsId);
            int screenId = AppMain.screenId;
        } else if (mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail")) {

            mExerciseAltitudeArrayList = BandPreferences.getExerciseAltitudeList(getApplicationContext(), mExerciseMode);
            getApplicationContext();
            stringsId = R.string.screens_code_exercise_altitude;
            getString(stringsId);
            int screenId = AppMain.screenId;
        } else if (mCurrentChartType
                .equalsIgnoreCase("exercise.history.altitude.detail")) {

            // Keeps the raw JSON in mHistoryDateJson so createModeFragment can hand the same data
            // to the detail fragment.
            mHistoryDateJson = bundle.getString("exercise.history.altitude.json");
            mHistoryDate = bundle.getString("exercise.history.date");
            AppLog.log("mHistoryDateJson : " + mHistoryDate, 1);

            mExerciseAltitudeArrayList = BandPreferences.parseExerciseAltitudeList(getApplicationContext(), mHistoryDateJson);

            if (mHistoryDate != null) {
                tvTitle.setText(mHistoryDate);
            }

            getApplicationContext();
            stringsId = R.string.screens_code_exercise_altitude_history;
            getString(stringsId);
            int screenId = AppMain.screenId;
        } else if (mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {

            mHistoryDateJson = bundle.getString("exercise.history.heart.json");
            mHistoryDate = bundle.getString("exercise.history.date");
            AppLog.log("mHistoryDateJson : " + mHistoryDate, 1);
            mExerciseHeartBeatArrayList = BandPreferences.parseExerciseHeartBeatList(getApplicationContext(), mHistoryDateJson);

            if (mHistoryDate != null) {
                tvTitle.setText(mHistoryDate);
            }
            getApplicationContext();
            stringsId = R.string.screens_code_exercise_heartrate_history;
            getString(stringsId);
            int screenId = AppMain.screenId;
        }

        // If both lists hold data, only the heart list is converted. An empty or null list leaves
        // the matching array as it was, which is null on first load.
        if (mExerciseHeartBeatArrayList != null && mExerciseHeartBeatArrayList.size() > 0) {

            mExerciseHeartBeatArray = new ExerciseHeartBeatDbItem[mExerciseHeartBeatArrayList.size()];
            mExerciseHeartBeatArray = mExerciseHeartBeatArrayList.toArray(mExerciseHeartBeatArray);

            AppLog.log(">>>>>>>>>>>>>>mExerciseHeartBeatArray.size = " + mExerciseHeartBeatArray.length, 4);

        } else if (mExerciseAltitudeArrayList != null && mExerciseAltitudeArrayList.size() > 0) {

            mExerciseAltitudeArray = new ExerciseAltitudeDbItem[mExerciseAltitudeArrayList.size()];
            mExerciseAltitudeArray = mExerciseAltitudeArrayList.toArray(mExerciseAltitudeArray);
            AppLog.log(">>>>>>>>>>>>>>mExerciseAltitudeArray.size = " + mExerciseAltitudeArray.length, 4);

        }
        

        // maxIndex and the last item's time are only logged; -1 means neither array has data.
        int maxIndex = -1;

        if (mExerciseHeartBeatArray != null && mExerciseHeartBeatArray.length > 0) {
            maxIndex = mExerciseHeartBeatArray.length - 1;

            int minute = mExerciseHeartBeatArray[maxIndex].getTime();

            AppLog.log(">>>>>>>>>>>>>>>>>maxIndex = " + maxIndex + ", minute = " + minute, 4);

        } else if (mExerciseAltitudeArray != null && mExerciseAltitudeArray.length > 0) {
            maxIndex = mExerciseAltitudeArray.length - 1;

            int minute = mExerciseAltitudeArray[maxIndex].getTime();

            AppLog.log(">>>>>>>>>>>>>>>>>maxIndex = " + maxIndex + ", minute = " + minute, 4);
        }
    }
    
    
    /**
     * Sets up the whole screen in one pass. The order matters: loadExerciseData needs tvTitle
     * bound, and heart zones must exist before createModeFragment reads them. Without any extras
     * it returns right after super.onCreate, leaving the chart unbuilt and the receiver
     * unregistered.
     */
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        // A bundle nested under EXTRA_GRAPHIC_BUNDLE takes precedence; otherwise the intent's
        // top-level extras are used directly.
        Bundle extras = intent.getBundleExtra(EXTRA_GRAPHIC_BUNDLE);

        if (extras == null) {
            extras = intent.getExtras();
            if (extras == null) {
                AppLog.log("extras is null....", 3);
                return;
            }
        }

        // A null title requests a window without a title bar, and an empty title changes nothing.
        // The same value is still written into textView1 below.
        String title = extras.getString(EXTRA_GRAPHIC_TITLE);
        if (title == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (title.length() > 0) {
            setTitle(title);
        }
        
        // Any type other than the four heart and altitude strings leaves the header uncolored,
        // adds no data and skips the chart and fragment setup branches.
        mCurrentChartType = extras.getString(EXTRA_GRAPHIC_TYPE, null);
        mBikeMode = extras.getBoolean(EXTRA_BIKE_MODE, false);
        ViewGroup mGraphicLayout = null;

        mUnitItem = BandPreferences.getUnitItem(this);

        if (!TextUtils.isEmpty(mCurrentChartType)) {
            int viewColor;
            int statusBarColor;

            if (mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail")
                    || mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {

                viewColor = Color.argb(255, 158, 126, 225);
                findViewById(R.id.top_view).setBackgroundColor(viewColor);
                statusBarColor = Color.argb(255, 158, 126, 225);
                AppUtils.setStatusBarColor(this, statusBarColor);

            } else if (mCurrentChartType.equalsIgnoreCase("exercise.heart.detail")
                    || mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {

                viewColor = Color.argb(255, 255, 126, 126);
                findViewById(R.id.top_view).setBackgroundColor(viewColor);
                statusBarColor = Color.argb(255, 255, 126, 126);
                AppUtils.setStatusBarColor(this, statusBarColor);

            }

        }

        mGraphicView = (ViewGroup) findViewById(R.id.graphic_view);

        mShareBtn = (ImageButton) findViewById(R.id.share_btn);
        mShareBtn.setOnClickListener(this);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        TextView titleName = (TextView) findViewById(R.id.textView1);
        titleName.setText(title);

        mGraphScreen = (RelativeLayout) findViewById(R.id.graph_screen);
        mGraphicLayout = (LinearLayout) findViewById(R.id.detailed_linear);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        mExerciseMode = extras.getInt("extra.exercise.mode");
        long startTime = BandPreferences.getExerciseStartTime(getApplicationContext(), mExerciseMode);

        // A start time of 0 is treated as no start time, leaving tvTitle untouched. A history date
        // set later in loadExerciseData overwrites this text.
        if (startTime != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd EE, HH:mm");
            String timeStr = dateFormat.format(startTime);
            tvTitle.setText(timeStr);

        }

        boolean mInternalNotify = extras.getBoolean(
                "extra.exercise.mode.start", false);

        AppLog.log("startTime = " + startTime + ", mExerciseMode = " + mExerciseMode, 2);

        loadExerciseData(extras);

        ChartModel model = new ChartModel();
        mChartData = new ChartData("");

        // Point i is plotted at x = i + 1, so x starts at 1; the label methods use the same
        // offset.
        if (mCurrentChartType.equalsIgnoreCase("exercise.heart.detail")
                || mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {

            if (mExerciseHeartBeatArray != null) {
                if (mExerciseHeartBeatArray.length > 0) {

                    for (int i = 0; i < mExerciseHeartBeatArray.length; i += 1) {
                        mChartData.add(i + 1, mExerciseHeartBeatArray[i].getPpg());

                    }
                }
            }

        } else if (mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail")
                || mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {

            if (mExerciseAltitudeArray != null) {
                if (mExerciseAltitudeArray.length > 0) {

                    for (int i = 0; i < mExerciseAltitudeArray.length; i += 1) {
                        mChartData.add(i + 1, mExerciseAltitudeArray[i].getAltitude());

                    }

                    // If every altitude equals 0, including a single zero reading, a tip dialog
                    // reports that altitude measurement failed. The points are still plotted.
                    int count = 0;

                    if (mExerciseAltitudeArray.length > 0) {

                        for (int i = 0; i < mExerciseAltitudeArray.length; i++) {

                            if (mExerciseAltitudeArray[i].getAltitude() == 0) {
                                count++;
                            }
                        }

                        boolean result = count != mExerciseAltitudeArray.length;

                        if (!result) {
                            TipDialog.show(getSupportFragmentManager(), getString(R.string.measure_altitude_fail_title),
                                    getString(R.string.measure_altitude_fail_content));
                        }
                    }

                }
            }
        }

        model.addSeries(mChartData);
        mChartModel = model;

        AxisChart chart = new AxisChart();

        if (mCurrentChartType.equalsIgnoreCase("exercise.heart.detail") || mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {

            UserProfileItem user_item = BandPreferences.getUserProfileItem(getApplicationContext());
            int nMax_heart_beat;
            Date todayDate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(todayDate);

            int currentYear = cal.get(Calendar.YEAR);
            AppLog.log("year = " + currentYear + ", userItem.getBirth() = " + user_item.getBirth(), 2);

            // Age is the year difference plus one. For a computed age of 30, the maximum heart
            // rate is 220 - 30 = 190.
            int age = currentYear - user_item.getBirth();
            age = age + 1;

            OutlinedHelpers.q("age = ", age, 4);

            nMax_heart_beat = 220 - age;
            double[] dKarvoneData = new double[5];

            // Zones at 100, 85, 70, 60 and 50 percent of the maximum, each rounded. 190 gives 190,
            // 162 (161.5 rounds up), 133, 114 and 95.
            dKarvoneData[0] = Math.round(nMax_heart_beat * 1.0);
            dKarvoneData[1] = Math.round(nMax_heart_beat * 0.85);
            dKarvoneData[2] = Math.round(nMax_heart_beat * 0.7);
            dKarvoneData[3] = Math.round(nMax_heart_beat * 0.6);
            dKarvoneData[4] = Math.round(nMax_heart_beat * 0.5);

            dKarvoneDatas = dKarvoneData;
            chart.karvonenZones = dKarvoneData;
            chart.centerIndex = XOFFSET;


            double heartKarvonen = dKarvoneDatas[0]; // 최대 심박수

            // With a maximum of 190, the top is (190 - 50) * 0.1 + 190 = 204. The bottom is fixed
            // at 50 below.
            mYmax = (heartKarvonen - 50) * ENMAX_DEFALUT_SCALE + heartKarvonen;
            chart.setMaxY(0, mYmax);
            chart.yMarginRatio = ENMAX_DEFALUT_SCALE;

            if (mExerciseHeartBeatArray != null) {
                mTotalCount = mExerciseHeartBeatArray.length;
            }

            double[] xValues = new double[4];

            // The x window is 21 units wide and ends 4.5 past the last point. With 30 readings,
            // setMinX gets 13.5 and setMaxX gets 34.5, while xValues[0] is -15.5 whatever the
            // count is.
            xValues[0] = (-21.0) + X_ASIX_CENTER_VALUE + 1 + XOFFSET;
            xValues[1] = mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET;

            xValues[2] = 50.0;
            xValues[3] = mYmax;

            chart.xValues = xValues;
            chart.panXEnabled = true;
            chart.panYEnabled = true;

            DataSeries dataSeries = new DataSeries();
            dataSeries.color = Color.argb(255, 255, 126, 126);

            dataSeries.lineWidth = LocaleUtils.dpToPx(1.5f);
            dataSeries.pointStyle = 2;
            dataSeries.fillPoints = true;
            dataSeries.visibleFlag = false;
            chart.pointSize = getResources().getDimensionPixelSize(R.dimen.linechart_circle_size);
            chart.setMinY(0, 50.0);
            chart.addSeries(dataSeries);
            chart.setMinX(0, mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET - 21);
            chart.setMaxX(0, mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET);
            chart.gridColors[0] = Color.argb(255, 255, 126, 126);

            populateHeartLabels(chart);

        } else if (mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail")
                || mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {

            if (mExerciseAltitudeArray != null) {
                mTotalCount = mExerciseAltitudeArray.length;
            }

            // Uses the list rather than the array for the y maximum.
            List<ExerciseAltitudeDbItem> list_array = mExerciseAltitudeArrayList;
            if (list_array != null && list_array.size() > 0) {

                // Sorting a cloned ArrayList keeps the original order, which the plotted points
                // and labels depend on. Clearing the clone afterwards leaves the source list
                // intact.
                final ArrayList<ExerciseAltitudeDbItem> listArray = (ArrayList<ExerciseAltitudeDbItem>) mExerciseAltitudeArrayList.clone();
                Collections.sort(listArray, new ExerciseComparator(1));

                final ExerciseAltitudeDbItem arrayListMax = listArray.get(listArray.size() - 1);
                mYmax = arrayListMax.getAltitude();
                final ExerciseAltitudeDbItem arrayListMin = listArray.get(0);

                double minValue = arrayListMin.getAltitude();
                // The first assignment is replaced here by the first sorted item's altitude plus
                // 20 percent. For example, 100 gives 120.
                mYmax = minValue + (minValue * 0.20f);

                listArray.clear();

            }

            // Same 21-unit window as the heart chart, but the y range starts at 0 instead of 50.
            double[] xValues = new double[4];
            xValues[0] = (-21.0) + X_ASIX_CENTER_VALUE + 1 + XOFFSET;
            xValues[1] = mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET;
            xValues[2] = 0.0;
            xValues[3] = mYmax;

            chart.xValues = xValues;
            chart.setMaxY(0, mYmax);
            chart.panXEnabled = true;
            chart.panYEnabled = true;

            AppLog.log(">>>> X_TOTAL_COUNT = " + mTotalCount + ", X_ASIX_CENTER_VALUE = " + X_ASIX_CENTER_VALUE
                    + ", X_ASIX_LIMIT_VALUE = " + X_ASIX_LIMIT_VALUE + ",  X_AXIS_MAX = " + 21.0, 4);

            chart.centerIndex = XOFFSET;
            DataSeries dataSeries = new DataSeries();
            dataSeries.color = Color.argb(255, 158, 126, 225);
            dataSeries.lineWidth = LocaleUtils.dpToPx(1.5f);
            dataSeries.pointStyle = 2;
            dataSeries.fillPoints = true;
            dataSeries.visibleFlag = false;
            chart.yLabelCount = -1;
            chart.setMinY(0, 0);
            chart.addSeries(dataSeries);
            chart.pointSize = getResources().getDimensionPixelSize(R.dimen.linechart_circle_size);
            chart.setMinX(0, mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET - 21);
            chart.setMaxX(0, mTotalCount + X_ASIX_CENTER_VALUE + XOFFSET);
            chart.gridColors[0] = Color.argb(255, 158, 126, 225);
            populateAltitudeLabels(chart);
        }

        mChartSettings = chart;

        // History types are folded into the matching live type here. From this point on,
        // detailModeType and the fragment choice below see only the live type names.
        if (!TextUtils.isEmpty(mCurrentChartType)) {
            if (mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {
                mCurrentChartType = "exercise.altitude.detail";
            } else if (mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {
                mCurrentChartType = "exercise.heart.detail";
            }
        }

        // Shared chart styling: no ticks, border, legend or grid, fixed pixel label size, zero
        // margins, and transparent y labels on the first axis.
        mChartSettings.detailModeType = mCurrentChartType;
        mChartSettings.clipToBounds = true;
        mChartSettings.labelTextSize = getResources().getDimensionPixelSize(R.dimen.exercise_chart_label_text_size);
        mChartSettings.margins = new int[]{0, 0, 0, 0};

        mChartSettings.enabled = true;
        mChartSettings.showLabels = true;
        mChartSettings.showTicks = false;
        mChartSettings.axisColor = Color.parseColor("#c7c7c7");
        mChartSettings.showBorder = false;
        mChartSettings.showLegend = false;
        mChartSettings.yLabelsColors[0] = Color.TRANSPARENT;
        mChartSettings.xLabelCount = Gravity.NO_GRAVITY;
        mChartSettings.labelPadding = 0;
        mChartSettings.yLabelCount = -1;
        mChartSettings.antiAlias = false;
        mChartSettings.visible = true;
        mChartSettings.showGrid = false;

        // Building the view after all settings are final matters because the model and settings
        // objects are handed over at creation.
        mChartView = AppUtils.createChartView(getApplicationContext(), mChartModel, mChartSettings);

        // A fragment is created only when none exists yet.
        if (mCurrentChartType.equalsIgnoreCase("exercise.heart.detail")) {
            if (mCurrentDetailFragment == null) {
                mCurrentDetailFragment = createModeFragment(6);
            }
        } else if (mCurrentChartType.equalsIgnoreCase("exercise.altitude.detail")) {
            if (mCurrentDetailFragment == null) {
                mCurrentDetailFragment = createModeFragment(7);
            }
        } else if (mCurrentChartType.equalsIgnoreCase("exercise.history.heart.detail")) {
            if (mCurrentDetailFragment == null) {
                mCurrentDetailFragment = createModeFragment(8);
            }
        } else if (mCurrentChartType.equalsIgnoreCase("exercise.history.altitude.detail")) {
            if (mCurrentDetailFragment == null) {
                mCurrentDetailFragment = createModeFragment(9);
            }
        }

        mChartView.setOnUpdateDetailInfoListener(updateListener);
        // Matches the 21-unit visible width used for the x bounds above.
        mChartView.setXAxisMaxOnExerciseMode(21.0);

        // The chart view joins the layout only after its listener and x-axis width are set.
        mGraphicView.addView(mChartView);

        // Receiver 등록
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.alronor.pwb200.exercise.chart");

        int apiLevel = Build.VERSION.SDK_INT;

        // On API 31 and above, registration passes RECEIVER_NOT_EXPORTED. Either way it is paired
        // with the unregisterReceiver call in onDestroy.
        if (apiLevel >= 31) {
            registerReceiver(exerciseReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exerciseReceiver, mIntentFilter);
        }
	}
	
	/**
	 * Writes one x label per heart reading at position i + 1. If any -1 marker appears in the
	 * first ten readings, markers show blank labels and all other readings show their time.
	 * Otherwise times above 100 alternate blank and number, starting with a blank: 50, 120, 130
	 * gives "50", "", "130".
	 */
	public final void populateHeartLabels(AxisChart axisChart) {
        int time = -1;
        

        if (mExerciseHeartBeatArray != null && mExerciseHeartBeatArray.length > 0) {
            
            final boolean result = hasValidTimes(mExerciseHeartBeatArray);
            
            // isOutdated and uuid only feed the trace log; they do not change the labels.
            final boolean isOutdated = AppUtils.isBandFirmwareOutdated(getApplicationContext());

            boolean showNumber = true;
            String uuid = BandPreferences.getBandUuid(getApplicationContext());

            for (int i = 0; i < mExerciseHeartBeatArray.length; i++) {
                time = mExerciseHeartBeatArray[i].getTime();

                AppLog.trace("::::::::::uuid = " + uuid + ", label = " + time);

                if (result) {
                    if (time == -1) {
                        axisChart.putXLabel(i + 1, "");
                    } else {
                        axisChart.putXLabel(i + 1, String.format("%d", time));
                    }

                } else {
                    if (time > 100) {
                        if (showNumber) {
                            axisChart.putXLabel(i + 1, "");
                            showNumber = false;
                        } else {
                            axisChart.putXLabel(i + 1, String.format("%d", time));
                            showNumber = true;
                        }
                    } else {
                        axisChart.putXLabel(i + 1, String.format("%d", time));
                    }
                }
            }
        }
    }

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the receiver registered in onCreate, then drops the loaded data. Only one list
	 * and one array are cleared, the first non-empty of each pair, which is enough because loading
	 * fills only one kind.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exerciseReceiver);
		
        if (mExerciseAltitudeArrayList != null && mExerciseAltitudeArrayList.size() > 0) {
            mExerciseAltitudeArrayList.clear();
            mExerciseAltitudeArrayList = null;
        } else if (mExerciseHeartBeatArrayList != null && mExerciseHeartBeatArrayList.size() > 0) {
            mExerciseHeartBeatArrayList.clear();
            mExerciseHeartBeatArrayList = null;
        }
        

        if (mExerciseHeartBeatArray != null && mExerciseHeartBeatArray.length > 0) {
            mExerciseHeartBeatArray = null;
        } else if (mExerciseAltitudeArray != null && mExerciseAltitudeArray.length > 0) {
            mExerciseAltitudeArray = null;
        }
        
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		finishWithAnimation(3);
	}

	/**
	 * Dispatches by view identity. The back button finishes the screen, and the share button
	 * starts a LoadDataTask over the graph screen layout. Other views are ignored.
	 */
	@Override
	public void onClick(View v) {

	    if (v.equals(btnBack)) {
	        finishWithAnimation(3);
	    } else if (v.equals(mShareBtn)) {
	        LoadDataTask task = new LoadDataTask(this, this, mGraphScreen);
	        task.execute();
	    }
	}
}
