package com.alronor.mwb300.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

import java.text.DecimalFormat;

import locale.LocaleUtils;


import app.widget.CircleAnimatorListener;
import app.widget.CircleType;
import app.widget.CircleSelectionListener;

/**
 * View that draws an animated circle showing a value.
 */
public class CircleAni extends View implements GestureDetector.OnGestureListener {

	/**
	 * The degree at which the arc starts (default is 270°, which is the top
	 * of the Circle).
	 */
	public float startAngle = 270;
	
	/**
	 * Paint class for the value fill arc
	 */
	public Paint fillPaint;

	/**
	 * Paint for the underline drawn below the value text.
	 */
	public Paint linePaint;
	
	/**
	 * Paint class for the center fill circle, that is drawn over the value arc
	 */
	public Paint centerPaint;

	/**
	 * Paint class for the inner text
	 */
	public Paint textPaint;
	
	/**
	 * Holds 0 while no color is chosen, and drawArc then draws nothing. setCircleColor stores the
	 * style value plus one, in the range 1 to 8.
	 */
	public int circleColorIndex;				// Circle color value

	/**
	 * Animator for animating the phase value
	 */
	public ObjectAnimator animator;
	
	/**
	 * GestureDetector for tap handling.
	 */
	public GestureDetector gestureDetector;
	
	/**
	 * Type of Circle to draw 
	 */
	public CircleType circleType;

	/**
	 * Bounds of the value arc
	 */
	public RectF arcBounds = new RectF();

	/**
	 * Unit The unit that is shown inside the Circle.
	 */
	public String unit = "%";

	/**
	 * boolean flag that indicates if the arc bounds have been set up.
	 */
	public boolean boxInitialized = false;

	/**
	 * Step to which touched values are rounded.
	 */
	public float stepSize = 1f;

	/**
	 * The swipe angle that represents the input value the chart is currently
	 * showing.
	 */
	public float sweepAngle = 0;

	/**
	 * Value used from the animator. This is the current percentage of animation
	 * completed so far.
	 */
	public float phase = 0;

	/**
	 * The value that the Circle is currently representing.
	 */
	public float value = 0f;

	/**
	 * The value that fills the whole Circle.
	 */
	public float maxValue = 0f;

	/**
	 * Width of the value ring in percent of the radius.
	 */
	public float value_width_percent = 50f;

	/**
	 * Whether to draw the inner circle to make a Chart look like a donut.
	 */
	public boolean drawInnerCircle = true;

	/**
	 * When enabled, the Circle value can be changed with touch.
	 */
	public boolean touchEnabled = true;

	/**
	 * Alpha of the background circle drawn under the arc.
	 */
	public int dimAlpha = 80;

	/**
	 * DecimalFormat for formatting the value of the Circle.
	 */
	public DecimalFormat valueFormat = new DecimalFormat("###,###,###,##0");

	/**
	 * Custom text to be drawn instead of Circle value
	 */
	public String[] customText = null;
	
	/**
	 * default public constructor
	 * 
	 */
	public CircleAni(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// retrieve styled attributes

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleAni, 0, 0);

		// The circle type and the color both default to 0.
		int defaultCircleType = a.getInt(R.styleable.CircleAni_circleAniType, 0);
		int defaultCircleColor = a.getInt(R.styleable.CircleAni_circleAniColor, 0);
		a.recycle();
		
		AppLog.writeWithLevel("mDefaultCircleType = " + defaultCircleType + ", mDefaultCircleColor = " + defaultCircleColor, 2);

		// The type must be set before initPaints, which reads circleType. Only the values 0 and 1
		// set it.
		setCircleType(defaultCircleType);
		setCircleColor(defaultCircleColor);		

