package com.alronor.mwb300.widget;

import android.widget.Button;
import android.widget.Toast;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.DetailSettingActivity;

import app.band.prefs.BandPreferences;
import app.band.support.SettingChangeListener;
import app.callback.ResultCallback;

/**
 * The band's answer to the heart-rate interval command (0x66) sent by IntervalSettingView: on
 * success the interval is stored and its button selected; the loading overlay closes either way.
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
    public void onResult(final int code, Object data) {
        final DetailSettingActivity activity = listener.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.removeLoadingItem("IntervalSetting");
                if (code != 0) {
                    Toast.makeText(activity.getApplicationContext(), R.string.detail_setting_send_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                BandPreferences.setIntSetting(interval, activity.getApplicationContext(), "band_urban_ppg_interval_key");
                IntervalSettingView view = activity.intervalView;
                int selected = IntervalSettingView.convertInterval(interval, false);
                for (int i = 0; i < view.buttonCount; i++) {
                    Button button = view.buttons[i];
                    button.setSelected(i == selected);
                }
            }
        });
    }
}
