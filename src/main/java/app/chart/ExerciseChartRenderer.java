/*
 * Draws an x/y chart and keeps the geometry needed to answer touch queries afterwards. draw works
 * out the plot rectangle from the margins and bottom offset, fills unset bounds from the data of
 * all series, and turns each series' non-null values into pixels. It passes those pixels to the
 * subclass's drawSeries and clickableAreasForPoints, then draws value texts, x and y labels, grid
 * and axes. screenRect, calcRange and clickableAreas are written by draw and read by toRealPoint,
 * toScreenPoint, getCalcRange and the two hit finders, so those answer for the last draw only.
 * PanHelper reads calcRange to fix unset bounds before it shifts the range.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.chart2.AxisTicks;

/**
 * Base of the x/y charts: maps the chart's x and y range onto the plot area, lets the subclass
 * draw each series, then draws labels, grid and axes, and keeps each drawn point's area for
 * hit tests.
 */
public abstract class ExerciseChartRenderer extends ChartRenderer {
    /**
     * Series i is drawn with axisChart.seriesList entry i, so the chart needs at least as many
     * styles as this model has series.
     */
    public final ChartModel dataset;
    public final AxisChart axisChart;
    /**
     * The plot area of the last draw, in pixels, without margins and bottom offset; it stays empty
     * until the first draw.
     */
    public final Rect screenRect = new Rect();
    /**
     * Holds {minX, maxX, minY, maxY} as used by the last draw; getCalcRange hands out this same
     * array, so holders see it change on the next draw.
     */
    public final double[] calcRange = new double[4];
    /**
     * Keyed by series index; a series with no drawn points gets no entry, and the hit finders skip
     * it.
     */
    public final Map<Integer, List<ClickableArea>> clickableAreas = new HashMap<>();

    public ExerciseChartRenderer(ChartModel dataset, AxisChart axisChart) {
        this.dataset = dataset;
        this.axisChart = axisChart;
    }

