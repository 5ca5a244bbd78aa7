/*
 * Holds the title text, icon image and radio button views for one row.
 */
package app.band.support;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public final class SettingRowHolder {
    public TextView title;
    public ImageView icon;
    public RadioButton radio;
}
