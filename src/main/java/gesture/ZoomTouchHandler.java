/*
 * Handles chart gestures on a DetailChartView: one finger pans and two fingers zoom.
 * handleTouchEvent keeps the first pointer's last point in startX and startY and the second
 * pointer's in secondStartX and secondStartY. On each move it compares the current points with
 * those to choose a pan or a scale, stores the new points and schedules a redraw. applyScale turns
 * a scale factor into new min and max values for every scale the chart holds, about each range's
 * centre, on the x axis, the y axis or both.
 */
package gesture;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Iterator;

import app.chart.AxisChart;
import app.chart.PanHelper;
import app.chart.ScaleHelper;
import app.chart.ChartRenderer;
import app.chart.ExerciseChartRenderer;

public final class ZoomTouchHandler implements TouchHandler {
    
    public PanHelper panHelper;
    public ScaleHelper scaleHelper;
    public RectF zoomRect = new RectF();
    /**
     * startX and startY hold the first pointer's previous point; the value -1 on both blocks moves
     * until the next touch-down.
     */
    public float startX;
    public float startY;
    /**
     * The second pointer's previous point, set on ACTION_POINTER_DOWN; a negative value on both
     * coordinates disables zooming.
     */
    public float secondStartX;
    public float secondStartY;
    public final AxisChart settings;
    public final DetailChartView view;

