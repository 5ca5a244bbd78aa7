package seekbar;

/** Listener a RangeSeekBar accepts (the bar reports nothing to it). */
public interface RangeListener {
}