		initPaints();
		initPaints();
	}
	
	/**
	 * FAT uses a square of 0.8 times the diameter: a 200 px view gives a half side of 80 and
	 * bounds from 20 to 180. Other types use the full diameter.
	 */
	private void setupBox(CircleType circleType) {

		// Runs once from onDraw, so later size changes keep the old bounds until initPaints clears
		// boxInitialized.
		int width = this.getWidth();
		int height = this.getHeight();
		
		float diameter = getDiameter();
		
		if(circleType.equals(CircleType.FAT)==true)
		{
			// Draw arc within a Box
			int boxWidth = (int)((double)diameter/2.5);
			int boxHeight = (int)((double)diameter/2.5);
			int startX = width/2;
			int startY = height/2;
			
			arcBounds = new RectF(startX-boxWidth, startY-boxHeight, startX+boxWidth, startY+boxHeight); 
		}
		else
		{
			diameter = diameter/2;
			
			arcBounds = new RectF(width/2-diameter, height/2-diameter, width/2+diameter, height/2+diameter);
		}
	}
	
	
	/**
	 * calculates the distance of the given point on the screen to the center of
	 * the Circle
	 */
	public final float distanceFromCenter(float x, float y) {
		// Euclidean distance. With the center at (100,100), a touch at (130,140) gives 50.
		PointF c = getCenter();
		float dist = (float) Math.sqrt(Math.pow(x > c.x ? x - c.x : c.x - x, 2)
				+ Math.pow(y > c.y ? y - c.y : c.y - y, 2));
		return dist;
	}

	public final void drawCustomText(Canvas c) {
		// The index is the shown value divided by stepSize and truncated: value 30, phase 0.5 and
		// step 5 give index 3. An index past the end only logs.
		int counter = (int) (value * phase / stepSize);
		if (counter < customText.length) {
			String txt = customText[counter];
			float x, y;

			x = getWidth()/2;
			// Adding the descent to the baseline brings the text near the vertical center.
			y = getHeight()/2+textPaint.descent();
			c.drawText(txt, x, y, textPaint);
		} else {
			AppLog.write("Custom text array not long enough.");
		}
	}

	
	
	public final void drawInnerCircle(Canvas c) {
		// With a radius of 100 and a ring width of 50%, the inner circle radius is 50.
		float radius = (getRadius() / 100) * (100 - this.value_width_percent);

		c.drawCircle(getWidth() / 2, getHeight() / 2, radius, centerPaint);
	}

	public final void drawValueText(Canvas c) {
		String tempStr = "";

		if (this.value == 100 )
			tempStr = valueFormat.format((this.value * phase)) + " " + unit;
		else
			tempStr = valueFormat.format((this.value * phase)) + " " + unit;
		
		// The division is integer first: a width of 300 gives 50 * 3.1 = 155, just right of
		// center. Text is center-aligned on x.
		float x = getWidth() / 6 * 3.1f;
		float y = getHeight()/2+textPaint.descent();
		
		c.drawText(tempStr, x, y, textPaint);
	}
	

	public final void drawArc(Canvas c) {

		// With no color chosen, the arc is skipped.
		if(circleColorIndex==0) {
			return;
		}
		
		// The onDraw case 1 dims this same paint for the background circle, so alpha is restored
		// before the arc.
		fillPaint.setAlpha(255);
		
		float sweep = this.sweepAngle * phase;
		
		// Values not listed keep the previous color. Once the gradient shader is set it stays on
		// fillPaint, and while set it takes precedence over setColor.
		switch(circleColorIndex - 1) {
			case 0:
				fillPaint.setColor(Color.argb(255, 0x0, 0x6f, 0xd6));
				break;

			case 1:
				fillPaint.setColor(Color.argb(255, 0xbf, 0x64, 0x93));
				break;
			case 2:
				fillPaint.setColor(Color.argb(255, 0xa7, 0xeb, 0x72));
				break;
			case 5:
				fillPaint.setShader(new LinearGradient(0, 0, 0,this.getHeight(),Color.WHITE,Color.RED, Shader.TileMode.MIRROR));
				break;
			case 6:
				fillPaint.setColor(Color.argb(255, 0xd6, 0x89, 0xc0));
				break;
			case 7:
				fillPaint.setColor(Color.argb(255, 0x68, 0x57, 0xa5));
				break;
		}
		
		if(circleType.equals(CircleType.FAT)==true)
		{
			// FAT draws a stroked ring, half of 35dp wide and centered on the bounds edge, without
			// a center wedge. The other type draws a filled pie that the inner circle turns into a
			// donut.
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setAntiAlias(true);
			fillPaint.setStrokeWidth(LocaleUtils.dpToPx(35f)/2);
			c.drawArc(arcBounds, startAngle,
				sweep, false, fillPaint);
		}
		else
		{
		c.drawArc(arcBounds, startAngle,
				sweep, true, fillPaint);
		}
	}
	
	
	
	public final void initPaints() {
		// Forces the arc bounds to be recomputed on the next draw.
		boxInitialized = false;
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(0xc0, 0xff, 0x8c));
		
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStyle(Paint.Style.FILL);
		
		
		// The FAT arc is already a ring, so its center stays transparent. The other type needs a
		// black center to hide the middle of the pie.
		if(circleType.equals(CircleType.FAT)==true)
		{
			centerPaint.setColor(Color.TRANSPARENT);		
		}
		else
		{
			centerPaint.setColor(Color.BLACK);
		}
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.rgb(0x18, 0x18, 0x18));
		textPaint.setTextSize(LocaleUtils.dpToPx(21f));
		
		
		linePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(5); //선크기
		linePaint.setColor(Color.argb(0xff, 0x18, 0x18, 0x18));
		
		
		// The animator drives the "phase" property through the public setPhase(float), so renaming
		// that method breaks the animation. Its start value is fixed here, when phase is still 0.
		animator = ObjectAnimator.ofFloat(this, "phase", phase, 1f).setDuration(700);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		gestureDetector = new GestureDetector(getContext(), this);
	}

	/**
	 * Animates the Circle from 0 up to the given value, where 100 fills the
	 * whole Circle.
	 */
	public final void animateToValue(float endValue) {

		// Calculate the sweep angle
		sweepAngle = endValue / 100f * 100 / 100 * 360;
		value = endValue;
		maxValue = 100;
		phase = 0;
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		animating = true;
		animator.addListener(new CircleAnimatorListener(this)); 
		animator.start();
	
	}

	// overridden public methods
	
	/**
	 * overridden onDraw method for drawing the Circle chart
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (circleType == null) {
			return;
		}

		// Bounds are computed lazily at the first draw, once the view has a size.
		if (!boxInitialized) {
			boxInitialized = true;
			setupBox(circleType);
		}
		
		// cases follow the declaration order of the circle types
		switch (circleType.ordinal()) {
		case 0:
			
			drawArc(canvas);
			
			if(drawInnerCircle == true) {
				drawInnerCircle(canvas);
			}
			
			if(drawText == true) {
				if (customText == null) {
					drawValueText(canvas);
					
					// underline below the value text
					int lineStart = this.getWidth() / 6 * 2;
					int fullLineStart = this.getWidth() / 7 * 2;
					int lineSpan = this.getWidth() / 6 * 3 - lineStart;
					
					if ( value == 100 )
					{
						canvas.drawLine(
							lineSpan / 7 + fullLineStart, 
							this.getHeight() / 8 * 5, 
							lineSpan / 2 * 4.9f + fullLineStart, 
							this.getHeight() / 8 * 5, 
							linePaint);
					}
					else
					{
						canvas.drawLine(
								lineSpan / 7 + lineStart, 
								this.getHeight() / 8 * 5, 
								lineSpan / 2 * 3.6f + lineStart, 
								this.getHeight() / 8 * 5, 
								linePaint);
					}
					
				} else {
					drawCustomText(canvas);
				}
			}
			break;
		case 1:
			
			// The background circle uses the fill paint dimmed to dimAlpha. drawArc sets alpha
			// back to 255.
			fillPaint.setAlpha(this.dimAlpha);
			
			float radius = getRadius();
			canvas.drawCircle(getWidth()/2, getHeight()/2, radius, fillPaint);
			
			drawArc(canvas);
			
				if(drawInnerCircle == true) {
					drawInnerCircle(canvas);
				}
				
				if(drawText == true) {
					if (customText == null) {
						drawValueText(canvas);
					} else {
						drawCustomText(canvas);
					}
				}
			
			break;
		}
	}

	/**
	 * Returns the center point of the Circle.
	 */
	public PointF getCenter() {
		return new PointF(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Returns the diameter of the Circle.
	 */
	public float getDiameter() {
		// Using the smaller side keeps the circle inside a view that is not square.
		return Math.min(this.getWidth(), this.getHeight());
	}

	/**
	 * Returns the current value on phase the Circle is drawn with.
	 */
	public float getPhase() {
		return phase;
	}

	/**
	 * Returns the radius of the Circle.
	 */
	public float getRadius() {
		return getDiameter() / 2;
	}

	/**
	 * Returns the step to which touched values are rounded.
	 */
	public float getStepSize() {
		return stepSize;
	}

	/**
	 * Returns the value the Circle is currently showing.
	 */
	public float getValue() {
		return value;
	}

	
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		
	}
	
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// check if touched inside the value ring
		if (distanceFromCenter(e.getX(), e.getY()) >= getRadius() - (getRadius() * value_width_percent / 100)
				&& distanceFromCenter(e.getX(), e.getY()) < getRadius()) {
			updateValueFromTouch(e.getX(), e.getY());
			invalidate();
		}

		return true;
	}

	/**
	 * Selection listeners are not supported; the listener is ignored.
	 */
	public void setSelectionListener(CircleSelectionListener dataSet) {
	}

	/**
	 * touch event handling
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		// call gesture detector
		if (this.touchEnabled) {
			// Taps are consumed by the detector, since onSingleTapUp returns true. Moves inside
			// the ring update the value. Returning true keeps the gesture stream coming while
			// touch is enabled.
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
			float x = event.getX();
			float y = event.getY();

			// check if touch gesture is inside the value ring
			if (distanceFromCenter(x, y) >= getRadius() - (getRadius() * value_width_percent / 100)
					&& distanceFromCenter(x, y) < getRadius()) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					updateValueFromTouch(x, y);
					invalidate();
					break;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * set the duration for the Circle animation in milliseconds
	 */
	public void setAnimDuration(int duration) {
		animator.setDuration(duration);
	}
	
	/**
	 * Sets the color of the value arc.
	 */
	public void setColor(int color) {
		fillPaint.setColor(color);
	}

	/**
	 * Sets the center circle of the Circle to be drawn or not.
	 */
	public void setDrawInnerCircle(boolean draw) {

		drawInnerCircle = draw;
	}	
	
	/**
	 * Whether the value text or custom text is drawn.
	 */
	public boolean drawText = true;
	public boolean animating = false;
	
	public void setDrawText(boolean draw) {

		drawText = draw;
	}	
	


	/**
	 * Sets a custom text or keyword that should to be drawn instead of a label
	 * value.
	 */
	public void setCustomText(String[] customText) {
		this.customText = customText;
	}

	/**
	 * sets the alpha value of the background circle drawn under the arc.
	 * 
	 * @param alpha
	 *            between 0 and 255
	 */
	public void setDimAlpha(int alpha) {
		this.dimAlpha = alpha;
	}

	/**
	 * Appends the given number of '0' digits to the value format pattern.
	 */
	public void setFormatDigits(int digits) {
		// This adds minimum integer digits: with 2 digits the pattern ends in "##000", and 5
		// formats as "005".
		String s = "";
		for (int i = 0; i < digits; i++) {
			s = s + "0";
		}
		this.valueFormat = new DecimalFormat("###,###,###,##0" + s);
	}

	/**
	 * Sets the phase value manually, between 0.0 and 1.0. This sets the
	 * percentage of how much is visible.
	 * 
	 * @param phase
	 */
	public void setPhase(float phase) {
		this.phase = phase;
		invalidate();
	}

	/**
	 * Sets the angle in degrees at which the arc starts (270 = top).
	 */
	public void setStartAngle(float start) {
		startAngle = start;
	}

	/**
	 * Sets the step to which touched values are rounded.
	 * 
	 * @param stepSize
	 */
	public void setStepSize(float stepSize) {
		this.stepSize = stepSize;
	}
	
	public void setTextSize(float textSize) {
		// The size is given in dp and scaled by the screen density.
		textPaint.setTextSize(LocaleUtils.getDensity(this.getContext()) * textSize);
	}
	

	/**
	 * set this to true to let touches change the Circle value, default: true
	 * 
	 * @param enabled
	 */
	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	/**
	 * Sets a unit string to be put behind the value in the Circle.
	 * 
	 * @param unit
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Sets the width of the value ring in percent of the radius.
	 * 
	 * @param percent
	 */
	public void setValueWidthPercent(float percent) {
		this.value_width_percent = percent;
	}
	
	/**
	 * Color 번호 설정
	 */
	public void setCircleColor(int circlecolor) {
		
		// The attribute values 0 to 7 map to 1 to 8, so 0 keeps meaning "unset". Any other input
		// leaves the index unchanged.
		switch(circlecolor) {
		case 0:
			circleColorIndex = 1;
			break;
		case 1:
			circleColorIndex = 2;
			break;				
		case 2:
			circleColorIndex = 3;
			break;		
		case 3:
			circleColorIndex = 4;
			break;
		case 4:
			circleColorIndex = 5;
			break;
		case 5:
			circleColorIndex = 6;
			break;
		case 6:
			circleColorIndex = 7;
			break;
		case 7:
			circleColorIndex = 8;
			break;
		default:
			return;
		}
	}

	/**
	 * 굵기 지정
	 */
	public void setCircleType(int lineTypeKey) {
		switch(lineTypeKey) {
		case 0:
			circleType = CircleType.FAT;
			// FAT shows no unit, while THIN keeps the "%" default.
			unit = "";
			break;
		case 1:
			circleType = CircleType.THIN;
			break;
		}
	}
	
	// Sets the value and sweep angle from the angle of the touched point
	public final void updateValueFromTouch(float x, float y) {
		
		PointF c = getCenter();
		double dx = x - c.x;
		double dy = y - c.y;
		// acos gives 0° straight below the center and 180° above it. Mirroring the right side and
		// adding 180 measures clockwise from the top: directly right gives 450, wrapped to 90, and
		// the top gives 360.
		float angle = (float) Math.toDegrees(Math.acos(dy / Math.sqrt(dy * dy + dx * dx)));
		float touchAngle = (x > c.x ? 360f - angle : angle) + 180f;
		
		// wrap the angle back into 0..360
		if (touchAngle > 360f) {
			touchAngle -= 360f;
		}
		
		float value;
		
		// Calculate the value
		value = (maxValue * touchAngle) / 360f;

		// validate the value
		if (stepSize == 0f) {
			// Set the float value
			this.value = value;
			this.sweepAngle = touchAngle;
		} else {
			// round to the next stepSize value
			float mod = value % stepSize; 
			value -= mod;
			if (mod > stepSize / 2f) {
				value += stepSize;
			}
			
			// The sweep is recomputed from the rounded value, so the arc snaps to the step.
			this.sweepAngle = (value / maxValue) * 360f;
			this.value = value;
		}
	}
}
