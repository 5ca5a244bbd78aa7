package app.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.dialog.JunkWordDialog;

/** R8-merged layout listeners; {@code type} picks the owner's case. */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (type) {
            case 5: {
                // Junk-word popup: keep the word list at most 200dp high so the buttons stay visible.
                JunkWordDialog popup = (JunkWordDialog) target;
                int max = (int) (200 * popup.activity.getResources().getDisplayMetrics().density);
                if (popup.recyclerView.getHeight() > max) {
                    ViewGroup.LayoutParams params = popup.recyclerView.getLayoutParams();
                    params.height = max;
                    popup.recyclerView.post(new app.task.DispatchTask(popup, popup.recyclerView, params, 16));
                }
                return;
            }
            default:
                return;
        }
    }
}
