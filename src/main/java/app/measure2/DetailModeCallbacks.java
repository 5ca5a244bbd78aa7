/*
 * Connects DetailModeParentActivity's chart to its detail panel and to its background chart load.
 * A chart selection arrives in onUpdateDetailInfo, which picks sleep or non-sleep handling and
 * runs a ChartDataTask on the UI thread. The load itself is produced by provide() and delivered to
 * onResult, which swaps the new chart view into graphicView.
 */
package app.measure2;

import android.text.TextUtils;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;
import listener.DetailInfoListener;
import app.ota.ChartCallbacks;
import app.bluetooth.ui.ValueProvider;
import app.measure.WorkerTask;
import com.alronor.mwb300.home.DetailModeParentActivity;
import gesture.DetailChartView;

public final class DetailModeCallbacks implements DetailInfoListener, ChartCallbacks, ResultCallback, ValueProvider {
    public final DetailModeParentActivity activity;

    public DetailModeCallbacks(DetailModeParentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdateDetailInfo(double index) {
        String message = "update index = " + index;
        AppLog.debug(message);
        // Without a chart fragment or a chart type there is nothing to update, so the selection is
        // dropped.
        if (activity.chartFragment == null
                || TextUtils.isEmpty(activity.chartType)) {
            return;
        }
        ChartDataTask task;
        if (!activity.chartType.equalsIgnoreCase("condition.sleep")) {
            // Non-sleep charts need an UrbanDetailFragment, since ChartDataTask casts to it; with
            // any other fragment the selection is ignored.
            if (!(activity.chartFragment instanceof UrbanDetailFragment)) {
                return;
            }
            task = new ChartDataTask(this, index, 0);
        } else {
            task = new ChartDataTask(this, index, 1);
        }
        activity.runOnUiThread(task);
    }

    @Override
    public final void onResult(int result, Object chartData) {
        // A null result means no chart: only the loading marker is removed, and the current chart
        // stays.
        if (chartData == null) {
            AppLog.trace();
            DetailModeParentActivity parent = activity;
            parent.removeLoadingItem("loading_chart_data");
            return;
        }
        String viewStr = "current view : " + activity.chartView;
        AppLog.log(viewStr, 2);
        if (activity.chartView != null) {
            // The old view's listener is cleared before removal so it cannot report selections
            // once detached.
            activity.chartView.setOnUpdateDetailInfoListener(null);
            activity.graphicView.removeView(activity.chartView);
            activity.chartView = null;
        }
        DetailChartView view = (DetailChartView) chartData;
        activity.chartView = view;
        activity.chartView.setOnUpdateDetailInfoListener(activity.heartListener);
        activity.graphicView.addView(activity.chartView);
        // A follow-up runnable is posted 200 ms after the new view is added.
        activity.uiHandler.postDelayed(new androidx.activity.AppRunnables(22, this), 200L);
    }

    /** The chart load's background half: the period's values as a chart model. */
    @Override
    public final Object provide() {
        return WorkerTask.loadChartData(activity);
    }
}
