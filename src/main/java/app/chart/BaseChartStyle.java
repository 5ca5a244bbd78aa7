/*
 * Shared, serializable chart style: axis, label, legend, border and grid switches and colours,
 * text sizes, margins and the list of data series the chart draws.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseChartStyle implements Serializable {

	/**
	 * Static, so it stays out of the serialized state; typefaceName stores only its toString()
	 * text.
	 */
	public static final Typeface SERIF_TYPEFACE = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

	public String detailModeType;
	public String labelText;
	public float customTextSize;
	public int customColor;
	public boolean enabled;

	public final String typefaceName = SERIF_TYPEFACE.toString();

	public boolean showXAxis = true;
	public int axisColor = Color.LTGRAY;
	public int labelColor = Color.LTGRAY;
	public boolean showLabels = true;
	public boolean showLegend = true;
	public boolean showBorder = true;
	public int borderColor = Color.LTGRAY;
	public float labelTextSize = 10f;
	public boolean showGrid = true;
	public float textSize = 12f;
	public boolean fitLegend = false;
	public boolean zoomEnabled = false;
	public final ArrayList<DataSeries> seriesList = new ArrayList<>();
	public boolean panEnabled = true;
	public int[] margins = {20, 30, 10, 20};
	public final int padding = 15;

	/**
	 * Appends in call order; the same series can be added twice.
	 */
	public final void addSeries(DataSeries series) {
		seriesList.add(series);
	}

}
