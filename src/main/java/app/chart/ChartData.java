package app.chart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import app.chart2.KeyGapTreeMap;

/**
 * One series of (x, y) values, kept sorted by x, with optional text labels at positions. Values
 * are expected to be added with increasing x, so the index of a point is its insertion order.
 */
public class ChartData {
    public final String title;
    public final KeyGapTreeMap values = new KeyGapTreeMap();
    public final ArrayList<String> labelValues = new ArrayList<>();
    public final KeyGapTreeMap labelPositions = new KeyGapTreeMap();
    public double minX, maxX, minY, maxY;

    public ChartData(String title) {
        this.title = title;
        resetBounds();
    }

    public String getTitle() {
        return title;
    }

    /** Recomputes the x and y bounds from the stored values. */
    public final synchronized void resetBounds() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        for (Object key : values.keySet()) {
            updateBounds((Double) key, (Double) values.get(key));
        }
    }

    private void updateBounds(double x, double y) {
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public final synchronized void add(double x, double y) {
        values.put(x, y);
        updateBounds(x, y);
    }

    public final synchronized void clear() {
        labelValues.clear();
        labelPositions.clear();
        values.clear();
        resetBounds();
    }

    public final synchronized int getItemCount() {
        return values.size();
    }

    public final synchronized double getX(int index) {
        return (Double) values.keys.get(index);
    }

    public final synchronized double getY(int index) {
        return (Double) values.get(values.keys.get(index));
    }

    /** Index of the point with this x, or -1. */
    public final synchronized int getIndexForKey(double x) {
        return values.keys.indexOf(x);
    }

    public final double getMinX() {
        return minX;
    }

    public final double getMaxX() {
        return maxX;
    }

    public final double getMinY() {
        return minY;
    }

    public final double getMaxY() {
        return maxY;
    }

    public final int getScaleNumber() {
        return 0;
    }

    /**
     * The points with start <= x < stop. With withBoundingPoints, the nearest point outside each
     * end is included too, so lines run to the chart edges.
     */
    public final synchronized SortedMap<Double, Double> getRange(double start, double stop, boolean withBoundingPoints) {
        TreeMap<Double, Double> map = (TreeMap<Double, Double>) (TreeMap) values;
        if (withBoundingPoints) {
            SortedMap<Double, Double> head = map.headMap(start);
            if (!head.isEmpty()) {
                start = head.lastKey();
            }
            SortedMap<Double, Double> tail = map.tailMap(stop);
            if (!tail.isEmpty()) {
                Iterator<Double> it = tail.keySet().iterator();
                Double next = it.next();
                stop = it.hasNext() ? it.next() : stop + next;
            }
        }
        if (start <= stop) {
            return map.subMap(start, stop);
        }
        return new TreeMap<>();
    }
}
