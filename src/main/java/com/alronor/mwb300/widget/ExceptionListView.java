/*
 * A ListView that catches an IllegalStateException thrown while dispatching touches. It restores
 * the first visible row and its top offset, then reports the event as handled.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ExceptionListView extends ListView {

	public ExceptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch(IllegalStateException e) {
			final int pos = this.getFirstVisiblePosition();
			View child = this.getChildAt(0);
			final int y = (child == null ? 0 : child.getTop());
			this.setSelectionFromTop(pos, y);
		}
		return true;
	}
}
