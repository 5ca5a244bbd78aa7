/*
 * Defines a sized data source that takes one observer and can be asked to refresh.
 */
package ui.chart;

public interface ChartDataSource {
	int size();

	void setListener(ChartObserver l);

	void refresh();
}
