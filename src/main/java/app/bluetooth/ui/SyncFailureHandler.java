/*
 * Cleans up after a failed sync: logs it, removes the sync loading entry, drops the band helper
 * and the active sync, reloads the home page when index 0 holds the HomeFragment, then reruns the
 * activity's start checks and refreshes the band page.
 */
package app.bluetooth.ui;

import androidx.fragment.app.Fragment;

import com.alronor.mwb300.MainActivity;

import app.band.prefs.AppLog;
import app.measure2.HomeFragment;

public final class SyncFailureHandler {
    public final MainActivity activity;

    public SyncFailureHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onSyncFailed() {
        Fragment fragment;
        AppLog.error("sync failed");
        MainActivity mainActivity = this.activity;
        mainActivity.removeLoadingItem("urbanSyncRequest");
        // Both references are cleared before the checks below run, so those checks do not see the
        // failed sync.
        mainActivity.bandConnection.bandHelper = null;
        mainActivity.activeSync = null;
        MainPagerAdapter pagerAdapter = mainActivity.pagerAdapter;
        if (pagerAdapter != null) {
            fragment = pagerAdapter.getItem(0);
            if (fragment != null && (fragment instanceof HomeFragment)) {
                ((HomeFragment) fragment).loadHomeData();
            }
        }
        mainActivity.onStartChecks();
        mainActivity.updateBandPage();
    }
}
