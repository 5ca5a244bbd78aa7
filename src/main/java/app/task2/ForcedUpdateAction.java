/*
 * Handles the confirm press on the dialog shown for a forced firmware update. It closes the
 * updater's alert dialog, logs the forced-update flags and starts the download through
 * DialogManager.startDownload, passing the stored URL, file name, version and firmware type.
 */
package app.task2;

import androidx.activity.OutlinedHelpers;
import app.dialog.OnUpdateConfirmListener;

public final class ForcedUpdateAction implements OnUpdateConfirmListener {
    public final VersionCheckCallback owner;
    public final boolean appForced;
    public final boolean fwForced;
    public final boolean existFwData;
    public final String firmwareUrl;
    public final String fileName;
    public final String versionName;
    public final int fwType;

    public ForcedUpdateAction(VersionCheckCallback owner, boolean appForced, boolean fwForced, boolean existFwData, String firmwareUrl, String fileName, String versionName, int fwType) {
        this.owner = owner;
        this.appForced = appForced;
        this.fwForced = fwForced;
        this.existFwData = existFwData;
        this.firmwareUrl = firmwareUrl;
        this.fileName = fileName;
        this.versionName = versionName;
        this.fwType = fwType;
    }

    @Override
    public void onConfirm() {
        DialogManager.dismissSafely(this.owner.updater.alertDialog);
        OutlinedHelpers.r(new StringBuilder("appForcedUpdate = ").append(this.appForced).append(", fwForcedUpdate : ")
                .append(this.fwForced).append(", existFWData : "), this.existFwData, 2);
        // The last argument is true here, whereas the optional-update paths in UpdateCancelAction
        // and UpdateDialogListener pass false.
        DialogManager.startDownload(this.owner.updater, this.firmwareUrl, this.fileName, this.versionName, this.fwType, true);
    }
}
