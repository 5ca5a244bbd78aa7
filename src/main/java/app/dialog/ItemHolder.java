/*
 * Plain holder grouping a row's checkbox, label and icon views; no behaviour.
 */
package app.dialog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder
{
    public CheckBox checkBox;
    public TextView label;
    public ImageView icon;
}
