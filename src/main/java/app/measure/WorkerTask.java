/*
 * Builds chart data from stored band records. loadChartData picks a branch by the activity's
 * chartType, queries UrbanDbUtil for currentPeriod, and returns a ChartModel whose series are
 * numbered from 1. It also writes chartValues or sbpValues/dbpValues, chartMaxValue, totalCount,
 * pageIndex and, for heart and blood pressure, xAxisCenter back onto the activity, so the caller
 * reads both the model and those fields. Step, heart and calorie give one series, and blood
 * pressure and sleep give two each. An unmatched type gives null.
 */
package app.measure;

import app.band.TimeFormatter;
import android.content.Context;

import app.database.UrbanDbUtil;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.ParamBackgroundTask;
import app.bluetooth.ui.ValueProvider;
import app.measure2.DetailModeCallbacks;
import app.chart.ChartData;
import app.chart.ChartModel;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.item.UrbanSleepItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** loadChartData builds the detail screen's chart. */
public final class WorkerTask {
    /**
     * The chart loader's background work: builds chart data for the activity's chartType and
     * current period.
     */
    public static Object loadChartData(DetailModeParentActivity fragment) {
        // res stays null only when chartType matches none of the five names, compared
        // case-insensitively.
        Object res = null;
                // Steps give one series of per-record step counts. The y maximum is the largest
                // count, raised to twice the goal on views other than HOUR.
                if (fragment.chartType.equalsIgnoreCase("condition.step")) {
                    // now marks the start, so the load time logged below covers the query and the
                    // conversion.
                    long now = System.currentTimeMillis();
                    Context context = fragment.getApplicationContext();
                    String period = fragment.currentPeriod;
                    // Each UrbanItem in the returned list supplies one step value, in list order.
                    List urbanList = UrbanDbUtil.getUrbanItems(context, period);
                    ChartModel chartModell = new ChartModel();
                    ArrayList stringList = new ArrayList();
                    ArrayList doubleList = new ArrayList();
                    // A null or empty list skips every activity field update, so the previous
                    // chartValues, maximum and counts stay in place, and the model gets one empty
                    // series.
                    if(urbanList != null && urbanList.size() > 0) {
                        AppLog.log("urbanList.size : " + urbanList.size(), 2);
                        ArrayList urbanArr = new ArrayList();

                        for(int i=0; i<urbanList.size(); i++) {
                            // The step value is converted to a double through its text form. Text
                            // that Double.parseDouble cannot read throws NumberFormatException and
                            // ends the whole load.
                            StringBuilder builder = new StringBuilder();
                            builder.append(((UrbanItem)urbanList.get(i)).getStep());
                            double stepVal = Double.parseDouble(builder.toString());
                            urbanArr.add(stepVal);
                        }

                        // The goal is read here but only used outside the HOUR period.
                        int stepGoal = BandPreferences.getIntSetting(fragment.getApplicationContext(), "urban_goal_step_key");
                        // The array is filled before sorting, so chartValues keeps list order
                        // while the sorted list gives the maximum at its last index.
                        Double[] arr = (Double[])urbanArr.toArray(new Double[urbanArr.size()]);
                        fragment.chartValues = arr;
                        Collections.sort(urbanArr);
                        // Ascending sort puts the maximum last; for example, steps 300, 1200 and
                        // 800 give chartMaxValue 1200.
                        fragment.chartMaxValue = (Double)urbanArr.get(urbanArr.size()-1);

                        StringBuilder bldStrMax = new StringBuilder();
                        bldStrMax.append("mChartMaxValue  =");
                        double maxVal = fragment.chartMaxValue;
                        bldStrMax.append(maxVal);
                        AppLog.log(bldStrMax.toString(), 4);
                        // Clearing urbanArr does not touch chartValues, which holds its own array.
                        urbanArr.clear();
                        // Without an hourly view, the axis is stretched to twice the step goal when that is larger.
                        if(!fragment.currentPeriod.equalsIgnoreCase("HOUR") && stepGoal != -1) {
                            // For example, with a maximum of 7000, goal 5000 gives 10000 and goal
                            // 3000 leaves 7000; a goal of -1 skips this check.
                            if(stepGoal * 2 > fragment.chartMaxValue) {
                                fragment.chartMaxValue = stepGoal * 2;
                            }
                        }

                        StringBuilder bldStr1 = new StringBuilder();
                        bldStr1.append("mChartMaxValue = ");
                        double double5 = fragment.chartMaxValue;
                        bldStr1.append(double5);
                        AppLog.log(bldStr1.toString(), 4);
                        Double[] doubleArr = fragment.chartValues;
                        StringBuilder bldStrLen = new StringBuilder();
                        bldStrLen.append(doubleArr.length);
                        stringList.add(bldStrLen.toString());
                        List list2 = Arrays.asList(doubleArr);
                        // doubleList receives chartValues in list order and feeds the series built
                        // after this block.
                        doubleList.addAll(list2);
                        StringBuilder bldStrLoadTime = new StringBuilder();
                        bldStrLoadTime.append("loading time : ");
                        long loadTime = (System.currentTimeMillis() - now);
                        bldStrLoadTime.append(loadTime);
                        bldStrLoadTime.append("ms");
                        AppLog.log(bldStrLoadTime.toString(), 3);
                        // totalCount is the number of plotted points.
                        int len = fragment.chartValues.length;
                        fragment.totalCount = len;
                        double maxCount = fragment.xAxisRange;
                        int total = fragment.totalCount;
                        // The division is done in double and then truncated: 45 points with
                        // xAxisRange 20 give 2.25, so pageIndex is 2. An xAxisRange of 0 makes the
                        // quotient infinite, and the int cast turns it into Integer.MAX_VALUE.
                        int quot = (int)((double)total / maxCount);
                        fragment.pageIndex = quot;
                        StringBuilder bldStr3 = new StringBuilder();
                        bldStr3.append("X_TOTAL_COUNT = ");
                        bldStr3.append(fragment.totalCount);
                        bldStr3.append(", X_PAGE_INDEX = ");
                        bldStr3.append(fragment.pageIndex);
                        String message = bldStr3.toString();
                        AppLog.log(message, 2);
                    }
                    else {
                        AppLog.log("urbanList is null or size 0", 2);
                    }

                    // Points are numbered from 1 in list order, so x values 1 to n match
                    // chartValues indexes 0 to n-1.
                    ChartData chartData = new ChartData("");
                    int index = 0;
                    Iterator iterator2 = doubleList.iterator();
                    while(iterator2.hasNext()) {
                        double val = ((Double)iterator2.next()).doubleValue();
                        chartData.add(++index, val);
                    }

                    // This branch always adds exactly one series, which is empty when no records
                    // were found.
                    chartModell.addSeries(chartData);
                    res = chartModell;
                }
                else if(fragment.chartType.equalsIgnoreCase("condition.heart")) {
                    long now = System.currentTimeMillis();
                    Context context = fragment.getApplicationContext();
                    String period = fragment.currentPeriod;
                    // getPpgItems returns the records for currentPeriod; each UrbanPPGItem
                    // contributes its hrm reading through its text form.
                    List urbanList = UrbanDbUtil.getPpgItems(context, period);
                    ChartModel model = new ChartModel();
                    ArrayList integerList = new ArrayList();
                    ArrayList doubleList = new ArrayList();
                    if(urbanList != null && urbanList.size() > 0) {
                        ArrayList hrmList = new ArrayList();

                        for(int i = 0; i< urbanList.size(); i++) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(((UrbanPPGItem)urbanList.get(i)).getHrm());
                            double hrmVal = Double.parseDouble(builder.toString());
                            hrmList.add(hrmVal);
                        }

                        // chartValues keeps list order because it is filled before hrmList is
                        // sorted.
                        Double[] hrmArr = (Double[])hrmList.toArray(new Double[hrmList.size()]);
                        fragment.chartValues = hrmArr;
                        Collections.sort(hrmList);
                        // For example, readings 62, 88 and 71 give 88, which is only logged before
                        // being overwritten.
                        fragment.chartMaxValue = ((Double)hrmList.get(hrmList.size() - 1)).doubleValue();

                        StringBuilder bldr = new StringBuilder();
                        bldr.append("real mChartMaxValue = ");
                        double maxVal = fragment.chartMaxValue;
                        bldr.append(maxVal);
                        AppLog.log(bldr.toString(), 4);
                        // The y top is 175 whatever the readings are.
                        fragment.chartMaxValue = 175.0;
                        Double[] doubleArr = fragment.chartValues;
                        StringBuilder bldStr = new StringBuilder();
                        bldStr.append(doubleArr.length);
                        integerList.add(bldStr.toString());
                        List doubleList1 = Arrays.asList(doubleArr);
                        doubleList.addAll(doubleList1);
                        StringBuilder bldStr1 = new StringBuilder();
                        bldStr1.append("loading time");
                        long loadTime = (System.currentTimeMillis() - now);
                        bldStr1.append(loadTime);
                        bldStr1.append("ms");
                        AppLog.log(bldStr1.toString(), 3);
                        int len = fragment.chartValues.length;
                        fragment.totalCount = len;
                        StringBuilder bldStr2 = new StringBuilder();
                        bldStr2.append(":::::X_AXIS_MAX = ");
                        double axisMax = fragment.xAxisRange;
                        bldStr2.append(axisMax);
                        AppLog.log(bldStr2.toString(), 4);
                        double n = fragment.xAxisRange;
                        // xAxisCenter is set only by the heart and blood pressure branches; the
                        // others leave it unchanged.
                        double midAxisVal = n / 2.0;
                        fragment.xAxisCenter = midAxisVal;
                        int count = fragment.totalCount;
                        // For example, xAxisRange 24 gives xAxisCenter 12, and 50 readings give
                        // pageIndex 2 after truncation.
                        int pageIndex = (int)((double)count / n);
                        fragment.pageIndex = pageIndex;
                        StringBuilder bldStr3 = new StringBuilder();
                        bldStr3.append("X_TOTAL_COUNT = ");
                        bldStr3.append(fragment.totalCount);
                        bldStr3.append(", X_PAGE_INDEX = ");
                        bldStr3.append(fragment.pageIndex);
                        String message = bldStr3.toString();
                        AppLog.log(message, 2);
                    }
                    else {
                        // With no records, chartValues, totalCount, pageIndex and xAxisCenter keep
                        // their previous values.
                        AppLog.log("urbanList is null or size 0", 2);
                    }

                    // As in the step branch, points are numbered from 1, and one series is always
                    // added.
                    ChartData chartData2 = new ChartData("");
                    int index = 0;
                    Iterator iterator = doubleList.iterator();
                    while(iterator.hasNext()) {
                        double val = ((Double)iterator.next()).doubleValue();
                        chartData2.add(++index, val);
                    }

                    model.addSeries(chartData2);
                    res = model;
                }
                else {
                    ChartModel chartModel1;
                    // Blood pressure gives two series, systolic then diastolic, each numbered from
                    // 1. The y top is fixed at 175 and no maximum is taken from the readings.
                    if(fragment.chartType.equalsIgnoreCase("condition.bp")) {
                        chartModel1 = new ChartModel();
                        ArrayList stringList1 = new ArrayList();
                        ArrayList doubleList2 = new ArrayList();
                        ArrayList stringList2 = new ArrayList();
                        ArrayList doubleList3 = new ArrayList();
                        // The records come from getBpItems for currentPeriod.
                        List urbanList = UrbanDbUtil.getBpItems(fragment.getApplicationContext(), fragment.currentPeriod);
                        // Unlike the other branches, an empty list logs nothing; the two series
                        // are simply added empty and no activity field changes.
                        if(urbanList != null && urbanList.size() > 0) {
                            StringBuilder bldStr = new StringBuilder();
                            bldStr.append(":::::::urbanBP : ");
                            bldStr.append(urbanList.size());
                            AppLog.log(bldStr.toString(), 4);
                            // This first pass only logs each record's sbp, dbp and date.
                            Iterator iterator2 = urbanList.iterator();
                            while(iterator2.hasNext()) {
                                UrbanBPItem urbanBPItem = (UrbanBPItem)iterator2.next();
                                StringBuilder bldStr3 = new StringBuilder();
                                bldStr3.append("::::::::::혈압 DB 목록 : ");
                                bldStr3.append(urbanBPItem.getSbp());
                                bldStr3.append(" dbp : ");
                                bldStr3.append(urbanBPItem.getDbp());
                                bldStr3.append(" date  : ");
                                bldStr3.append(urbanBPItem.getDate());
                                String msg = bldStr3.toString();
                                AppLog.log(msg, 4);
                            }

                            ArrayList sbpList2 = new ArrayList();
                            ArrayList dbpList2 = new ArrayList();

                            // The second pass converts sbp and dbp of the same record together, so
                            // sbpValues and dbpValues have equal length and matching indexes.
                            for(int i = 0; i<urbanList.size(); i++) {
                                StringBuilder builder2 = new StringBuilder();
                                builder2.append(((UrbanBPItem)urbanList.get(i)).getSbp());
                                double sbpVal = Double.parseDouble(builder2.toString());
                                sbpList2.add(sbpVal);
                                StringBuilder builder3 = new StringBuilder();
                                builder3.append(((UrbanBPItem)urbanList.get(i)).getDbp());
                                double dbpVal = Double.parseDouble(builder3.toString());
                                dbpList2.add(dbpVal);
                            }

                            Double[] sbpArr = (Double[])sbpList2.toArray(new Double[sbpList2.size()]);
                            fragment.sbpValues = sbpArr;
                            Double[] dbpArr = (Double[])dbpList2.toArray(new Double[dbpList2.size()]);
                            fragment.dbpValues = dbpArr;
                            fragment.chartMaxValue = 175.0;
                            Double[] doubleArr = fragment.sbpValues;
                            StringBuilder bldStr2 = new StringBuilder();
                            bldStr2.append(doubleArr.length);
                            stringList1.add(bldStr2.toString());
                            List doubleList4 = Arrays.asList(doubleArr);
                            doubleList2.addAll(doubleList4);
                            Double[] doubleArr1 = fragment.dbpValues;
                            StringBuilder bldStr4 = new StringBuilder();
                            bldStr4.append(doubleArr1.length);
                            stringList2.add(bldStr4.toString());
                            List doubleList5 = Arrays.asList(doubleArr1);
                            doubleList3.addAll(doubleList5);
                            // totalCount and pageIndex follow the systolic count, which equals the
                            // diastolic count.
                            int count = fragment.sbpValues.length;
                            fragment.totalCount = count;
                            double maxVal = fragment.xAxisRange;
                            double half = maxVal / 2.0;
                            fragment.xAxisCenter = half;
                            double count2 = (double)count;
                            // For example, 65 readings with xAxisRange 30 give 2.17, truncated to
                            // pageIndex 2, and the centre is 15.
                            int pageIndex = (int)(count2 / maxVal);
                            fragment.pageIndex = pageIndex;
                        }

                        // The systolic series is added first and the diastolic second, so they are
                        // the model's first and second series.
                        ChartData chartData3 = new ChartData("");
                        int index = 0;
                        Iterator iterator3 = doubleList2.iterator();
                        while(iterator3.hasNext()) {
                            double val = ((Double)iterator3.next()).doubleValue();
                            chartData3.add(++index, val);
                        }

                        chartModel1.addSeries(chartData3);
                        ChartData chartData4 = new ChartData("");
                        int index2 = 0;
                        Iterator iterator4 = doubleList3.iterator();
                        while(iterator4.hasNext()) {
                            double val = ((Double)iterator4.next()).doubleValue();
                            chartData4.add(++index2, val);
                        }

                        chartModel1.addSeries(chartData4);
                        res = chartModel1;
                    }
                    else {
                        // Calorie is tested here and runs the last block; otherwise sleep is
                        // tried, and any other type returns null.
                        if(!fragment.chartType.equalsIgnoreCase("condition.calorie")) {
                            // Sleep gives two series, deep then light, named "Tband series 1" and
                            // "Tband series 2". The maximum is the largest light-plus-deep sum, or
                            // 60 on the HOUR view.
                            if(fragment.chartType.equalsIgnoreCase("condition.sleep")) {
                                List sleepList2 = UrbanDbUtil.getSleepItems(fragment.getApplicationContext(), fragment.currentPeriod);
                                ChartModel model2 = new ChartModel();
                                // sleepList2 holds the getSleepItems records for currentPeriod.
                                if(sleepList2 != null && sleepList2.size() > 0) {
                                    StringBuilder bldr = new StringBuilder();
                                    bldr.append("urbanSleepList.size = ");
                                    int size = sleepList2.size();
                                    bldr.append(size);
                                    AppLog.log(bldr.toString(), 4);
                                    ArrayList lightTimeSeries = new ArrayList();
                                    ArrayList deepTimeSeries = new ArrayList();
                                    ArrayList totalTimeSeries = new ArrayList();

                                    // Each record adds one value to each of the three working
                                    // lists, so they stay the same length.
                                    for(int i = 0; i<sleepList2.size(); i++) {
                                        UrbanSleepItem item = (UrbanSleepItem) sleepList2.get(i);
                                        // Day, week and month views use the totals; other periods use the hourly values.
                                        if(fragment.currentPeriod.equalsIgnoreCase("TODAY") ||
                                           fragment.currentPeriod.equalsIgnoreCase("WEEK") ||
                                           fragment.currentPeriod.equalsIgnoreCase("MONTH")) {
                                            StringBuilder lightStr = new StringBuilder();
                                            lightStr.append(item.getTotalLight());
                                            lightTimeSeries.add(Double.parseDouble(lightStr.toString()));
                                            StringBuilder deepStr = new StringBuilder();
                                            deepStr.append(item.getTotalDeep());
                                            deepTimeSeries.add(Double.parseDouble(deepStr.toString()));
                                            int totalLight = item.getTotalLight();
                                            int totalDeep = item.getTotalDeep();
                                            // The total is light plus deep for the same record;
                                            // for example, 120 light and 45 deep give 165, and
                                            // these totals decide the maximum below.
                                            double total = totalDeep + totalLight;
                                            totalTimeSeries.add(total);
                                        } else {
                                            StringBuilder builder4 = new StringBuilder();
                                            int hourLight = item.getHourLight();
                                            builder4.append(hourLight);
                                            double hourLightVal = Double.parseDouble(builder4.toString());
                                            lightTimeSeries.add(hourLightVal);
                                            StringBuilder builder5 = new StringBuilder();
                                            int hourDeep = item.getHourDeep();
                                            builder5.append(hourDeep);
                                            double hourDeepVal = Double.parseDouble(builder5.toString());
                                            deepTimeSeries.add(hourDeepVal);
                                            int hourLight3 = item.getHourLight();
                                            int hourDeep3 = item.getHourDeep();
                                            // Periods other than TODAY, WEEK and MONTH, including
                                            // HOUR, use the hourly light and deep values here.
                                            double total2 = hourDeep3 + hourLight3;
                                            totalTimeSeries.add(total2);
                                        }
                                    }

                                    ArrayList hourOfDayList = new ArrayList();
                                    // Deep is added before light, so the first series is deep and
                                    // the second is light.
                                    hourOfDayList.add((Double[])deepTimeSeries.toArray(new Double[deepTimeSeries.size()]));
                                    hourOfDayList.add((Double[])lightTimeSeries.toArray(new Double[lightTimeSeries.size()]));
                                    StringBuilder bldStr = new StringBuilder();
                                    bldStr.append(">>>>>>hourOfDayList.size() = ");
                                    int size2 = hourOfDayList.size();
                                    bldStr.append(size2);
                                    String sizeMsg = bldStr.toString();
                                    AppLog.log(sizeMsg, 4);

                                    // Each series gets x values 1 to n by array position.
                                    for(int s=0; s<hourOfDayList.size(); s++) {
                                        StringBuilder bldStrSrs = new StringBuilder();
                                        bldStrSrs.append("Tband series ");
                                        int index = s + 1;
                                        bldStrSrs.append(index);
                                        ChartData sleepData = new ChartData(bldStrSrs.toString());
                                        Double[] doubleArr = (Double[])hourOfDayList.get(s);

                                        for(int i=0; i<doubleArr.length; i++) {
                                            sleepData.add(i+1, doubleArr[i]);
                                        }

                                        model2.addSeries(sleepData);
                                    }

                                    // Sorting the totals ascending puts the largest sum last.
                                    Collections.sort(totalTimeSeries);
                                    // HOUR gets a fixed top of 60. Other periods use the largest
                                    // sum; for example, totals 165, 210 and 90 give 210.
                                    if(fragment.currentPeriod.equalsIgnoreCase("HOUR")) {
                                        fragment.chartMaxValue = 60.0;
                                    } else {
                                        fragment.chartMaxValue = ((Double)totalTimeSeries.get(totalTimeSeries.size() - 1)).doubleValue();
                                    }

                                    // Clearing the working lists leaves the arrays in
                                    // hourOfDayList intact, since toArray filled separate arrays.
                                    totalTimeSeries.clear();
                                    deepTimeSeries.clear();
                                    lightTimeSeries.clear();
                                    // totalCount follows the deep array, which has one entry per
                                    // record, as the light array does.
                                    Double[] hourOfDay = (Double[])hourOfDayList.get(0);
                                    int hourOfDaySize = hourOfDay.length;
                                    fragment.totalCount = hourOfDaySize;
                                    double maxCount = fragment.xAxisRange;
                                    int totalCount = fragment.totalCount;
                                    // The division is done in double and truncated, as in the
                                    // other branches; for example, 30 records with xAxisRange 7
                                    // give pageIndex 4.
                                    int pageIndex = (int)((double)totalCount / maxCount);
                                    fragment.pageIndex = pageIndex;
                                    StringBuilder bldStr2 = new StringBuilder();
                                    bldStr2.append("X_TOTAL_COUNT = ");
                                    bldStr2.append(fragment.totalCount);
                                    bldStr2.append(", X_PAGE_INDEX = ");
                                    int hourIndex = fragment.pageIndex;
                                    bldStr2.append(hourIndex);
                                    bldStr2.append(",mChartMaxValue = ");
                                    double maxValue = fragment.chartMaxValue;
                                    bldStr2.append(maxValue);
                                    String message = bldStr2.toString();
                                    AppLog.log(message, 2);
                                } else {
                                    AppLog.log("urbanList is 0", 4);

                                    // With no records, two empty series named "1" and "2" are
                                    // still added, keeping the two-series shape, and no activity
                                    // field is changed.
                                    for(int i=0; i<2; i++) {
                                        StringBuilder bldr = new StringBuilder();
                                        bldr.append("");
                                        int index = i+1;
                                        bldr.append(index);
                                        ChartData sleep = new ChartData(bldr.toString());
                                        model2.addSeries(sleep);
                                    }
                                }

                                res = model2;
                            }
                            else {
                                // An unmatched chartType returns null without changing the
                                // activity.
                                res = null;
                            }
                        }
                        else {
                            // Calories follow the step flow, but read getCalories and never
                            // stretch the maximum toward a goal.
                            long now = System.currentTimeMillis();
                            Context context = fragment.getApplicationContext();
                            String period = fragment.currentPeriod;
                            // Calories come from the same getUrbanItems query as steps.
                            List urbanList = UrbanDbUtil.getUrbanItems(context, period);
                            ChartModel model = new ChartModel();
                            ArrayList stringList = new ArrayList();
                            ArrayList doubleList = new ArrayList();
                            if(urbanList != null && urbanList.size() > 0) {
                                AppLog.log("urbanList.size : " + urbanList.size(), 2);
                                ArrayList urbanArr = new ArrayList();

                                for(int i=0; i<urbanList.size(); i++) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(((UrbanItem)urbanList.get(i)).getCalories());
                                    double par = Double.parseDouble(builder.toString());
                                    urbanArr.add(par);
                                }

                                Double[] calArr = (Double[])urbanArr.toArray(new Double[urbanArr.size()]);
                                fragment.chartValues = calArr;
                                Collections.sort(urbanArr);
                                // For example, calories 150, 90 and 210 give chartMaxValue 210,
                                // taken from the last element after sorting.
                                fragment.chartMaxValue = (Double)urbanArr.get(urbanArr.size()-1);
                                StringBuilder bld = new StringBuilder();
                                bld.append("mChartMaxValue  =");
                                double maxVal = fragment.chartMaxValue;
                                bld.append(maxVal);
                                String maxStr = bld.toString();
                                AppLog.log(maxStr, 4);
                                urbanArr.clear();
                                Double[] calArr1 = fragment.chartValues;
                                StringBuilder bld1 = new StringBuilder();
                                bld1.append(calArr1.length);
                                stringList.add(bld1.toString());
                                List doubleList3 = Arrays.asList(calArr1);
                                // doubleList gets chartValues in list order, not the sorted order.
                                doubleList.addAll(doubleList3);
                                StringBuilder bldCaltime = new StringBuilder();
                                bldCaltime.append("loading time : ");
                                long caltime = (System.currentTimeMillis() - now);
                                bldCaltime.append(caltime);
                                bldCaltime.append("ms");
                                AppLog.log(bldCaltime.toString(), 3);
                                int count = fragment.chartValues.length;
                                fragment.totalCount = count;
                                double maxCount = fragment.xAxisRange;
                                int total = fragment.totalCount;
                                // pageIndex counts whole xAxisRange pages, truncated as in the
                                // step branch.
                                int pageIndex = (int)((double)total / maxCount);
                                fragment.pageIndex = pageIndex;
                                StringBuilder bldStrF = new StringBuilder();
                                bldStrF.append("X_TOTAL_COUNT = ");
                                int total2 = fragment.totalCount;
                                bldStrF.append(total2);
                                bldStrF.append(", X_PAGE_INDEX = ");
                                int hourIndex = fragment.pageIndex;
                                bldStrF.append(hourIndex);
                                String message = bldStrF.toString();
                                AppLog.log(message, 2);
                            }
                            else {
                                AppLog.log("urbanList is null or size 0", 2);
                            }

                            // Points are numbered from 1, and one series is always added, empty
                            // when no records were found.
                            ChartData chartData = new ChartData("");
                            int index = 0;
                            Iterator iterator = doubleList.iterator();
                            while(iterator.hasNext()) {
                                double val = ((Double)iterator.next()).doubleValue();
                                chartData.add(++index, val);
                            }

                            model.addSeries(chartData);
                            res = model;
                        }
                    }
                }
        // res is the model from whichever branch ran, or null for an unmatched type.
        return res;
    }
}
