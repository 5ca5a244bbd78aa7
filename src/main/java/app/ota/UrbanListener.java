package app.ota;

import app.data.BandData;
import app.data.DailySummary;

/** The band SDK's listener for the band's daily ("urban") pushes and replies. */
public interface UrbanListener {
    void onPedoInfo(DailySummary summary);

    void onRealtimeInfo(DailySummary summary);

    void onSleepInfo(BandData condition);

    void onHrmStress(int hrm, int stress);

    void onBatteryLevel(int level);

    void onRejectCall();

    void onTilt(boolean tilted);
}
