/*
 * Answers the optional firmware-update prompt that VersionCheckCallback opens through
 * showProgressDialog. Confirming closes the message dialog and starts the download with false as
 * the last argument. Cancelling closes the dialog, records that the OTA prompt was seen and
 * refreshes the menu listener.
 */
package app.task2;

import androidx.activity.OutlinedHelpers;
import app.band.prefs.BandPreferences;
import app.band.support.MenuActivityCallback;
import app.dialog.OnUpdateDialogListener;

public final class UpdateCancelAction implements OnUpdateDialogListener {
    public final VersionCheckCallback owner;
    /**
     * VersionCheckCallback fills this from its firmware-forced flag, and here it is used only in
     * the log line.
     */
    public final boolean appForced;
    public final boolean existFwData;
    public final String firmwareUrl;
    public final String fileName;
    public final String versionName;
    public final int fwType;

    public UpdateCancelAction(VersionCheckCallback owner, boolean appForced, boolean existFwData, String firmwareUrl, String fileName, String versionName, int fwType) {
        this.owner = owner;
        this.appForced = appForced;
        this.existFwData = existFwData;
        this.firmwareUrl = firmwareUrl;
        this.fileName = fileName;
        this.versionName = versionName;
        this.fwType = fwType;
    }

    @Override
    public void onConfirm() {
        DialogManager.dismissSafely(this.owner.updater.messageDialog);
        OutlinedHelpers.r(new StringBuilder("forcedUpdate : ").append(this.appForced).append(", existFWData : "), this.existFwData, 2);
        DialogManager.startDownload(this.owner.updater, this.firmwareUrl, this.fileName, this.versionName, this.fwType, false);
    }

    @Override
    public void onCancel() {
        DialogManager.dismissSafely(this.owner.updater.messageDialog);
        DialogManager dialogManager = this.owner.updater;
        // Once this flag is set, VersionCheckCallback skips later optional prompts unless a menu
        // listener is attached.
        BandPreferences.setOtaChecked(dialogManager.context);
        MenuActivityCallback menuActivityCallback = dialogManager.listener;
        // The listener may be null; without one there is nothing to refresh.
        if (menuActivityCallback != null) {
            menuActivityCallback.notifyAdapterChanged();
        }
    }
}
