/*
 * Paints a detail chart whose mode string, read once from the renderer's AxisChart, chooses the
 * paints, drawables and drawing branches. Each onDraw fills a mode-specific background (heart-rate
 * zone bands, fixed heart or blood-pressure grid, sleep or step-goal lines), lets the
 * ChartRenderer draw the series over it, places a centre line and symbol, hit-tests the renderer
 * there to report changed values to a DetailInfoListener, and draws a value balloon last.
 * onTouchEvent turns fast releases into startFling, which queues message 1000 on messageHandler
 * until the next press calls stopFling. It forwards events to a TouchHandler only after the first
 * frame has been drawn.
 */
package gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UnitItem;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.chart.AxisChart;
import androidx.core.content.ContextCompat;
import listener.DetailInfoListener;
import messaging.TargetHandler;
import app.chart.ChartHit;
import app.chart.ChartPoint;
import app.chart.ChartRenderer;
import app.chart.ExerciseChartRenderer;
import app.chart.IndexedChartRenderer;
import locale.LocaleUtils;

/**
 * Must be built with an ExerciseChartRenderer. Its AxisChart is read once in the constructor, so
 * detailMode, periodType and centerIndex stay fixed for the life of the view.
 */
public final class DetailChartView extends View {
    /**
     * Receives onUpdateDetailInfo only when the value hit under the marker changes. While it is
     * null, onDraw skips notification and lastNotifiedValue is left alone.
     */
    public DetailInfoListener updateListener;
    /**
     * Obtained lazily on the first touch event and recycled on each release, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;
    public DecelerateInterpolator flingInterpolator;
    public float density;
    /**
     * Set by startFling: 2 for a release faster than 3000 px/s to the right, 1 for one faster than
     * 3000 px/s to the left.
     */
    public int flingDirection;
    public AxisChart chartData;
    /**
     * Rounded x bounds of the first series, captured at each startFling call. They feed the pan
     * offset.
     */
    public double xAxisMin;
    public double xAxisMax;
    /**
     * The model's xValues array, stored at startFling. Index 0 is read for right flings and index
     * 1 for left ones, so it needs at least two entries.
     */
    public double[] xPanSizes;
    public float panOffset;
    public float touchDownX;
    public float touchDownY;
    /**
     * False until the end of the first onDraw. onTouchEvent does not hand events to gestureHandler
     * before then.
     */
    public boolean chartReady;
    /**
     * Half the canvas width, refreshed every frame and used as the default x of the marker and the
     * hit test.
     */
    public int centerX;
    public int lineWidth;
    /**
     * startFling raises resumePending. A later stopFling clears it and sets scrolling, so
     * scrolling records that a fling was cut short by a press.
     */
    public boolean scrolling;
    public boolean resumePending;
    /**
     * Number of x cells that fit across the view. Width divided by this gives the cell width used
     * by the balloon shift, the hit-test offset and symbolX.
     */
    public double xAxisRange;
    /**
     * X of the marker in exercise detail modes. 0 means it has not been computed yet.
     */
    public float symbolX;
    public final Rect clipRect;
    public final RectF zoomRectangle;
    public final Paint linePaint;
    /**
     * Last value passed to the listener. It starts at -1, so a first hit whose value is -1 is not
     * reported.
     */
    public double lastNotifiedValue;
    /**
     * -1 means there is no value to show, and drawBalloon draws nothing. secondValue uses the same
     * sentinel for the blood-pressure balloon.
     */
    public double currentValue;
    public double secondValue;
    /**
     * Bound to the constructing thread's looper. startFling sends it message 1000, and stopFling
     * removes any pending copies.
     */
    public final TargetHandler messageHandler;
    public final Context context;
    public final ChartRenderer chart;
    public final Handler handler;
    public final AxisChart chartModel;
    public final UnitItem unitItem;
    public final int userAge;
    public final Paint gridPaint;
    public final Paint balloonTextPaint;
    public final Paint balloonPaint;
    public final String detailMode;
    public final String periodType;
    public Drawable centerSymbol;
    public final Drawable centerLine;
    /**
     * Cell index, counted from the right edge, at which the marker is placed in exercise detail
     * modes.
     */
    public final int centerIndex;
    public final TouchHandler gestureHandler;
    /**
     * Caps the velocity computed on release and divides the velocity in the fling log.
     */
    public final int maxFlingVelocity;

    static {
        Color.argb(175, 150, 150, 150);
    }

