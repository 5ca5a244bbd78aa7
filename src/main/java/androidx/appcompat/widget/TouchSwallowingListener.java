package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

/** R8-merged touch listeners; {@code type} picks the owner's case. */
public final class TouchSwallowingListener implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public TouchSwallowingListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (type) {
            case 1:
                // The screenshot overlay swallows every touch while it is shown.
                return true;
            default:
                return false;
        }
    }
}