    public ZoomTouchHandler(DetailChartView detailChartView, ChartRenderer renderer) {
        this.view = detailChartView;
        this.zoomRect = detailChartView.getZoomRectangle();
        ChartRenderer chartRenderer = renderer;
        // Only an ExerciseChartRenderer is accepted. The pan and scale helpers exist only when the
        // matching feature is enabled.
        if((chartRenderer instanceof ExerciseChartRenderer)){
            this.settings = ((ExerciseChartRenderer)chartRenderer).axisChart;
            if(this.settings.isPanEnabled()) {
                this.panHelper = new PanHelper(renderer);
            }
            if(this.settings.isZoomEnabled()) {
                this.scaleHelper = new ScaleHelper(renderer);
            }
        }else{
            androidx.activity.OutlinedHelpers.p(renderer);
            throw null;
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent) {
        // The masked action is needed to tell ACTION_POINTER_DOWN and ACTION_POINTER_UP apart for
        // the second finger.
        int action = motionEvent.getActionMasked();
        float x_0;
        float x_1;
        if((this.settings != null)&&(action == MotionEvent.ACTION_MOVE)) {  // 2
            if(!((this.startX < 0.0f)&&(this.startY < 0.0f))) {
                x_0 = motionEvent.getX(0);
                float y_0 = motionEvent.getY(0);
                // Zooms only with two pointers, a recorded second start and zooming enabled;
                // otherwise a move falls through to panning.
                if((motionEvent.getPointerCount() > 1)&&!((this.secondStartX < 0.0f)&&(this.secondStartY < 0.0f))&&this.settings.isZoomEnabled()){
                    x_1 = motionEvent.getX(1);
                    float y_1 = motionEvent.getY(1);
                    float spanX = Math.abs(x_0 - x_1);
                    float spanY = Math.abs(y_0 - y_1);
                    float startSpanX = Math.abs(this.startX - this.secondStartX);
                    float startSpanY = Math.abs(this.startY - this.secondStartY);
                    // Slopes compare vertical with horizontal movement of each finger since its
                    // last point. Division by zero follows float rules: a purely vertical move
                    // gives Infinity, while no movement gives NaN, which fails both tests below.
                    float slope = Math.abs(y_0 -this.startY)/Math.abs(x_0 - this.startX);
                    float secondSlope = Math.abs(y_1 - this.secondStartY)/Math.abs(x_1 - this.secondStartX);
                    // Both fingers nearly horizontal scales x only, both nearly vertical scales y
                    // only. Example: a finger moving dx 40, dy 5 has slope 0.125, within 0.25.
                    if((((double) slope) <= 0.25d)&&(((double) secondSlope) <= 0.25d)){
                        this.applyScale(1, spanX/startSpanX);
                    } else if ((((double) slope) >= 3.73d)&&(((double) secondSlope) >= 3.73d)) {
                        this.applyScale(2, spanY/startSpanY);
                    }else{
                        // Mixed directions scale both axes. The ratio comes from the axis along
                        // which the first finger moved farther, e.g. a finger span growing from
                        // 250 to 260 gives 1.04.
                        this.applyScale(0, (Math.abs(x_0 - this.startX) >= Math.abs(y_0 - this.startY)? spanX/startSpanX : spanY/startSpanY));
                    }

                    this.secondStartX = x_1;
                    this.secondStartY = y_1;
                }else if(this.settings.isPanEnabled()){
                    this.panHelper.pan(this.startX, this.startY, x_0, y_0);
                    // After a pan, the second start resets to the origin, so the next two-finger
                    // move compares against that point.
                    this.secondStartX = 0.0f;
                    this.secondStartY = 0.0f;
                }
                this.startX = x_0;
                this.startY = y_0;
                this.view.scheduleRedraw();
                return;
            }
        } else if(action == 0) {
            this.startX =  motionEvent.getX(0);
            this.startY = motionEvent.getY(0);
            if((this.settings != null)&&(this.settings.isZoomEnabled())&&(this.zoomRect.contains(this.startX, this.startY))){
                if(!(this.startX < this.zoomRect.left + this.zoomRect.width()/3.0f)){
                    this.zoomRect.width();
                }
                this.view.getClass();
                return;
            }
        } else if(action == MotionEvent.ACTION_POINTER_DOWN) {
            this.secondStartX = motionEvent.getX(1);
            this.secondStartY = motionEvent.getY(1);
        } else if((action == MotionEvent.ACTION_UP)||(action == MotionEvent.ACTION_POINTER_UP)){
            this.startX = 0.0f;
            this.startY = 0.0f;
            this.secondStartX = 0.0f;
            this.secondStartY = 0.0f;
            // ACTION_POINTER_UP sets the first pointer's point to -1, so further moves are ignored
            // until a new ACTION_DOWN.
            if(action == MotionEvent.ACTION_POINTER_UP){
                this.startX = -1.0f;
                this.startY = -1.0f;
            }
        }

        this.settings.getClass();
    }

    /**
     * Orientation 1 scales x, 2 scales y and 0 scales both. The factor is clamped to [0.9, 1.1]
     * and used only when it lies strictly inside that range. For example, 1.2 clamps to 1.1 and is
     * dropped, while 1.05 is applied.
     */
    public final void applyScale(int orientation, float scale) {
        float clampedScale = Math.min(Math.max(scale, 0.9f), 1.1f);
        if(this.scaleHelper != null) {
            if(((double) clampedScale) > 0.9d && ((double) clampedScale) < 1.1d) {
                this.scaleHelper.scale = clampedScale;
                ChartRenderer renderer = this.scaleHelper.renderer;
                if (!(renderer instanceof ExerciseChartRenderer)) {
                    androidx.activity.OutlinedHelpers.s(renderer);
                    throw null;
                }

                // Each scale index has its own range, read as minX, maxX, minY, maxY.
                int seriesCount = this.scaleHelper.chart.scaleCount;
                for(int i = 0; i < seriesCount; ++i) {
                    double[] range = this.scaleHelper.getRange(i);
                    this.scaleHelper.setRange(i, range);
                    this.scaleHelper.chart.getClass();
                    double centerX = (range[0] + range[1])/2.0d;
                    double centerY = (range[2] + range[3])/2.0d;
                    double spanX = range[1] - range[0];
                    double spanY = range[3] - range[2];
                    // A normal chart multiplies the span and an inverted one divides it. Example:
                    // x range [0, 100] with factor 1.05 gives span 105 and, about centre 50, the
                    // range [-2.5, 102.5].
                    if (!this.scaleHelper.inverted) {
                        AxisChart chart = this.scaleHelper.chart;
                        if (!chart.zoomXEnabled || orientation != 1 && orientation != 0) {
                        } else {
                            spanX *= (double)this.scaleHelper.scale;
                        }

                        if (chart.zoomYEnabled && (orientation == 2 || orientation == 0)) {
                            spanY *= (double)this.scaleHelper.scale;
                        }
                    } else {
                        AxisChart chart = this.scaleHelper.chart;
                        if (chart.zoomXEnabled && (orientation == 1 || orientation == 0)) {
                            spanX /= (double)this.scaleHelper.scale;
                        }

                        if (chart.zoomYEnabled && (orientation == 2 || orientation == 0)) {
                            spanY /= (double)this.scaleHelper.scale;
                        }
                    }

                    this.scaleHelper.chart.getClass();
                    this.scaleHelper.chart.getClass();
                    // Spans are kept non-negative before the new bounds are written.
                    spanX = Math.max(spanX, 0.0d);
                    spanY = Math.max(spanY, 0.0d);
                    AxisChart chart = this.scaleHelper.chart;
                    // Bounds are written only for an axis whose zoom flag is on and which the
                    // orientation selects; the other axis keeps its range.
                    if (chart.zoomXEnabled && (orientation == 1 || orientation == 0)) {
                        double halfX = spanX / 2.0d;
                        chart.setMinX(i, centerX - halfX);
                        chart.setMaxX(i, centerX + halfX);
                    }

                    chart = this.scaleHelper.chart;
                    if (chart.zoomYEnabled && (orientation == 2 || orientation == 0)) {
                        double halfY = spanY / 2.0d;
                        chart.setMinY(i, centerY - halfY);
                        chart.setMaxY(i, centerY + halfY);
                    }
                }

                ScaleHelper helper = this.scaleHelper;
                // The helper's lock is held while its listener list is read.
                synchronized(helper) {
                    Iterator<?> iterator = helper.listeners.iterator();
                    if (iterator.hasNext()) {
                        androidx.activity.OutlinedHelpers.p(iterator.next());
                        throw null;
                    }
                }
            }
        }
    }
}
