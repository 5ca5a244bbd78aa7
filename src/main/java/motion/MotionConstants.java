/*
 * Shared interpolator instances that MotionSpec puts in place of platform interpolators read from
 * animator resources. The static block also creates a DecelerateInterpolator.
 */
package motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolation.EaseInInterpolator;
import interpolation.EaseInOutInterpolator;
import interpolation.EaseOutInterpolator;

public abstract class MotionConstants {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final EaseInOutInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new EaseInOutInterpolator();
    public static final EaseInInterpolator EASE_IN_INTERPOLATOR = new EaseInInterpolator();
    public static final EaseOutInterpolator EASE_OUT_INTERPOLATOR = new EaseOutInterpolator();

    static {
        new DecelerateInterpolator();
    }
}