    /**
     * Both handlers bind to the current thread's looper, so the view must be constructed on a
     * looper thread such as the UI thread.
     */
    public DetailChartView(Context context, ExerciseChartRenderer renderer) {
        super(context);
        this.lineWidth = 2;
        this.scrolling = false;
        this.resumePending = false;
        this.xAxisRange = 21.0d;
        this.symbolX = 0.0f;
        this.clipRect = new Rect();
        this.zoomRectangle = new RectF();
        this.linePaint = new Paint();
        this.lastNotifiedValue = -1.0d;
        this.currentValue = -1.0d;
        this.secondValue = -1.0d;
        this.messageHandler = new TargetHandler(this, Looper.myLooper(), 19);
        this.context = context;
        // Draws in a software layer (LAYER_TYPE_SOFTWARE) whose paint has FILTER_BITMAP_FLAG set.
        setLayerType(1, new Paint(2));
        this.chart = renderer;
        this.handler = new Handler();
        this.chartModel = renderer.axisChart;
        // Unit settings and age are read once here. Later preference changes do not reach an
        // existing view.
        this.unitItem = BandPreferences.getUnitItem(context);
        this.userAge = BandPreferences.getAge(context);
        AppLog.i("mUserAge = " + this.userAge, 2);
        this.gridPaint = new Paint();
        this.balloonTextPaint = new Paint();
        this.balloonPaint = new Paint();
        // detailMode must be assigned before setBalloonPaint and the drawable lookups, which all
        // read the field.
        this.detailMode = this.chartModel.detailModeType;
        this.periodType = this.chartModel.periodName;
        AppLog.i("DetailModeType : " + this.detailMode, 2);
        // Also stores the display density that drawBalloon uses for padding and corner radius.
        setBalloonPaint(this.detailMode);
        // The symbol is resized only when one exists, because the resize casts it to
        // BitmapDrawable.
        this.centerSymbol = getCenterSymbolDrawable();
        if (this.centerSymbol != null) {
            this.centerSymbol = getResizeCenterSymbolDrawable();
        }
        this.centerLine = getCenterLineDrawable();
        // A zero highlight colour in the model falls back to the line paint's current colour.
        if (this.chartModel.highlightColor == 0) {
            this.chartModel.highlightColor = this.linePaint.getColor();
        }
        this.centerIndex = this.chartModel.centerIndex;
        // Starts at 7 so that, if reading SDK_INT throws, the zoom handler is chosen.
        int sdkVersion = 7;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        // Pan-only handling is used below SDK 7; the zoom handler is used from 7 upward.
        this.gestureHandler = sdkVersion < 7 ? new PanTouchHandler(this, this.chart) : new ZoomTouchHandler(this, this.chart);
        this.maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        // Overrides the initial width of 2 with the dimension resource, in pixels.
        this.lineWidth = this.context.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_line_width);
    }

    /**
     * Computes m/(1+m) for yMarginRatio m. For example, m = 0.1 gives 1 − 100/110 ≈ 0.0909. A zero
     * result, as when m is 0, is replaced by 0.091, roughly the value for m = 0.1.
     */
    public final float getTopMarginRatio() {
        float ratio = (float) (1.0f - (100.0f / ((this.chartModel.yMarginRatio * 100.0f) + 100.0f)));
        return ratio == 0.0f ? 0.091f : ratio;
    }

    /**
     * Draws a value box along the bottom of the plot for the current mode. It does nothing while
     * currentValue is -1 or detailMode is null, and modes without a branch draw nothing.
     */
    public final void drawBalloon(Canvas canvas) {
        if (this.currentValue != -1.0d) {
            // Five density-scaled pixels of padding. With density 0 it collapses to 0.
            float padding = this.density * 5.0f;
            String str = this.detailMode;
            if (str != null) {
                AxisChart axisChart = this.chartModel;
                float offsetFactor = axisChart.axisTitleTextSize;
                // Pixel height reserved below the plot. Every balloon sits with its bottom edge on
                // it.
                int bottomOffset = ((ExerciseChartRenderer) this.chart).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
                boolean equalsIgnoreCase = str.equalsIgnoreCase("condition.heart");
                Paint paint = this.balloonPaint;
                Paint textPaint = this.balloonTextPaint;
                // Heart modes fall to the else branch below. Blood pressure, step, altitude and
                // calorie are handled here.
                if (!equalsIgnoreCase && !str.equalsIgnoreCase("exercise.heart.detail")) {
                    if (str.equalsIgnoreCase("condition.bp")) {
                        // Blood pressure needs both values; without a second value nothing is
                        // drawn.
                        if (this.secondValue != -1.0d) {
                            String format = String.format("%d/%d mmHg", Integer.valueOf((int) this.currentValue), Integer.valueOf((int) this.secondValue));
                            float textWidth = textPaint.measureText(format);
                            // ascent() is negative, so this is text height plus padding above and
                            // below.
                            float boxHeight = (textPaint.descent() + (padding * 2.0f)) - textPaint.ascent();
                            float halfText = textWidth / 2.0f;
                            // The box is textWidth + boxHeight wide and centred on the view,
                            // leaving boxHeight/2 on each side. For example, width 1080, boxHeight
                            // 40 and text 100 give left 470 and right 610.
                            RectF rectF = new RectF(((getWidth() - boxHeight) / 2.0f) - halfText, (getHeight() - boxHeight) - bottomOffset, ((getWidth() - boxHeight) / 2.0f) + boxHeight + halfText, getHeight() - bottomOffset);
                            float radius = this.density * 5.0f;
                            canvas.drawRoundRect(rectF, radius, radius, paint);
                            // left + textWidth/2 + (boxHeight − textWidth)/2 equals left +
                            // boxHeight/2, so the text starts at the inner padding, shifted one
                            // pixel left.
                            canvas.drawText(format, (((boxHeight - textWidth) / 2.0f) + (rectF.left + halfText)) - 1.0f, (rectF.top + padding) - textPaint.ascent() + 1.0f, textPaint);
                        }
                    } else if (str.equalsIgnoreCase("condition.step") || str.equalsIgnoreCase("exercise.altitude.detail") || str.equalsIgnoreCase("condition.calorie")) {
                        String valueOf;
                        if (str.equalsIgnoreCase("exercise.altitude.detail")) {
                            // LENGTH position 0 selects metres; any other position selects feet.
                            // The value is truncated, not rounded.
                            if (this.unitItem.getLENGTH().getPos() == 0) {
                                StringBuilder s = new StringBuilder();
                                s.append((int) this.currentValue);
                                s.append(" m");
                                valueOf = s.toString();
                            } else {
                                StringBuilder s2 = new StringBuilder();
                                s2.append((int) this.currentValue);
                                s2.append(" ft");
                                valueOf = s2.toString();
                            }
                        } else {
                            valueOf = String.valueOf((int) this.currentValue);
                        }
                        float textWidth = textPaint.measureText(valueOf);
                        float boxHeight = (textPaint.descent() + (padding * 2.0f)) - textPaint.ascent();
                        getWidth();
                        float textX;
                        float boxTop;
                        if (str.equalsIgnoreCase("exercise.altitude.detail")) {
                            float halfBox = boxHeight / 2.0f;
                            float halfText = textWidth / 2.0f;
                            // Altitude boxes are square-cornered and centred on symbolX, so they
                            // follow the marker rather than the view centre.
                            RectF rectF2 = new RectF((this.symbolX - halfBox) - halfText, (getHeight() - boxHeight) - bottomOffset, this.symbolX + halfBox + halfText, getHeight() - bottomOffset);
                            canvas.drawRect(rectF2, paint);
                            textX = (((rectF2.right - rectF2.left) - textWidth) / 2.0f) + rectF2.left;
                            boxTop = rectF2.top;
                        } else {
                            float halfText = textWidth / 2.0f;
                            RectF rectF3 = new RectF(((getWidth() - boxHeight) / 2.0f) - halfText, (getHeight() - boxHeight) - bottomOffset, ((getWidth() - boxHeight) / 2.0f) + boxHeight + halfText, getHeight() - bottomOffset);
                            float radius = this.density * 5.0f;
                            canvas.drawRoundRect(rectF3, radius, radius, paint);
                            textX = (((rectF3.right - rectF3.left) - textWidth) / 2.0f) + rectF3.left;
                            boxTop = rectF3.top;
                        }
                        canvas.drawText(valueOf, textX, (boxTop + padding) - textPaint.ascent() + 1.0f, textPaint);
                    }
                } else {
                    // Condition and exercise heart-rate modes share this text and differ only in
                    // box placement.
                    double value = this.currentValue;
                    // share of the maximum heart rate (220 - age), capped at 100 %
                    double percent = (value / (220 - this.userAge)) * 100.0d;
                    if (percent > 100.0d) {
                        percent = 100.0d;
                    }
                    String format2 = String.format("%d bpm  (%d %%)", Integer.valueOf((int) value), Integer.valueOf((int) percent));
                    float textWidth = textPaint.measureText(format2);
                    float boxHeight = (textPaint.descent() + (padding * 2.0f)) - textPaint.ascent();
                    // For example, width 1080 and range 21 give about 51.4 px per cell.
                    float cellWidth = (float) (getWidth() / this.xAxisRange);
                    float textX;
                    float textY;
                    if (str.equalsIgnoreCase("exercise.heart.detail")) {
                        // Moves the exercise box centre right by 3.5 cells, because the shift is
                        // halved with the width. For the example above that is about 180 px.
                        float shift = cellWidth * 7.0f;
                        float halfText = textWidth / 2.0f;
                        RectF rectF4 = new RectF((((getWidth() - boxHeight) + shift) / 2.0f) - halfText, (getHeight() - boxHeight) - bottomOffset, (((getWidth() - boxHeight) + shift) / 2.0f) + boxHeight + halfText, getHeight() - bottomOffset);
                        canvas.drawRect(rectF4, paint);
                        textX = (((boxHeight - textWidth) / 2.0f) + (rectF4.left + halfText)) - 1.0f;
                        textY = (rectF4.top + padding) - textPaint.ascent() + 1.0f;
                    } else {
                        float halfText = textWidth / 2.0f;
                        RectF rectF5 = new RectF(((getWidth() - boxHeight) / 2.0f) - halfText, (getHeight() - boxHeight) - bottomOffset, ((getWidth() - boxHeight) / 2.0f) + boxHeight + halfText, getHeight() - bottomOffset);
                        float radius = this.density * 5.0f;
                        canvas.drawRoundRect(rectF5, radius, radius, paint);
                        textX = (((boxHeight - textWidth) / 2.0f) + (rectF5.left + halfText)) - 1.0f;
                        textY = 1.0f + ((rectF5.top + padding) - textPaint.ascent());
                    }
                    canvas.drawText(format2, textX, textY, textPaint);
                }
            }
        }
    }

    /**
     * Posts to a Handler created on the constructing thread, so the runnable runs there after the
     * current message finishes.
     */
    public final void scheduleRedraw() {
        this.handler.post(new androidx.activity.AppRunnables(28, this));
    }

    /**
     * Prepares fling state from the model and starts the message-driven fling. If chartModel is
     * null the instanceof test fails and nothing happens.
     */
    public final void startFling(int direction, float velocity) {
        this.flingDirection = direction;
        AxisChart axisChart = this.chartModel;
        if (axisChart instanceof AxisChart) {
            this.chartData = axisChart;
            // Math.round returns long, so the bounds are whole numbers stored as double.
            this.xAxisMin = Math.round(axisChart.minX[0]);
            this.xAxisMax = Math.round(this.chartData.maxX[0]);
            String str = this.detailMode;
            // In exercise heart or altitude detail, a series narrower than the visible range gets
            // one extra cell on the left. For example, min 0, max 15 and range 21 make min −1.
            if (!TextUtils.isEmpty(str) && (str.equalsIgnoreCase("exercise.heart.detail") || str.equalsIgnoreCase("exercise.altitude.detail"))) {
                double max = this.xAxisMax;
                double min = this.xAxisMin;
                if (max - min < this.xAxisRange) {
                    this.xAxisMin = min - 1.0d;
                }
            }
            AppLog.i("velocityRatio = " + Math.abs(velocity / this.maxFlingVelocity) + ", mXAxisMin = " + this.xAxisMin + ", mXAxisMax = " + this.xAxisMax, 2);
            this.flingInterpolator = new DecelerateInterpolator(0.8f);
            double[] panSizes = this.chartData.xValues;
            this.xPanSizes = panSizes;
            if (direction == 0) {
                throw null;
            }
            // Right flings start from the minimum pan size plus xAxisMin. Left flings use the
            // maximum pan size minus xAxisMin. For example, {−5, 30} with min 0 gives −5 or 30. A
            // null array leaves panOffset from the previous fling.
            if ((direction == 2 ? 1 : 0) != 0) {
                if (panSizes != null) {
                    AppLog.i("xMinPanSize = " + this.xPanSizes[0] + ", xMaxmPanSize = " + this.xPanSizes[1] + ", mXAxisMin= " + this.xAxisMin + ", mXAxisMax = " + this.xAxisMax, 2);
                    this.panOffset = (float) (this.xPanSizes[0] + this.xAxisMin);
                }
            } else if (panSizes != null) {
                AppLog.i("xMinPanSize = " + this.xPanSizes[0] + ", xMaxmPanSize = " + this.xPanSizes[1] + ", mXAxisMin= " + this.xAxisMin + ", mXAxisMax = " + this.xAxisMax, 2);
                this.panOffset = (float) (this.xPanSizes[1] - this.xAxisMin);
            }
            // Marked pending before the message is sent, so a press that calls stopFling sees the
            // fling as running.
            this.resumePending = true;
            this.messageHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Called on every press. It removes queued message 1000 even when no fling is pending, and
     * converts a pending fling into the scrolling state.
     */
    public final void stopFling() {
        Handler target = this.messageHandler;
        if (target != null) {
            if (this.resumePending) {
                this.resumePending = false;
                this.scrolling = true;
            }
            target.removeMessages(1000);
        }
    }

    /**
     * Maps the mode to its centre-line drawable. Heart, exercise heart and blood pressure share
     * one; an empty or unlisted mode gives null and no line is drawn.
     */
    public Drawable getCenterLineDrawable() {
        Drawable drawable;
        String str = this.detailMode;
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("condition.step")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.walk_graph_bar_line);
            } else if (str.equalsIgnoreCase("condition.heart") || str.equalsIgnoreCase("exercise.heart.detail") || str.equalsIgnoreCase("condition.bp")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.heart_graph_bar_line);
            } else if (str.equalsIgnoreCase("condition.calorie")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.calorie_graph_bar_line);
            } else if (str.equalsIgnoreCase("condition.sleep")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.sleep_graph_bar_line);
            } else if (str.equalsIgnoreCase("exercise.altitude.detail")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.altitude_graph_bar_line);
            } else {
                return null;
            }
            return drawable;
        }
        return null;
    }

    /**
     * Same mode mapping as getCenterLineDrawable, returning the circle symbol instead. A null
     * result leaves the symbol undrawn.
     */
    public Drawable getCenterSymbolDrawable() {
        Drawable drawable;
        String str = this.detailMode;
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("condition.step")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.walk_graph_bar_cir);
            } else if (str.equalsIgnoreCase("condition.heart") || str.equalsIgnoreCase("exercise.heart.detail") || str.equalsIgnoreCase("condition.bp")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.heart_graph_bar_cir);
            } else if (str.equalsIgnoreCase("condition.calorie")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.calorie_graph_bar_cir);
            } else if (str.equalsIgnoreCase("condition.sleep")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.sleep_graph_bar_cir);
            } else if (str.equalsIgnoreCase("exercise.altitude.detail")) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.altitude_graph_bar_cir);
            } else {
                return null;
            }
            return drawable;
        }
        return null;
    }

    public ChartRenderer getChart() {
        return this.chart;
    }

    /**
     * Hit-tests at the position of the last ACTION_DOWN, not the pointer's current position.
     */
    public ChartHit getCurrentSeriesAndPoint() {
        ChartPoint point = new ChartPoint(this.touchDownX, this.touchDownY);
        return this.chart.findSeriesAndPoint(point);
    }

    /**
     * The constructor calls this only after getCenterSymbolDrawable returned a non-null drawable.
     */
    public Drawable getResizeCenterSymbolDrawable() {
        // Requires the symbol to be a BitmapDrawable. The result is a square
        // LocaleUtils.dpToPx(5.5f) pixels on each side, so the source aspect ratio is not kept.
        Bitmap bitmap = ((BitmapDrawable) this.centerSymbol).getBitmap();
        // Converted from dp and truncated to whole pixels.
        int size = (int) LocaleUtils.dpToPx(5.5f);
        return new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
    }

    public RectF getZoomRectangle() {
        return this.zoomRectangle;
    }

    /**
     * Draw order matters: background first, then the renderer's series over it, then the marker,
     * and the balloon last so it stays on top.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clipBounds = this.clipRect;
        // The clip bounds are passed to the renderer as its drawing area.
        canvas.getClipBounds(clipBounds);
        int top = clipBounds.top;
        int left = clipBounds.left;
        int width = clipBounds.width();
        int height = clipBounds.height();
        AxisChart axisChart = this.chartModel;
        // Reset every frame, so stroke widths left by a background branch do not carry into the
        // next frame's start.
        this.gridPaint.setStrokeWidth(this.lineWidth);
        this.gridPaint.setAntiAlias(true);
        String str = this.detailMode;
        boolean isEmpty = TextUtils.isEmpty(str);
        float offsetFactor = axisChart.axisTitleTextSize;
        Context context = this.context;
        ChartRenderer chartRenderer = this.chart;
        int symbolTop = 0;
        if (!isEmpty && str.equalsIgnoreCase("exercise.heart.detail")) {
            // Karvonen heart rate zones
            int savedColor = this.gridPaint.getColor();
            int bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
            float topMarginRatio = getTopMarginRatio();
            this.gridPaint.getTextSize();
            // The plot starts below a top margin. For example, height 800, bottomOffset 100 and
            // ratio 0.0909 give zoneTop 63 and zoneHeight 637.
            int zoneTop = (int) ((canvas.getHeight() - bottomOffset) * topMarginRatio);
            int zoneHeight = canvas.getHeight() - zoneTop - bottomOffset;
            double[] zones = axisChart.karvonenZones;
            float[] zoneRatios = new float[4];
            // Ratio i equals (zones[0] − zones[i+1]) / (zones[0] − 50), placing 50 bpm at the plot
            // bottom. For example, zones 190, 170, 150, 130, 110 give 0.143, 0.286, 0.429 and
            // 0.571. With height 637, the band edges fall at 154, 245, 336 and 427. It needs five
            // zones and zones[0] ≠ 50.
            double maxZone = zones[0] - 50.0d;
            zoneRatios[0] = (float) ((maxZone - (zones[1] - 50.0d)) / maxZone);
            zoneRatios[1] = (float) ((maxZone - (zones[2] - 50.0d)) / maxZone);
            zoneRatios[2] = (float) ((maxZone - (zones[3] - 50.0d)) / maxZone);
            zoneRatios[3] = (float) ((maxZone - (zones[4] - 50.0d)) / maxZone);
            // Label size is the dimension resource scaled by the locale text scale.
            float zoneTextSize = LocaleUtils.getTextScale(getContext()) * getContext().getResources().getDimensionPixelSize(R.dimen.karvonenline_text_size);
            int textTopMargin = getResources().getDimensionPixelSize(R.dimen.heartbeat_karvonen_text_top_margin);
            this.gridPaint.setTextSize(zoneTextSize);
            this.gridPaint.setColor(-18492);
            float bandTop = zoneTop;
            // The first band fills the margin above the plot across the whole width.
            canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), bandTop, this.gridPaint);
            this.gridPaint.setColor(-1);
            String string = getContext().getString(R.string.exercise_heartbeat_karvonen1_right);
            String format = String.format(string, Integer.valueOf((int) zones[0]));
            float textWidth = this.gridPaint.measureText(format);
            // Each label is right-aligned with a one-pixel gap and sits textTopMargin above the y
            // where its zone value falls.
            float labelY = zoneTop - textTopMargin;
            canvas.drawText(format, (getWidth() - textWidth) - 1.0f, labelY, this.gridPaint);
            this.gridPaint.setColor(-333977);
            float bandHeight = zoneHeight;
            canvas.drawRect(0.0f, bandTop, canvas.getWidth(), (zoneRatios[0] * bandHeight) + bandTop, this.gridPaint);
            this.gridPaint.setColor(-1);
            String string2 = getContext().getString(R.string.exercise_heartbeat_karvonen2_right);
            String format2 = String.format(string2, Integer.valueOf((int) zones[1]));
            float textWidth2 = this.gridPaint.measureText(format2);
            canvas.drawText(format2, (getWidth() - textWidth2) - 1.0f, (zoneRatios[0] * bandHeight) + labelY, this.gridPaint);
            this.gridPaint.setColor(-5381763);
            canvas.drawRect(0.0f, (zoneRatios[0] * bandHeight) + bandTop, canvas.getWidth(), (zoneRatios[1] * bandHeight) + bandTop, this.gridPaint);
            this.gridPaint.setColor(-1);
            String string3 = getContext().getString(R.string.exercise_heartbeat_karvonen3_right);
            String format3 = String.format(string3, Integer.valueOf((int) zones[2]));
            float textWidth3 = this.gridPaint.measureText(format3);
            canvas.drawText(format3, (getWidth() - textWidth3) - 1.0f, (zoneRatios[1] * bandHeight) + labelY, this.gridPaint);
            this.gridPaint.setColor(-6890276);
            canvas.drawRect(0.0f, (zoneRatios[1] * bandHeight) + bandTop, canvas.getWidth(), (zoneRatios[2] * bandHeight) + bandTop, this.gridPaint);
            this.gridPaint.setColor(-1);
            String string4 = getContext().getString(R.string.exercise_heartbeat_karvonen4_right);
            String format4 = String.format(string4, Integer.valueOf((int) zones[3]));
            float textWidth4 = this.gridPaint.measureText(format4);
            canvas.drawText(format4, (getWidth() - textWidth4) - 1.0f, (zoneRatios[2] * bandHeight) + labelY, this.gridPaint);
            this.gridPaint.setColor(-2102293);
            canvas.drawRect(0.0f, (zoneRatios[2] * bandHeight) + bandTop, canvas.getWidth(), (zoneRatios[3] * bandHeight) + bandTop, this.gridPaint);
            this.gridPaint.setColor(-1);
            String string5 = getContext().getString(R.string.exercise_heartbeat_karvonen5_right);
            String format5 = String.format(string5, Integer.valueOf((int) zones[4]));
            float textWidth5 = this.gridPaint.measureText(format5);
            canvas.drawText(format5, (getWidth() - textWidth5) - 1.0f, (zoneRatios[3] * bandHeight) + labelY, this.gridPaint);
            int baseLineColor;
            if (str.equalsIgnoreCase("exercise.heart.detail") || str.equalsIgnoreCase("exercise.history.heart.detail")) {
                baseLineColor = Color.argb(255, 174, 75, 106);
            } else if (str.equalsIgnoreCase("exercise.altitude.detail") || str.equalsIgnoreCase("exercise.history.altitude.detail")) {
                baseLineColor = Color.argb(255, 222, 141, 184);
            } else {
                baseLineColor = 0;
            }
            this.gridPaint.setColor(baseLineColor);
            // Drawn at the canvas bottom edge, after the bands, with the saved colour restored
            // afterwards.
            canvas.drawLine(0.0f, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), this.gridPaint);
            this.gridPaint.setColor(savedColor);
        } else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("condition.heart")) {
            int color = this.gridPaint.getColor();
            float textSize = this.gridPaint.getTextSize();
            float textScale = LocaleUtils.getTextScale(getContext());
            float lineTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.heartbeat_line_text_size) * textScale;
            int bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
            float topMarginRatio = getTopMarginRatio();
            int gridTop = (int) ((canvas.getHeight() - bottomOffset) * topMarginRatio);
            int gridHeight = (canvas.getHeight() - gridTop) - bottomOffset;
            this.gridPaint.setTextSize(lineTextSize);
            float measureText = this.gridPaint.measureText("00");
            // Integer division. A zero step or a range smaller than the step makes the divisions
            // below throw ArithmeticException.
            int lineCount = axisChart.yAxisRange / axisChart.yAxisStep;
            float strokeWidth = this.gridPaint.getStrokeWidth();
            int thinWidth = getResources().getDimensionPixelSize(R.dimen.urban_heartbeat_bg_line_width);
            // Lines alternate thick (twice the dimension) and thin. For example, lineCount 6 and
            // gridHeight 600 put lines at offsets 0, 100, 200, 300, 400 and 500, plus a thin line
            // at 600.
            float thickWidth = thinWidth * 2;
            this.gridPaint.setStrokeWidth(thickWidth);
            this.gridPaint.setColor(Color.parseColor("#ff7e7e"));
            int textMargin = context.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_text_margin);
            float topY = gridTop;
            canvas.drawLine(0.0f, topY, canvas.getWidth(), topY, this.gridPaint);
            int textTop = gridTop - textMargin;
            // Each label sits textMargin above its line, then drops by 1.5 times the width of
            // "00".
            float textOffset = measureText * 1.5f;
            // The labels are fixed strings and do not follow yAxisRange or yAxisStep.
            canvas.drawText("175", 1.0f, textTop + textOffset, this.gridPaint);
            float thinStroke = thinWidth;
            this.gridPaint.setStrokeWidth(thinStroke);
            int step1 = (gridHeight * 1) / lineCount;
            float y1 = gridTop + step1;
            canvas.drawLine(0.0f, y1, canvas.getWidth(), y1, this.gridPaint);
            canvas.drawText("150", 1.0f, textTop + step1 + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thickWidth);
            int step2 = (gridHeight * 2) / lineCount;
            float y2 = gridTop + step2;
            canvas.drawLine(0.0f, y2, canvas.getWidth(), y2, this.gridPaint);
            canvas.drawText("125", 1.0f, textTop + step2 + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thinStroke);
            int line3 = ((gridHeight * 3) / lineCount) + gridTop;
            float y3 = line3;
            canvas.drawLine(0.0f, y3, canvas.getWidth(), y3, this.gridPaint);
            canvas.drawText("100", 1.0f, (line3 - textMargin) + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thickWidth);
            int line4 = ((gridHeight * 4) / lineCount) + gridTop;
            float y4 = line4;
            canvas.drawLine(0.0f, y4, canvas.getWidth(), y4, this.gridPaint);
            canvas.drawText("75", 1.0f, (line4 - textMargin) + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thinStroke);
            int line5 = ((gridHeight * 5) / lineCount) + gridTop;
            float y5 = line5;
            canvas.drawLine(0.0f, y5, canvas.getWidth(), y5, this.gridPaint);
            canvas.drawText("50", 1.0f, (line5 - textMargin) + textOffset, this.gridPaint);
            float bottomY = gridTop + gridHeight;
            canvas.drawLine(0.0f, bottomY, canvas.getWidth(), bottomY, this.gridPaint);
            this.gridPaint.setColor(color);
            this.gridPaint.setTextSize(textSize);
            this.gridPaint.setStrokeWidth(strokeWidth);
        } else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("condition.bp")) {
            int color2 = this.gridPaint.getColor();
            float textSize2 = this.gridPaint.getTextSize();
            float lineTextSize = LocaleUtils.getTextScale(getContext()) * getContext().getResources().getDimensionPixelSize(R.dimen.heartbeat_line_text_size);
            int bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
            float topMarginRatio = getTopMarginRatio();
            int gridTop = (int) ((canvas.getHeight() - bottomOffset) * topMarginRatio);
            int gridHeight = (canvas.getHeight() - gridTop) - bottomOffset;
            this.gridPaint.setTextSize(lineTextSize);
            float measureText2 = this.gridPaint.measureText("00");
            int lineCount = axisChart.yAxisRange / axisChart.yAxisStep;
            float strokeWidth2 = this.gridPaint.getStrokeWidth();
            int thinWidth = getResources().getDimensionPixelSize(R.dimen.urban_heartbeat_bg_line_width);
            this.gridPaint.setStrokeWidth(thinWidth * 2);
            this.gridPaint.setColor(Color.parseColor("#ff7e7e"));
            int textMargin = context.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_text_margin);
            float topY = gridTop;
            canvas.drawLine(0.0f, topY, canvas.getWidth(), topY, this.gridPaint);
            int textTop = gridTop - textMargin;
            float textTopY = textTop;
            float textOffset = measureText2 * 1.5f;
            canvas.drawText("200", 1.0f, textTopY + textOffset, this.gridPaint);
            float thinStroke = thinWidth;
            this.gridPaint.setStrokeWidth(thinStroke);
            // Lines fall at 0, 1.5, 3 and 5 steps plus the bottom. For example, lineCount 6 and
            // gridHeight 600 give offsets 0, 150, 300, 500 and 600, labelled 200, 150, 100 and 50.
            float step1 = (gridHeight * 1.5f) / lineCount;
            float y1 = topY + step1;
            canvas.drawLine(0.0f, y1, canvas.getWidth(), y1, this.gridPaint);
            canvas.drawText("150", 1.0f, textTopY + step1 + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thinStroke);
            int step3 = (gridHeight * 3) / lineCount;
            float y3 = gridTop + step3;
            canvas.drawLine(0.0f, y3, canvas.getWidth(), y3, this.gridPaint);
            canvas.drawText("100", 1.0f, textTop + step3 + textOffset, this.gridPaint);
            this.gridPaint.setStrokeWidth(thinStroke);
            int line5 = ((gridHeight * 5) / lineCount) + gridTop;
            float y5 = line5;
            canvas.drawLine(0.0f, y5, canvas.getWidth(), y5, this.gridPaint);
            canvas.drawText("50", 1.0f, (line5 - textMargin) + textOffset, this.gridPaint);
            float bottomY = gridTop + gridHeight;
            canvas.drawLine(0.0f, bottomY, canvas.getWidth(), bottomY, this.gridPaint);
            this.gridPaint.setColor(color2);
            this.gridPaint.setTextSize(textSize2);
            this.gridPaint.setStrokeWidth(strokeWidth2);
        } else {
            boolean isEmptyMode = TextUtils.isEmpty(str);
            String period = this.periodType;
            // Sleep lines are drawn only when a period name is set. The mode's colour is applied
            // before the period check.
            if (!isEmptyMode && str.equalsIgnoreCase("condition.sleep")) {
                if (!TextUtils.isEmpty(period)) {
                    int bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
                    float topMarginRatio = getTopMarginRatio();
                    int gridTop = (int) ((canvas.getHeight() - bottomOffset) * topMarginRatio);
                    int gridHeight = (canvas.getHeight() - gridTop) - bottomOffset;
                    float textSize3 = this.gridPaint.getTextSize();
                    this.gridPaint.setTextSize(LocaleUtils.getTextScale(getContext()) * getContext().getResources().getDimensionPixelSize(R.dimen.sleep_line_text_size));
                    this.gridPaint.setColor(Color.argb(255, 184, 222, 189));
                    float measureText4 = this.gridPaint.measureText("00");
                    int textMargin = context.getResources().getDimensionPixelSize(R.dimen.heartbeat_chart_text_margin);
                    int sleepLineWidth = context.getResources().getDimensionPixelSize(R.dimen.sleep_line_width);
                    float thickWidth;
                    // HOUR adds quarter lines labelled 60, 45, 30 and 15. For example, gridHeight
                    // 600 gives offsets 0, 150, 300 and 450, with strokes of 1.5×, 1×, 2× and 1×
                    // the sleep width.
                    if (period.equalsIgnoreCase("HOUR")) {
                        float thinWidth = sleepLineWidth;
                        thickWidth = (0.5f * thinWidth) + thinWidth;
                        this.gridPaint.setStrokeWidth(thickWidth);
                        this.gridPaint.setColor(Color.argb(255, 184, 222, 189));
                        float topY = gridTop;
                        canvas.drawLine(0.0f, topY, canvas.getWidth(), topY, this.gridPaint);
                        float textOffset = measureText4 * 1.5f;
                        canvas.drawText("60", 1.0f, (gridTop - textMargin) + textOffset, this.gridPaint);
                        this.gridPaint.setStrokeWidth(thinWidth);
                        int quarter = gridHeight / 4;
                        int line45 = gridTop + quarter;
                        float y45 = line45;
                        canvas.drawLine(0.0f, y45, canvas.getWidth(), y45, this.gridPaint);
                        canvas.drawText("45", 1.0f, (line45 - textMargin) + textOffset, this.gridPaint);
                        this.gridPaint.setStrokeWidth(sleepLineWidth * 2);
                        int line30 = (gridHeight / 2) + gridTop;
                        float y30 = line30;
                        canvas.drawLine(0.0f, y30, canvas.getWidth(), y30, this.gridPaint);
                        canvas.drawText("30", 1.0f, (line30 - textMargin) + textOffset, this.gridPaint);
                        this.gridPaint.setStrokeWidth(thinWidth);
                        int line15 = (quarter * 3) + gridTop;
                        float y15 = line15;
                        canvas.drawLine(0.0f, y15, canvas.getWidth(), y15, this.gridPaint);
                        canvas.drawText("15", 1.0f, (line15 - textMargin) + textOffset, this.gridPaint);
                    } else {
                        float thinWidth = sleepLineWidth;
                        thickWidth = (0.5f * thinWidth) + thinWidth;
                    }
                    // The bottom line is drawn at 1.5× width for every period; only the text size
                    // is restored.
                    this.gridPaint.setStrokeWidth(thickWidth);
                    float bottomY = gridTop + gridHeight;
                    canvas.drawLine(0.0f, bottomY, canvas.getWidth(), bottomY, this.gridPaint);
                    this.gridPaint.setTextSize(textSize3);
                }
            } else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("condition.step") && chartRenderer instanceof ExerciseChartRenderer) {
                int goalSteps = axisChart.stepGoal;
                AppLog.i("goalSteps = " + goalSteps + ", mPeriodType = " + period, 4);
                if (goalSteps != 1 && !TextUtils.isEmpty(period) && !period.equalsIgnoreCase("HOUR")) {
                    // The fourth xValues entry, truncated to int, scales the goal height.
                    int maxHeight = (int) axisChart.xValues[3];
                    this.gridPaint.setColor(Color.parseColor("#05c3f9"));
                    this.gridPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.urban_step_bg_line_width));
                    float topMarginRatio = getTopMarginRatio();
                    AppLog.i("topMarginRatio = " + topMarginRatio + ", maxHeight = " + maxHeight, 2);
                    float measureText3 = this.gridPaint.measureText("00");
                    int goalTextSize = getResources().getDimensionPixelSize(R.dimen.urban_step_bg_text_size);
                    int bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), axisChart.axisTitleTextSize);
                    int gridTop = (int) ((canvas.getHeight() - bottomOffset) * topMarginRatio);
                    int gridHeight = (canvas.getHeight() - gridTop) - bottomOffset;
                    int goalOffset;
                    if (maxHeight == 0) {
                        this.gridPaint.setColor(Color.parseColor("#c7c7c7"));
                        goalOffset = gridHeight / 2;
                    } else {
                        // For example, maxHeight 1000 and ratio 0.0909 give round(90.9) × 10 =
                        // 910. A goal of 455 with gridHeight 600 gives 600 − 273000/910 = 300,
                        // which is mid-plot. scaledMax must be non-zero.
                        int scaledMax = Math.round(maxHeight * topMarginRatio) * 10;
                        this.gridPaint.setColor(Color.parseColor("#c7c7c7"));
                        goalOffset = gridHeight - ((gridHeight * goalSteps) / scaledMax);
                    }
                    float goalY = goalOffset + gridTop;
                    canvas.drawLine(0.0f, goalY, canvas.getWidth(), goalY, this.gridPaint);
                    this.gridPaint.setTextSize(goalTextSize);
                    canvas.drawText(String.valueOf(goalSteps), 1.0f, goalY - (measureText3 / 2.0f), this.gridPaint);
                }
            }
        }
        // The renderer draws with linePaint, not gridPaint, inside the clip bounds.
        this.chart.draw(canvas, left, top, width, height, this.linePaint);
        int halfWidth = canvas.getWidth() / 2;
        int canvasHeight = canvas.getHeight();
        this.centerX = halfWidth;
        Drawable symbol = this.centerSymbol;
        int halfSymbolHeight;
        int symbolHeight;
        // Without a symbol, its height and offsets are 0, so the line starts at symbolTop.
        if (symbol != null) {
            symbolHeight = symbol.getIntrinsicHeight();
            halfSymbolHeight = symbolHeight / 2;
        } else {
            symbolHeight = 0;
            halfSymbolHeight = 0;
        }
        // Empty and home chart modes get no marker, hit test or listener update; only the balloon
        // step follows.
        if (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase("home.heartbeat.chart") && !str.equalsIgnoreCase("home.altitude.chart")) {
            int[] margins = axisChart.margins;
            int bottomOffset;
            if (chartRenderer instanceof ExerciseChartRenderer) {
                bottomOffset = ((ExerciseChartRenderer) chartRenderer).getBottomOffset(axisChart, canvas.getHeight(), offsetFactor);
            } else {
                bottomOffset = 0;
            }
            ChartHit hit;
            // Condition heart and blood-pressure modes hit-test with the canvas height at the view
            // centre. Exercise detail modes use a shifted x. Other modes call findSeriesAndPoint
            // at the centre. All of them test at the plot bottom, above margins[2].
            if (!axisChart.detailModeType.equalsIgnoreCase("condition.heart") && !axisChart.detailModeType.equalsIgnoreCase("condition.bp") && !axisChart.detailModeType.equalsIgnoreCase("condition.bp.wave")) {
                if (!axisChart.detailModeType.equalsIgnoreCase("exercise.heart.detail") && !axisChart.detailModeType.equalsIgnoreCase("exercise.altitude.detail")) {
                    float pointX = this.centerX;
                    float pointY = (canvasHeight - bottomOffset) - margins[2];
                    hit = chartRenderer.findSeriesAndPoint(new ChartPoint(pointX, pointY));
                } else {
                    double viewWidth = getWidth();
                    double range = this.xAxisRange;
                    // The x is moved right by round((range − 1)/2 × 0.6) cells. For example, range
                    // 21 gives 6 cells, or about 309 px at width 1080, so x ≈ 849. Range 13 gives
                    // round(3.6) = 4 cells.
                    float pointX = ((float) (viewWidth / range)) * ((int) Math.round((range - 1.0d) / 2.0d * 0.6000000238418579d)) + this.centerX;
                    float pointY = (canvasHeight - bottomOffset) - margins[2];
                    hit = chartRenderer.findSeriesAndPointAt(new ChartPoint(pointX, pointY), canvas.getHeight());
                }
            } else {
                float pointX = this.centerX;
                float pointY = (canvasHeight - bottomOffset) - margins[2];
                hit = chartRenderer.findSeriesAndPointAt(new ChartPoint(pointX, pointY), canvas.getHeight());
            }
            // Only a change in hit value is reported, so redraws at the same spot do not repeat
            // callbacks.
            if (hit != null) {
                DetailInfoListener detailInfoListener = this.updateListener;
                if (detailInfoListener != null) {
                    double lastValue = this.lastNotifiedValue;
                    double hitValue = hit.value;
                    if (lastValue != hitValue) {
                        this.lastNotifiedValue = hitValue;
                        detailInfoListener.onUpdateDetailInfo(hitValue);
                    }
                }
            }
            boolean isAltitude = str.equalsIgnoreCase("exercise.altitude.detail");
            Drawable line = this.centerLine;
            // Condition modes start the marker at a dimension-resource margin. Exercise detail
            // modes start it one symbol height down when a line exists, otherwise at 0.
            if (!isAltitude && !str.equalsIgnoreCase("exercise.heart.detail")) {
                symbolTop = context.getResources().getDimensionPixelSize(R.dimen.chart_center_line_top_margin);
            } else if (line != null) {
                symbolTop = symbolHeight;
            }
            if (line != null) {
                if (!str.equalsIgnoreCase("exercise.altitude.detail") && !str.equalsIgnoreCase("exercise.heart.detail")) {
                    // The line is centred on the view and runs from the symbol's middle down to
                    // the plot bottom.
                    line.setBounds(halfWidth - (line.getIntrinsicWidth() / 2), halfSymbolHeight + symbolTop, (line.getIntrinsicWidth() / 2) + halfWidth, (canvasHeight - bottomOffset) - margins[2]);
                    line.draw(canvas);
                } else {
                    float currentSymbolX = this.symbolX;
                    int index = this.centerIndex;
                    // symbolX is placed at the centre of cell centerIndex counted from the right
                    // edge. For example, width 1080, range 21 and index 6 give 1080 − 308.6 − 25.7
                    // ≈ 745.7. It is computed once for an IndexedChartRenderer, but recomputed
                    // every frame when the range is 13.
                    if (currentSymbolX == 0.0f && chartRenderer instanceof IndexedChartRenderer) {
                        float cellWidth = (float) (getWidth() / this.xAxisRange);
                        this.symbolX = (getWidth() - (index * cellWidth)) - (cellWidth / 2.0f);
                    }
                    if (this.xAxisRange == 13.0d) {
                        float cellWidth = (float) (getWidth() / this.xAxisRange);
                        this.symbolX = (getWidth() - (index * cellWidth)) - (cellWidth / 2.0f);
                    }
                    int lineLeft = (int) (this.symbolX - (line.getIntrinsicWidth() / 2.0f));
                    float lineCenter = this.symbolX;
                    line.setBounds(lineLeft, halfSymbolHeight + symbolTop, (int) ((line.getIntrinsicWidth() / 2.0f) + lineCenter), (canvasHeight - bottomOffset) - margins[2]);
                    line.draw(canvas);
                }
            }
            // Condition modes centre the symbol on the view. Exercise detail modes centre it on
            // symbolX so it stays on the line.
            if (!str.equalsIgnoreCase("exercise.altitude.detail") && !str.equalsIgnoreCase("exercise.heart.detail")) {
                if (symbol != null) {
                    symbol.setBounds(halfWidth - halfSymbolHeight, symbolTop, halfWidth + halfSymbolHeight, symbolHeight + symbolTop);
                }
            } else {
                float currentSymbolX = this.symbolX;
                float halfSize = halfSymbolHeight;
                symbol.setBounds((int) (currentSymbolX - halfSize), symbolTop, (int) (currentSymbolX + halfSize), symbolHeight + symbolTop);
            }
            if (symbol != null) {
                symbol.draw(canvas);
            }
        }
        drawBalloon(canvas);
        // Set after the first complete frame, which lets onTouchEvent start passing events to
        // gestureHandler.
        this.chartReady = true;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        // ACTION_DOWN stores the press position and stops any running fling.
        if (motionEvent.getAction() == 0) {
            this.touchDownX = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
            stopFling();
        }
        if (motionEvent.getAction() == 1) {
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is computed in pixels per second and capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
            int xVelocity = (int) velocityTracker.getXVelocity();
            androidx.activity.OutlinedHelpers.q("fling velocity : ", xVelocity, 2);
            // Only releases faster than 3000 px/s start a fling. For example, 4200 starts a right
            // fling (2), −3500 a left one (1), and 2000 none.
            if (xVelocity > 3000) {
                AppLog.i("Right Scrolling~~~", 4);
                startFling(2, xVelocity);
            } else if (xVelocity < -3000) {
                startFling(1, xVelocity);
                AppLog.i("Left Scrolling~~~", 4);
            }
            VelocityTracker currentTracker = this.velocityTracker;
            if (currentTracker != null) {
                currentTracker.recycle();
                this.velocityTracker = null;
            }
        }
        AxisChart axisChart = this.chartModel;
        // Events are consumed, returning true, only after the first frame and when the model
        // allows pan or zoom. Otherwise View's default handling applies.
        if (axisChart != null && this.chartReady && (axisChart.isPanEnabled() || axisChart.isZoomEnabled())) {
            this.gestureHandler.handleTouchEvent(motionEvent);
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Sets the balloon text and box paints for a mode and stores the density. A null mode sets
     * nothing, which is harmless because drawBalloon returns early when detailMode is null.
     */
    public void setBalloonPaint(String str) {
        if (str != null) {
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            this.density = getResources().getDisplayMetrics().density;
            this.balloonTextPaint.setAntiAlias(true);
            this.balloonTextPaint.setColor(-1);
            this.balloonTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_center_ballon_text_size));
            if (str.equalsIgnoreCase("condition.step")) {
                this.balloonPaint.setColor(-16748842);
            } else if (!str.equalsIgnoreCase("condition.heart") && !str.equalsIgnoreCase("exercise.heart.detail") && !this.detailMode.equalsIgnoreCase("condition.bp")) {
                if (str.equalsIgnoreCase("exercise.altitude.detail")) {
                    this.balloonPaint.setColor(-6390047);
                } else if (str.equalsIgnoreCase("condition.calorie")) {
                    this.balloonPaint.setColor(-3639039);
                }
            } else {
                this.balloonPaint.setColor(-2012855);
            }
            this.balloonPaint.setAntiAlias(true);
        }
    }

    public void setOnUpdateDetailInfoListener(DetailInfoListener detailInfoListener) {
        this.updateListener = detailInfoListener;
    }

    /**
     * Changes the cell count used for the balloon shift, hit-test offset, symbolX and the fling
     * span check. A value of 13 makes onDraw recompute symbolX every frame.
     */
    public void setXAxisMaxOnExerciseMode(double d) {
        this.xAxisRange = d;
    }

    public void setZoomRate(float f) {
    }
}
