package com.alronor.mwb300.hidden;

import android.widget.Toast;

import app.callback.ResultCallback;
import app.util2.AppUtils;

/**
 * Band replies for the hidden menu's buttons: 0 water lock read, 1 band settings read (stored
 * into the preferences), 2 settings packet sent, 3/4 water lock on/off. Each result is toasted.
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
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text;
                switch (type) {
                    case 0:
                        text = "Water lock : " + (code == 0 ? String.valueOf(data) : "fail(" + code + ")");
                        break;
                    case 1:
                        if (code == 0 && data instanceof byte[]) {
                            AppUtils.handleBandPacket(activity.getApplicationContext(), (byte[]) data);
                        }
                        text = "Band setting : " + (code == 0 ? "ok" : "fail(" + code + ")");
                        break;
                    case 2:
                        text = "Setting sync : " + (code == 0 ? "ok" : "fail(" + code + ")");
                        break;
                    default:
                        text = "Water lock " + (type == 3 ? "on" : "off") + " : " + (code == 0 ? "ok" : "fail(" + code + ")");
                        break;
                }
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
