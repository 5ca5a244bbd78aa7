/*
 * Plain holder of three TextView references, with no behavior of its own.
 */
package app.measure2;

import android.widget.TextView;

public final class ThreeTextViewHolder {
    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;
}
