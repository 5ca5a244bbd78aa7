/*
 * Fills the detail panel for the chart point at a given index, run on the UI thread by
 * DetailModeCallbacks. Mode 0 handles the heart, blood-pressure and step/calorie charts: it
 * updates the activity's value display for the chart type, then posts a ModeDispatchRunnable to
 * the UrbanDetailFragment's handler. Any other mode handles sleep: it reloads the period's sleep
 * items from the database, stores them on SleepDetailFragment and posts a DispatchTask for the
 * selected item. Errors are logged, not rethrown.
 */
package app.measure2;

import app.band.TimeFormatter;
import app.database.UrbanDbUtil;
import app.band.prefs.AppLog;
import app.task.DispatchTask;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.item.UrbanSleepItem;

import java.util.List;

public final class ChartDataTask implements Runnable {
    public final int mode;
    public final DetailModeCallbacks owner;
    /**
     * Chart position as reported by the chart view; the sleep branch treats it as one-based.
     */
    public final double index;

    public ChartDataTask(DetailModeCallbacks owner, double index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DetailModeParentActivity parent = owner.activity;
                String str;
                try {
                    if (parent.chartType.equalsIgnoreCase("condition.heart")) {
                        DetailModeParentActivity.updatePpgValue(parent, index);
                    } else if (parent.chartType.equalsIgnoreCase("condition.bp")) {
                        DetailModeParentActivity.updateBloodPressureValue(parent, index);
                    } else {
                        // Any chart type other than the two named ones falls through to the
                        // step/calorie update.
                        DetailModeParentActivity.updateStepCalorieValue(parent, index);
                    }
                    // The cast relies on DetailModeCallbacks creating mode 0 only when
                    // chartFragment is an UrbanDetailFragment.
                    UrbanDetailFragment fragment = (UrbanDetailFragment) parent.chartFragment;
                    String period = parent.currentPeriod;
                    fragment.handler.post(new ModeDispatchRunnable(fragment, index, period));
                } catch (Exception e) {
                    str = "error...." + e.getMessage();
                    AppLog.log(str, 2);
                }
                break;
            default:
                try {
                    DetailModeParentActivity sleepParent = owner.activity;
                    SleepDetailFragment sleepFragment = (SleepDetailFragment) sleepParent.chartFragment;
                    String period = sleepParent.currentPeriod;
                    // The list is re-read on every selection and replaces the fragment's cached
                    // copy, so the index refers to the current period's data.
                    List<UrbanSleepItem> sleepItems =
                            UrbanDbUtil.getSleepItems(sleepFragment.getActivity(), period);
                    sleepFragment.sleepItems = sleepItems;
                    if (sleepItems != null && sleepItems.size() > 0) {
                        // The index is one-based and truncated: index 1 selects element 0, and
                        // index 2.7 selects element 1. An index past the end throws and is logged
                        // by the outer catch.
                        UrbanSleepItem item = sleepFragment.sleepItems.get((int) (index - 1));
                        if (item != null) {
                            try {
                                sleepFragment.handler.post(new DispatchTask(sleepFragment, item, period, 20));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    str = "error...." + e.getMessage();
                    AppLog.log(str, 2);
                }
                break;
        }
    }
}
