/*
 * Draws a progress ring: an arc that starts at the top of a square view and runs clockwise by
 * sweep degrees. startAnimation builds a linear ValueAnimator from about 0 to 1 over
 * durationSeconds and hands each frame to an AnimatorListener. resetAnimation and stopAnimation
 * cancel a running animator and set sweep to 0.0036 or to a full 360. setColor takes effect at the
 * next draw, and setTime takes effect for the next started animation.
 */
package com.alronor.mwb300.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alronor.mwb300.R;

import java.util.concurrent.TimeUnit;

import anim.AnimatorListener;

import locale.LocaleUtils;

/**
 * custom circular progress view
 */
public class CircleView extends View {

    public Paint arcPaint;
    public Paint textPaint;

    public float strokeWidth;

    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 starts the arc at 12 o'clock.
     */
    public final float startAngle = 270.0f;
    public float angle;

    public float sweep;
    public RectF arcBounds;

    public boolean initialized = false;

    public int durationSeconds = 5;

    public ValueAnimator animator;


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeWidth = LocaleUtils.getTextScale(getContext()) * getResources()
				.getDimensionPixelSize(R.dimen.circleview_stroke_width);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.CYAN);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(60);

        // The animator is built and then cancelled if it is running, so the view starts idle; a
        // later startAnimation call runs it with whatever duration setTime gave.
        startAnimation();
        resetAnimation();
    }

    public final void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            sweep = 360f;
            invalidate();
        }
    }

    public final void startAnimation() {
        resetAnimation();
        animator = ValueAnimator.ofFloat(0.000001f, 1.0f);
        // durationSeconds is read only here, so setTime must be called before startAnimation to
        // have any effect.
        animator.setDuration(TimeUnit.SECONDS.toMillis(durationSeconds));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatorListener(3, this));

        animator.start();
    }

    public final void resetAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            sweep = 0.0036f;
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc bounds are computed once, at the first draw, inset by the stroke width so the
        // stroke fits inside the view; a later size change does not update them.
        if (!initialized) {
            initialized = true;
            angle = 20.0f;

            arcBounds = new RectF(
                    strokeWidth,
                    strokeWidth,
                    getWidth() - strokeWidth,
                    this.getHeight() - strokeWidth);
            this.setPadding(10, 10, 10, 10);
        }

		arcPaint.setAlpha(0xFF);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

		//arcBounds 원의 외곽선의 경계
		canvas.drawArc(arcBounds, startAngle, sweep, false,
                arcPaint);
        float xPos = this.getWidth() / 2;
        float yPos = (this.getHeight() / 2) ;

        canvas.drawText("", xPos, yPos + textPaint.descent(), textPaint);

    }

    public float getAngle() {
        return angle;
    }

	/**
	 * Passing the width spec for both dimensions makes the view square, so the arc is drawn as a
	 * circle.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//넓이에 따라 최종 높이를 결정시
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
    }

    public void setTime(int time) {
        this.durationSeconds = time;
    }
}
