/*
 * Draws each series as a polyline with circle markers and gives each point a square touch area.
 * ExerciseChartRenderer.draw calls drawSeries and then clickableAreasForPoints with the same flat
 * list of x, y pixels.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Line chart: each series as a line through its points, with optional point markers. */
public class IndexedChartRenderer extends ExerciseChartRenderer {

    public IndexedChartRenderer(ChartModel dataset, AxisChart axisChart) {
        super(dataset, axisChart);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, DataSeries style, float yAxisValue, int seriesIndex) {
        paint.setColor(style.color);
        paint.setStrokeWidth(style.lineWidth);
        // A line needs at least two points (four floats); a single point gets only its marker.
        if (style.showLine && points.size() >= 4) {
            paint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(points.get(0), points.get(1));
            for (int i = 2; i < points.size(); i += 2) {
                path.lineTo(points.get(i), points.get(i + 1));
            }
            canvas.drawPath(path, paint);
        }
        // Point style 6 (POINT) draws no marker; the others are drawn as circles.
        if (style.pointStyle != 6) {
            paint.setStyle(style.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < points.size(); i += 2) {
                // Every marker uses the chart-wide pointSize as its radius, whatever the series.
                canvas.drawCircle(points.get(i), points.get(i + 1), axisChart.pointSize, paint);
            }
        }
        // The style goes back to FILL because draw then writes value texts and labels with this
        // paint.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public List<ClickableArea> clickableAreasForPoints(List<Float> points, List<Double> values, float yAxisValue, int seriesIndex) {
        List<ClickableArea> areas = new ArrayList<>();
        // The touch half-side is at least 10 px so small markers stay tappable; e.g. pointSize 3
        // gives a 20 by 20 px square.
        float radius = Math.max(axisChart.pointSize, 10);
        for (int i = 0; i < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            areas.add(new ClickableArea(new RectF(x - radius, y - radius, x + radius, y + radius), values.get(i), values.get(i + 1)));
        }
        return areas;
    }
}
