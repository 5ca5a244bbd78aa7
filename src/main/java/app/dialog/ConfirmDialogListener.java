/*
 * Callbacks for a two-button dialog: onConfirm for OK, onCancel otherwise.
 */
package app.dialog;

public interface ConfirmDialogListener {
	public void onConfirm();
	
	public void onCancel();
}
