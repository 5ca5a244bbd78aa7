/*
 * Image view whose background is the loading_ani animation drawable; the drawable is captured in
 * the constructor and stopped when the view leaves the window.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alronor.mwb300.R;

/**
 * ANIMATION Loading View
 */
public class LoadingAniView extends ImageView {

    public AnimationDrawable animation;

    /**
     * Constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public LoadingAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.loading_ani);
        // The cast requires loading_ani to resolve to an AnimationDrawable; nothing in this class
        // starts it.
        animation = (AnimationDrawable) getBackground();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animation != null) {
            animation.stop();
        }
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
