package seekbar;

import android.graphics.drawable.Drawable;

import com.alronor.mwb300.widget.RangeSeekBar;

/**
 * One thumb of a RangeSeekBar: its pixel position on the track and the value it stands for.
 */
public final class Thumb {
    public final RangeSeekBar seekBar;
    public final Drawable drawable;
    public float position;
    public float value;

    public Thumb(RangeSeekBar seekBar, Drawable drawable) {
        this.seekBar = seekBar;
        this.drawable = drawable;
        this.value = seekBar.minValue;
        this.position = seekBar.pixelRangeMin;
    }
}
