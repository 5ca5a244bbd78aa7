/*
 * A Runnable that passes a chart position and a text payload to one of UrbanDetailFragment's
 * static label updaters. The updater is chosen by the fragment's graphic type at the moment the
 * runnable runs, not when it was created.
 */
package app.measure2;

import app.band.prefs.AppLog;

public final class ModeDispatchRunnable implements Runnable {
    public final UrbanDetailFragment owner;
    public final double rawIndex;
    public final String payload;

    public ModeDispatchRunnable(UrbanDetailFragment owner, double rawIndex, String payload) {
        this.owner = owner;
        this.rawIndex = rawIndex;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // Turns the 1-based position into a 0-based index, truncating toward zero: 3.0 gives
            // 2, 2.7 gives 1, and 0.5 gives 0.
            int index = (int) (this.rawIndex - 1.0);
            // Route the label update by the fragment's graphic type
            if(this.owner.graphicType == 2) {
                UrbanDetailFragment.showPpgItemDate(this.owner, index, this.payload);
            } else if(this.owner.graphicType == 1 || this.owner.graphicType == 4) {
                UrbanDetailFragment.showUrbanItemDate(this.owner, index, this.payload);
            } else if(this.owner.graphicType == 16) {
                UrbanDetailFragment.showBpItemDate(this.owner, index, this.payload);
            }
            return;
        }
        catch(Exception e) {
            String message = "error...."+e.getMessage();
            AppLog.error(message);
        }
    }
}
