package app.dialog;

/**
 * Confirm action of the firmware/app update alert (MessageDialog).
 */
public interface OnUpdateConfirmListener {
    void onConfirm();
}
