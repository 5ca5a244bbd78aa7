package ui.chart;

/**
 * The listener a ChartDataSource holds. Nothing in the app calls it, so it declares no members.
 */
public interface ChartObserver {
}
