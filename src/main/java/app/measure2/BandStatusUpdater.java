/*
 * Updates HomeFragment's views from a single boolean flag, in one of two ways chosen by mode. Mode
 * 0 switches the band panel between its connected look and its disconnected look. The connected
 * look shows the battery row and the model title and hides and disables the Bluetooth prompt. The
 * disconnected look does the reverse and adds a click listener to the Bluetooth row. Any other
 * mode sets the touch-lock text color and icon and writes owner.pendingCount, which
 * MainClickListener's default branch later reads to choose the water-lock value it sends. Each
 * view is null-checked, so a view the fragment has not bound is skipped.
 */
package app.measure2;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.ClickListeners;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.ota.WaterBottleModel;
import com.alronor.mwb300.R;

public final class BandStatusUpdater implements Runnable {
    /**
     * Selects the branch in run(): 0 for the band panel, any other value for the touch lock.
     */
    public final int mode;
    public final HomeFragment owner;
    /**
     * In mode 0, true means the band is connected; in the other modes, true selects the unlocked
     * look and pendingCount 0.
     */
    public final boolean connected;

    public BandStatusUpdater(HomeFragment owner, boolean connected, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.connected = connected;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                // getString needs the fragment attached to a context; when it is not, androidx
                // throws IllegalStateException, which the first catch below absorbs so a late run
                // does not crash. View changes made before the throw stay applied.
                try {
                    String str = "showBleIcon : " + connected
                            + " ,mBlueToothIconLinear : " + owner.bluetoothStatus
                            + " ,mBlueToothStatusTextview : " + owner.bandComment
                            + " ,mBlueToothStatusTextview : " + owner.bandComment
                            + " ,mBlueToothStatusLinear : " + owner.bluetoothLinear
                            + " ,mBandTitle : " + owner.bandTitle;
                    AppLog.log(str, 1);
                    if (connected) {
                        if ( owner.batteryLinear != null) {
                            owner.batteryLinear.setVisibility(View.VISIBLE);
                        }
                        if (owner.bluetoothStatus != null) {
                            owner.bluetoothStatus.setVisibility(View.GONE);
                            owner.bluetoothStatus.setEnabled(false);
                        }
                        if (owner.bandComment != null) {
                            owner.bandComment.setText(owner.getString(R.string.band_connect_comment));
                            owner.bandComment.setTextColor(Color.parseColor("#ABABAB"));
                        }
                        if (owner.bluetoothLinear != null) {
                            owner.bluetoothLinear.setEnabled(false);
                        }
                        if (owner.bandTitle != null) {
                            owner.bandTitle.setVisibility(View.VISIBLE);
                            // The title comes from the stored band uuid, matched
                            // case-insensitively against five model names; PWB_250 maps to the
                            // band_mwb300 string, and an unmatched uuid leaves the title's
                            // previous text in place.
                            String bandUuid = BandPreferences.getBandUuid(owner.getActivity());
                            WaterBottleModel model = WaterBottleModel.PWB_250;
                            if (bandUuid.equalsIgnoreCase("PWB_100")) {
                                owner.bandTitle.setText(owner.getString(R.string.band_pwb100));
                            } else if (BandPreferences.getBandUuid(owner.getActivity()).equalsIgnoreCase("PWB_200")) {
                                owner.bandTitle.setText(owner.getString(R.string.band_pwb200));
                            } else if (BandPreferences.getBandUuid(owner.getActivity()).equalsIgnoreCase("PWB_250")) {
                                owner.bandTitle.setText(owner.getString(R.string.band_mwb300));
                            } else if (BandPreferences.getBandUuid(owner.getActivity()).equalsIgnoreCase("PWB_400")) {
                                owner.bandTitle.setText(owner.getString(R.string.band_pwb400));
                            } else if (BandPreferences.getBandUuid(owner.getActivity()).equalsIgnoreCase("PWB_500")) {
                                owner.bandTitle.setText(owner.getString(R.string.band_pwb500));
                            }
                        }
                    } else {
                        if ( owner.batteryLinear != null) {
                            owner.batteryLinear.setVisibility(View.GONE);
                        }
                        if (owner.bandComment != null) {
                            owner.bandComment.setText(owner.getString(R.string.band_disconnect_comment));
                            owner.bandComment.setTextColor(Color.parseColor("#05c3f9"));
                        }
                        if (owner.bandTitle != null) {
                            owner.bandTitle.setVisibility(View.GONE);
                        }
                        if (owner.bluetoothStatus != null) {
                            owner.bluetoothStatus.setVisibility(View.VISIBLE);
                            owner.bluetoothStatus.setEnabled(true);
                        }
                        if (owner.bluetoothLinear != null) {
                            owner.bluetoothLinear.setEnabled(true);
                            // The click handler is attached only in the disconnected state; the
                            // connected branch disables the row but does not remove the listener.
                            owner.bluetoothLinear.setOnClickListener(new ClickListeners(12, this));
                        }
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            }
            default:
            {
                if (connected) {
                    // pendingCount 0 here makes MainClickListener compute unlocked as true and
                    // send 1 on the next water-lock tap; the else branch's 1 makes it send 0.
                    owner.pendingCount = 0;
                    if (owner.touchLockText != null) {
                        owner.touchLockText.setTextColor(Color.parseColor("#ABABAB"));
                    }
                    if (owner.touchLockIcon != null) {
                        owner.touchLockIcon.setBackgroundResource(R.drawable.unlock);
                    }
                } else {
                    owner.pendingCount = 1;
                    if (owner.touchLockText != null) {
                        owner.touchLockText.setTextColor(Color.parseColor("#05c3f9"));
                    }
                    if (owner.touchLockIcon != null) {
                        owner.touchLockIcon.setBackgroundResource(R.drawable.lock);
                    }
                }
                break;
            }
        }
    }
}
