/*
 * Shows one measurement kind (step, heart, blood pressure, calorie or sleep) as a detail chart,
 * chosen by the "extra.graphic.type" intent extra. onCreate themes the header for that kind and
 * calls setPeriod, which sets the visible x-axis window and starts background loading through
 * DetailModeCallbacks. createChartData turns database items for the current period into an
 * AxisChart with one labelled x position per item, and applyChartStyle adds the shared look. The
 * static update helpers map a tapped 1-based x position back to a list item and push its value
 * into chartView. Callbacks and helpers share the public fields, so chartType must be set before
 * setPeriod runs.
 */
package com.alronor.mwb300.home;

import android.content.Context;
import app.database.UrbanDbUtil;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OutlinedHelpers;
import androidx.appcompat.widget.TouchSwallowingListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.MergedCallbacks;

import app.bluetooth.ui.ParamBackgroundTask;

import app.band.DisplayInfo;
import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.band.prefs.LoadDataTask;

import app.chart.AxisChart;
import app.chart.DataSeries;

import app.measure.MeasureParentListener;

import locale.LocaleUtils;

import app.measure2.DetailModeCallbacks;
import app.measure2.SleepDetailFragment;
import app.measure2.UrbanDetailFragment;

import app.util2.AppUtils;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.widget.PeriodTabView;

import gesture.DetailChartView;

import java.util.List;

