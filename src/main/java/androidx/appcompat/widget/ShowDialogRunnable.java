package androidx.appcompat.widget;

import com.alronor.mwb300.MainActivity;

/** App runnables merged by R8; type 4 shows MainActivity's "allow notifications" dialog. */
public final class ShowDialogRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ShowDialogRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        if (type == 4) {
            ((MainActivity) target).locationBuilder.show();
        }
    }
}
