/*
 * Draws a bar in one of two modes chosen by the rsb_type layout attribute: an "s_health" mode that
 * can animate three percentage segments filling from left to right, and a default mode that draws
 * a heart-rate scale with a stable band, a notification band, an alarm badge and a marker for the
 * current reading. The constructor reads the styled attributes, the stored profile sex and age,
 * and a stored notification setting, and it fixes the scale bounds before layout. onMeasure and
 * onSizeChanged then work out the pixel range that findClosestThumb and onDraw read, and
 * onSizeChanged spreads the thumbs along that range once. onDraw paints nothing unless at least
 * one thumb exists.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;


import com.alronor.mwb300.R;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import java.util.ArrayList;
import java.util.Locale;

import seekbar.RangeListener;
import seekbar.Thumb;

import androidx.core.content.ContextCompat;


import locale.LocaleUtils;

public class RangeSeekBar extends View {
    public final String label70Percent;
    public final String label90Percent;
    /**
     * Frame counter for the s_health fill animation. It grows by 3 on each frame and returns to 0
     * whenever spo2Phase advances.
     */
    public int spo2StepCounter = 0;
    /**
     * Index of the segment being animated: 0 is the left third, 1 the centre and 2 the right. Any
     * other value draws all three segments and sets spo2Done.
     */
    public int spo2Phase = 0;
    public float badgeHeight;
    public float badgeWidth;
    public Drawable alarmDrawable;
    public Drawable hrmRangeDrawable;
    public final String label95Percent;
    public final String label100Percent;
    public Drawable spo2LeftDrawable;
    /**
     * Set once the fill animation has finished. After that, onDraw draws the full segments and
     * stops calling invalidate.
     */
    public boolean spo2Done;
    /**
     * Left end of the heart-rate scale. Every marker x position is computed as (value - scaleMin)
     * / (scaleMax - scaleMin) times the canvas width.
     */
    public final int scaleMin;
    /**
     * Right end of the heart-rate scale. Outside s_health mode the constructor derives it from
     * notiHrm and stableHrmHigh.
     */
    public int scaleMax;
    /**
     * Lower and upper bounds of the green band. The defaults are replaced by the age and sex table
     * when not in s_health mode.
     */
    public int stableHrmLow;
    public int stableHrmHigh;
    /**
     * Stored notification threshold, read from the "ppg_max_noti_key" setting. It positions the
     * alarm badge and one end of the notification band.
     */
    public int notiHrm;

    public final Paint paint;
    /**
     * orientation is 1 for vertical and 0 for horizontal. hrmValue is the reading drawn as a
     * vertical marker, and the marker is drawn only when hrmValue is above 0.
     */
    public int orientation, hrmValue;

    public float verticalLineWidth;

    /**
     * Value range and step used to snap thumbs in onSizeChanged. minValue and maxValue come from
     * rsb_min and rsb_max, with defaults of 0 and 100.
     */
    public float maxValue;
    public float minValue;


    public final boolean showLabels;
    public ArrayList<Thumb> thumbs;

    public float trackWidth, trackHeight;
    public final String type;

    public float stepValue;

    /**
     * Half the track size across the bar. It insets both ends of the pixel range so that a thumb
     * centred at either end stays inside the view.
     */
    public float thumbHalf;
    public Drawable thumbDrawable;
    public Drawable rangeGradient;
    public Drawable trackGradient;
    public Drawable rangeBarDrawable;
    public Drawable notiRangeGradient;
    public Drawable spo2CenterDrawable;
    public Drawable spo2RightDrawable;
    /**
     * Usable pixel span along the bar, from thumbHalf up to the view length minus thumbHalf.
     * onSizeChanged sets both values.
     */
    public float pixelRangeMin, pixelRangeMax;
    /**
     * Lets onSizeChanged spread the thumbs only on its first call; later size changes keep the
     * thumb positions.
     */
    public boolean needsLayout = true;

    /**
     * Sets the defaults first and then overrides them from the attributes. rsb_type must be
     * present in the layout, because type is dereferenced without a null check.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleMin = 40;
        scaleMax = 200;
        stableHrmLow = 61;
        stableHrmHigh = 76;
        label70Percent = "70%";
        label90Percent = "90%";
        label95Percent = "95%";
        label100Percent = "100%";
        paint = new Paint();
        spo2Done = false;
        showLabels = true;
        TypedArray themedAttrs = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        type = themedAttrs.getString(R.styleable.RangeSeekBar_rsb_type);
        orientation = 0;
        minValue = 0;
        maxValue = 100;
        stepValue = 5;
        trackWidth = 50;
        trackHeight = 50;
        thumbs = new ArrayList<Thumb>();
        setFocusable(true);
        setFocusableInTouchMode(true);
        verticalLineWidth = getResources().getDimensionPixelSize(R.dimen.measure_hrm_vertical_line);
        getResources().getDimensionPixelSize(R.dimen.measure_top_margin);
        final Context context2 = getContext();
        // Default drawables, which may be replaced further down by the rsb_thumb, rsb_range and
        // rsb_track attributes.
        thumbDrawable = ContextCompat.getDrawable(context2, R.drawable.thumb);
        rangeGradient = ContextCompat.getDrawable(getContext(), R.drawable.rangegradient);
        trackGradient = ContextCompat.getDrawable(getContext(), R.drawable.trackgradient);
        // s_health mode loads only the three segment drawables. Every other type loads the
        // heart-rate drawables and works out the scale.
        if (type.equalsIgnoreCase("s_health")) {
            spo2LeftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.rangeseekbar_left);
            spo2CenterDrawable = ContextCompat.getDrawable(getContext(), R.drawable.rangeseekbar_center);
            spo2RightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.rangeseekbar_right);
            ContextCompat.getDrawable(getContext(), R.drawable.spo2_range_bar);
        } else {
            notiRangeGradient = ContextCompat.getDrawable(getContext(), R.drawable.noti_rangegradient);
            alarmDrawable = ContextCompat.getDrawable(getContext(), R.drawable.alarm);
            rangeBarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.rangeseekbar);
            hrmRangeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hrm_range_bar);
            final Context ctx = getContext();
            final int sex = BandPreferences.getUserProfileItem(ctx).getSex();
            final int age = BandPreferences.getAge(ctx);
            AppLog.log(">>>>> sex = " + sex + ", age = " + age, 4);
            // Chooses a {low, high} pair by sex (0 takes the first table) and by age bracket. An
            // age that fits no bracket, such as 0 or a negative value, falls through to the last
            // pair of that table. For example, sex 0 and age 30 give {61, 76}.
            int[] stableHrmArray = sex == 0 ?
                    age == 1 ? new int[] {107, 122} :
                            age >= 2 && age <= 3 ? new int[] {96, 112} :
                                    age >= 4 && age <= 5 ? new int[] {84, 100} :
                                            age >= 6 && age <= 8 ? new int[] {76, 92} :
                                                    age >= 9 && age <= 11 ? new int[] {70, 86} :
                                                            age >= 12 && age <= 15 ? new int[] {66, 83} :
                                                                    age >= 16 && age <= 19 ? new int[] {61, 78} :
                                                                            age >= 20 && age <= 39 ? new int[] {61, 76} :
                                                                                    age >= 40 && age <= 59 ? new int[] {61, 77} :
                                                                                            age >= 60 && age <= 79 ? new int[] {60, 75} :
                                                                                                    age >= 80 ? new int[] {61, 78} : new int[] {115, 137} :
                    age == 1 ? new int[] {110, 125} :
                            age >= 2 && age <= 3 ? new int[] {98, 114} :
                                    age >= 4 && age <= 5 ? new int[] {87, 104} :
                                            age >= 6 && age <= 8 ? new int[] {79, 94} :
                                                    age >= 9 && age <= 11 ? new int[] {76, 91} :
                                                            age >= 12 && age <= 15 ? new int[] {70, 87} :
                                                                    age >= 16 && age <= 19 ? new int[] {69, 85} :
                                                                            age >= 20 && age <= 39 ? new int[] {66, 82} :
                                                                                    age >= 40 && age <= 59 ? new int[] {64, 79} :
                                                                                            age >= 60 && age <= 79 ? new int[] {64, 78} :
                                                                                                    age >= 80 ? new int[] {64, 77} : new int[] {118, 137};
            stableHrmLow = stableHrmArray[0];
            stableHrmHigh = stableHrmArray[1];
            notiHrm = BandPreferences.getIntSetting(getContext(), "ppg_max_noti_key");
            AppLog.log(">>>>>mNotiHrm = " + notiHrm + ", stableHrmArray[0] = " + stableHrmArray[0] + ", stableHrmArray[1] = " + stableHrmArray[1], 4);
            // The scale runs to 20% above the notification threshold, using integer truncation:
            // with notiHrm 120, scaleMax is 120 + 24 = 144.
            scaleMax = notiHrm + (int) (notiHrm * 0.2);
            // Keeps the stable band inside the scale. With notiHrm 0 the first result is 0, which
            // is at most 76, so scaleMax becomes (int)(76 + 15.2) = 91.
            if (scaleMax <= stableHrmHigh) {
                scaleMax = (int) (stableHrmHigh + stableHrmHigh * 0.20);
            }
        }

        badgeWidth = getResources().getDimensionPixelSize(R.dimen.heartbeat_alarm_badge_width);
        badgeHeight = getResources().getDimensionPixelSize(R.dimen.heartbeat_alarm_badge_height);
        needsLayout = true;

        // -- Orientation and Threshold Handling
        final String orientationCode = themedAttrs.getString(R.styleable.RangeSeekBar_rsb_orientation);
        if (orientationCode != null) {
            // Any value that contains "vertical" in any letter case selects orientation 1. Every
            // other value selects 0, and a missing attribute leaves 0.
            orientation = orientationCode.toLowerCase(Locale.ENGLISH).contains("vertical") ? 1 : 0;
        }
        minValue = themedAttrs.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        maxValue = themedAttrs.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        // The absolute value keeps the step positive, so a negative attribute still snaps thumbs
        // forward in onSizeChanged.
        stepValue = Math.abs(themedAttrs.getFloat(R.styleable.RangeSeekBar_rsb_step, 5));

        // -- Basic Attrs Handling
        Drawable d;
        d = themedAttrs.getDrawable(R.styleable.RangeSeekBar_rsb_thumb);
        if (d != null) thumbDrawable = d;
        d = themedAttrs.getDrawable(R.styleable.RangeSeekBar_rsb_range);
        if (d != null) rangeGradient = d;
        d = themedAttrs.getDrawable(R.styleable.RangeSeekBar_rsb_track);
        if (d != null) trackGradient = d;
        // rsb_thumbCount defaults to 0, and with no thumbs onDraw draws nothing.
        int noThumbs = themedAttrs.getInt(R.styleable.RangeSeekBar_rsb_thumbCount, 0);
        trackWidth = themedAttrs.getDimension(R.styleable.RangeSeekBar_rsb_trackWidth, 50);
        trackHeight = themedAttrs.getDimension(R.styleable.RangeSeekBar_rsb_trackHeight, 50);
        AppLog.log(">>>>>thumbHeight = " + trackHeight, 2);

        // -- Create Default Thumbs
        if (thumbs != null) {
            thumbs.clear();
            for (int i = 0; i < noThumbs; i++) {
                // Thumbs are created after the drawable overrides above, so each one gets the
                // thumb drawable from rsb_thumb if that attribute was set.
                final Thumb thumb = new Thumb(this, this.getThumbDrawable());
                thumbs.add(thumb);
            }
        }
        // The TypedArray is recycled only after every attribute has been read; no read may follow
        // this line.
        themedAttrs.recycle();
    }

    /**
     * Returns the index of the thumb whose position is nearest to pos. On ties the later index
     * wins, because the test uses <=. It returns 0 when the list is empty or when no thumb is
     * within the starting distance.
     */
    public final int findClosestThumb(float pos) {
        int shThumb = 0;
        if (!thumbs.isEmpty()) {
            // The starting distance is the full pixel span plus thumbHalf plus the padding along
            // the bar's axis, so any position within the view matches some thumb.
            float centerSize = thumbHalf + pixelRangeMax;
            int topBottomMargin = orientation == 1 ?
                            getPaddingTop() + getPaddingBottom()
                    : getPaddingLeft() + getPaddingRight();
            centerSize += topBottomMargin;

            float shDist = centerSize;
            for (int i = 0; i < thumbs.size(); i++) {
                float value = thumbs.get(i).position;
                float thumbDist = Math.abs(pos - value);
                if (thumbDist <= shDist) {
                    shDist = thumbDist;
                    shThumb = i;
                    AppLog.log(">>>>> shDist: " + shDist + " thumb i: " + i, 4);
                }
            }
        }
        return shThumb;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();
        trackGradient.setState(state);
        rangeGradient.setState(state);
        if (!thumbs.isEmpty()) {
            for (final Thumb thumb : thumbs) {
                thumb.drawable.setState(state);
            }
        }
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);

        // The whole draw runs while holding this view's monitor.
        synchronized (this) {
            if (!thumbs.isEmpty()) {
                // The thumbs nearest to each end of the pixel range supply the edges of the area
                // being drawn. With a single thumb, the start edge is replaced by a fresh Thumb.
                Thumb shTumb = thumbs.get(findClosestThumb(0));
                Thumb shTumb2 = thumbs.get(findClosestThumb(pixelRangeMax));
                if (thumbs.size() == 1) {
                    shTumb = new Thumb(this, this.getThumbDrawable());
                }
                if (this.rangeGradient != null) {
                    int left, top, right, bottom;
                    // Align Thumbs in Relation to View
                    if (orientation == 1) {
                        left = getPaddingLeft();
                        top = (int) shTumb.position - 0;
                        right = getMeasuredWidth() - getPaddingRight();
                        bottom = (int) shTumb2.position;
                    } else {
                        left = (int) shTumb.position - 0;
                        top = (int) ((double) getPaddingTop());
                        right = (int) shTumb2.position;
                        bottom = getMeasuredHeight() - getPaddingBottom();
                    }
                    AppLog.log("left = " + left + ", top = " + top + "+, right = " + right + ", bottom = " + bottom / 3, 2);
                    paint.setAntiAlias(true);

                    AppLog.log("::::: type = " + type, 4);
                    // The s_health drawing happens only when showLabels is false. It writes four
                    // labels under the bar at 0, one third, two thirds and the full width.
                    if (type.equalsIgnoreCase("s_health")) {
                        if (!showLabels) {
                            float textSize = LocaleUtils.dpToPx(15);
                            paint.setTextSize(textSize);
                            // The bars end at 35% of the view height, and the label baseline sits
                            // 1.5 text sizes below that.
                            int leftTopInset = (int) (getHeight() * 0.35);
                            paint.setColor(0xff8a8a8a);
                            c.drawText(label70Percent, 0, leftTopInset + textSize * 1.5f, paint);
                            float size = paint.measureText(label90Percent);
                            c.drawText(label90Percent, getWidth() / 3 - size / 2, leftTopInset + textSize * 1.5f, paint);
                            size = paint.measureText(label95Percent);
                            c.drawText(label95Percent, getWidth() / 3 * 2 - size / 2, leftTopInset + textSize * 1.5f, paint);
                            size = paint.measureText(label100Percent);
                            c.drawText(label100Percent, getWidth() - size, leftTopInset + textSize * 1.5f, paint);

                            if (!spo2Done) {
                                // Each phase widens one segment by getWidth() / 90 * counter; the
                                // integer division makes a width of 900 give 10 px per step. Phase
                                // 0 moves on once the counter reaches 30, after 10 frames, which
                                // covers about one third.
                                if (spo2Phase == 0) {
                                    spo2StepCounter += 3;

                                    spo2LeftDrawable.setBounds(0, top, getWidth() / 90 * spo2StepCounter, leftTopInset);
                                    spo2LeftDrawable.draw(c);

                                    if (spo2StepCounter >= 30) {
                                        spo2Phase++;
                                        spo2StepCounter = 0;
                                    }
                                } else if (spo2Phase == 1) {
                                    // Phase 1 keeps the left third full and grows the centre
                                    // segment. It moves on only once the counter exceeds 30, that
                                    // is at 33.
                                    spo2StepCounter += 3;

                                    spo2LeftDrawable.setBounds(0, top, getWidth() / 3, leftTopInset);
                                    spo2LeftDrawable.draw(c);

                                    spo2CenterDrawable.setBounds(getWidth() / 3, top, getWidth() / 3 + getWidth() / 90 * spo2StepCounter, leftTopInset);
                                    spo2CenterDrawable.draw(c);

                                    if (spo2StepCounter > 30) {
                                        spo2Phase++;
                                        spo2StepCounter = 0;
                                    }
                                } else if (spo2Phase == 2) {
                                    // Phase 2 keeps the left and centre thirds full and grows the
                                    // right segment, using the same rule that the counter must
                                    // exceed 30.
                                    spo2StepCounter += 3;

                                    spo2LeftDrawable.setBounds(0, top, getWidth() / 3, leftTopInset);
                                    spo2LeftDrawable.draw(c);

                                    spo2CenterDrawable.setBounds(getWidth() / 3, top, getWidth() / 3 * 2, leftTopInset);
                                    spo2CenterDrawable.draw(c);

                                    spo2RightDrawable.setBounds(getWidth() / 3 * 2, top, getWidth() / 3 * 2 + getWidth() / 90 * spo2StepCounter, leftTopInset);
                                    spo2RightDrawable.draw(c);
                                    if (spo2StepCounter > 30) {
                                        spo2Phase++;
                                        spo2StepCounter = 0;
                                    }
                                } else {
                                    // The final phase resets the counters, draws all three thirds
                                    // and sets spo2Done, so this frame is the last one that asks
                                    // for a redraw.
                                    spo2Phase = 0;
                                    spo2StepCounter = 0;

                                    spo2LeftDrawable.setBounds(0, top, getWidth() / 3, leftTopInset);
                                    spo2LeftDrawable.draw(c);

                                    spo2CenterDrawable.setBounds(getWidth() / 3, top, getWidth() / 3 * 2, leftTopInset);
                                    spo2CenterDrawable.draw(c);

                                    spo2RightDrawable.setBounds(getWidth() / 3 * 2, top, getWidth(), leftTopInset);
                                    spo2RightDrawable.draw(c);
                                    spo2Done = true;
                                }

                                // Requests the next frame, which keeps the animation going until
                                // spo2Done is set.
                                invalidate();
                            } else {
                                // Once the animation is done, each redraw paints the three
                                // full-width thirds.
                                spo2LeftDrawable.setBounds(0, top, getWidth() / 3, leftTopInset);
                                spo2LeftDrawable.draw(c);

                                spo2CenterDrawable.setBounds(getWidth() / 3, top, getWidth() / 3 * 2, leftTopInset);
                                spo2CenterDrawable.draw(c);

                                spo2RightDrawable.setBounds(getWidth() / 3 * 2, top, getWidth(), leftTopInset);
                                spo2RightDrawable.draw(c);

                                AppLog.log("::::: mSpo2 = 0, getWoidth = " + getWidth() + ", c.getWid = " + c.getWidth(), 2);
                            }
                        }
                    } else {
                        // -- Draw Text Above Scale
                        float textSize = LocaleUtils.dpToPx(14);
                        paint.setTextSize(textSize);
                        // Text and bars share the same vertical layout: the bars run from top down
                        // to 35% of the height, and the labels sit on a baseline 1.5 text sizes
                        // below.
                        int leftTopInset = (int) (getHeight() * 0.35);
                        paint.setColor(0xffff7e7e);      // mark Scale Min
                        c.drawText(String.valueOf(scaleMin), 0, leftTopInset + textSize * 1.5f, paint);

                        paint.setColor(0xff00bc3a);   // mark Stable Hrm Low
                        float size = paint.measureText(String.valueOf(stableHrmLow));
                        String value = String.valueOf(stableHrmLow);
                        // Each label is centred on its value's x position by subtracting half its
                        // measured width. For example, with low 61, scaleMin 40, scaleMax 144 and
                        // a width of 1040, the centre is 21 / 104 * 1040 = 210.
                        c.drawText(value, (((float) (stableHrmLow - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()) - size / 2, leftTopInset + textSize * 1.5f, paint);

                        paint.setColor(0xff00bc3a);   // mark Stable Hrm High
                        size = paint.measureText(String.valueOf(stableHrmHigh));
                        paint.measureText("0");
                        c.drawText(String.valueOf(stableHrmHigh), (((float) (stableHrmHigh - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()) - size / 2, leftTopInset + textSize * 1.5f, paint);
                        paint.setColor(0xff787878);   // mark Noti Hrm
                        // The notiHrm label starts at its x position rather than being centred on
                        // it. The badge drawn below ends at that same point.
                        c.drawText(String.valueOf(notiHrm), (((float) (notiHrm - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()), leftTopInset + textSize * 1.5f, paint);

                        paint.setColor(0xffff7e7e);   // mark Scale Max
                        size = paint.measureText(String.valueOf(scaleMax));
                        // The scaleMax label is right-aligned to the view's right edge.
                        c.drawText(String.valueOf(scaleMax), getWidth() - size, leftTopInset + textSize * 1.5f, paint);

                        // The full-width background bar is drawn first, so the bands drawn after
                        // it appear on top.
                        rangeBarDrawable.setBounds(0, top, getWidth(), leftTopInset);
                        rangeBarDrawable.draw(c);

                        int wid = (int) (((float) (stableHrmHigh - scaleMin) / (scaleMax - scaleMin)) * c.getWidth());
                        // The stable band spans from the x of stableHrmLow to the x of
                        // stableHrmHigh.
                        rangeGradient.setBounds((int) (((float) (stableHrmLow - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()), top, wid, leftTopInset);
                        rangeGradient.draw(c);

                        int left2;
                        // The notification band always spans between stableHrmHigh and notiHrm.
                        // The branch puts the smaller x on the left, so the bounds never have
                        // right less than left.
                        if (notiHrm > stableHrmHigh) {
                            left2 = (int) (((float) (notiHrm - scaleMin) / (scaleMax - scaleMin)) * c.getWidth());
                            notiRangeGradient.setBounds((int) (((float) (stableHrmHigh - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()), top, left2, leftTopInset);
                        } else {
                            left2 = (int) (((float) (notiHrm - scaleMin) / (scaleMax - scaleMin)) * c.getWidth());
                            notiRangeGradient.setBounds(left2, top, (int) (((float) (stableHrmHigh - scaleMin) / (scaleMax - scaleMin)) * c.getWidth()), leftTopInset);
                        }
                        notiRangeGradient.draw(c);

                        paint.measureText("00");
                        // alarm badge ends at the noti hrm position
                        alarmDrawable.setBounds(Math.round(left2 - badgeWidth), Math.round(leftTopInset + textSize * 1.5f - badgeHeight), Math.round((float) left2), Math.round(leftTopInset + textSize * 1.5f));
                        alarmDrawable.draw(c);

                        AppLog.log(">>>>>>>>>>>>>mHrm = " + hrmValue, 4);
                        if (hrmValue > 0) {
                            int hrmWid = (int) (((float) (hrmValue - scaleMin) / (scaleMax - scaleMin)) * c.getWidth());
                            // The marker is verticalLineWidth wide and centred on the reading. It
                            // reaches 40% of top above the bar's top edge and the same amount
                            // below 35% of the height.
                            hrmRangeDrawable.setBounds((int) (hrmWid - verticalLineWidth / 2), (int) (top - 0.4f * top), (int) (hrmWid + verticalLineWidth / 2), (int) (leftTopInset + 0.4f * top));
                            hrmRangeDrawable.draw(c);
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onMeasure(final int widthMeasSpec, final int heightMeasSpec) {
        super.onMeasure(widthMeasSpec, heightMeasSpec);

        int w;
        int h;
        final int wMode = MeasureSpec.getMode(widthMeasSpec);
        final int wSizeDeclared = MeasureSpec.getSize(widthMeasSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            w = wSizeDeclared;
        } else {
            w = wSizeDeclared + getPaddingLeft() + getPaddingRight();
            if (wMode == MeasureSpec.AT_MOST) {
                w = Math.min(w, wSizeDeclared);
                if (orientation == 1) {
                    w = Math.min(w, (int) (trackWidth + getPaddingLeft() + getPaddingRight()));
                }
            }
        }

        final int hMode = MeasureSpec.getMode(heightMeasSpec);
        final int hSizeDeclared = MeasureSpec.getSize(heightMeasSpec);
        // Height: UNSPECIFIED uses trackHeight plus the vertical padding. An exact spec is used as
        // given. AT_MOST is the spec size, capped to trackHeight plus the vertical padding when
        // horizontal.
        if (hMode == MeasureSpec.UNSPECIFIED) {
            h = (int) (trackHeight + getPaddingTop() + getPaddingBottom());
        } else if (hMode == MeasureSpec.EXACTLY) {
            h = hSizeDeclared;
        } else {
            h = hSizeDeclared + getPaddingTop() + getPaddingBottom();
            if (hMode == MeasureSpec.AT_MOST) {
                h = Math.min(h, hSizeDeclared);
                if (orientation == 0) {
                    h = Math.min(h, (int) (trackHeight + getPaddingTop() + getPaddingBottom()));
                }
            }
        }

        setMeasuredDimension(w, h);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        if (orientation == 1) {
            thumbHalf = trackHeight / 2f;
        } else {
            thumbHalf = trackWidth / 2f;
        }
        // The range starts at thumbHalf, and the end is the length along the axis minus thumbHalf.
        // This subtraction happens after the log line below, so the log shows the raw length.
        pixelRangeMin = 0 + thumbHalf;
        pixelRangeMax = orientation == 1 ? h : w;
        AppLog.log("thumbHalf = " + thumbHalf + ", pixelRangeMin = " + pixelRangeMin + ", pixelRangeMax = " + pixelRangeMax, 2);
        pixelRangeMax -= thumbHalf;

        if (needsLayout && !thumbs.isEmpty()) {
            int noThumbs = thumbs.size();
            // Each thumb starts at the centre of an equal slice of pixelRangeMax. Two thumbs on a
            // span of 575 get slices of 287.5, with starting points at 143.75 and 431.25.
            final float iEach = pixelRangeMax / noThumbs;
            float iPos = iEach / 2f;
            AppLog.log("noThumbs  = " + noThumbs + ", even = " + iEach + ", lastPos = " + iPos, 2);

            for (int i = 0; i < thumbs.size(); i++) {
                final Thumb t = thumbs.get(i);
                // snap the evenly spread position to the nearest step
                final float max = (float) Math.floor((maxValue - minValue) / stepValue);
                final float iPosRounded = Math.round((iPos - pixelRangeMin) * (max - 0) / (pixelRangeMax - pixelRangeMin) + 0);
                final float position = iPosRounded * (pixelRangeMax - pixelRangeMin) / (max - 0) + pixelRangeMin;

                t.position = position;
                final RangeSeekBar owner = t.seekBar;
                // Changes the snapped pixel position back into the value range using the owning
                // bar's range, so value and position stay consistent.
                t.value = (position - owner.pixelRangeMin) * (owner.maxValue - owner.minValue) / (owner.pixelRangeMax - owner.pixelRangeMin) + owner.minValue;
                AppLog.log("position  = " + position + ", pixelToScale(position) = " + ((position - owner.pixelRangeMin) * (owner.maxValue - owner.minValue) / (owner.pixelRangeMax - owner.pixelRangeMin) + owner.minValue), 2);
                AppLog.log("pixelToScale(value)= " + ((t.value - owner.minValue) * (owner.pixelRangeMax - owner.pixelRangeMin) / (owner.maxValue - owner.minValue) + owner.pixelRangeMin) + ", value = " + t.value, 2);

                owner.invalidate();
                iPos += iEach;
            }
        }
        // Cleared even when there are no thumbs, so thumbs added later are not spread by a later
        // resize.
        needsLayout = false;
    }

    public void setListener(RangeListener seekBarListener) {

    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the drawable given to new thumbs, which is the rsb_thumb attribute if it was set and
     * otherwise the default thumb.
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Only stores the value. It does not request a new measure or redraw, and the pixel range
     * keeps the old axis until the next size change.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
