/*
 * Refreshes the menu list on the UI thread. MenuActivityCallback.notifyAdapterChanged posts it
 * with mode 0. Any other mode, logged as OTA completion, first clears bandRegistered and then
 * refreshes.
 */
package app.band.support;

import app.band.prefs.AppLog;

public final class MenuUpdateRunnable implements Runnable {

    public final MenuActivityCallback owner;
    public final int mode;

    public MenuUpdateRunnable(MenuActivityCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public void run() {
        switch(mode) {
            case 0:
                AppLog.i("onNotify", 4);
                try {
                    // The adapter may not exist yet, and the null check skips the refresh in that
                    // case. Any exception is printed, not rethrown.
                    if (owner.activity.menuAdapter != null) {
                        owner.activity.menuAdapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                AppLog.i("onCompleteOTA", 4);
                try {
                    // Cleared before the refresh so that the redrawn list already sees the new
                    // value.
                    owner.activity.bandRegistered = false;
                    if (owner.activity.menuAdapter != null) {
                        owner.activity.menuAdapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }// end of switch
    }// end of run method
}
