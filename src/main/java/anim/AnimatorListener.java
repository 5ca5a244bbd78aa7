package anim;

import android.animation.ValueAnimator;

import com.alronor.mwb300.home.CircleView;

/** R8-merged animator update listeners; {@code type} picks the owner's case. */
public final class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public AnimatorListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (type) {
            case 3: {
                // Measure ring: the sweep follows the animated fraction, 0 to 360 degrees.
                CircleView view = (CircleView) target;
                view.sweep = animation.getAnimatedFraction() * 360.0f;
                view.invalidate();
                return;
            }
            default:
                return;
        }
    }
}
