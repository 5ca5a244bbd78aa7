/*
 * Serializable drawing style of one data series: its colour, line and point options, value and
 * annotation text settings, and its list of points.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据系列的绘制样式
 */
public final class DataSeries implements Serializable {

	public int color = Color.BLUE;
	public final float strokeWidth = 1f;
	public boolean showValues = false;
	public boolean fillBelow = false;
	public float lineWidth = 1f;
	/**
	 * Raw ArrayList, so elements of any type are accepted.
	 */
	public final ArrayList points = new ArrayList<>();
	public int pointStyle = 6;
	public final int maxPoints = 100;
	public final float valuesTextSize = 10f;
	public final Paint.Align valuesTextAlign = Paint.Align.CENTER;
	public final float valuesSpacing = 5f;
	public final float annotationsTextSize = 10f;
	/**
	 * Takes the value of valuesTextAlign at construction, so annotations are centred like the
	 * values.
	 */
	public final Paint.Align annotationsTextAlign = valuesTextAlign;
	public final int annotationsColor = Color.LTGRAY;

	public boolean highlighted;
	// Filled point markers, the connecting line (line charts) and a flag kept for callers.
	public boolean fillPoints;
	public boolean showLine = true;
	public boolean visibleFlag;

}
