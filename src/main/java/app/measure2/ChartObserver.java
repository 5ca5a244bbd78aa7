package app.measure2;

import app.band.prefs.BandPreferences;

/**
 * Posted to the home page's handler when the service reports new band data, which it has already
 * stored: mode 2 (condition scores) reloads the scores and the list; modes 0 (day summary) and 1
 * (heart rate) reload the stored summary and heart rate into the list.
 */
public final class ChartObserver implements Runnable {
    public final MainFragmentCallbacks owner;
    public final int mode;

    public ChartObserver(MainFragmentCallbacks owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HomeFragment fragment = owner.owner;
        switch (mode) {
            case 2:
                fragment.loadHomeData();
                break;
            default:
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.dailySummary = BandPreferences.getUrbanMainItem(fragment.getActivity());
                if (fragment.dailySummary != null) {
                    fragment.dailySummary.heartRate = BandPreferences.getUrbanPpgItem(fragment.getActivity());
                }
                fragment.uiHandler.sendEmptyMessage(2);
                break;
        }
    }
}
