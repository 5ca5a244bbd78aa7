package app.chart;

/**
 * The series point found under a screen position. {@code value} is the point's x, which the
 * history charts use as the 1-based index of the shown item; {@code yValue} is its value.
 */
public final class ChartHit {
    public final int seriesIndex;
    public final int pointIndex;
    public final double value;
    public final double yValue;

    public ChartHit(int seriesIndex, int pointIndex, double value, double yValue) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        this.value = value;
        this.yValue = yValue;
    }
}
