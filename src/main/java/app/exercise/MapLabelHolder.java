/*
 * Holds one TextView reference for a map label.
 */
package app.exercise;

import android.widget.TextView;

public final class MapLabelHolder {
    public TextView label;
}
