/*
 * Handles two BikeDriveActivity buttons, chosen by mode. Mode 0 flips the view pager between pages
 * 0 and 1, and any other mode sends a local changeDayandNight broadcast.
 */
package app.exercise;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BikeDriveClickListener implements View.OnClickListener {
    public final int mode;
    public final BikeDriveActivity owner;

    public BikeDriveClickListener(BikeDriveActivity bikeDriveActivity, int i) {
        this.mode = i;
        this.owner = bikeDriveActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ViewPager viewPager = this.owner.viewPager;
                // With no pager, the click does nothing and pageIndex keeps its value.
                if (viewPager != null) {
                    // pageIndex mirrors the pager position and decides the direction. Any value
                    // other than 0 sends the pager back to page 0, and the button background is
                    // swapped to match the page just shown.
                    if (this.owner.pageIndex == 0) {
                        viewPager.setCurrentItem(1);
                        this.owner.pageIndex = 1;
                        this.owner.gpsButton.setBackgroundResource(R.drawable.ic_bike_info);
                        return;
                    }
                    viewPager.setCurrentItem(0);
                    this.owner.pageIndex = 0;
                    this.owner.gpsButton.setBackgroundResource(R.drawable.ic_bike_gps);
                    return;
                }
                return;
            default:
                Intent intent = new Intent("changeDayandNight");
                LocalBroadcastManager.getInstance(this.owner).sendBroadcast(intent);
                return;
        }
    }
}