public class DetailModeParentActivity extends BaseBandActivity implements View.OnClickListener,
        MeasureParentListener {

    /**
     * Starting value for the counters totalCount and pageIndex.
     */
    public static final int ZERO = 0x00;


    /**
     * Number of x positions; createChartData builds the visible window from it, and applyTickFont
     * adds an axis title only when it is exactly 1.
     */
    public int totalCount = ZERO;
    public DetailChartView chartView;
    public Fragment chartFragment = null;
    /**
     * Dropped in onDestroy together with the other chart references.
     */
    public Double[] chartValues = new Double[0];

    public ViewGroup graphicView = null;
    public LinearLayout detailedLayout = null;
    public ImageButton shareButton = null;
    public ImageButton backButton = null;
    public PeriodTabView periodTabView = null;
    public Double[] sbpValues;
    public Double[] dbpValues;
    public String chartType = null;
    public String currentPeriod;
    public RelativeLayout graphScreen = null;
    /**
     * Base bar fraction for createChartData, which adds 0.3 for HOUR (0.1 becomes 0.4) and also
     * pads chartMaxValue by the same fraction.
     */
    public final float barWidthRatio = 0.1f;

    // Chart Value
    public double chartMaxValue;
    /**
     * These defaults equal what setPeriod picks for HOUR or TODAY on non-heart charts, and the
     * center is always half the range.
     */
    public double xAxisRange = 9;
    public double xAxisCenter = 4.5;
    public int pageIndex = ZERO;

    @Override
    public final Object getContentView() {
        return R.layout.detailed_view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the method returns right after super.onCreate, so no view is bound and no
        // loading starts.
        Bundle bnd = getIntent().getExtras();
        if (bnd == null) {
            AppLog.log("extras is null....", 3);
            return;
        }
        String title = bnd.getString("extra.graphic.title");
        // A null title hides the window title, an empty one keeps the default title, and any other
        // text becomes the activity title.
        if (title == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (title.length() > 0) {
            setTitle(title);
        }
        chartType = bnd.getString("extra.graphic.type", null);

        // Screenshot overlay setup
        Context context = getApplicationContext();
        DisplayInfo displayInfo = new DisplayInfo(context);
        Resources resources = context.getResources();
        displayInfo.view = ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(R.layout.screenshot, null);
        ImageView backgroundView = (ImageView) displayInfo.view.findViewById(R.id.global_screenshot_background);
        ImageView flashView = (ImageView) displayInfo.view.findViewById(R.id.global_screenshot_flash);
        displayInfo.view.setFocusable(true);
        displayInfo.view.setOnTouchListener(new TouchSwallowingListener(1, displayInfo));
        new WindowManager.LayoutParams(-1, -1, 0, 0, 2006, 17302784, -3);
        displayInfo.display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        displayInfo.display.getMetrics(metrics);
        displayInfo.bgPadding = resources.getDimensionPixelSize(R.dimen.screenshot_bg_padding);
        AppLog.log("mBgPadding = " + displayInfo.bgPadding, 4);

        // Binds the views of the detailed_view layout returned by getContentView.
        graphicView = (ViewGroup)findViewById(R.id.graphic_view);
        shareButton = (ImageButton)findViewById(R.id.share_btn);
        backButton = (ImageButton)findViewById(R.id.btn_back);

        TextView textView = (TextView)findViewById(R.id.textView1);
        textView.setText(title);
        graphScreen = (RelativeLayout)findViewById(R.id.graph_screen);
        detailedLayout = (LinearLayout)findViewById(R.id.detailed_linear);
        // Both buttons route to onClick, which tells them apart by identity.
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        periodTabView = (PeriodTabView)findViewById(R.id.tab_layout);

        // Period tab clicks go to periodListener, a DetailModeCallbacks bound to this activity.
        periodTabView.setPeriodButtonOnClickListener(periodListener);

        boolean isEmpty = TextUtils.isEmpty(chartType);
        AppLog.log("mCurrentChartType = " + chartType, 2);
        // Each kind picks a tab color index and a matching header and status bar color; heart and
        // blood pressure share index 1 and the same red, and any other kind keeps the layout
        // defaults.
        if (chartType.equalsIgnoreCase("condition.step")) {
            periodTabView.updateButtonColors(0);
            findViewById(R.id.top_view).setBackgroundColor(
                    Color.argb(255, 5, 194, 249));
            AppUtils.setStatusBarColor(this,
                    Color.argb(255, 5, 194, 249));
        } else if (chartType.equalsIgnoreCase("condition.heart")
                   || chartType.equalsIgnoreCase("condition.bp")) {
            periodTabView.updateButtonColors(1);
            findViewById(R.id.top_view).setBackgroundColor(
                    Color.argb(255, 255, 126, 126));
            AppUtils.setStatusBarColor(this,
                    Color.argb(255, 255, 126, 126));
        } else if (chartType.equalsIgnoreCase("condition.calorie")) {
            periodTabView.updateButtonColors(2);
            findViewById(R.id.top_view).setBackgroundColor(
                    Color.argb(255, 249, 194, 5));
            AppUtils.setStatusBarColor(this,
                    Color.argb(255, 249, 194, 5));
        } else if (chartType.equalsIgnoreCase("condition.sleep")) {
            periodTabView.updateButtonColors(3);
            findViewById(R.id.top_view).setBackgroundColor(
                    Color.argb(255, 113, 189, 124));
            AppUtils.setStatusBarColor(this,
                    Color.argb(255, 113, 189, 124));
        }

        // currentPeriod is still null here, so the repeat check in setPeriod passes and the first
        // load starts for HOUR.
        setPeriod("HOUR");
        checkChartType();
        // Heart charts give the graph 0.65 and the detail fragment area 0.35 of the shared layout
        // weight.
        if (chartType.equalsIgnoreCase("condition.heart")) {
            LinearLayout.LayoutParams graphParams = (LinearLayout.LayoutParams)findViewById(R.id.graphic_view).getLayoutParams();
            graphParams.weight = 0.65f;
            LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams)findViewById(R.id.detail_mode_fragment_layout).getLayoutParams();
            detailParams.weight = 0.35f;
        }
    }

    public final void checkChartType() {
        if (chartType.equalsIgnoreCase("condition.step")) {
        } else if (chartType.equalsIgnoreCase("condition.heart")) {
        } else if (chartType.equalsIgnoreCase("condition.calorie")) {
        } else if (chartType.equalsIgnoreCase("condition.sleep")) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Halts any running fling scroll of the chart while the activity is not in the foreground.
        if (chartView != null) {
            chartView.stopFling();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the database helper and drops chart references so they do not outlive the
        // activity.
        UrbanDbUtil.release();
        chartValues = null;
        chartFragment = null;
        chartType = null;
        chartView = null;
    }

    @Override
    public final void onBackPressed() {
        // Back key and back button both end in finishWithAnimation(3).
        super.onBackPressed();
        finishWithAnimation(3);
    }

    @Override
    public void onClick(View v) {
        // Share hands graphScreen, the layout holding the chart, to a LoadDataTask.
        if (v.equals(shareButton)) {
            new LoadDataTask(this, DetailModeParentActivity.this, graphScreen).execute();
        } else if (v.equals(backButton)) {
            finishWithAnimation(3);
        }

    }

    public final void setPeriod(String period) {
        AppLog.log(("mCurrentPeriod = " + currentPeriod + ", period = " + period), 4);
        // Selecting the period already shown does nothing, e.g. tapping WEEK while WEEK is loaded;
        // an empty currentPeriod never matches.
        if (!TextUtils.isEmpty(currentPeriod) && currentPeriod.equalsIgnoreCase(period))
            return;
        currentPeriod = period;

        // Visible x positions per period: heart uses 15 for HOUR and 11 for TODAY, WEEK or MONTH;
        // others use 9 for HOUR or TODAY, 5 for WEEK and 7 for MONTH; an unknown period keeps the
        // previous range.
        if (chartType.equalsIgnoreCase("condition.heart")) {
            if (currentPeriod.equalsIgnoreCase("HOUR")) {
                xAxisRange = 15;
            } else if (currentPeriod.equalsIgnoreCase("TODAY")
                       || currentPeriod.equalsIgnoreCase("WEEK")
                       || currentPeriod.equalsIgnoreCase("MONTH")) {
                xAxisRange = 11;
            }
        } else {
            if (currentPeriod.equalsIgnoreCase("HOUR")
                || currentPeriod.equalsIgnoreCase("TODAY")) {
                xAxisRange = 9;
            } else if (currentPeriod.equalsIgnoreCase("WEEK")) {
                xAxisRange = 5;
            } else if (currentPeriod.equalsIgnoreCase("MONTH")) {
                xAxisRange = 7;
            }
        }
        // Center is half the range, e.g. WEEK on a step chart gives 5 / 2 = 2.5.
        xAxisCenter = xAxisRange / 2;

        // One callback is wrapped in MergedCallbacks with 6 and set as the task's first member,
        // the other is its second; the task then runs and a loading indicator is shown.
        DetailModeCallbacks userLoadCallback = new DetailModeCallbacks(this);
        AppLog.log(("mCurrentChartType = " + chartType), 4);
        DetailModeCallbacks graphCallback = new DetailModeCallbacks(this);
        MergedCallbacks loader = new MergedCallbacks(this, userLoadCallback, 6);
        ParamBackgroundTask tasks = new ParamBackgroundTask(0);
        tasks.first = loader;
        tasks.second = graphCallback;

        tasks.execute(new Void[0]);
        showLoadingWithoutText("loading_chart_data");
    }

    /**
     * Builds the chart from UrbanItems for currentPeriod; the x bounds come from totalCount,
     * xAxisRange and xAxisCenter, not from the list size.
     */
    public final AxisChart createChartData() {
        AxisChart chart = new AxisChart();
        AppLog.log(("X_ASIX_CENTER_VALUE = " + xAxisCenter + ", X_TOTAL_COUNT = " + totalCount + ", X_ASIX_CENTER_VALUE = " + xAxisCenter), 2);
        long currentTime = System.currentTimeMillis();
        List<UrbanItem> urbanList = UrbanDbUtil.getUrbanItems(this.getApplicationContext(), currentPeriod);
        String xLabel;
        // A null or empty list leaves the chart without x labels while the bounds are still set
        // below.
        if (urbanList != null && urbanList.size() > 0) {
            int listSize = urbanList.size();
            OutlinedHelpers.q("listSize = ", listSize, 2);
            for (int i = 0; i < listSize; i++) {
                UrbanItem item = urbanList.get(i);
                if (currentPeriod.equalsIgnoreCase("HOUR")) {
                    xLabel = String.valueOf(item.getHour());
                } else if (currentPeriod.equalsIgnoreCase("TODAY")) {
                    xLabel = String.valueOf(item.getDay());
                } else if (currentPeriod.equalsIgnoreCase("WEEK")) {
                    xLabel = String.format(this.getResources().getString(R.string.week_period_title), item.getMonth(),
                            item.getWeek());
                } else if (currentPeriod.equalsIgnoreCase("MONTH")) {
                    // Locale type 0 formats the month number into a string; other locales index
                    // the month array with month - 1, so month 1 takes the first entry.
                    if (LocaleUtils.getLocaleType() == 0) {
                        xLabel = String.format(getString(R.string.month_period_x_axis), item.getMonth());
                    } else {
                        String[] monthArray = this.getResources().getStringArray(R.array.month);
                        int number = item.getMonth();
                        xLabel = monthArray[number - 1];
                    }
                } else {
                    xLabel = null;
                }
                // Labels are 1-based, item i sits at x = i + 1, which the static update helpers
                // reverse with xTagData - 1.
                chart.putXLabel(i + 1, xLabel);
            }
        }
        long diff = System.currentTimeMillis() - currentTime;
        AppLog.log("loading time = " + diff + "ms", 4);
        // The series is hidden and drawn without a line; its color follows the chart kind and is
        // black when chartType is empty.
        DataSeries dataSeries = new DataSeries();
        dataSeries.visibleFlag = false;
        dataSeries.showLine = false;

        float barWidthPercent = barWidthRatio;
        if (currentPeriod.equalsIgnoreCase("HOUR")) {
            barWidthPercent += 0.3f;
        }
        if (TextUtils.isEmpty(chartType)) {
            dataSeries.color = Color.BLACK;
        } else {
            if (chartType.equalsIgnoreCase("condition.step")) {
                dataSeries.color = Color.argb(255, 5, 194, 249);
                chart.gridColors[0] = Color.argb(255, 5, 194, 249);
                // The step goal comes from preferences under "urban_goal_step_key" and is handed
                // to the chart.
                chart.stepGoal = BandPreferences.getIntSetting(getApplicationContext(),
                        "urban_goal_step_key");
                chart.barSpacing = barWidthPercent;
            } else if (chartType.equalsIgnoreCase("condition.calorie")) {
                dataSeries.color = Color.argb(255, 249, 194, 5);
                chart.gridColors[0] = Color.argb(255, 249, 194, 5);
                chart.barSpacing = barWidthPercent;
            }
        }
        // Adds headroom above the top value, e.g. 200 on an HOUR chart with fraction 0.4 becomes
        // 280.
        chartMaxValue = chartMaxValue + (chartMaxValue * barWidthPercent);
        chart.yMarginRatio = 0.1d;
        applyTickFont(chart);
        // The window ends at the last position plus the center, e.g. totalCount 20, range 9 and
        // center 4.5 give x from 15.5 to 24.5, showing the last 9 positions.
        chart.setMinX(0, (totalCount - xAxisRange) + xAxisCenter);
        chart.setMaxX(0, (totalCount) + xAxisCenter);
        chart.setMinY(0, 0.0d);
        chart.setMaxY(0, chartMaxValue);
        // Overall bounds reach from -(center - 1) to totalCount + center, e.g. -3.5 to 24.5 for
        // center 4.5, with y from 0 to the padded maximum.
        chart.xValues = new double[]{-(xAxisCenter - 1d), totalCount + xAxisCenter, 0d, chartMaxValue};
        chart.addSeries(dataSeries);
        return chart;
    }

    public final void applyTickFont(AxisChart chart) {
        // With one data point the chart gets a period-specific localized axis title; an unknown
        // period returns and leaves the title unset.
        if (totalCount == 1) {
            String title = null;
            if (currentPeriod.equalsIgnoreCase("HOUR")
                || currentPeriod.equalsIgnoreCase("TODAY")) {
                title = LocaleUtils.getLocalizedText(getApplicationContext(), 57);
            } else if (currentPeriod.equalsIgnoreCase("WEEK")) {
                title = LocaleUtils.getLocalizedText(getApplicationContext(), 103);
            } else if (currentPeriod.equalsIgnoreCase("MONTH")) {
                title = LocaleUtils.getLocalizedText(getApplicationContext(), 74);
            } else {
                return;
            }
            chart.axisTitle = title;
        }

    }

    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when it is handed to periodTabView.
     */
    public final DetailModeCallbacks periodListener = new DetailModeCallbacks(this);
    /**
     * Created on the thread that constructs the activity.
     */
    public final Handler uiHandler = new Handler();
    
    /**
     * Reloads the PPG items for the current period on each call and shows the heart rate of the
     * item at the tapped 1-based position.
     */
    public static void updatePpgValue(DetailModeParentActivity parent, double xTagData) {
        List<UrbanPPGItem> ppgItems = UrbanDbUtil.getPpgItems(parent.getApplicationContext(), parent.currentPeriod);
        if (ppgItems == null || ppgItems.size() <= 0) {
            return;
        }
        int itemIndex = (int) (xTagData - 1);
        AppLog.debug(">>>>>>itemIndex = " + itemIndex);
        UrbanPPGItem ppgItem = ppgItems.get(itemIndex);
        // A null entry leaves the displayed value unchanged.
        if (ppgItem == null) {
            AppLog.warn("ppg minute is 30m..");
            return;
        }
        parent.chartView.currentValue = ppgItem.getHrm();
        parent.chartView.invalidate();
    }

    /**
     * Same lookup as updatePpgValue but for blood pressure items, showing systolic as the main
     * value and diastolic as the second value.
     */
    public static void updateBloodPressureValue(DetailModeParentActivity parent, double xTagData) {
        List<UrbanBPItem> mUrbanBPItems = UrbanDbUtil.getBpItems(parent.getApplicationContext(), parent.currentPeriod);
        if (mUrbanBPItems == null || mUrbanBPItems.size() <= 0) {
            return;
        }
        int bpItemIndex = (int) (xTagData - 1);
        AppLog.debug(">>>>>>itemIndex = " + bpItemIndex);
        UrbanBPItem mUrbanBPItem = mUrbanBPItems.get(bpItemIndex);
        if (mUrbanBPItem == null) {
            AppLog.warn("ppg minute is 30m..");
            return;
        }
        parent.chartView.currentValue = mUrbanBPItem.getSbp();
        parent.chartView.secondValue = mUrbanBPItem.getDbp();
        parent.chartView.invalidate();
    }
    
    /**
     * Shows the step count or calories of the item at the tapped position, depending on chartType.
     */
    public static void updateStepCalorieValue(DetailModeParentActivity parent, double xTagData) {
        List<UrbanItem> urbanItems = UrbanDbUtil.getUrbanItems(parent.getApplicationContext(), parent.currentPeriod);
        if (urbanItems == null || urbanItems.size() <= 0)
            return;
        AppLog.debug("urbanList.size() = " + urbanItems.size() + ", index = " + xTagData);
        // Positions past the list end are ignored, e.g. with 10 items x = 11 returns while x = 10
        // reads index 9.
        if (xTagData > urbanItems.size()) {
            return;
        }
        int index = (int) (xTagData - 1);
        UrbanItem urbanItem = urbanItems.get(index);
        if (urbanItem == null) {
            AppLog.warn("urbanItem is null");
            return;
        }
        // Kinds other than step and calorie only redraw the chart without changing its value.
        if (parent.chartType.equalsIgnoreCase("condition.step")) {
            parent.chartView.currentValue = urbanItem.getStep();
        } else if (parent.chartType.equalsIgnoreCase("condition.calorie")) {
            parent.chartView.currentValue = urbanItem.getCalories();
        }
        parent.chartView.invalidate();
    }

    /**
     * Type codes 1 to 4 and 16 get an UrbanDetailFragment; 5 gets a SleepDetailFragment whose
     * parentListener is this activity.
     */
    public static Fragment addChartFragment(DetailModeParentActivity parent, int graphicType) {
        int containerId = R.id.detail_mode_fragment_layout;
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (graphicType) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 16:
            fragment = new UrbanDetailFragment();
            break;
        case 5:
            fragment = new SleepDetailFragment();
            ((SleepDetailFragment) fragment).parentListener = parent;
            break;
        default:
            break;
        }

        if (fragment != null) {
            // The fragment receives its type under the same key the activity reads from its
            // intent.
            bundle.putInt("extra.graphic.type", graphicType);
            fragment.setArguments(bundle);
        }

        // The fragment is added into detail_mode_fragment_layout and also returned to the caller.
        parent.getSupportFragmentManager().beginTransaction()
            .add(containerId, fragment)
            .commit();
        return fragment;
    }

    /**
     * Constructed with this activity at construction time, like periodListener.
     */
    public final DetailModeCallbacks heartListener = new DetailModeCallbacks(this);

    /** Clears the chart balloon and the last reported point, before another period loads. */
    public final void resetDetailInfo() {
        // Does nothing before chartView has been assigned; -1 is written to all three fields.
        if (chartView != null) {
            chartView.currentValue = -1;
            chartView.secondValue = -1;
            chartView.lastNotifiedValue = -1;
        }
    }

    /**
     * Shared chart styling: clipping, text sizes from dimensions, white custom color, gray axes,
     * zero margins, and hidden axes, legend and grid.
     */
    public static void applyChartStyle(DetailModeParentActivity parent, AxisChart chart) {
        chart.clipToBounds = true;
        chart.labelTextSize = parent.getResources().getDimensionPixelSize(
                R.dimen.chart_label_text_size);
        chart.textSize = parent.getResources().getDimensionPixelSize(
                R.dimen.chart_label_color_text_size);
        chart.customColor = Color.WHITE;
        chart.enabled = true;
        chart.axisColor = Color.parseColor("#c7c7c7");
        // Week charts hide both labels and ticks.
        if (parent.currentPeriod.equalsIgnoreCase("WEEK")) {
            chart.showLabels = false;
            chart.showTicks = false;
        }
        chart.margins = new int[] {0, 0, 0, 0};
        // Accent colors repeat the header colors chosen in onCreate for each chart kind.
        if (parent.chartType.equalsIgnoreCase("condition.step")) {
            chart.accentColor = Color.argb(255, 5, 194, 249);
        } else if (parent.chartType.equalsIgnoreCase("condition.heart")
                   || parent.chartType.equalsIgnoreCase("condition.bp")) {
            chart.accentColor = Color.argb(255, 255, 126, 126);
        } else if (parent.chartType.equalsIgnoreCase("condition.calorie")) {
            chart.accentColor = Color.argb(255, 249, 194, 5);
        } else if (parent.chartType.equalsIgnoreCase("condition.sleep")) {
            chart.accentColor = Color.argb(255, 113, 189, 124);

        }
        chart.legendTextColor = android.R.color.white;
        chart.showXAxis = false;
        chart.showYAxis = false;
        chart.yLabelsColors[0] = 0;
        chart.labelOffsetX = 0;
        chart.labelOffsetY = 0;
        chart.showLegend = false;
        chart.showGrid = false;
    }

}
