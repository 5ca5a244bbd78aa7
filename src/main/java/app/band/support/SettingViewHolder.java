/*
 * Plain holder for the views of one settings row. Every field starts null and is set by the code
 * that uses it.
 */
package app.band.support;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public final class SettingViewHolder {

    public TextView titleView;
    public ImageView iconView;
    public TextView summaryView;
    public Switch switchView;
    public TextView valueView;
}
