/*
 * Single-method contract implemented by PanTouchHandler and ZoomTouchHandler to consume
 * MotionEvents.
 */
package gesture;

import android.view.MotionEvent;

public interface TouchHandler {
    void handleTouchEvent(MotionEvent motionEvent);
}
