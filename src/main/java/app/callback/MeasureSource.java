package app.callback;

import app.data.BandData;
import app.data.DailySummary;

/** The home screen's listener for the band's live data that the service forwards. */
public interface MeasureSource {
    /** Today's totals changed (null: read them from the stored item). */
    void onUrbanInfo(DailySummary summary);

    /** Today's totals from a pedometer sync. */
    void onUrbanPedoInfo(DailySummary summary);

    /** A heart-rate and stress reading (-1, -1: read the stored one). */
    void onPpgInfo(int hrm, int stress);

    /** The condition scores changed (null: read them from the stored item). */
    void onConditionInfo(BandData bandData);

    void onBatteryLevel(int level);
}
