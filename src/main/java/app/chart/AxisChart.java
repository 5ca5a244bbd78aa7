/*
 * Holds the settings of one axis chart on top of the shared style: axis titles, label counts and
 * formats, pan and zoom switches, text labels, and the visible X and Y bounds. Bounds are kept per
 * scale index in parallel arrays that hold only index 0, and sentinel values mark a bound as not
 * set. The setters copy the first value given for each bound into initialRanges, so that map keeps
 * the starting view while minX, maxX, minY and maxY follow later changes.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class AxisChart extends BaseChartStyle {
	public double[] xValues;
	public double[] boundValues;
	public int highlightColor;
	public float pointSize = 3;
	public int labelOffsetX;
	public int labelOffsetY;

	public String axisTitle = "";
	public final float axisTitleTextSize = 12f;
	public int xLabelCount = 5;
	public int yLabelCount = 5;
	public final Orientation orientation = Orientation.HORIZONTAL;

	public final HashMap<Double, String> xTextLabels = new HashMap<>();
	public final LinkedHashMap<Integer, HashMap<Double, String>> yTextLabels = new LinkedHashMap<>();
	public boolean panXEnabled = true;
	public boolean panYEnabled = true;
	public boolean zoomXEnabled = true;
	public boolean zoomYEnabled = true;
	public double barSpacing = 0;
	public int currentScale = 0;

	/**
	 * Per scale index, the first bounds ever set, in the order minX, maxX, minY, maxY; the
	 * constructor seeds index 0 with the unset sentinels.
	 */
	public final LinkedHashMap<Integer, double[]> initialRanges = new LinkedHashMap<>();

	public final Paint.Align xLabelsAlign = Paint.Align.CENTER;
	public float labelPadding = 2;
	public int accentColor = Color.LTGRAY;

	public float barWidth = -1;
	public int labelDecimals = 4;

	public final int scaleCount = 1;

	public String[] yTitles;
	public Paint.Align[] yAxisAligns;
	public Paint.Align[] yLabelsAligns;
	public int[] yLabelsColors;
	public NumberFormat[] yLabelFormats;

	public double[] minX;
	public double[] maxX;

	public double[] minY;
	public double[] maxY;

	public int[] gridColors;

	// The app's additions: the history/measure mode and period this chart shows, the step goal
	// line, the Karvonen zone limits, the top margin share, the centre marker cell, the heart and
	// blood pressure grid (yAxisRange / yAxisStep rows) and the normal heart range.
	public String periodName;
	public int stepGoal = 1;
	public double[] karvonenZones;
	public double yMarginRatio;
	public int centerIndex;
	public int yAxisRange = 150;
	public int yAxisStep = 25;
	public int normalMin, normalMax;
	public boolean antiAlias = true, clipToBounds, visible, showTicks = true, showYAxis = true, showValues;
	public int legendTextColor;

	public AxisChart() {
		super();

		yTitles = new String[1];
		yAxisAligns = new Paint.Align[1];
		yLabelsAligns = new Paint.Align[1];
		yLabelsColors = new int[1];
		yLabelFormats = new NumberFormat[1];
		minX = new double[1];
		maxX = new double[1];
		minY = new double[1];
		maxY = new double[1];
		gridColors = new int[1];

		yLabelsColors[0] = Color.LTGRAY;
		yLabelFormats[0] = NumberFormat.getNumberInstance();
		gridColors[0] = Color.argb(75, 200, 200, 200);

		// Min starts at the largest double and max at its negative, the values the hasMin and
		// hasMax checks read as unset.
		minX[0] = Double.MAX_VALUE;
		maxX[0] = -Double.MAX_VALUE;
		minY[0] = Double.MAX_VALUE;
		maxY[0] = -Double.MAX_VALUE;

		initialRanges.put(0, new double[]{minX[0], maxX[0], minY[0], maxY[0]});

		yTitles[0] = "";

		yTextLabels.put(0, new HashMap<Double, String>());

		yAxisAligns[0] = Paint.Align.CENTER;
		yLabelsAligns[0] = Paint.Align.LEFT;
	}

	/**
	 * Synchronized on the chart; a second label for the same x replaces the first.
	 */
	public final synchronized void putXLabel(double x, String label) {
		xTextLabels.put(x, label);
	}

	public final boolean hasMaxX(int index) {
		return maxX[index] != -Double.MAX_VALUE;
	}

	public final boolean hasMaxY(int index) {
		return maxY[index] != -Double.MAX_VALUE;
	}

	public final boolean hasMinX(int index) {
		return minX[index] != Double.MAX_VALUE;
	}

	public final boolean hasMinY(int index) {
		return minY[index] != Double.MAX_VALUE;
	}

	/**
	 * Both pan and zoom checks read the per-axis flags only; the base style's panEnabled and
	 * zoomEnabled fields play no part.
	 */
	public final boolean isPanEnabled() {
		return panXEnabled || panYEnabled;
	}

	public final boolean isZoomEnabled() {
		return zoomXEnabled || zoomYEnabled;
	}

	/**
	 * Only the first value set reaches initialRanges: setMaxX(0, 10) then setMaxX(0, 20) leaves
	 * initialRanges[0][1] at 10 and maxX[0] at 20. Any index but 0 fails on the array access, and
	 * setting the sentinel value makes the bound unset again.
	 */
	public final void setMaxX(int index, double value) {
		if (!hasMaxX(index)) {
			double[] bounds = initialRanges.get(index);
			bounds[1] = value;
		}
		maxX[index] = value;
	}

	public final void setMinX(int index, double value) {
		if (!hasMinX(index)) {
			double[] bounds = initialRanges.get(index);
			bounds[0] = value;
		}
		minX[index] = value;
	}

	public final void setMaxY(int index, double value) {
		if (!hasMaxY(index)) {
			double[] bounds = initialRanges.get(index);
			bounds[3] = value;
		}
		maxY[index] = value;
	}

	public final void setMinY(int index, double value) {
		if (!hasMinY(index)) {
			double[] bounds = initialRanges.get(index);
			bounds[2] = value;
		}
		minY[index] = value;
	}
}
