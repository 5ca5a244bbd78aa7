/*
 * Abstract base that adds nothing to the MeasureAnalytics interface it implements.
 */
package app.analytics2;

import app.measure.MeasureAnalytics;

public abstract class AnalyticsBase implements MeasureAnalytics {

}
