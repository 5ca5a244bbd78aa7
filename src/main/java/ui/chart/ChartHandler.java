/*
 * A Handler subclass whose constructors each set the public mode field, plus a static routine that
 * turns a background task's result into a chart. handleMessage reads mode, but its only branch is
 * the default, so every message goes to Handler's own handling. onTaskResult branches on the
 * task's mode, not the handler's. In mode 0 it unpacks a MergedCallbacks into a
 * DetailModeParentActivity (d) and a ResultCallback (c), then picks a chart by the activity's
 * chartType. It makes sure the chart fragment exists, builds an AxisChart and reports a chart view
 * through onResult(0, view). The heart, bp and sleep branches write the widened y maximum back
 * into the activity's chartMaxValue, so repeated results keep widening it: max 100 with ratio 0.1
 * gives 110, then 121.
 */
package ui.chart;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.MergedCallbacks;

import app.bluetooth.ui.ParamBackgroundTask;
import app.bluetooth.ui.ResultListener;
import app.callback.ResultCallback;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import app.measure2.SleepDetailFragment;
import app.measure2.UrbanDetailFragment;
import android.os.Handler.Callback;
import app.util2.AppUtils;
import locale.LocaleUtils;
import app.chart.ChartModel;
import app.chart.AxisChart;
import app.chart.DataSeries;

import com.alronor.mwb300.R;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.item.CommonItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.item.UrbanSleepItem;

import java.util.List;

/**
 * Runs posted background results on this handler's looper. The mode picks how msg.obj is read: 4
 * reads a WorkerResult, and any other value goes to Handler's default handling. onTaskResult
 * delivers a ParamBackgroundTask's result (3 was that task's own handler).
 */
