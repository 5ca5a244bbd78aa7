/*
 * Shifts each scale's range by the value distance between the old and new touch positions. pan
 * copies the chart bounds and fills the unset ones from the renderer's last drawn range. Those
 * filled bounds are also written into the chart, so from then on they are set and stop following
 * the data. Both screen points are then converted to values, and min and max move by the same
 * delta, so the span stays the same. The limitsReached flags tell whether the last move on that
 * axis was refused.
 */
package app.chart;

/** Moves the chart's visible range by a finger drag, within the chart's pan limits. */
public class PanHelper {
    public final ChartRenderer renderer;
    public final AxisChart chart;
    public boolean limitsReachedX;
    public boolean limitsReachedY;

    public PanHelper(ChartRenderer renderer) {
        this.renderer = renderer;
        // Only ExerciseChartRenderer is accepted; any other renderer fails this cast in the
        // constructor.
        this.chart = ((ExerciseChartRenderer) renderer).axisChart;
    }

    /** The current range {minX, maxX, minY, maxY} of a scale. */
    public final double[] getRange(int scale) {
        return new double[]{chart.minX[scale], chart.maxX[scale], chart.minY[scale], chart.maxY[scale]};
    }

    /** Fills the bounds the chart leaves unset from the range of the last draw. */
    public final void setRange(int scale, double[] range) {
        // getCalcRange ignores the scale, so every scale is filled from the last drawn range.
        double[] calc = ((ExerciseChartRenderer) renderer).getCalcRange(scale);
        if (!chart.hasMinX(scale)) {
            range[0] = calc[0];
            chart.setMinX(scale, range[0]);
        }
        if (!chart.hasMaxX(scale)) {
            range[1] = calc[1];
            chart.setMaxX(scale, range[1]);
        }
        if (!chart.hasMinY(scale)) {
            range[2] = calc[2];
            chart.setMinY(scale, range[2]);
        }
        if (!chart.hasMaxY(scale)) {
            range[3] = calc[3];
            chart.setMaxY(scale, range[3]);
        }
    }

    public final void pan(float oldX, float oldY, float newX, float newY) {
        ExerciseChartRenderer xyChart = (ExerciseChartRenderer) renderer;
        double[] limits = chart.xValues;
        boolean limited = limits != null && limits.length == 4;
        for (int i = 0; i < chart.scaleCount; i++) {
            double[] range = getRange(i);
            setRange(i, range);
            // The conversion runs after setRange, so it uses the bounds just written.
            double[] oldPoint = xyChart.toRealPoint(oldX, oldY, i);
            double[] newPoint = xyChart.toRealPoint(newX, newY, i);
            // The delta is old minus new, so dragging right moves the range left; e.g. a drag from
            // value 10 to 12 turns 0..20 into -2..18.
            double deltaX = oldPoint[0] - newPoint[0];
            double deltaY = oldPoint[1] - newPoint[1];
            if (chart.panXEnabled) {
                // Four xValues act as {minX, maxX, minY, maxY} limits; a move that would push
                // either end past them is refused whole rather than clamped.
                if (!limited || (limits[0] <= range[0] + deltaX && limits[1] >= range[1] + deltaX)) {
                    chart.setMinX(i, range[0] + deltaX);
                    chart.setMaxX(i, range[1] + deltaX);
                    limitsReachedX = false;
                } else {
                    limitsReachedX = true;
                }
            }
            if (chart.panYEnabled) {
                if (!limited || (limits[2] <= range[2] + deltaY && limits[3] >= range[3] + deltaY)) {
                    chart.setMinY(i, range[2] + deltaY);
                    chart.setMaxY(i, range[3] + deltaY);
                    limitsReachedY = false;
                } else {
                    limitsReachedY = true;
                }
            }
        }
    }
}
