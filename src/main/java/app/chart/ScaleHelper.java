package app.chart;

import java.util.ArrayList;

/**
 * State for pinch zooming: the renderer and chart, the last scale factor and whether it zooms in
 * (a growing finger span shrinks the visible range).
 */
public final class ScaleHelper {
    public final ChartRenderer renderer;
    public final AxisChart chart;
    public final PanHelper range;
    public float scale = 1;
    public final boolean inverted = true;
    public final ArrayList<Object> listeners = new ArrayList<>();

    public ScaleHelper(ChartRenderer renderer) {
        this.renderer = renderer;
        this.range = new PanHelper(renderer);
        this.chart = range.chart;
    }

    public final double[] getRange(int scale) {
        return range.getRange(scale);
    }

    public final void setRange(int scale, double[] values) {
        range.setRange(scale, values);
    }
}
