package app.chart;

import android.graphics.RectF;

/** The screen rectangle of one drawn point or bar, with the point's x and y values. */
public final class ClickableArea {
    public final RectF rect;
    public final double x;
    public final double y;

    public ClickableArea(RectF rect, double x, double y) {
        this.rect = rect;
        this.x = x;
        this.y = y;
    }
}