    /** Draws one series from its screen points (x, y pairs); yAxisValue is the y of value 0. */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points, DataSeries style, float yAxisValue, int seriesIndex);

    /** The areas of the drawn points, in point order; values holds the (x, y) value pairs. */
    public abstract List<ClickableArea> clickableAreasForPoints(List<Float> points, List<Double> values, float yAxisValue, int seriesIndex);

    /** Range used when the chart leaves a bound unset: the data's own bounds. */
    public double getDefaultMaxY(double dataMaxY, double minX, double maxX) {
        return dataMaxY;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        AxisChart chart = axisChart;
        paint.setAntiAlias(chart.antiAlias);
        // With a legend this is a fifth of the height, e.g. 100 px of a 500 px area; with labels
        // only it is the label height plus the axis title text size.
        int legendSize = getBottomOffset(chart, height / 5, chart.axisTitleTextSize);
        int[] margins = chart.margins;
        // Margins are read as {top, left, bottom, right}; e.g. x 0, width 400 and margins {20, 30,
        // 10, 10} give left 30 and right 390.
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - legendSize;
        screenRect.set(left, top, right, bottom);
        // newColor is false, so the whole area, margins included, is filled only when the chart
        // background is enabled.
        drawBackground(chart, canvas, x, y, width, height, paint, false, 0);

        // Only scale 0 bounds take part in drawing.
        double minX = chart.minX[0], maxX = chart.maxX[0], minY = chart.minY[0], maxY = chart.maxY[0];
        // The bounds start inverted so that the first series' values replace them; with no items
        // in any series they stay inverted, dataMin above dataMax.
        double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE, dataMinY = Double.MAX_VALUE, dataMaxY = -Double.MAX_VALUE;
        int seriesCount = dataset.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            ChartData series = dataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                dataMinX = Math.min(dataMinX, series.getMinX());
                dataMaxX = Math.max(dataMaxX, series.getMaxX());
                dataMinY = Math.min(dataMinY, series.getMinY());
                dataMaxY = Math.max(dataMaxY, series.getMaxY());
            }
        }
        // A bound set on the chart wins over the data, even when values lie outside it.
        if (!chart.hasMinX(0)) minX = dataMinX;
        if (!chart.hasMaxX(0)) maxX = dataMaxX;
        if (!chart.hasMinY(0)) minY = dataMinY;
        // maxY goes through the getDefaultMaxY hook, which gets the already resolved x range.
        if (!chart.hasMaxY(0)) maxY = getDefaultMaxY(dataMaxY, minX, maxX);
        // The range is stored before any drawing so that later coordinate conversions and
        // PanHelper use exactly what was drawn.
        calcRange[0] = minX;
        calcRange[1] = maxX;
        calcRange[2] = minY;
        calcRange[3] = maxY;
        // A zero-width range gives 0 pixels per unit, putting every point on the left edge instead
        // of dividing by zero; e.g. a span of 300 px over 1..11 gives 30 px per unit.
        double xPixelsPerUnit = maxX - minX != 0 ? (right - left) / (maxX - minX) : 0;
        double yPixelsPerUnit = maxY - minY != 0 ? (bottom - top) / (maxY - minY) : 0;

        // The save comes before the clip so restoreToCount below drops the clip, and labels and
        // axes can draw in the margins.
        int saved = canvas.save();
        if (chart.clipToBounds) {
            canvas.clipRect(left, top, right, bottom);
        }
        // Cleared on every draw so areas of series that no longer draw points do not survive.
        clickableAreas.clear();
        // The pixel y of value 0, i.e. bottom - ppu * (0 - minY), clamped to bottom when minY is
        // above 0; e.g. bottom 400, 2 px per unit and minY -50 give 300.
        float yAxisValue = Math.min(bottom, (float) (bottom + yPixelsPerUnit * minY));
        for (int i = 0; i < seriesCount; i++) {
            ChartData series = dataset.getSeriesAt(i);
            DataSeries style = chart.seriesList.get(i);
            List<Float> points = new ArrayList<>();
            List<Double> values = new ArrayList<>();
            // Reading under the series' monitor keeps out writers that lock the same object while
            // the entries are copied.
            synchronized (series) {
                SortedMap<Double, Double> range = series.getRange(minX, maxX, true);
                for (Map.Entry<Double, Double> entry : range.entrySet()) {
                    double xValue = entry.getKey();
                    double yValue = entry.getValue();
                    // NaN, infinite and MAX_VALUE values are neither drawn nor made clickable, so
                    // point indices in a ChartHit count only drawn points.
                    if (isNullValue(yValue)) {
                        continue;
                    }
                    // values and points are parallel flat lists, with x at k and y at k + 1; e.g.
                    // x 4 with left 30, 30 px per unit and minX 1 lands at pixel 120.
                    values.add(xValue);
                    values.add(yValue);
                    points.add((float) (left + xPixelsPerUnit * (xValue - minX)));
                    points.add((float) (bottom - yPixelsPerUnit * (yValue - minY)));
                }
            }
            // A series whose values were all null or out of range draws nothing and gets no
            // clickable areas.
            if (points.size() > 0) {
                drawSeries(canvas, paint, points, style, yAxisValue, i);
                if (style.showValues) {
                    paint.setTextSize(style.valuesTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    for (int k = 0; k < points.size(); k += 2) {
                        // The value text is centred valuesSpacing pixels above its point and
                        // formatted with the default locale's number format.
                        canvas.drawText(NumberFormat.getNumberInstance().format(values.get(k + 1)), points.get(k), points.get(k + 1) - style.valuesSpacing, paint);
                    }
                }
                // The areas are built from the same points list, so area index equals point index
                // in the hit results.
                clickableAreas.put(i, clickableAreasForPoints(points, values, yAxisValue, i));
            }
        }
        canvas.restoreToCount(saved);

        paint.setStyle(Paint.Style.FILL);
        // Labels need a real range; a chart with no values and no set bounds has none.
        if (chart.showLabels && minX <= maxX && minY <= maxY) {
            paint.setTextSize(chart.labelTextSize);
            paint.setTextAlign(chart.xLabelsAlign);
            // The x label baseline sits 4/3 of the text size plus the padding below the plot; e.g.
            // text size 12 and padding 4 give bottom + 20.
            float labelY = bottom + chart.labelTextSize * 4 / 3 + chart.labelPadding;
            List<Double> xTicks = new ArrayList<>();
            // Without text labels the ticks are computed over the range; with them, the map's keys
            // are the tick positions and its values the texts.
            if (chart.xTextLabels.isEmpty()) {
                for (Object tick : AxisTicks.computeTicks(minX, maxX, chart.xLabelCount)) {
                    xTicks.add((Double) tick);
                }
            } else {
                xTicks.addAll(chart.xTextLabels.keySet());
            }
            for (Double tick : xTicks) {
                // Ticks outside the visible range, such as text labels for hidden items, are
                // skipped.
                if (tick < minX || tick > maxX) {
                    continue;
                }
                float xPixel = (float) (left + xPixelsPerUnit * (tick - minX));
                String text = chart.xTextLabels.isEmpty() ? getLabel(tick) : chart.xTextLabels.get(tick);
                paint.setColor(chart.accentColor);
                if (chart.showTicks) {
                    canvas.drawLine(xPixel, bottom, xPixel, bottom + chart.labelTextSize / 3, paint);
                }
                if (text != null) {
                    canvas.drawText(text, xPixel, labelY, paint);
                }
                if (chart.showGrid) {
                    paint.setColor(chart.gridColors[0]);
                    canvas.drawLine(xPixel, bottom, xPixel, top, paint);
                }
            }
            // Y labels are drawn left aligned inside the plot, shifted by labelOffsetX and
            // labelOffsetY, with their baseline labelPadding above the tick's grid line.
            paint.setTextAlign(Paint.Align.LEFT);
            for (Object tick : AxisTicks.computeTicks(minY, maxY, chart.yLabelCount)) {
                double value = (Double) tick;
                float yPixel = (float) (bottom - yPixelsPerUnit * (value - minY));
                paint.setColor(chart.yLabelsColors[0]);
                canvas.drawText(getLabel(value), left + chart.labelOffsetX, yPixel - chart.labelPadding + chart.labelOffsetY, paint);
                if (chart.showGrid) {
                    paint.setColor(chart.gridColors[0]);
                    canvas.drawLine(left, yPixel, right, yPixel, paint);
                }
            }
        }
        // The axes are drawn last, over series and grid, and outside the clip.
        paint.setColor(chart.axisColor);
        if (chart.showXAxis) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (chart.showYAxis) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
    }

    public String getLabel(double value) {
        // Whole values print without decimals, e.g. 5.0 gives "5", while 2.5 goes through
        // AxisTicks.numberFormat.
        return value == Math.round(value) ? Math.round(value) + "" : AxisTicks.numberFormat.format(value);
    }

    /** Screen position to chart values {x, y}. */
    public double[] toRealPoint(float screenX, float screenY, int scale) {
        // Bounds set for this scale are used, otherwise the last draw's range, which was computed
        // for scale 0.
        double minX = axisChart.hasMinX(scale) ? axisChart.minX[scale] : calcRange[0];
        double maxX = axisChart.hasMaxX(scale) ? axisChart.maxX[scale] : calcRange[1];
        double minY = axisChart.hasMinY(scale) ? axisChart.minY[scale] : calcRange[2];
        double maxY = axisChart.hasMaxY(scale) ? axisChart.maxY[scale] : calcRange[3];
        // Before the first draw the plot has no size, so the screen coordinates come back
        // unchanged instead of dividing by zero.
        if (screenRect.width() == 0 || screenRect.height() == 0) {
            return new double[]{screenX, screenY};
        }
        // Screen y grows downward, hence the flip; e.g. top 20, height 200 and y range 0..100 map
        // screen y 120 to (220 - 120) * 100 / 200 = 50.
        return new double[]{(screenX - screenRect.left) * (maxX - minX) / screenRect.width() + minX,
                (screenRect.top + screenRect.height() - screenY) * (maxY - minY) / screenRect.height() + minY};
    }

    /** Chart values to a screen position {x, y}. */
    public double[] toScreenPoint(double[] realPoint, int scale) {
        double minX = axisChart.hasMinX(scale) ? axisChart.minX[scale] : calcRange[0];
        double maxX = axisChart.hasMaxX(scale) ? axisChart.maxX[scale] : calcRange[1];
        double minY = axisChart.hasMinY(scale) ? axisChart.minY[scale] : calcRange[2];
        double maxY = axisChart.hasMaxY(scale) ? axisChart.maxY[scale] : calcRange[3];
        // The inverse of toRealPoint: x runs right from the left edge, y runs up from the bottom
        // edge.
        return new double[]{(realPoint[0] - minX) * screenRect.width() / (maxX - minX) + screenRect.left,
                (maxY - realPoint[1]) * screenRect.height() / (maxY - minY) + screenRect.top};
    }

    /** The range of the last draw: {minX, maxX, minY, maxY}. */
    public double[] getCalcRange(int scale) {
        // The scale is ignored; every scale gets the same array.
        return calcRange;
    }

    /**
     * The drawn point whose area holds the screen point. The bottom edge counts as inside, so a
     * probe on the x axis line finds bars, also those of height 0.
     */
    @Override
    public ChartHit findSeriesAndPoint(ChartPoint point) {
        // Searched from the last series to the first, so where areas overlap, the series drawn on
        // top wins; within a series the first matching point wins.
        for (int seriesIndex = dataset.getSeriesCount() - 1; seriesIndex >= 0; seriesIndex--) {
            List<ClickableArea> areas = clickableAreas.get(seriesIndex);
            if (areas == null) {
                continue;
            }
            for (int pointIndex = 0; pointIndex < areas.size(); pointIndex++) {
                RectF rect = areas.get(pointIndex).rect;
                // The left edge counts as inside and the right edge does not, so two areas that
                // share an edge never both match.
                if (point.x >= rect.left && point.x < rect.right && point.y >= rect.top && point.y <= rect.bottom) {
                    ClickableArea area = areas.get(pointIndex);
                    return new ChartHit(seriesIndex, pointIndex, area.x, area.y);
                }
            }
        }
        return null;
    }

    /** The drawn point nearest to the screen point's x, whatever its y. */
    @Override
    public ChartHit findSeriesAndPointAt(ChartPoint point, int height) {
        // Only the horizontal distance from each area's centre counts; with strict less-than, ties
        // keep the earliest series and point.
        ChartHit best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int seriesIndex = 0; seriesIndex < dataset.getSeriesCount(); seriesIndex++) {
            List<ClickableArea> areas = clickableAreas.get(seriesIndex);
            if (areas == null) {
                continue;
            }
            for (int pointIndex = 0; pointIndex < areas.size(); pointIndex++) {
                ClickableArea area = areas.get(pointIndex);
                float distance = Math.abs(area.rect.centerX() - point.x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new ChartHit(seriesIndex, pointIndex, area.x, area.y);
                }
            }
        }
        // Null when no series has clickable areas.
        return best;
    }
}
