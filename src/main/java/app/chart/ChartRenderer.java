package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Base of the chart renderers: drawing onto a canvas area and finding what lies under a point. */
public abstract class ChartRenderer {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Fills the area with the given colour, or with the chart background when one is enabled. */
    public void drawBackground(BaseChartStyle style, Canvas canvas, int x, int y, int width, int height, Paint paint, boolean newColor, int color) {
        if (style.enabled || newColor) {
            paint.setColor(newColor ? color : style.customColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /**
     * Height kept free below the plot: the default height when a legend is shown, or room for the
     * x labels plus extraHeight when only labels are shown.
     */
    public int getBottomOffset(BaseChartStyle style, int defaultHeight, float extraHeight) {
        int size = 0;
        if (style.showLegend) {
            size = defaultHeight;
        } else if (style.showLabels) {
            size = (int) (style.labelTextSize * 4 / 3 + extraHeight);
        }
        return size;
    }

    public boolean isNullValue(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE;
    }

    /** The point whose drawn area contains the screen point, or null. */
    public ChartHit findSeriesAndPoint(ChartPoint point) {
        return null;
    }

    /** The point nearest to the screen point's x, or null. */
    public ChartHit findSeriesAndPointAt(ChartPoint point, int height) {
        return null;
    }
}
