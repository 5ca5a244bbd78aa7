/*
 * Opens one of two time-picker dialogs for SleepDetailFragment, chosen by mode. Mode 0 edits the
 * sleep window with SleepSettingDialog2, and any other mode edits the sleep alarm with
 * SleepSettingDialog. Both paths need an attached activity and a connected band; when the band is
 * disconnected they call connectBand(false) and show nothing. Each click creates a new dialog,
 * stores it in that dialog class's static field, sets the fragment's matching SleepTimeCallback as
 * its listener, and adds it through a fragment transaction.
 */
package app.measure2;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alronor.mwb300.R;

import app.band.prefs.BaseBandActivity;
import app.dialog.SleepSettingDialog;
import app.dialog.SleepSettingDialog2;

public final class SleepSettingClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final SleepDetailFragment fragment;

    public SleepSettingClickListener(SleepDetailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SleepDetailFragment fragment = this.fragment;
        switch(this.mode) {
            case 0: {
                // getActivity() is null once the fragment is detached, and the click is then
                // ignored.
                BaseBandActivity activity = (BaseBandActivity) fragment.getActivity();
                if (activity == null) {
                    return;
                } else if(!activity.isBandConnected()) {
                    activity.connectBand(false);
                    return;
                } else {
                    FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                    String title = fragment.getString(R.string.home_sleep_popup_title);
                    // The static instance is replaced on every click and fully configured before
                    // the transaction adds it.
                    SleepSettingDialog2.instance = new SleepSettingDialog2();
                    SleepSettingDialog2.instance.listener = fragment.sleepTimeCallback;
                    SleepSettingDialog2.instance.title = title;
                    // Start and end both run from 0 to 1410 in steps of 30, which gives 48
                    // selectable values each.
                    SleepSettingDialog2.instance.startValue = 0;
                    SleepSettingDialog2.instance.endValue = 1410;
                    SleepSettingDialog2.instance.stepValue = 30;
                    SleepSettingDialog2.instance.endStepStart = 0;
                    SleepSettingDialog2.instance.endValueLimit = 1410;
                    SleepSettingDialog2.instance.endStep = 30;
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(SleepSettingDialog2.instance, "SleepTimeSettingDialog");
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // activity's state has been saved, but the dialog may then be missing when
                    // that state is restored.
                    transaction.commitAllowingStateLoss();
                    return;
                }
            }
            default: {
                BaseBandActivity activity = (BaseBandActivity) fragment.getActivity();
                if(activity == null) {
                    return;
                } else if(!activity.isBandConnected()) {
                    activity.connectBand(false);
                    return;
                } else {
                    FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                    String title = fragment.getString(R.string.home_sleep_alarm_popup_title);
                    SleepSettingDialog.current = new SleepSettingDialog();
                    SleepSettingDialog.current.listener = fragment.alarmTimeCallback;
                    SleepSettingDialog.current.title = title;
                    SleepSettingDialog.current.hourStart = 0;
                    // The hour selector runs from 0 to 1380 in steps of 60, which gives 24 values;
                    // the minute selector runs from 0 to 55 in steps of 5, which gives 12 values.
                    SleepSettingDialog.current.hourEnd = 23 * 60;  //1380
                    SleepSettingDialog.current.hourStep = 60;
                    SleepSettingDialog.current.minuteStart = 0;
                    SleepSettingDialog.current.minuteEnd = 55;
                    SleepSettingDialog.current.minuteStep = 5;
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(SleepSettingDialog.current, "SleepAlarmSettingDialog");
                    transaction.commitAllowingStateLoss();
                    return;
                }
            }

        }
    }
}
