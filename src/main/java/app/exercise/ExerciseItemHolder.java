/*
 * Holds the views of one item row so callers can set its icon, texts and colours without calling
 * findViewById again; every field is final and set once.
 */
package app.exercise;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one exercise_item_row[_revision] tile. */
public class ExerciseItemHolder {
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView valueText;
    /**
     * createExerciseItemRow fills this with the row's timevalue view.
     */
    public final TextView subValueText;
    public final TextView unitText;
    public final TextView name;
    /**
     * Second icon, which updateRecordButton hides while recording.
     */
    public final ImageView extraView;

    public ExerciseItemHolder(LinearLayout container, ImageView icon, TextView valueText, TextView subValueText, TextView unitText, TextView name, ImageView extraView) {
        this.container = container;
        this.icon = icon;
        this.valueText = valueText;
        this.subValueText = subValueText;
        this.unitText = unitText;
        this.name = name;
        this.extraView = extraView;
    }
}
