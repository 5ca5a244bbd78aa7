package app.dialog;

/**
 * Confirm and cancel actions of the firmware update question (ConfirmDialog).
 */
public interface OnUpdateDialogListener {
    void onConfirm();

    void onCancel();
}
