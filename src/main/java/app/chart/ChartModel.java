package app.chart;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws, in drawing order; series i is styled by the chart's DataSeries i. */
public class ChartModel {
    public final List<ChartData> series = new ArrayList<>();

    public final synchronized void addSeries(ChartData data) {
        series.add(data);
    }

    public final synchronized int getSeriesCount() {
        return series.size();
    }

    public final synchronized ChartData getSeriesAt(int index) {
        return series.get(index);
    }

    public final synchronized ChartData[] getSeries() {
        return series.toArray(new ChartData[0]);
    }
}
