/*
 * One click handler for several home-screen controls, with mode choosing the action. Mode 0 is a
 * debug-only tap target that can open hidden screens, and mode 1 connects the band or runs a ready
 * pass. Modes 2 and 3 do nothing, mode 4 opens the thermometer unless an exercise is running, and
 * any other mode toggles the band's water-lock display. The water-lock branch reads
 * owner.pendingCount, which BandStatusUpdater sets.
 */
package app.measure2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.band.prefs.AppLog;
import app.ota.BandManager;
import app.sync.SyncHandler;
import ui.ToastUtil;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.hidden.HiddenMainActivity;
import com.alronor.mwb300.hidden.PacketLogActivity;
import com.alronor.mwb300.home.ThermometerActivity;
import com.alronor.mwb300.service.TBService;

public final class MainClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment owner;

    public MainClickListener(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                // This branch works only while AppLog is enabled; otherwise the tap is ignored and
                // the counter is left unchanged.
                if (!AppLog.enabled) {
                    break;
                }
                if (owner.getMainActivity() != null) {
                    MainActivity mainActivity = owner.getMainActivity();
                    mainActivity.handler3.removeMessages(0);
                    // If the volume-up flag is set, the flag is cleared and HiddenMainActivity
                    // opens; in either case, pending message 0 on handler3 is removed first.
                    if (mainActivity.volumeUpPressed) {
                        mainActivity.volumeUpPressed = false;
                        Intent intent = new Intent(mainActivity, HiddenMainActivity.class);
                        mainActivity.startActivity(intent);
                    }
                }
                // The count is read before the increment. Starting from 0, taps one to ten store 1
                // to 10, and the eleventh tap reads 10, resets the count to 0 and opens
                // PacketLogActivity.
                int position = owner.savedPosition;
                owner.savedPosition = position + 1;
                if (position >= 10) {
                    owner.savedPosition = 0;
                    owner.startActivity(new Intent(owner.getActivity(), PacketLogActivity.class));
                }
                break;
            }
            case 1:
            {
                MainActivity act = owner.getMainActivity();
                owner.mainActivity = act;
                if (owner.mainActivity != null) {
                    // A disconnected band is asked to connect. For a connected band,
                    // syncSuppressed is set before onBandReady runs, so the flag is already in
                    // place during that call.
                    if (!owner.mainActivity.isBandConnected()) {
                        owner.mainActivity.connectBand(true);
                    } else {
                        MainActivity current = owner.mainActivity;
                        current.syncSuppressed = true;
                        current.onBandReady();
                    }
                }
                break;
            }
            case 2:
            case 3:
                break;
            case 4:
            {
                MainActivity current = owner.getMainActivity();
                boolean exercising;
                if (current != null) {
                    exercising = current.exerciseState;
                } else {
                    exercising = false;
                }
                // With no MainActivity, exercising is false and the thermometer may open.
                if (exercising) {
                    FragmentActivity act = owner.getActivity();
                    int type_ = 1;
                    String msg_ = owner.getString(R.string.str_not_thermo_measure);
                    ToastUtil.showToast(type_, act, msg_);
                    break;
                }
                Intent intent = new Intent(owner.getActivity(), ThermometerActivity.class);
                String title_ = owner.getString(R.string.home_thermometer_title);
                intent.putExtra("extra.graphic.title", title_);
                MainActivity activity = owner.getMainActivity();
                owner.mainActivity = activity;
                if (owner.mainActivity != null)
                    owner.mainActivity.startActivityWithAnimation(intent, 2);
                break;
            }
            default:
            {
                AppLog.log("::::mWaterLockListener", 4);
                MainActivity act = owner.getMainActivity();
                owner.mainActivity = act;
                if (owner.mainActivity != null) {
                    if (!owner.mainActivity.isBandConnected()) {
                        owner.mainActivity.connectBand(true);
                    } else {
                        TBService service = owner.mainActivity.getBandService();
                        // pendingCount 1 maps to lockOn 0; any other value, such as the 0 set with
                        // the unlocked look, maps to lockOn 1.
                        boolean unlocked = (owner.pendingCount != 1);
                        SyncHandler handler = new SyncHandler(24, this);
                        // The setting is sent only when the SDK manager exists, and the reply goes
                        // to the SyncHandler built above.
                        if (service.getSdkManager() != null) {
                            int lockOn = unlocked ? 1 : 0;
                            ((BandManager) service.sdkManager.manager).createSettingController().setWaterLockDisplay(lockOn, handler);
                        }
                    }
                }
                break;
            }
        }
    }
}
