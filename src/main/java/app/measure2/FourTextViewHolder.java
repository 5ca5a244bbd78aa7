/*
 * Plain holder of four TextView references, with no behavior of its own.
 */
package app.measure2;

import android.widget.TextView;

public final class FourTextViewHolder {
    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;
    public TextView fourthView;
}
