package com.alronor.mwb300.hidden;

import android.widget.Toast;

import app.callback.ResultCallback;
import app.exercise.BackgroundTask;
import app.playservices.ActionRunnable;
import app.util2.AppUtils;

/**
 * Band replies for the hidden menu's buttons, toasted on the UI thread: 0 water lock read
 * (BackgroundTask 5), 1 band settings read (stored into the preferences), 2 settings packet sent,
 * 3/4 water lock on/off (ActionRunnable 4, 5, 6).
 */
public final class HiddenCallback implements ResultCallback {
    public final HiddenMainActivity activity;
    public final int type;

    public HiddenCallback(HiddenMainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResult(final int code, final Object data) {
        if (type == 0) {
            activity.runOnUiThread(new BackgroundTask(5, this, code == 0 ? String.valueOf(data) : "fail(" + code + ")"));
            return;
        }
        if (type > 1) {
            activity.runOnUiThread(new ActionRunnable(code, type + 2, this));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0 && data instanceof byte[]) {
                    AppUtils.handleBandPacket(activity.getApplicationContext(), (byte[]) data);
                }
                Toast.makeText(activity.getApplicationContext(), "Band setting : " + (code == 0 ? "ok" : "fail(" + code + ")"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
