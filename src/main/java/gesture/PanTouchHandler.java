/*
 * Turns a one-finger drag on a DetailChartView into chart panning. The constructor accepts only an
 * ExerciseChartRenderer and takes its AxisChart settings. It creates a PanHelper only when panning
 * is enabled. handleTouchEvent records the touch-down point, pans from the previous point to each
 * move point, then asks the view to redraw.
 */
package gesture;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.chart.AxisChart;
import app.chart.PanHelper;
import app.chart.ChartRenderer;
import app.chart.ExerciseChartRenderer;

public final class PanTouchHandler implements TouchHandler {
    public PanHelper panHelper;
    public final AxisChart settings;
    public float lastX;
    public float lastY;
    public RectF zoomRect;
    public final DetailChartView view;

    public PanTouchHandler(DetailChartView view, ChartRenderer renderer) {
        this.zoomRect = new RectF();
        this.view = view;
        this.zoomRect = view.getZoomRectangle();
        ChartRenderer chartRenderer = renderer;
        // Any other renderer makes the constructor throw, so settings always comes from an
        // exercise chart.
        if((chartRenderer instanceof ExerciseChartRenderer)){
            this.settings = ((ExerciseChartRenderer)chartRenderer).axisChart;
            if(this.settings.isPanEnabled()){
                this.panHelper = new PanHelper(renderer);
            }
        }else{
            androidx.activity.OutlinedHelpers.p(renderer);
            throw null;
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x_0;
        float y;
        if((this.settings != null)&&(action == MotionEvent.ACTION_MOVE)){
            // A move is ignored only while both stored coordinates are negative.
            if(!((this.lastX < 0.0f)&&(this.lastY < 0.0f))) {
                x_0 = motionEvent.getX();
                y = motionEvent.getY();
                if(this.settings.isPanEnabled()) {
                    // Pans by the offset between the previous and the current point, e.g. from
                    // (100, 50) to (120, 50).
                    this.panHelper.pan(this.lastX, this.lastY, x_0, y);
                }
                this.lastX = x_0;
                this.lastY = y;
                this.view.scheduleRedraw();
                return;
            }

        } else if(action == MotionEvent.ACTION_DOWN) {
            this.lastX =  motionEvent.getX();
            this.lastY = motionEvent.getY();
            // A touch-down inside the zoom rectangle, with zooming enabled, returns early after
            // only the point has been stored.
            if((this.settings != null)&&(this.settings.isZoomEnabled())&&(this.zoomRect.contains(this.lastX, this.lastY))){
                if(!(this.lastX < this.zoomRect.left + this.zoomRect.width()/3.0f)){
                    this.zoomRect.width();
                }
                this.view.getClass();
                return;
            }
        } else if(action == MotionEvent.ACTION_UP){
            // Lifting the finger resets the stored point to the origin.
            this.lastX = 0.0f;
            this.lastY = 0.0f;
        }

        this.settings.getClass();
    }
}
