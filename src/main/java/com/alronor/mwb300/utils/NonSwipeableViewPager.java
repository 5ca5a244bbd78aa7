package com.alronor.mwb300.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only through setCurrentItem. It neither intercepts nor consumes
 * touches, so child views still receive them.
 */
public class NonSwipeableViewPager extends ViewPager {

	
	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    // always switch pages without smooth scrolling
    @Override
    public void setCurrentItem(int item) {
        // Both overloads force smoothScroll to false, so page changes jump without animation.
        super.setCurrentItem(item, false);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }
}
