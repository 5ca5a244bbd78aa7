/*
 * Draws each series' points as bars laid out by type; points arrive as a flat list of x, y pixel
 * pairs. For heaped bars (type 3), draw clears heapTops, then drawSeries records the top reached
 * so far at each x pixel, so series stack in the order they are drawn within one draw call.
 * getDefaultMaxY raises the y range to the largest per-x sum so heaps fit.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bar chart. type 1 draws the series side by side, 2 stacks them over each other and 3 heaps
 * them: each series' bar starts on top of the previous series' bar at the same x.
 */
public class ChartDataSource extends ExerciseChartRenderer {
    public final int type;
    // Top of the bars drawn so far at each x pixel, for heaped bars.
    public final HashMap<Float, Float> heapTops = new HashMap<>();

    public ChartDataSource(ChartModel dataset, AxisChart axisChart, int type) {
        super(dataset, axisChart);
        this.type = type;
    }

    @Override
    public double getDefaultMaxY(double dataMaxY, double minX, double maxX) {
        // Side-by-side and stacked bars never exceed the largest single value, so the data maximum
        // is kept.
        if (type != 3) {
            return dataMaxY;
        }
        // Heaped bars reach the sum of the series at one x.
        HashMap<Double, Double> sums = new HashMap<>();
        double max = dataMaxY;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            ChartData series = dataset.getSeriesAt(i);
            for (int k = 0; k < series.getItemCount(); k++) {
                Double key = series.getX(k);
                // Sums y across series at the same x: series A with y = 3 and series B with y = 5
                // at x = 1 give 8, which exceeds the data maximum of 5.
                double sum = (sums.containsKey(key) ? sums.get(key) : 0) + series.getY(k);
                sums.put(key, sum);
                max = Math.max(max, sum);
            }
        }
        return max;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // Heaps are rebuilt on every frame, so tops left from the previous draw must not lift the
        // new bars.
        heapTops.clear();
        super.draw(canvas, x, y, width, height, paint);
    }

    public float getHalfDiffX(List<Float> points) {
        // A fixed bar width from the axis chart overrides the spacing computed from the points.
        if (axisChart.barWidth > 0) {
            return axisChart.barWidth / 2;
        }
        int length = points.size();
        // points.get(length - 2) is the last x. With 5 points (10 entries) spanning 90 px, the
        // result is 90 / 8 = 11.25. A single point gives a span of 0, so the 10 px fallback
        // applies.
        int div = length > 2 ? length - 2 : length;
        float halfDiffX = (points.get(length - 2) - points.get(0)) / div;
        if (halfDiffX == 0) {
            halfDiffX = 10;
        }
        // Side-by-side bars share one slot, so each series gets an equal part of it.
        if (type == 1) {
            halfDiffX /= dataset.getSeriesCount();
        }
        // barSpacing shrinks each bar, leaving a gap; for example, 0.5 turns 12 px into 8 px.
        return (float) (halfDiffX / (1 + axisChart.barSpacing));
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, DataSeries style, float yAxisValue, int seriesIndex) {
        int seriesCount = dataset.getSeriesCount();
        float halfDiffX = getHalfDiffX(points);
        paint.setColor(style.color);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.size(); i += 2) {
            float xPixel = points.get(i);
            float yPixel = points.get(i + 1);
            if (type == 1) {
                // With 2 series, halfDiffX 5 and xPixel 100, series 0 spans 90 to 100 and series 1
                // spans 100 to 110.
                float startX = xPixel - seriesCount * halfDiffX + seriesIndex * 2 * halfDiffX;
                drawBar(canvas, startX, yPixel, startX + 2 * halfDiffX, yAxisValue, paint);
            } else {
                float base = yAxisValue;
                if (type == 3) {
                    Float top = heapTops.get(xPixel);
                    if (top != null) {
                        base = top;
                    }
                    // Pixel y grows downward, so the bar's height (axis minus y) is moved up onto
                    // base. With the axis at 200, a previous top of 150 and this point at 170
                    // (height 30), the new top is 120. The heaped top is also written back into
                    // points in place.
                    yPixel = base - (yAxisValue - yPixel);
                    heapTops.put(xPixel, yPixel);
                    points.set(i + 1, yPixel);
                }
                // For type 2, every bar starts at the axis, so series overlap at the same x.
                drawBar(canvas, xPixel - halfDiffX, yPixel, xPixel + halfDiffX, base, paint);
            }
        }
    }

    public void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, Paint paint) {
        // min and max let a bar below the axis, where yMin exceeds yMax, still form a valid
        // rectangle.
        canvas.drawRect(Math.round(xMin), Math.round(Math.min(yMin, yMax)), Math.round(xMax), Math.round(Math.max(yMin, yMax)), paint);
    }

    @Override
    public List<ClickableArea> clickableAreasForPoints(List<Float> points, List<Double> values, float yAxisValue, int seriesIndex) {
        int seriesCount = dataset.getSeriesCount();
        float halfDiffX = getHalfDiffX(points);
        List<ClickableArea> areas = new ArrayList<>();
        for (int i = 0; i < points.size(); i += 2) {
            float xPixel = points.get(i);
            float yPixel = points.get(i + 1);
            // The tap area uses the same horizontal span as the drawn bar and runs from the axis
            // to the point's y.
            float startX = type == 1 ? xPixel - seriesCount * halfDiffX + seriesIndex * 2 * halfDiffX : xPixel - halfDiffX;
            areas.add(new ClickableArea(new RectF(startX, Math.min(yPixel, yAxisValue), startX + 2 * halfDiffX, Math.max(yPixel, yAxisValue)),
                    values.get(i), values.get(i + 1)));
        }
        return areas;
    }
}
