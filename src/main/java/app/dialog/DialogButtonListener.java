/*
 * Click handler set on both buttons of a ConfirmDialog; type picks the callback.
 */
package app.dialog;

import android.view.View;

/**
 * Buttons of a ConfirmDialog: 0 confirms, 1 cancels; both close the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final int type;

    public DialogButtonListener(ConfirmDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            // Any type other than 0 counts as cancel.
            if (type == 0) {
                dialog.listener.onConfirm();
            } else {
                dialog.listener.onCancel();
            }
        }
        // The dialog closes after the callback, and also when no listener is set.
        dialog.dismiss();
    }
}
