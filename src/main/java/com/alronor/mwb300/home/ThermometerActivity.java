/*
 * Runs a body-temperature measurement screen: it paints the page in a fixed amber colour, picks a
 * language-specific tip image and paces the circle animation by the system animator scale. When
 * the band is connected it starts through message 0 on thermometerHandler; otherwise it asks for a
 * connection first. While isRunning is true the back button is ignored, and onDestroy sends the
 * band a stop command before teardown. The history button opens a dialog of stored temperature
 * records.
 */
package com.alronor.mwb300.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import app.band.TimeFormatter;

import app.exercise.RecordAdapter;

import app.measure2.ThermometerCallback;
import app.measure2.ThermometerClickListener;

import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.ValueCallback;

import app.util2.AppUtils;

import messaging.TargetHandler;

import sorting.ComparatorByName;

import ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ThermometerActivity extends BaseBandActivity {
    public static final int defaultMode = 0;

    public CircleView thermometerCircle;

    public ImageView tipIcon;
    public TextView measureValue, measureUnit, measureTitle;
    public Dialog dialog;
    public LinearLayout llRootView = null;
    /**
     * Set elsewhere during a measurement; it blocks back presses and decides whether onDestroy
     * sends the stop command.
     */
    public boolean isRunning = false;
    /**
     * Raw system animator scale, kept in a field so it can be logged next to the chosen time.
     */
    public float animatorSpeed = 0;
    /**
     * Circle animation time, recomputed in onCreate; 60 is used whenever the scale is not one of
     * the listed values.
     */
    public int animatorTime = 60;
    public long mLastUpdate = 0;
    /**
     * Built during field initialisation, so it runs on the looper of the thread that creates the
     * activity.
     */
    public final TargetHandler thermometerHandler = new TargetHandler(this, Looper.myLooper(), 16);


    @Override
    public final Object getContentView() {
        return R.layout.thermometer_layout;
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing while a measurement is running, so the user cannot leave
        // mid-measurement this way.
        if (isRunning) {
            return;
        }
        super.onBackPressed();

        // Pending messages 0 and 1 are dropped so none of them runs after the screen closes.
        if (thermometerHandler != null) {
            thermometerHandler.removeMessages(0);
            thermometerHandler.removeMessages(1);
        }

        // 다이얼로그 종료
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        // 애니메이션 종료
        thermometerCircle.resetAnimation();
        finishWithAnimation(3);
    }


    public void onConfirmBtnClick(View view) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public final ThermometerClickListener shareClickListener = new ThermometerClickListener(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry extras, or this line fails before setup.
        String graphicTitle = intent.getExtras().getString("extra.graphic.title");
        // A null title removes the window title bar; a non-empty one becomes the activity title,
        // and an empty one leaves the title as it is.
        if (graphicTitle == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            if (graphicTitle.length() > 0) {
                setTitle(graphicTitle);
            }
        }

        // 5. 체온 측정의 상단 배경 색상을 설정한다.
        findViewById(R.id.top_view).setBackgroundColor(Color.argb(255, 249, 194, 5));


        AppUtils.setStatusBarColor(this, Color.argb(255, 249, 194, 5));

        llRootView = (LinearLayout) findViewById(R.id.thermometer_root);

        // 1. 현재 날짜와 시간을 표시한다.
        TextView txtDate = (TextView) this.findViewById(R.id.measure_date);
        String text_date = TimeFormatter.getDateText(this.getApplicationContext());
        txtDate.setText(text_date);

        // 7. 데이터를 공유한다.
        ImageButton share_btn = (ImageButton) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(shareClickListener);

        // 8. Title
        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText(graphicTitle);

        measureValue = (TextView) findViewById(R.id.measure_value);
        measureUnit = (TextView) findViewById(R.id.measure_unit);
        measureTitle = (TextView) findViewById(R.id.measure_title);

        thermometerCircle = (CircleView) findViewById(R.id.thermometer_circle);
        tipIcon = (ImageView) findViewById(R.id.thermo_tip_icon);
        thermometerCircle.setColor(Color.argb(255, 249, 194, 5));

        final String language = Locale.getDefault().getLanguage();
        // Checked in order with contains, so the first matching language code wins; any other
        // language keeps the layout's default image.
        if (language.contains("ko")) {
            tipIcon.setBackgroundResource(R.drawable.measure_thermo_device);
        } else if (language.contains("en")) {
            tipIcon.setBackgroundResource(R.drawable.measure_thermo_device_eng);
        } else if (language.contains("zh")) {
            tipIcon.setBackgroundResource(R.drawable.measure_thermo_device_chi);
        } else if (language.contains("es")) {
            tipIcon.setBackgroundResource(R.drawable.measure_thermo_device_spa);
        } else if (language.contains("vi")) {
            tipIcon.setBackgroundResource(R.drawable.measure_thermo_device_vie);
        }


        // Defaults to 0 when the setting is absent, which falls to the final branch below.
        animatorSpeed = Settings.Global.getFloat(this.getApplicationContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0);

        // 개발자 옵션의 애니메이터 배율에 맞춰 애니메이션 시간을 설정한다.
        if (animatorSpeed == 0.5) {
            animatorTime = 120;
        } else if (animatorSpeed == 1) {
            animatorTime = 60;
        } else if (animatorSpeed == 1.5) {
            animatorTime = 40;
        } else if (animatorSpeed == 2) {
            animatorTime = 30;
        } else if (animatorSpeed == 5) {
            animatorTime = 12;
        } else if (animatorSpeed == 10) {
            animatorTime = 6;
        } else {
            animatorTime = 60;
        }

        thermometerCircle.setTime(animatorTime);
        AppLog.log("mAnimatorSpeed : " + animatorSpeed + ", mAnimatorTime : " + animatorTime, 1);

        ImageView btn = (ImageView) findViewById(R.id.btn_back);
        btn.setOnClickListener(new ThermometerClickListener(this, 1));

        thermometerCircle.setOnClickListener(new ThermometerClickListener(this, 2));

        // Without a connection it only asks for one here; with one, message 0 starts the
        // measurement straight away.
        if (!isBandConnected()) {
            connectBand(false);
        } else {
            thermometerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onDestroy() {
        // The stop command goes out only when a service is bound and a measurement is still
        // running.
        if ((bandConnection != null) && (bandConnection.service != null)) {
            if (isRunning) {
                AppLog.logInfo("mIsRun = " + isRunning);
                TBService service = bandConnection.service;
                ThermometerCallback callback = new ThermometerCallback(this);
                // 밴드에 체온 측정 중지 명령을 보낸다.
                if (service.getSdkManager() != null) {
                    BandDevice device = (BandDevice) service.sdkManager.manager.measureModeManager;
                    BandLogger.info("thermoStop");
                    boolean[] completed = {false};
                    int[] status = new int[1];
                    Object[] response = new Object[1];
                    Object[] args = new Object[1];
                    try {
                        // Send failures are only printed; teardown below continues either way.
                        device.sendCommand((byte) -118, device.buildPacket((byte) -118, args), new ValueCallback(device, completed, status, response, callback, 1), 3, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows stored temperature records in a dialog, or a toast when the list is null or empty.
     */
    public void onThermometerBtnClicked(View view) {
        ArrayList list = BandPreferences.getMeasureTemperatureHistory(getApplicationContext());
        if ((list != null) && (list.size() > 0)) {
            // Records are sorted in place with comparator mode 6 before being handed to the
            // adapter.
            Collections.sort(list, new ComparatorByName(6, this));
            // Any showing dialog is dismissed before the field is replaced, so only one history
            // dialog is on screen.
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
            View v = getLayoutInflater().inflate(R.layout.measure_history_layout, null);
            ListView listView = (ListView) v.findViewById(R.id.history_list);
            v.findViewById(R.id.history_confirm).setBackgroundColor(Color.argb(255, 249, 194, 5));
            v.findViewById(R.id.history_top_title).setBackgroundColor(Color.argb(255, 249, 194, 5));
            RecordAdapter adapter = new RecordAdapter(this, this, list);
            listView.setAdapter(adapter);
            dialog.setContentView(v);
            dialog.show();
        } else {
            ToastUtil.showToast(Toast.LENGTH_LONG, getApplicationContext(), getString(R.string.measure_history_no_list));
            AppLog.log(">>>>>>>>>> thermometer 측정 기록이 없습니다.", 4);
        }
    }
}
