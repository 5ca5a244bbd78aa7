package app.ota;

import app.data.DailySummary;
import model.SleepDataRecord;

/** The band SDK's listener for the records the band pushes to be stored. */
public interface UrbanDbListener {
    void onPedoDb(DailySummary summary);

    void onPpgDb(int hrm, int stress);

    void onSleepInfo(SleepDataRecord record);

    void onSleepWakeUpInfo(SleepDataRecord record);
}
