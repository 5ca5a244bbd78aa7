package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.alronor.mwb300.widget.CircleAni;

/** Ends a CircleAni animation: clears the flag and drops the hardware layer used while it ran. */
public final class CircleAnimatorListener extends AnimatorListenerAdapter {
    public final CircleAni view;

    public CircleAnimatorListener(CircleAni view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
