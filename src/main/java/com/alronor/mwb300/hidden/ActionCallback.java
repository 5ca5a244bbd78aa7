package com.alronor.mwb300.hidden;

import java.io.File;

import app.dialog.OnUpdateDialogListener;
import app.exercise.BackgroundTask;
import app.task2.ResponseCallback;

/**
 * Firmware-server answers and the delete question of DebugOTANetworkSettingActivity: 0 release
 * server at start, 1 release server chosen, 2 test server chosen (the server's firmware list is
 * shown through BackgroundTask 2, 3, 4); 3 confirms deleting the downloaded firmware.
 */
public final class ActionCallback implements ResponseCallback, OnUpdateDialogListener {
    public final DebugOTANetworkSettingActivity activity;
    public final int type;

    public ActionCallback(DebugOTANetworkSettingActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResponse(String serverInfo) {
        activity.handler.post(new BackgroundTask(type + 2, this, serverInfo));
    }

    @Override
    public void onConfirm() {
        File dir = new File(activity.getApplicationContext().getCacheDir(), "download_firmware");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        activity.showDownloadedFiles();
    }

    @Override
    public void onCancel() {
    }
}
