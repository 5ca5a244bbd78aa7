/*
 * Reacts to each stage of the firmware update flow for one DialogManager. onResponse parses the
 * server's version list and compares it with the band's firmware version. If an update is due, it
 * opens the matching prompt with an action object carrying the chosen URL, file name and type.
 * onDownloadComplete checks the downloaded size against the size announced in the list, stored on
 * the DialogManager, before handing the file on. cancelUpdate and postStatus post follow-up work
 * to the DialogManager's handler.
 */
package app.task2;

import android.text.TextUtils;
import android.widget.Toast;

import com.alronor.mwb300.R;

import app.band.FirmwareChecker;
import app.band.MarketVersionTask;
import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.support.MenuActivityCallback;
import locale.LocaleUtils;
import app.playservices.ActionRunnable;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VersionCheckCallback implements ResponseCallback {
    /**
     * Only postStatus reads it, to choose 13 or 14 for the ActionRunnable.
     */
    public final int mode;
    public final DialogManager updater;

    public VersionCheckCallback(DialogManager dialogManager, int mode) {
        this.mode = mode;
        this.updater = dialogManager;
    }

    @Override
    public void onResponse(String json) {
        String message;
        AppLog.i("json = " + json, 4);
        // Null or empty bodies, such as the null that DownloadTask passes after a failed request,
        // are only logged.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = null;
                if (!TextUtils.isEmpty(json)) {
                    // A body that is not a JSON array throws JSONException, which the outer catch
                    // prints.
                    array = new JSONArray(json);
                }
                if (array == null) {
                    message = "json from server is null...";
                } else {
                    boolean fwUpdateForced = false;
                    String url = null;
                    String name = null;
                    String serverVersion = null;
                    StringBuilder descBuilder = null;
                    int firmwareSize = 0;
                    int length = array.length();
                    int type = 0;
                    boolean appUpdateForced = false;
                    // Each item overwrites the values read so far, so only the last item's
                    // version, URLs, flags and size are used, while the description is replaced
                    // only by items that have one. Example: with two items where only the first
                    // has firmware_desc, the result uses the second item's version but the first
                    // item's text.
                    while (type < length) {
                        JSONObject item = array.getJSONObject(type);
                        serverVersion = FirmwareChecker.optString(item, "firmware_version");
                        fwUpdateForced = item != null && item.has("firmware_forced_update") ? item.getBoolean("firmware_forced_update") : false;
                        appUpdateForced = item != null && item.has("app_forced_update") ? item.getBoolean("app_forced_update") : false;
                        url = FirmwareChecker.optString(item, "firmware_a_type_url");
                        name = FirmwareChecker.optString(item, "firmware_b_type_url");
                        // A missing size becomes -1. No file has length -1, so a later download
                        // then fails the size check in onDownloadComplete.
                        firmwareSize = (item == null || !item.has("firmware_size")) ? -1 : item.getInt("firmware_size");
                        // Stored on the DialogManager so onDownloadComplete can compare the
                        // downloaded file against it.
                        this.updater.firmwareSize = firmwareSize;
                        if (item.has("firmware_desc")) {
                            descBuilder = new StringBuilder();
                            JSONObject desc = item.getJSONObject("firmware_desc").getJSONObject("android");
                            descBuilder.append(this.updater.context.getString(R.string.ota_download_dialog_update_desc_title));
                            descBuilder.append("\n");
                            // The description is the localized title, a newline, then the android
                            // text under "ko" when getLocaleType() returns 0 and under "en"
                            // otherwise.
                            descBuilder.append(FirmwareChecker.optString(desc, LocaleUtils.getLocaleType() == 0 ? "ko" : "en"));
                        }
                        type++;
                    }
                    AppLog.i("server version : " + serverVersion + ", band version : " + BandPreferences.getBandFwVersion(this.updater.context), 4);
                    // An empty list leaves serverVersion null. Versions are compared as text
                    // ignoring case, so a server "1.0.3" against a band "1.0.3" stops here with no
                    // prompt.
                    if (serverVersion == null || serverVersion.equalsIgnoreCase(BandPreferences.getBandFwVersion(this.updater.context))) {
                        return;
                    } else {
                        int type2 = BandPreferences.getBandFirmwareType(this.updater.context);
                        // For -1, message is set and control falls through to the log line after
                        // the if chain.
                        if (type2 == -1) {
                            message = "알수 없는 Firmware Type입니다.";
                        } else {
                            String fileName = null;
                            int fwType = -1;
                            // Band type 0 takes firmware_b_type_url with fwType 1, and band type 1
                            // takes firmware_a_type_url with fwType 0. Any other type clears url,
                            // so the emptiness check below returns without a prompt.
                            if (type2 != 0) {
                                if (type2 == 1) {
                                    // The file name is the text between the last separator and the
                                    // last dot: "fw/v2.bin" gives "v2".
                                    fileName = url.substring(url.lastIndexOf(File.separator) + 1, url.lastIndexOf("."));
                                    fwType = 0;
                                } else {
                                    url = null;
                                }
                            } else {
                                fileName = name.substring(name.lastIndexOf(File.separator) + 1, name.lastIndexOf("."));
                                fwType = 1;
                                url = name;
                            }

                            AppLog.i("OTA INFO : " + fileName + ", " + serverVersion + ", " + firmwareSize + ", " + url, 2);

                            boolean existFwData = FirmwareFile.hasFirmwareData(this.updater.context);
                            // Compares the announced size with any file already stored under that
                            // name; a file that does not exist has length 0.
                            boolean validateCheck = firmwareSize == new File(FirmwareFile.getFirmwarePath(this.updater.context, fileName)).length();

                            int updateState = FirmwareChecker.getUpdateState(this.updater.context, serverVersion, fwUpdateForced);

                            // Update states 1 and 2 call for an update; 0, 3 and any other value
                            // end the check here.
                            boolean isUpdateRequired = switch (updateState) {
                                case 0 -> { AppLog.i("update state : UPDATE_FLAG_NONE", 4); yield false; }
                                case 1 -> { AppLog.i("update state : UPDATE_FLAG_MINOR", 4); yield true; }
                                case 2 -> { AppLog.i("update state : UPDATE_FLAG_MAJOR", 4); yield true; }
                                case 3 -> { AppLog.i("update state : UPDATE_FLAG_UP_TO_DATE", 4); yield false; }
                                default -> false;
                            };
                            if (!isUpdateRequired) return;
                            AppLog.i("isExistFWData : " + existFwData + ", validateCheck = " + validateCheck + ", isForcedUpdate = " + fwUpdateForced + ", isAppForcedUpdate = " + appUpdateForced, 2);

                            // Order of precedence: an app-forced update goes through
                            // MarketVersionTask first, then a forced firmware update gets the
                            // alert dialog, then an optional update gets the progress dialog.
                            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
                                StringBuilder descBuilder2 = descBuilder;
                                if (appUpdateForced) {
                                    String packageName = this.updater.context.getPackageName();
                                    // UpdateParams carries every value found above into
                                    // MarketVersionTask.
                                    MarketVersionTask marketVersionTask = new MarketVersionTask(packageName, new UpdateParams(this, appUpdateForced, fwUpdateForced, existFwData, url, fileName, serverVersion, fwType, descBuilder2));
                                    marketVersionTask.execute(new String[0]);
                                    return;
                                } else if (fwUpdateForced) {
                                    DialogManager.showAlertDialog(this.updater, false, this.updater.activity, new ForcedUpdateAction(this, appUpdateForced, fwUpdateForced, existFwData, url, fileName, serverVersion, fwType));
                                    return;
                                } else if (this.updater.listener != null || !BandPreferences.isOtaChecked(this.updater.context)) {
                                    // fwUpdateForced fills the first boolean, which
                                    // UpdateCancelAction keeps as appForced.
                                    DialogManager.showProgressDialog(this.updater, this.updater.activity, descBuilder2, new UpdateCancelAction(this, fwUpdateForced, existFwData, url, fileName, serverVersion, fwType));
                                    return;
                                } else {
                                    AppLog.i("already checked ota state.", 2);
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
                AppLog.i(message, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLog.i("json = " + json, 4);
        }
    }

    /**
     * Hands failure handling to OtaTaskRunnable mode 0, so the dialog and toast work runs on the
     * thread of the DialogManager's handler.
     */
    public void cancelUpdate() {
        this.updater.handler.post(new OtaTaskRunnable(0, this));
    }

    public void onDownloadComplete(boolean success, FirmwareFile firmwareFile) {
        TBServiceManager sm = TBServiceManager.getInstance(this.updater.context);
        AppLog.i("serviceManager.isBandConnected() : " + sm.isServiceReady(), 4);
        if (success) {
            // A missing firmware_size (-1) or a partial file makes these unequal. Example: an
            // expected 1024 bytes against a 1000-byte file closes all three dialogs and shows the
            // failure toast.
            if (this.updater.firmwareSize != firmwareFile.firmwareFile.length()) {
                AppLog.i("Download F/W file size invalid.", 4);
                DialogManager.dismissSafely(this.updater.messageDialog);
                DialogManager.dismissSafely(this.updater.alertDialog);
                DialogManager.dismissSafely(this.updater.progressDialog);
                Toast.makeText(this.updater.context, this.updater.context.getString(R.string.ota_download_failed), 1).show();
                MenuActivityCallback menuActivityCallback = this.updater.listener;
                if (menuActivityCallback != null) {
                    menuActivityCallback.notifyAdapterChanged();
                    return;
                }
                return;
            }
            // With the band service ready, BackgroundTask 8 receives the file after 600 ms and the
            // progress dialog stays open. Otherwise control falls through to the dismiss below.
            if (sm.isServiceReady()) {
                this.updater.handler.postDelayed(
                        new app.exercise.BackgroundTask(8, this, firmwareFile),
                        600L
                );
                return;
            }
        }
        // Reached after a failed download, where firmwareFile is null, or when the service is not
        // ready.
        DialogManager.dismissSafely(this.updater.progressDialog);
    }

    public void postStatus(int status) {
        switch (this.mode) {
            // Mode 0 passes 13 as the second ActionRunnable argument with the status, and any
            // other mode passes 14.
            case 0 -> this.updater.handler.post(new ActionRunnable(status, 13, this));
            default -> this.updater.handler.post(new ActionRunnable(status, 14, this));
        }
    }
}