public class ChartHandler extends Handler {
	/**
	 * Handler() binds to the calling thread's looper, so this must run on a thread that has one;
	 * the mode is stored as given.
	 */
	public ChartHandler(int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * With no mode given, mode 3 is used; handleMessage treats it like every other mode.
	 */
	public ChartHandler() {
		this(3);
	}

	/**
	 * Uses the given looper, so messages run on that looper's thread whatever thread builds the
	 * handler.
	 */
	public ChartHandler(Looper looper, int mode) {
		super(looper);
		this.mode = mode;
	}

	/**
	 * Mode is fixed at 1. Handler's dispatch offers each message to the callback first and calls
	 * handleMessage only when the callback returns false.
	 */
	public ChartHandler(Looper looper, Callback callback) {
		super(looper, callback);
		this.mode = 1;
	}

	@Override
	public void handleMessage(Message msg) {
		// The switch has only a default branch, so every mode, 4 included, ends in Handler's base
		// handleMessage.
		switch (this.mode) {
			default:
				super.handleMessage(msg);
				break;
		}
	}

	/**
	 * A ParamBackgroundTask's result, on the UI thread. Mode 0 renders a chart into the activity.
	 * Any other mode passes the raw result to a ResultListener.
	 */
	public static void onTaskResult(ParamBackgroundTask back, Object data_result) {
							// back.mode, not this handler's mode, picks the branch. Mode 0 expects
							// back.first to be a MergedCallbacks, and every other mode expects a
							// ResultListener; any other type throws ClassCastException.
							switch (back.mode) {
								case 0: {
									ChartModel model = (ChartModel) data_result;
									// If re is null, the result is dropped and no callback of any
									// kind fires.
									MergedCallbacks re = (MergedCallbacks) back.first;
									if (re != null) {
										AppLog.log("dataset = " + model, 4);
										// A null model reports status 1 with no view, and no
										// fragment or chart is touched.
										if (model == null) {
											((ResultCallback) re.c).onResult(1, null);
										} else {
											// chartType is matched case-insensitively against five
											// keys. A type matching none of them builds nothing
											// and sends no callback.
											if (((DetailModeParentActivity) re.d).chartType.equalsIgnoreCase("condition.step")) {
												DetailModeParentActivity de = (DetailModeParentActivity) re.d;
												if (de.chartFragment == null) {
													// The fragment is created once, with variant 1, and
													// reused on later results for as long as
													// chartFragment stays set.
													de.chartFragment = DetailModeParentActivity.addChartFragment(de, 1);
												}
												UrbanDetailFragment fragment = (UrbanDetailFragment) ((DetailModeParentActivity) re.d).chartFragment;
												de = (DetailModeParentActivity) re.d;
												fragment.applyRangeLabels(de.currentPeriod);

												// Step and calorie charts take their axes from the
												// activity's createChartData; this branch only adds
												// the type, period and step goal.
												AxisChart chart = ((DetailModeParentActivity) re.d).createChartData();
												chart.detailModeType = ((DetailModeParentActivity) re.d).chartType;
												chart.periodName = ((DetailModeParentActivity) re.d).currentPeriod;
												de = (DetailModeParentActivity) re.d;
												// The goal is read from preferences on each result,
												// so a changed goal shows on the next chart.
												chart.stepGoal = BandPreferences.getIntSetting(de.getApplicationContext(), "urban_goal_step_key");
												DetailModeParentActivity.applyChartStyle((DetailModeParentActivity) re.d, chart);
												((DetailModeParentActivity) re.d).detailedLayout.setBackgroundColor(-1);
												((ResultCallback) re.c).onResult(0, AppUtils.createIndexedChartView(((DetailModeParentActivity) re.d).getApplicationContext(), model, chart, 1));
											} else if (((DetailModeParentActivity) re.d).chartType.equalsIgnoreCase("condition.heart")) {
												if (((DetailModeParentActivity) re.d).chartFragment == null) {
													((DetailModeParentActivity) re.d).chartFragment = DetailModeParentActivity.addChartFragment((DetailModeParentActivity) re.d, 2);
												}
												((UrbanDetailFragment) ((DetailModeParentActivity) re.d).chartFragment)
														.applyRangeLabels(((DetailModeParentActivity) re.d).currentPeriod);
												DetailModeParentActivity de = (DetailModeParentActivity) re.d;
												AxisChart paramDataset = new AxisChart();
												AppLog.log("X_TOTAL_COUNT = " + de.totalCount + ", X_ASIX_CENTER_VALUE = " + de.xAxisCenter, 2);
												DataSeries series = new DataSeries();
												// Heart points are drawn as filled markers (style 2)
												// with no value text, in the same color as the axis
												// labels.
												series.color = Color.argb(255, 255, 126, 126);
												series.lineWidth = de.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_line_width);
												series.pointStyle = 2;
												series.fillPoints = true;
												series.showValues = false;
												// The visible x window covers xAxisRange slots and
												// ends at totalCount + xAxisCenter. For example,
												// totalCount 30, range 7 and center 0.5 give 23.5 to
												// 30.5.
												paramDataset.setMinX(0, de.totalCount - de.xAxisRange + de.xAxisCenter);
												paramDataset.setMaxX(0, de.totalCount + de.xAxisCenter);
												paramDataset.setMinY(0, 0.0);
												paramDataset.normalMin = 25;
												paramDataset.normalMax = 175;
												// widen the y axis by the activity's margin ratio
												double yMax = de.chartMaxValue;
												float ratio = de.barWidthRatio;
												// The widened value is stored back in de.chartMaxValue,
												// and the pan limit below reads it from there. For
												// example, max 100 with ratio 0.1 gives 110.
												double scaledMax = de.chartMaxValue = (yMax - 0.0) * ratio + yMax;
												// The ratio is kept on the chart as well as being
												// folded into the maximum passed to setMaxY.
												paramDataset.yMarginRatio = ratio;
												paramDataset.setMaxY(0, scaledMax);
												// limits holds x low, x high, y low and y high. With
												// center 0.5 and totalCount 30, x runs from -(0.5 -
												// 1.0) = 0.5 to 30.5, and y from 0 to the widened
												// maximum.
												double[] limits = new double[4];
												double center = de.xAxisCenter;
												limits[0] = -(center - 1.0);
												limits[1] = de.totalCount + center;
												limits[2] = 0.0;
												// Reads back the value just written, so this bound
												// equals the maximum given to setMaxY.
												limits[3] = de.chartMaxValue;
												paramDataset.xValues = limits;
												paramDataset.pointSize = de.getResources().getDimensionPixelSize(R.dimen.linechart_circle_size);
												paramDataset.showLabels = true;
												paramDataset.showLegend = false;
												paramDataset.labelColor = Color.argb(255, 255, 126, 126);
												long startTime = System.currentTimeMillis();
												String period = de.currentPeriod;
												// The PPG rows for the current period are read here,
												// inside the callback. The time logged after the
												// loop covers this read and the labelling.
												List list = UrbanDbUtil.getPpgItems(de.getApplicationContext(), period);
												if (list != null && list.size() > 0) {
													int size = list.size();
													androidx.activity.OutlinedHelpers.q("listSize = ", size, 2);
													for (int i = 0; i < size; i++) {
														// Each row must be an UrbanPPGItem. Its label goes
														// on slot i + 1, so slots follow list position, and
														// skipped rows leave unlabelled slots.
														CommonItem item = (UrbanPPGItem) list.get(i);
														String label;
														// In HOUR, only rows at minute 0 get a label: 13:00
														// gets "13" and 13:30 gets none. TODAY labels each
														// row by its day value.
														if (period.equalsIgnoreCase("HOUR")) {
															// only whole hours get a label
															if (item.getMinute() != 0) {
																continue;
															}
															label = String.valueOf(item.getHour());
														} else if (period.equalsIgnoreCase("TODAY")) {
															label = String.valueOf(item.getDay());
														} else if (period.equalsIgnoreCase("WEEK")) {
															label = String.format(de.getResources().getString(R.string.week_period_title),
																	Integer.valueOf(item.getMonth()), Integer.valueOf(item.getWeek()));
														} else if (period.equalsIgnoreCase("MONTH")) {
															// Locale type 0 formats the month number into a
															// string resource. Other locales index the
															// month-name array with month - 1, so the month must
															// run 1 to 12 or the lookup throws.
															if (LocaleUtils.getLocaleType() == 0) {
																label = String.format(de.getString(R.string.month_period_x_axis),
																		Integer.valueOf(item.getMonth()));
															} else {
																label = de.getResources().getStringArray(R.array.month)[item.getMonth() - 1];
															}
														} else {
															// A period outside the four keys adds no labels at
															// all.
															continue;
														}
														paramDataset.putXLabel(i + 1, label);
													}
												}
												AppLog.log("loading time = " + (System.currentTimeMillis() - startTime) + "ms", 4);
												paramDataset.addSeries(series);
												paramDataset.detailModeType = de.chartType;
												paramDataset.periodName = de.currentPeriod;
												DetailModeParentActivity.applyChartStyle(de, paramDataset);
												((DetailModeParentActivity) re.d).detailedLayout.setBackgroundColor(-1);
												((ResultCallback) re.c).onResult(0,
														AppUtils.createChartView(((DetailModeParentActivity) re.d).getApplicationContext(), model, paramDataset));

											} else if (((DetailModeParentActivity) re.d).chartType.equalsIgnoreCase("condition.bp")) {
												if (((DetailModeParentActivity) re.d).chartFragment == null) {
													((DetailModeParentActivity) re.d).chartFragment = DetailModeParentActivity.addChartFragment((DetailModeParentActivity) re.d, 16);
												}
												((UrbanDetailFragment) ((DetailModeParentActivity) re.d).chartFragment)
														.applyRangeLabels(((DetailModeParentActivity) re.d).currentPeriod);
												// Blood pressure sets the same axes as the heart
												// chart but adds two identically styled series. It
												// reads no rows, so it adds no x labels.
												DetailModeParentActivity de = (DetailModeParentActivity) re.d;
												AxisChart ppgDataset = new AxisChart();
												AppLog.log("X_TOTAL_COUNT = " + de.totalCount + ", X_ASIX_CENTER_VALUE = " + de.xAxisCenter, 2);
												DataSeries series = new DataSeries();
												series.color = Color.argb(255, 255, 126, 126);
												series.lineWidth = de.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_line_width);
												series.pointStyle = 2;
												series.fillPoints = true;
												series.showValues = false;
												DataSeries secondSeries = new DataSeries();
												secondSeries.color = Color.argb(255, 255, 126, 126);
												secondSeries.lineWidth = de.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_line_width);
												secondSeries.pointStyle = 2;
												secondSeries.fillPoints = true;
												secondSeries.showValues = false;
												ppgDataset.setMinX(0, de.totalCount - de.xAxisRange + de.xAxisCenter);
												ppgDataset.setMaxX(0, de.totalCount + de.xAxisCenter);
												ppgDataset.setMinY(0, 0.0);
												ppgDataset.normalMin = 25;
												ppgDataset.normalMax = 175;
												// widen the y axis by the activity's margin ratio
												double yMax = de.chartMaxValue;
												float ratio = de.barWidthRatio;
												// Same widening as in the heart branch, and again
												// stored back in chartMaxValue.
												double scaledMax = de.chartMaxValue = (yMax - 0.0) * ratio + yMax;
												ppgDataset.yMarginRatio = ratio;
												ppgDataset.setMaxY(0, scaledMax);
												double[] limits = new double[4];
												double center = de.xAxisCenter;
												limits[0] = -(center - 1.0);
												limits[1] = de.totalCount + center;
												limits[2] = 0.0;
												limits[3] = de.chartMaxValue;
												ppgDataset.xValues = limits;
												ppgDataset.pointSize = de.getResources().getDimensionPixelSize(R.dimen.linechart_circle_size);
												ppgDataset.showLabels = true;
												ppgDataset.showLegend = false;
												ppgDataset.labelColor = Color.argb(255, 255, 126, 126);
												long startTime = System.currentTimeMillis();
												AppLog.log("loading time = " + (System.currentTimeMillis() - startTime) + "ms", 4);
												ppgDataset.addSeries(series);
												ppgDataset.addSeries(secondSeries);
												ppgDataset.detailModeType = de.chartType;
												ppgDataset.periodName = de.currentPeriod;
												DetailModeParentActivity.applyChartStyle(de, ppgDataset);
												((DetailModeParentActivity) re.d).detailedLayout.setBackgroundColor(-1);
												((ResultCallback) re.c).onResult(0,
														AppUtils.createChartView(((DetailModeParentActivity) re.d).getApplicationContext(), model, ppgDataset));

											} else if (((DetailModeParentActivity) re.d).chartType.equalsIgnoreCase("condition.calorie")) {
												// Calorie uses fragment variant 4 and, like steps,
												// the activity's createChartData, but it sets no
												// step goal.
												DetailModeParentActivity de = (DetailModeParentActivity) re.d;
												if (de.chartFragment == null) {
													de.chartFragment = DetailModeParentActivity.addChartFragment(de, 4);
												}
												UrbanDetailFragment fragment = (UrbanDetailFragment) ((DetailModeParentActivity) re.d).chartFragment;
												de = (DetailModeParentActivity) re.d;
												fragment.applyRangeLabels(de.currentPeriod);
												AxisChart chart = ((DetailModeParentActivity) re.d).createChartData();
												chart.detailModeType = ((DetailModeParentActivity) re.d).chartType;
												chart.periodName = ((DetailModeParentActivity) re.d).currentPeriod;

												DetailModeParentActivity.applyChartStyle((DetailModeParentActivity) re.d, chart);
												((DetailModeParentActivity) re.d).detailedLayout.setBackgroundColor(-1);
												((ResultCallback) re.c).onResult(0, AppUtils.createIndexedChartView(((DetailModeParentActivity) re.d).getApplicationContext(),model, chart, 1));
											} else if (((DetailModeParentActivity) re.d).chartType.equalsIgnoreCase("condition.sleep")) {
												if (((DetailModeParentActivity) re.d).chartFragment == null) {
													((DetailModeParentActivity) re.d).chartFragment = DetailModeParentActivity.addChartFragment((DetailModeParentActivity) re.d, 5);
												}
												((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType = ((DetailModeParentActivity) re.d).currentPeriod;
												// The tip texts change only when graphicType is 5.
												// HOUR refreshes the alarm view. TODAY, WEEK and
												// MONTH show the comment (visibility 0, VISIBLE),
												// hide the alarm settings (8, GONE) and set a tip
												// for that period; an empty period changes nothing.
												if (((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).graphicType == 5) {
													if (!TextUtils.isEmpty(((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType)) {
														if (((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType
																.equalsIgnoreCase("HOUR")) {
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).updateAlarmView();
														} else if (((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType
																.equalsIgnoreCase("TODAY")) {
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView.setVisibility(0);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).alarmSettingLayout.setVisibility(8);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView
																	.setText(R.string.home_sleep_tip_today);
														} else if (((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType
																.equalsIgnoreCase("WEEK")) {
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView.setVisibility(0);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).alarmSettingLayout.setVisibility(8);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView
																	.setText(R.string.home_sleep_tip_week);
														} else if (((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).periodType
																.equalsIgnoreCase("MONTH")) {
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView.setVisibility(0);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).alarmSettingLayout.setVisibility(8);
															((SleepDetailFragment) ((DetailModeParentActivity) re.d).chartFragment).commentView
																	.setText(R.string.home_sleep_tip_month);
														}
													}
												}
												DetailModeParentActivity de = (DetailModeParentActivity) re.d;
												// Two series are added in order, and series i takes
												// colors[i].
												int[] colors = {Color.argb(255, 113, 189, 124), Color.argb(255, 167, 235, 114)};
												AxisChart sleepDataset = new AxisChart();
												sleepDataset.showValues = true;
												sleepDataset.showLabels = true;
												sleepDataset.showLegend = false;
												sleepDataset.labelColor = Color.argb(255, 113, 189, 124);
												for (int i = 0; i < 2; i++) {
													DataSeries series = new DataSeries();
													series.color = colors[i];
													sleepDataset.addSeries(series);
												}
												String period = de.currentPeriod;
												// The sleep rows for the current period are read
												// here; an empty or null list leads to the reset
												// branch below.
												List list = UrbanDbUtil.getSleepItems(de.getApplicationContext(), de.currentPeriod);
												AppLog.log(">>>>>urbanSleepDayList = " + list, 4);
												if (list != null && list.size() > 0) {
													int size = list.size();
													// label is declared outside the loop and never
													// cleared. A period matching none of the keys reuses
													// the previous row's label, and gives null on the
													// first row.
													String label = null;
													for (int i = 0; i < size; i++) {
														UrbanSleepItem item = (UrbanSleepItem) list.get(i);
														// Null rows are skipped, but they still use up their
														// index i, so that slot stays unlabelled.
														if (item != null) {
															if (period.equalsIgnoreCase("HOUR")) {
																label = String.valueOf(item.getSleepHour());
															} else if (period.equalsIgnoreCase("TODAY")) {
																// day part of the "yyyy-MM-dd ..." date
																String[] parts = item.getDate().split(" ")[0].split("-");
																// The last dash-separated piece of the first
																// space-separated token becomes the label; a date
																// without dashes yields the whole token.
																label = parts[parts.length - 1];
															} else if (period.equalsIgnoreCase("WEEK")) {
																label = String.format(de.getResources().getString(R.string.week_period_title),
																		Integer.valueOf(item.getMonth()), Integer.valueOf(item.getWeek()));
															} else if (period.equalsIgnoreCase("MONTH")) {
																if (LocaleUtils.getLocaleType() == 0) {
																	label = String.format(de.getString(R.string.month_period_x_axis),
																			Integer.valueOf(item.getMonth()));
																} else {
																	label = de.getResources().getStringArray(R.array.month)[item.getMonth() - 1];
																}
															}
															sleepDataset.putXLabel(i + 1, label);
														}
													}
												} else if (de.chartFragment != null && de.chartFragment instanceof SleepDetailFragment) {
													// no sleep data: reset the summary texts
													SleepDetailFragment sleepFragment = (SleepDetailFragment) de.chartFragment;
													// The instanceof test also rules out a null
													// fragment. Each view is then null-checked
													// separately, so a partly built fragment still gets
													// the views it has reset.
													TextView summaryView = sleepFragment.currentDateView;
													if (summaryView != null) {
														summaryView.setText("");
													}
													TextView totalTimeView = sleepFragment.totalSleepView;
													if (totalTimeView != null) {
														totalTimeView.setText("00:00");
													}
													TextView deepTimeView = sleepFragment.deepSleepView;
													if (deepTimeView != null) {
														deepTimeView.setText("00:00");
													}
													TextView lightTimeView = sleepFragment.lightSleepView;
													if (lightTimeView != null) {
														lightTimeView.setText("00:00");
													}
												}
												// Sleep bars get 0.1 spacing, and margin entries 1
												// and 3 are zeroed, before the axis bounds are set.
												sleepDataset.barSpacing = 0.1f;
												de.applyTickFont(sleepDataset);
												sleepDataset.setMinX(0, de.totalCount - de.xAxisRange + de.xAxisCenter);
												sleepDataset.setMaxX(0, de.totalCount + de.xAxisCenter);
												sleepDataset.margins[1] = 0;
												sleepDataset.margins[3] = 0;
												sleepDataset.setMinY(0, 0.0);
												// widen the y axis by the activity's margin ratio
												double yMax = de.chartMaxValue;
												float ratio = de.barWidthRatio;
												// The same widening written as ratio * yMax + yMax;
												// 100 with ratio 0.1 again gives 110, stored in
												// chartMaxValue.
												double scaledMax = de.chartMaxValue = ratio * yMax + yMax;
												sleepDataset.yMarginRatio = ratio;
												sleepDataset.setMaxY(0, scaledMax);
												double[] limits = new double[4];
												double center = de.xAxisCenter;
												limits[0] = -(center - 1.0);
												limits[1] = de.totalCount + center;
												limits[2] = 0.0;
												limits[3] = de.chartMaxValue;
												sleepDataset.xValues = limits;
												// Unlike the other branches, styling runs here
												// before the type and period are set on the chart.
												DetailModeParentActivity.applyChartStyle((DetailModeParentActivity) re.d, sleepDataset);
												sleepDataset.detailModeType = ((DetailModeParentActivity) re.d).chartType;
												sleepDataset.periodName = ((DetailModeParentActivity) re.d).currentPeriod;
												((DetailModeParentActivity) re.d).detailedLayout.setBackgroundColor(-1);
												((ResultCallback) re.c).onResult(0, AppUtils.createIndexedChartView(((DetailModeParentActivity) re.d).getApplicationContext(), model, sleepDataset, 3));
											}
										}
									}
									break;
								}
								// A null listener drops the result silently; otherwise the raw
								// result is passed on uncast.
								default:
									ResultListener lis = (ResultListener) back.first;
									if (lis != null) {
										lis.onResult(data_result);
									}
							}
	}

	/**
	 * The argument is ignored and mode 4 is set; like the no-argument form, this binds to the
	 * calling thread's looper.
	 */
	public ChartHandler(Object mode) {
		this(4);
	}

	/**
	 * Set by each constructor and read by handleMessage's switch; it is public, so callers can
	 * change it after construction.
	 */
	public int mode;
}
