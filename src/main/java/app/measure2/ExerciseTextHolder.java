/*
 * Groups four text views for one exercise row, with no behavior of its own.
 */
package app.measure2;

import android.widget.TextView;

public final class ExerciseTextHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
}
