/*
 * Frame layout placed on the exercise map that, on touch down and touch up, asks the map
 * fragment's scroll view not to intercept.
 */
package app.exercise;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public final class TouchInterceptLayout extends FrameLayout {
    public final ExerciseMapFragment mapFragment;

    public TouchInterceptLayout(ExerciseMapFragment mapFragment, FragmentActivity context) {
        super(context);
        this.mapFragment = mapFragment;
    }

    // keeps the surrounding scroll view from taking over touches on this layout
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, and both make the same request when
        // scrollView exists. Every event is still passed on through super.
        switch (event.getAction()) {
            case 0:
                if (mapFragment.scrollView != null) {
                    mapFragment.scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                break;
            case 1:
                if (mapFragment.scrollView != null) {
                    mapFragment.scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
