/*
 * Exposes two styleable attribute arrays from R as shared constants.
 */
package app.bluetooth.ui;

import com.alronor.mwb300.R;

public abstract class ThemeAttrs {
    public static final int[] dimenAttrs = R.styleable.CircleAni;
    public static final int[] themeAttrs = R.styleable.RangeSeekBar;
}
