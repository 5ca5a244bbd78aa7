/*
 * Singleton that owns the firmware update dialogs and tasks. It keeps a message dialog, a
 * two-button confirm dialog and an alert dialog, and replaces each one only after dismissing the
 * previous one. It also holds the download, transfer and check tasks. startDownload builds the
 * firmware file record, wires in the progress callback and starts a DownloadTask; the callbacks
 * and the handler are created once per manager.
 */
package app.task2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.ClickListeners;

import app.band.support.MenuActivityCallback;
import app.dialog.ConfirmDialog;
import app.dialog.DialogButtonListener;
import app.dialog.MessageDialog;
import app.dialog.OnUpdateConfirmListener;
import app.dialog.OnUpdateDialogListener;

/**
 * 弹窗管理
 */
public final class DialogManager {

	public ConfirmDialog messageDialog;
	public MessageDialog progressDialog;
	public MessageDialog alertDialog;
	public static DialogManager instance;

	/**
	 * Bound to the looper of the thread that builds the manager, so that thread must have one.
	 */
	public final Handler handler = new Handler();

	/**
	 * One callback object per outcome, told apart by the mode number 0, 1 or 2.
	 */
	public final VersionCheckCallback onDownloadSuccess = new VersionCheckCallback(this,0);
	public final VersionCheckCallback onDownloadProgress = new VersionCheckCallback(this,1);
	public final VersionCheckCallback onDownloadFailure = new VersionCheckCallback(this,2);

	public MenuActivityCallback listener;
	public Activity activity;
	
	public final Context context;
	
	public int pendingCount = 0;

	/** The size the server gives for the firmware file; a download of another size is refused. */
	public int firmwareSize;

	/** The firmware download, the image transfer and the version check under way, if any. */
	public DownloadTask downloadTask;
	public FileLoadThread transferTask;
	public DownloadTask checkTask;
	/** Told how the update check ends (set by the screen that asked for it). */
	public Object callback;

	/**
	 * Not synchronized; the first caller's application context is kept for the life of the
	 * instance.
	 */
	public static DialogManager getInstance(Context context) {
		if (instance == null){
			instance = new DialogManager(context);
		}
		return instance;
	}
	public DialogManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Null or hidden dialogs are skipped, and an exception from dismiss is printed and swallowed,
	 * so callers can replace dialogs without guarding the call.
	 */
	public static void dismissSafely(final Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stops a download or check task, or a transfer thread; null is ignored. */
	public static void cancelTask(Object task) {
		if (task instanceof DownloadTask) {
			((DownloadTask) task).cancel(true);
		} else if (task instanceof Thread) {
			((Thread) task).interrupt();
		}
	}

	public final void showMessage(Activity activity, int res) {
		dismissSafely(progressDialog);
		progressDialog = new MessageDialog(activity);
		((android.widget.TextView) progressDialog.textView).setText(progressDialog.getContext().getString(res));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@SuppressWarnings("WeakerAccess")
	public static void showProgressDialog(DialogManager manager, Activity activity, StringBuilder message, OnUpdateDialogListener listener) {
		// The old dialog is dismissed even when no new one can be shown because the activity is
		// null or finishing.
		dismissSafely(manager.messageDialog);
		if (activity != null) {
			if (!activity.isFinishing()) {
				manager.messageDialog = new ConfirmDialog(activity);
				manager.messageDialog.listener = listener;
				// Mode 0 goes to the positive button and mode 1 to the negative one.
				manager.messageDialog.positiveButton.setOnClickListener(new DialogButtonListener(manager.messageDialog, 0));
				manager.messageDialog.negativeButton.setOnClickListener(new DialogButtonListener(manager.messageDialog, 1));
				manager.messageDialog.setCancelable(false);
				// Without a message, the message view keeps whatever state the dialog gave it.
				if (message != null) {
					String content = message.toString();
					ConfirmDialog dialog = manager.messageDialog;
					if (dialog.messageView != null) {
						dialog.messageView.setVisibility(View.VISIBLE);
						dialog.messageView.setText(content);
					}
				}
				manager.messageDialog.show();
			}
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static void showAlertDialog(DialogManager manager, boolean isVisible, Activity activity, OnUpdateConfirmListener listener) {
		dismissSafely(manager.alertDialog);

		if (activity != null) {
			if (!activity.isFinishing()) {
				manager.alertDialog = new MessageDialog(activity, isVisible);
				manager.alertDialog.listener = listener;
				((Button) manager.alertDialog.textView).setOnClickListener(new ClickListeners(16, manager.alertDialog));
				manager.alertDialog.setCancelable(false);
				manager.alertDialog.show();
			}
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static void startDownload(DialogManager manager, String localPath, String serverPath, String downloadUrl, int retryCount, boolean showProgress) {
		// The server path names the file: "v2" becomes "v2.bin".
		String fileName = serverPath + ".bin";
		FirmwareFile fileData = new FirmwareFile(manager.context, localPath, fileName);
		fileData.tag = downloadUrl;
		fileData.retryCount = retryCount;
		// Progress events go to the mode 1 callback. The task is stored on the manager before
		// execute, so cancelTask can reach it while it runs.
		fileData.downloadCallback = manager.onDownloadProgress;
		(manager.downloadTask = new DownloadTask(manager, fileData, 0)).execute(new Void[0]);
	}

}
