package com.alronor.mwb300.widget;

import com.alronor.mwb300.service.TBService;

import app.band.support.SettingChangeListener;
import app.callback.ResultCallback;
import app.playservices.ActionRunnable;

/**
 * The band's answer to the heart-rate interval command (0x66) sent by IntervalSettingView, handed
 * to ActionRunnable 20 on the UI thread: on success the interval is stored and its button
 * selected; the loading overlay closes either way.
 */
public final class IntervalCallback implements ResultCallback {
    public final SettingChangeListener listener;
    public final TBService service;
    public final int interval;

    public IntervalCallback(SettingChangeListener listener, TBService service, int interval) {
        this.listener = listener;
        this.service = service;
        this.interval = interval;
    }

    @Override
    public void onResult(int code, Object data) {
        listener.activity.runOnUiThread(new ActionRunnable(code, 20, this));
    }
}
