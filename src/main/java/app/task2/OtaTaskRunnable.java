/*
 * Carries one deferred OTA step to a Handler, and the type of its payload depends on mode. For
 * mode 0 the payload is a VersionCheckCallback, as posted by VersionCheckCallback.cancelUpdate;
 * otherwise it is a MergedCallbacks whose c and d fields are cast to FirmwareFile and
 * DialogManager. The cancel path reaches OTAService through the Context held by the
 * CollectionItemCompat instance. The check path stores the new DownloadTask on the DialogManager
 * before running it.
 */
package app.task2;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.OTAService;

import ui.ToastUtil;

// Mode 0 reports a failed update and cancels the OTA service; other modes start a version check.
public final class OtaTaskRunnable implements Runnable {
    public final int mode;
    public final Object payload;

    public OtaTaskRunnable(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                VersionCheckCallback cb = (VersionCheckCallback) payload;
                DialogManager.dismissSafely(cb.updater.progressDialog);
                ToastUtil.showToast(
                        Toast.LENGTH_LONG,
                        cb.updater.context,
                        cb.updater.context.getString(R.string.ota_update_failed)
                );
                CollectionItemCompat controller = CollectionItemCompat.getInstance(cb.updater.context);
                Intent intent = new Intent("action.cancel.ota");
                // The intent is addressed explicitly to OTAService and is started from the Context
                // held in the controller's delegate field.
                Context serviceContext = (Context) controller.delegate;
                intent.setClass(serviceContext, OTAService.class);
                serviceContext.startService(intent);
            }
            case 1 -> {
                // Mode 1 first routes the version-list result to the DialogManager's
                // onDownloadProgress callback. The default branch keeps whatever versionCallback
                // the FirmwareFile already has.
                MergedCallbacks holder = (MergedCallbacks) payload;
                ((FirmwareFile) holder.c).versionCallback = ((DialogManager) holder.d).onDownloadProgress;
                (((DialogManager) holder.d).checkTask = new DownloadTask((DialogManager) holder.d, (FirmwareFile) holder.c, 1)).execute(new Void[0]);
            }
            default -> {
                // As in mode 1, the task is stored in checkTask before execute, with an empty
                // parameter array because DownloadTask reads nothing from it.
                MergedCallbacks request = (MergedCallbacks) payload;
                (((DialogManager) request.d).checkTask = new DownloadTask((DialogManager) request.d, (FirmwareFile) request.c, 1)).execute(new Void[0]);
            }
        }
    }
}
