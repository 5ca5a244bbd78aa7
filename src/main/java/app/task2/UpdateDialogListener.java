/*
 * One listener type serves three update prompts, chosen by mode, around an UpdateParams built by
 * VersionCheckCallback. Mode 0 opens the app's store page. Mode 1 starts a forced firmware
 * download as ForcedUpdateAction does, and any other mode starts an optional download as
 * UpdateCancelAction does. onCancel records the OTA check and refreshes the menu listener.
 */
package app.task2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.OutlinedHelpers;
import app.band.prefs.BandPreferences;
import app.band.support.MenuActivityCallback;
import app.dialog.OnUpdateConfirmListener;
import app.dialog.OnUpdateDialogListener;

public final class UpdateDialogListener implements OnUpdateConfirmListener, OnUpdateDialogListener {
    public final int mode;
    public final UpdateParams params;

    public UpdateDialogListener(UpdateParams updateParams, int mode) {
        this.mode = mode;
        this.params = updateParams;
    }

    @Override
    public void onConfirm() {
        switch (this.mode) {
            case 0 -> {
                OutlinedHelpers.r(new StringBuilder("appForcedUpdate = ").append(this.params.appForced)
                        .append(", fwForcedUpdate : ").append(this.params.fwForced).append(", existFWData : "), this.params.existFwData, 2);
                Context context = this.params.owner.updater.context;
                // A null context skips the store page without any message.
                if (context != null) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // The link is built from this app's own package name, so it opens the
                        // store listing of the running app.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // Context that is not an Activity, which this one may be.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            case 1 -> {
                DialogManager.dismissSafely(this.params.owner.updater.alertDialog);
                OutlinedHelpers.r(new StringBuilder("appForcedUpdate = ").append(this.params.appForced)
                        .append(", fwForcedUpdate : ").append(this.params.fwForced).append(", existFWData : "), this.params.existFwData, 2);
                // Passes true as the last argument, as ForcedUpdateAction.onConfirm does.
                DialogManager.startDownload(this.params.owner.updater, this.params.firmwareUrl, this.params.fileName, this.params.versionName, this.params.fwType, true);
            }
            default -> {
                DialogManager.dismissSafely(this.params.owner.updater.messageDialog);
                // Logs fwForced under the forcedUpdate label, the same value that
                // UpdateCancelAction logs through its appForced field.
                OutlinedHelpers.r(new StringBuilder("forcedUpdate : ").append(this.params.fwForced).append(", existFWData : "),
                        this.params.existFwData, 2);
                // Passes false here, as UpdateCancelAction.onConfirm does.
                DialogManager.startDownload(this.params.owner.updater, this.params.firmwareUrl, this.params.fileName, this.params.versionName, this.params.fwType, false);
            }
        }
    }

    @Override
    public void onCancel() {
        DialogManager.dismissSafely(this.params.owner.updater.messageDialog);
        // Same effect as UpdateCancelAction.onCancel: setting the checked flag stops
        // VersionCheckCallback from prompting again while no menu listener is set.
        BandPreferences.setOtaChecked(this.params.owner.updater.context);
        MenuActivityCallback menuActivityCallback = this.params.owner.updater.listener;
        if (menuActivityCallback != null) {
            menuActivityCallback.notifyAdapterChanged();
        }
    }
}
