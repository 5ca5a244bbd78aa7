/*
 * Runs a heart-rate measurement screen against a connected band, starting the measurement right
 * away when the band is already connected or asking for a connection and starting it once a
 * connection event arrives. It also draws the page: date, target-range seek bar, pulsing circle,
 * resting-rate hint and tips. Control goes through handler5 messages, so every exit path removes
 * its pending messages before leaving. Leaving mid-measurement sends a stop command to the band,
 * then posts stopRunnable two seconds later. The running, connectBySelf and mIsBandConnect flags
 * link onCreate, startMeasure, the connection callback and the back button.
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

import androidx.activity.OutlinedHelpers;
import androidx.activity.AppRunnables;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.widget.RangeSeekBar;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import app.band.TimeFormatter;

import app.exercise.RecordAdapter;

import app.measure2.HeartBeatButtonListener;
import app.measure2.HeartBeatCallbacks;

import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.ConnectionState;
import app.ota.ValueCallback;

import app.util2.AppUtils;

import messaging.TargetHandler;

import seekbar.Thumb;

import sorting.ComparatorByName;

import ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class HeartBeatActivity extends BaseBandActivity {
    public static final int defaultMode = 0;

    public CircleView heartCircle;

    public TextView measureValue, measureUnit, measureTitle, tipComment, tipComment2;
    /**
     * Set elsewhere while a measurement runs. onBackPressed clears it before sending the stop
     * command, so a second back press takes the plain finish path.
     */
    public boolean running = false;
    public RangeSeekBar rangeSeekBar;
    /**
     * Connection state taken when startMeasure runs; a later connection event only starts the
     * measurement if this was false then.
     */
    public boolean mIsBandConnect = false;
    /**
     * Set only when startMeasure had to ask for a connection, and cleared by the first handled
     * connection event or by back press, so the delayed start below fires at most once per
     * request.
     */
    public boolean connectBySelf = false;
    /**
     * Holds the history dialog; pause, back, destroy and a new history request each dismiss it
     * when it is showing, so it never outlives the screen.
     */
    public Dialog dialog;
    public LinearLayout llRootView = null;
    public long mLastUpdate = 0;

    @Override
    public final Object getContentView() {
        return R.layout.heartbeat_layout;
    }

    @Override
    public final void onConnectionStateChanged(int band, ConnectionState connectionState) {
        super.onConnectionStateChanged(band, connectionState);
        AppLog.log("onBandConnectState, state : " + band + ", connectionState = " + connectionState + ", mIsBandConnect = " + mIsBandConnect, 4);
        // Branches on the enum's position: the first constant may start the measurement, the
        // second only sends message 3, and any other state does nothing here.
        switch (connectionState.ordinal()) {
            case 0:
                // Acts only when this screen asked for the connection itself and the band was not
                // connected at startMeasure time, so ordinary reconnects do not restart a
                // measurement.
                if (!mIsBandConnect && connectBySelf) {
                    connectBySelf = false;
                    // A launch from the widget gets the same "cannot measure" toast as in
                    // startMeasure instead of a measurement.
                    if (isConnectedFromWidget(getIntent())) {
                        ToastUtil.showToast(Toast.LENGTH_LONG, getApplicationContext(), getString(R.string.str_not_heart_measure));
                    } else {
                        // Message 7 is the same start message startMeasure sends directly, here
                        // delayed by 500 ms after the connection event.
                        handler5.sendEmptyMessageDelayed(7, 500);
                    }
                }
                break;
            case 1:
                connectBySelf = false;
                handler5.sendEmptyMessage(3);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // Pending start and update messages are dropped first so none of them runs after the
        // screen starts closing.
        if (handler5 != null) {
            handler5.removeMessages(7);
            handler5.removeMessages(0);
            handler5.removeMessages(2);
            handler5.removeMessages(4);
        }
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        heartCircle.resetAnimation();

        connectBySelf = false;

        // The stop command is sent only when a service is bound and a measurement is running;
        // otherwise the screen closes at once.
        if ((bandConnection) != null && (bandConnection.service != null) && running) {
            OutlinedHelpers.r(new StringBuilder("mIsRun = "), running, 2);
            // Cleared before the command goes out, so repeated back presses during the wait do not
            // send it again.
            running = false;
            showLoadingWithoutText("show_loading");
            TBService service = bandConnection.service;
            HeartBeatCallbacks callback = new HeartBeatCallbacks(this);
            // 밴드에 PPG 측정 중지 명령을 보낸다.
            if (service.getSdkManager() != null) {
                BandDevice device = (BandDevice) ((BandManager) service.sdkManager.manager).measureModeManager;
                BandLogger.log("stopPPGMeasure", 1);
                // One-element holders passed into ValueCallback along with the device and
                // callback; this method never reads them afterwards.
                boolean[] completed = {false};
                int[] status = new int[1];
                Object[] response = new Object[1];
                Object[] args = new Object[1];
                try {
                    // A failure to build or send the packet is only printed, and the screen still
                    // leaves through the delayed runnable below.
                    device.sendCommand((byte) -126, device.buildPacket((byte) -126, args), new ValueCallback(device, completed, status, response, callback, 2), 3, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted even when there is no SDK manager or the send threw, so the stop path always
            // ends after 2000 ms.
            handler5.postDelayed(stopRunnable, 2000);
        } else {
            finishWithAnimation(3);
        }
    }

    /**
     * Built during field initialisation, so it runs on the looper of the thread that creates the
     * activity.
     */
    public final TargetHandler handler5 = new TargetHandler(this, Looper.myLooper(), 14);

    public void onConfirmBtnClick(View view) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public final HeartBeatButtonListener shareClickListener = new HeartBeatButtonListener(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The launching intent must carry extras; a missing bundle would fail here before any view
        // is set up.
        String graphicTitle = intent.getExtras().getString("extra.graphic.title");

        // Intents flagged this way return to the intro screen and skip all setup below.
        if (isContainReceiver(intent)) {
            moveToIntro();
            finish();
            return;
        }

        // serviceListener is attached before the service check so it is in place when that check
        // completes.
        bandConnection.syncTask = serviceListener;
        // Both branches start the same service check and differ only in the log line; a bound
        // service skips it and connects directly.
        if (!(bandConnection.service != null)) {
            if (!AppUtils.isTbServiceRunning(this.getApplicationContext())) {
                AppLog.log("start service is not running", 2);
                bandConnection.startServiceCheck();
            } else {
                AppLog.log("start service is running", 2);
                bandConnection.startServiceCheck();
            }
        } else {
            connectBand(true);
        }

        // 1. 현재 날짜와 시간을 표시한다.
        TextView txtDate = (TextView) this.findViewById(R.id.measure_date);
        String text_date = TimeFormatter.getDateText(this.getApplicationContext());
        txtDate.setText(text_date);


        // 2. 뒤로가기 버튼을 누르게 되면 전 화면으로 이동한다.
        ImageView btn = (ImageView) findViewById(R.id.btn_back);
        btn.setOnClickListener(new HeartBeatButtonListener(this, 1));

        // 5. 심박수 측정의 상단 배경 색상을 설정한다.
        findViewById(R.id.top_view).setBackgroundColor(Color.argb(255, 255, 126, 126));

        // 6. RangeSeeBar의 Range 값을 설정한다.
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);

        Thumb t1 = (Thumb) rangeSeekBar.thumbs.get(0);
        t1.value = 20.0F;
        RangeSeekBar seekBar1 = t1.seekBar;
        // Maps the value linearly into the bar's pixel span; for example with a 0 to 100 range
        // over pixels 10 to 210, 20 gives 10 + 20 × 200 / 100 = 50.
        t1.position = (20.0F - seekBar1.minValue) * (seekBar1.pixelRangeMax - seekBar1.pixelRangeMin) / (seekBar1.maxValue - seekBar1.minValue) + seekBar1.pixelRangeMin;
        seekBar1.invalidate();

        Thumb t2 = (Thumb) rangeSeekBar.thumbs.get(1);
        t2.value = 80.0F;
        RangeSeekBar seekBar2 = t2.seekBar;
        t2.position = (80.0F - seekBar2.minValue) * (seekBar2.pixelRangeMax - seekBar2.pixelRangeMin) / (seekBar2.maxValue - seekBar2.minValue) + seekBar2.pixelRangeMin;
        seekBar2.invalidate();

        llRootView = (LinearLayout) findViewById(R.id.heartbeat_root);
        // 7. 데이터를 공유한다.
        ImageButton share_btn = (ImageButton) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(shareClickListener);

        // 8. Title
        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText(graphicTitle);

        measureValue = (TextView) findViewById(R.id.measure_value);
        measureUnit = (TextView) findViewById(R.id.measure_unit);
        measureTitle = (TextView) findViewById(R.id.measure_title);
        tipComment = (TextView) findViewById(R.id.hearbeat_tip_comment);
        tipComment2 = (TextView) findViewById(R.id.hearbeat_tip_comment2);

        txtDate = (TextView) findViewById(R.id.measure_date);

        measureValue.setText(R.string.home_measure_start);
        Window window = getWindow();
        View decorView = window.getDecorView();

        heartCircle = (CircleView) findViewById(R.id.heart_circle);
        // Reads the system animator scale, defaulting to 0 when the setting is absent, which lands
        // in the final branch.
        float dal = Settings.Global.getFloat(this.getApplicationContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0);
        // 개발자 옵션의 애니메이터 배율에 맞춰 애니메이션 시간을 설정한다.
        if (dal == 0.5) {
            heartCircle.setTime(120);
        } else if (dal == 1) {
            heartCircle.setTime(60);
        } else if (dal == 1.5) {
            heartCircle.setTime(40);
        } else if (dal == 2) {
            heartCircle.setTime(30);
        } else if (dal == 5) {
            heartCircle.setTime(12);
        } else if (dal == 10) {
            heartCircle.setTime(6);
        } else {
            heartCircle.setTime(60);
        }
        heartCircle.setColor(Color.parseColor("#ff6363"));

        AppUtils.setStatusBarColor(this, Color.argb(255, 255, 126, 126));

        heartCircle.setOnClickListener(new HeartBeatButtonListener(this, 2));

        // 사용자의 성별과 나이로 안정 심박 안내 문구를 표시한다.
        TextView stableView = (TextView) findViewById(R.id.measure_hrm_stable);
        RangeSeekBar bar = rangeSeekBar;
        if (stableView != null) {
            int sex = BandPreferences.getUserProfileItem(bar.getContext()).getSex();
            // The age shown is one less than the stored value.
            int age = BandPreferences.getAge(bar.getContext()) - 1;
            // Sex code 0 selects the male label; any other value selects the female label.
            int sexRes = (sex == 0) ? R.string.male : R.string.female;
            String sexText = bar.getContext().getString(sexRes);
            String format = bar.getResources().getString(R.string.ppg_measure_stable_sub_title);
            stableView.setText(String.format(format, age, bar.stableHrmLow, bar.stableHrmHigh, sexText));
        }

        // 10. 실제 측정을 시작한다.
        startMeasure();

        StringBuilder comment = new StringBuilder(getString(R.string.measure_heartbeat_tip_1));
        comment.append("\n" + getString(R.string.measure_heartbeat_tip_2));
        tipComment.setText(comment.toString());
        tipComment2.setText(getString(R.string.measure_heartbeat_tip_3));
        // The third tip is filled in but starts hidden.
        tipComment2.setVisibility(View.GONE);
    }

    /**
     * Connected bands start through message 7 unless the screen came from the widget; otherwise it
     * flags its own connection request and waits for onConnectionStateChanged.
     */
    public final void startMeasure() {
        mIsBandConnect = isBandConnected();
        if (mIsBandConnect) {
            if (isConnectedFromWidget(getIntent())) {
                ToastUtil.showToast(Toast.LENGTH_LONG, getApplicationContext(), getString(R.string.str_not_heart_measure));
            } else {
                handler5.sendEmptyMessage(7);
            }

        } else {
            // Flag is set before connectBand so a quick connection event still finds it true.
            connectBySelf = true;
            connectBand(false);
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the same messages as onBackPressed so nothing fires against a destroyed
        // activity.
        handler5.removeMessages(7);
        handler5.removeMessages(0);
        handler5.removeMessages(2);
        handler5.removeMessages(4);
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        super.onDestroy();
        if (bandConnection != null) {
            // Detaches serviceListener from the shared connection after the base teardown.
            bandConnection.syncTask = null;
        }
    }

    public void onHistoryBtnClicked(View view) {
        // Shows stored measurement records in a dialog, or a toast when there are none.
        ArrayList list = BandPreferences.getPpgHistory(getApplicationContext());
        if ((list != null) && (list.size() > 0)) {
            // Records are sorted in place with comparator mode 5 before being handed to the
            // adapter.
            Collections.sort(list, new ComparatorByName(5, this));
            // Any showing dialog is dismissed before the field is replaced, so only one history
            // dialog is ever on screen.
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
            View v = getLayoutInflater().inflate(R.layout.measure_history_layout, null);
            ListView listView = (ListView) v.findViewById(R.id.history_list);
            v.findViewById(R.id.history_confirm).setBackgroundColor(Color.parseColor("#ff7e7e"));
            v.findViewById(R.id.history_top_title).setBackgroundColor(Color.parseColor("#ff7e7e"));
            RecordAdapter adapter = new RecordAdapter(this, this, list);
            listView.setAdapter(adapter);
            dialog.setContentView(v);
            dialog.show();
        } else {
            // Null and empty history both take this branch.
            ToastUtil.showToast(Toast.LENGTH_LONG, getApplicationContext(), getString(R.string.measure_history_no_list));
            AppLog.log(">>>>>>>>>> ppg 측정 기록이 없습니다.", 4);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Posted by onBackPressed two seconds after the stop command.
     */
    public final AppRunnables stopRunnable = new AppRunnables(23, this);

    /**
     * Assigned as the connection's sync task in onCreate and cleared again in onDestroy.
     */
    public final HeartBeatCallbacks serviceListener
            = new HeartBeatCallbacks(this);


    public final HeartBeatCallbacks bandCallback
            = new HeartBeatCallbacks(this);
}
