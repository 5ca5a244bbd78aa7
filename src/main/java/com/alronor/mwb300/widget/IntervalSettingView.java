/*
 * Builds a row of equal-width interval buttons and, on a tap, sends the chosen interval to the
 * connected band. The constructor creates three minute buttons, plus an OFF button when
 * AppUtils.isBandFirmwareNewer reports true, and tags each button with its index. onClick turns
 * that tag into minutes through convertInterval. It then either asks the owning
 * DetailSettingActivity to connect, or shows a loading indicator and sends a command built by a
 * BandSettingController, with an IntervalCallback for the reply. setIntervalListener must be
 * called before taps do anything.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.DetailSettingActivity;

import app.util2.AppUtils;
import app.band.support.SettingChangeListener;
import app.setting.SettingCallback;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.BandSettingController;
import app.ota.ValueCallback;

/**
 * Row of buttons for selecting the measurement interval
 */
public class IntervalSettingView extends LinearLayout implements View.OnClickListener {

    public Context context;
    /**
     * Set through setIntervalListener. onClick does nothing while it is null, and casts it to
     * SettingChangeListener, so any other SettingCallback type fails with ClassCastException.
     */
    public SettingCallback listener;
    /**
     * Either 3 or 4; it fixes both the length of buttons and how many buttons are added to the
     * row.
     */
    public int buttonCount;
    public Button[] buttons;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public IntervalSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LinearLayout.LayoutParams lp = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.interval_setting_layout, this, false);
        LinearLayout group = v.findViewById(R.id.group_linear);

        // A fourth "OFF" button is only offered when supported
        if (AppUtils.isBandFirmwareNewer(context)) {
            buttonCount = 4;
        } else {
            buttonCount = 3;
        }

        buttons = new Button[buttonCount];
        for (int x = 0; x < buttonCount; x++) {
            // Weight 1 on every button splits the row evenly among the 3 or 4 buttons.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            Button tab = new Button(context);
            tab.setLayoutParams(lp);
            // The tag is the button index, which onClick converts to minutes through
            // convertInterval.
            tab.setTag(x);
            tab.setOnClickListener(this);
            tab.setBackgroundResource(R.drawable.exercise_right_bar);
            tab.setTextColor(getResources().getColorStateList(R.color.selector_detail_setting_text, context.getTheme()));

            // Indices 0 to 2 get a minute label; index 1, for example, gives "30" followed by the
            // minute string. Index 3 exists only in the four-button case and is labelled OFF.
            if (x < 3) {
                tab.setText(String.valueOf(convertInterval(x, true)) + getResources().getString(R.string.minute));
            } else {
                tab.setText("OFF");
            }

            buttons[x] = tab;
            group.addView(tab);
        }
        // The layout was inflated with attachToRoot false, so it is added here, after its buttons
        // are in place.
        addView(v);
    }

    @Override
    public final void onClick(View v) {
        int tag = (Integer) v.getTag();

        if (listener != null && buttons != null) {
            SettingChangeListener IntervalClickListener = (SettingChangeListener) listener;
            DetailSettingActivity activity = IntervalClickListener.activity;
            // With no band connected, a tap only starts a connection attempt; the interval is
            // neither sent nor kept.
            if (!activity.isBandConnected()) {
                activity.connectBand(false);
            } else {
                TBService service = activity.getBandService();
                // The OFF button, tag 3, yields an interval of 0.
                int interval = convertInterval(tag, true);
                if (service != null) {
                    activity.showLoadingWithoutText("IntervalSetting");
                    IntervalCallback callback = new IntervalCallback(IntervalClickListener, service, interval);
                    if (service.getSdkManager() != null) {
                        // Send the interval setting command (0x66) to the band
                        BandSettingController controller = ((BandManager) service.sdkManager.manager).createSettingController();
                        BandLogger.log("setUrbanPPGInterval", 1);
                        boolean[] done = {false};
                        int[] result = new int[1];
                        Object[] response = new Object[1];
                        Object[] params = {interval};
                        try {
                            controller.sendCommand((byte) 102, controller.buildPacket((byte) 102, params),
                                    new ValueCallback(controller, done, result, response, callback, 0), 3, 1000);
                        } catch (Exception e) {
                            // A failure while building or sending the packet is only printed, and
                            // no callback is invoked from here.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * setIntervalListener
     *
     * @param intervalListener IntervalSettingListener
     */
    public void setIntervalListener(SettingCallback intervalListener) {
        listener = intervalListener;
    }

    /**
     * Convert Interval
     *
     * @param index     Integer
     * @param isSetting Boolean
     */
    public static int convertInterval(int index, boolean isSetting) { // 0, 1, 2, 3 >> 15, 30, 60, 0
        if (isSetting) { // index >> interval value
            if (index == 0) {
                return 15;
            } else if (index == 1) {
                return 30;
            } else if (index == 2) {
                return 60;
            } else if (index == 3) {
                return 0;
            } else {
                return 15;
            }

        } else { // interval value >> index
            if (index == 15) {
                return 0;
            } else if (index == 30) {
                return 1;
            } else if (index == 60) {
                return 2;
            } else if (index == 0) {
                return 3;
            } else {
                return 0;
            }
        }
    }
}
